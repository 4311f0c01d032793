/*
 * Backs a ListView of CountryCode rows where an entry whose code is 0 is a section header and any
 * other entry is a country item, each drawn with its own layout. mListSectionPos holds the
 * positions of the header rows: those rows are disabled for clicks and report no pinned header.
 * For any other row, the pinned header's state and title come from the section start, found by
 * matching the row's upper-cased index against every entry's index. onScroll forwards the first
 * visible position to PinnedHeaderListView, and filtering is delegated to an inner class of
 * CountryActivity, so the context must be that activity.
 */
package com.zalverio.widget.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zalverio.R;

import zalverio.com.account.view.CountryActivity;
import zalverio.com.api.data.response.account.CountryCode;

import java.util.ArrayList;
import java.util.Locale;

public class PinnedHeaderAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener, IPinnedHeader, Filterable {

    /**
     * Two view types let the ListView recycle header and item views separately; TYPE_MAX_COUNT is
     * 2.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;
    Context mContext;
    ArrayList<CountryCode> mListItems;
    /**
     * Header-row positions, used for click enablement, hiding the pinned header and finding the
     * next section.
     */
    ArrayList<Integer> mListSectionPos;
    /**
     * Results of the last header-state or header-title computation; each call overwrites them.
     */
    int mCurrentSectionPosition = 0;
    int mNextSectionPosition = 0;
    
    public PinnedHeaderAdapter(Context context, ArrayList<CountryCode> listItems, ArrayList<Integer> listSectionPos) {
        this.mContext = context;
        this.mListItems = listItems;
        this.mListSectionPos = listSectionPos;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }
    
    @Override
    public boolean areAllItemsEnabled() {
    	return false;
    }
    
    @Override
    public boolean isEnabled(int position) {
    	return !mListSectionPos.contains(position);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }
    
    @Override
    public int getItemViewType(int position) {
        // The view type comes from the entry's code, while enablement comes from mListSectionPos,
        // so the two are computed from different sources.
        return mListItems.get(position).getCode()==0 ? TYPE_SECTION : TYPE_ITEM;
    }
    
    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The id is the entry's hashCode, not its position.
        return mListItems.get(position).hashCode();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int type = getItemViewType(position);
        // Inflating with a null parent means the layout root's own layout params are ignored.
        if (convertView == null) {
        	switch (type) {
        	case TYPE_ITEM:
        		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_act_country_item, null);
        		break;
        	case TYPE_SECTION:
        		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_act_country_header, null);
        		break;
        	}        		
            // The holder looks up all three ids in either layout; ids missing from a layout give
            // null, so each row type uses only its own fields.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CountryCode mItem = mListItems.get(position);
        // Header rows show the index letter; item rows show the value and the numeric code.
        if(mItem.getCode()==0) {
        	holder.tv_header.setText(mListItems.get(position).getIndex());
        } else {
        	holder.tv_val.setText(mListItems.get(position).getVal());
        	if(getItemViewType(position)==TYPE_ITEM)
        		holder.tv_code.setText(String.valueOf(mListItems.get(position).getCode()));
        }
        return convertView;
    }
    
    public class ViewHolder {
        public TextView tv_header;
        public TextView tv_val;
        public TextView tv_code;
        public ViewHolder(View itemView) {
        	tv_val =  (TextView) itemView.findViewById(R.id.tv_val);
        	tv_code =  (TextView) itemView.findViewById(R.id.tv_number);
            tv_header = (TextView) itemView.findViewById(R.id.tv_header);
        }
    }

    @Override
    public int getPinnedHeaderState(int position) {
        int realPosition = position;
        // No pinned header for an empty list, a negative position, or a position that is itself a
        // header row.
        if(getCount() == 0 || realPosition<0 || mListSectionPos.indexOf(realPosition) != -1) {
            return PINNED_HEADER_GONE;
        }
        
        // Example: with rows [A header 0, row 1, row 2, B header 3] and mListSectionPos [0, 3],
        // position 2 has index "A", the section starts at 0 and the next section at 3, and since 2
        // == 3 - 1 the header is pushed up; position 1 gives VISIBLE.
        mCurrentSectionPosition = getCurrentSectionPosition(realPosition);
        mNextSectionPosition = getNextSectionPosition(mCurrentSectionPosition);
        if (mNextSectionPosition != -1 && realPosition == mNextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    public int getCurrentSectionPosition(int position){
        int realPosition = position;
        // Upper-cased with the default locale, and indexOf compares case-sensitively, so header
        // entries need upper-case indexes to be found.
        String listChar = mListItems.get(realPosition).getIndex().toUpperCase(Locale.getDefault());
        return indexOf(listChar);
    }

    /**
     * Linear scan returning the first entry with this exact index, or -1 if none matches.
     */
    private int indexOf(String index){
        for (int i = 0; i < mListItems.size(); i++) {
            CountryCode str = mListItems.get(i);
            if(str.getIndex().equals(index)){
                return i;
            }
        }
        return -1;
    }

    public int getNextSectionPosition(int currentSectionPosition){
        int position = mListSectionPos.indexOf(currentSectionPosition);
        int size = mListSectionPos.size();
        // For the last section, the section's own position is returned, so a row there never
        // reaches the pushed-up case; if the position is not in the list, indexOf gives -1 and the
        // first section position is returned.
        return (position+1)<size?mListSectionPos.get(position+1):mListSectionPos.get(position);
    }

    @Override
    public void configurePinnedHeader(View v, int position) {
        // The header view must be a TextView; its title is the value of the section's first entry.
        TextView header = (TextView) v;
        mCurrentSectionPosition = getCurrentSectionPosition(position);
        String title = mListItems.get(mCurrentSectionPosition).getVal();
        header.setText(title);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView gets its header updated on scroll.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
	@Override
	public Filter getFilter() {
        // A new ListFilter is created on each call; a context that is not a CountryActivity throws
        // ClassCastException.
        return ((CountryActivity) mContext).new ListFilter();
	}

    public void notifysetdatachanged() {
        super.notifyDataSetChanged();
    }
}
