/*
 * Backs a country list in which rows with code 0 are section headers and all other rows are
 * countries, and works out which header a pinned-header list should show as it scrolls. The
 * caller's row list and list of header positions are kept by reference, not copied, and both must
 * describe the same rows. As the scroll listener, onScroll hands the first visible position to
 * PinnedHeaderListView.configureHeaderView. Filtering is delegated to CountryActivity, so the
 * context must be that activity.
 */
package com.zalverio.view.listviewfilter;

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
import com.zalverio.activity.account.CountryActivity;
import com.zalverio.bean.CountryCode;

import java.util.ArrayList;
import java.util.Locale;

public class PinnedHeaderAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        IPinnedHeader, Filterable {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;

    Context mContext;
    ArrayList<CountryCode> mListItems;
    ArrayList<Integer> mListSectionPos;
    int mCurrentSectionPosition = 0;
    int mNextSectionPosition = 0;

    public PinnedHeaderAdapter(Context context, ArrayList<CountryCode> arrayList,
                               ArrayList<Integer> sectionList) {
        mContext = context;
        mListItems = arrayList;
        mListSectionPos = sectionList;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Header rows are not clickable, and areAllItemsEnabled returns false so the list asks this
     * for each row. This check uses the header position list while the view type uses code 0, so
     * the two must agree.
     */
    @Override
    public boolean isEnabled(int position) {
        return (!mListSectionPos.contains(position));
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (mListItems.get(position).getCode() == 0) {
            type = TYPE_SECTION;
        } else {
            type = TYPE_ITEM;
        }
        return type;
    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mListItems.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case TYPE_ITEM:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_act_country_item, null);
                    break;
                case TYPE_SECTION:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_act_country_header, null);
                    break;
            }
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Header rows show getIndex in tv_header; other rows fill tv_val and tv_code.
        if (mListItems.get(position).getCode() == 0) {
            vh.tv_header.setText(mListItems.get(position).getIndex());
        } else {
            vh.tv_val.setText(mListItems.get(position).getVal());
            if (getItemViewType(position) == TYPE_ITEM) {
                vh.tv_code.setText(String.valueOf(mListItems.get(position).getCode()));
            }
        }

        return convertView;
    }

    // Get pinned header view status
    @Override
    public int getPinnedHeaderState(int position) {
        // Worked case with headers at positions 0, 5 and 9. Position 5 is a header and gives GONE.
        // Position 4 belongs to the section at 0, whose next header is 5, so it is the last row
        // before a header and gives PUSHED_UP. Position 3 gives VISIBLE. In the last section the
        // next position is 9 itself, so no row there is pushed up.
        if (getCount() == 0 || position < 0) {
            return IPinnedHeader.PINNED_HEADER_GONE;
        }

        if (mListSectionPos.indexOf(position) != -1) {
            return IPinnedHeader.PINNED_HEADER_GONE;
        }

        // Both fields are overwritten on every call, and configurePinnedHeader overwrites them
        // too.
        mCurrentSectionPosition = getCurrentSectionPosition(position);
        mNextSectionPosition = getNextSectionPosition(mCurrentSectionPosition);
        if (mNextSectionPosition != -1 && position == mNextSectionPosition - 1) {
            return IPinnedHeader.PINNED_HEADER_PUSHED_UP;
        }
        return IPinnedHeader.PINNED_HEADER_VISIBLE;
    }

    /**
     * Finds a position's header row by upper-casing the row's index label and returning the first
     * row whose label equals it. Stored labels are compared unchanged, so a match needs them to be
     * upper case already; no match gives -1.
     */
    public int getCurrentSectionPosition(int position) {
        String listChar = mListItems.get(position).getIndex();
        return indexOf(listChar.toUpperCase(Locale.getDefault()));
    }

    private int indexOf(String strData) {
        int nRet = -1;
        for (int i = 0; i < mListItems.size(); i++) {
            String strSection = mListItems.get(i).getIndex();
            if (strSection.equals(strData)) {
                nRet = i;
                break;
            }
        }
        return nRet;
    }

    /**
     * Returns the header position that follows the given one in the header list. For the last
     * header it returns that same position.
     */
    public int getNextSectionPosition(int currentSectionPosition) {
        int nextSectionPosition = -1;
        if (mListSectionPos.indexOf(currentSectionPosition) + 1 < mListSectionPos.size()) {
            nextSectionPosition = mListSectionPos.get(mListSectionPos
                    .indexOf(currentSectionPosition) + 1);
        } else {
            nextSectionPosition = mListSectionPos.get(mListSectionPos
                    .indexOf(currentSectionPosition));
        }
        return nextSectionPosition;
    }

    @Override
    public void configurePinnedHeader(View header, int position) {
        // The header view must be a TextView; it shows the value of the section's header row.
        TextView lSectionHeader = (TextView) header;
        mCurrentSectionPosition = getCurrentSectionPosition(position);
        lSectionHeader.setText(mListItems.get(mCurrentSectionPosition).getVal());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new CountryFilter on the activity, so the constructor's context must
        // be a CountryActivity.
        return ((CountryActivity) mContext).new CountryFilter();
    }

    public class ViewHolder {
        public TextView tv_header;
        public TextView tv_code;
        public TextView tv_val;

        /**
         * The same holder serves both layouts. findViewById gives null for ids a layout lacks, and
         * getView touches only the views that the row's type has.
         */
        public ViewHolder(View view) {
            tv_val = (TextView) view.findViewById(R.id.tv_val);
            tv_code = (TextView) view.findViewById(R.id.tv_number);
            tv_header = (TextView) view.findViewById(R.id.tv_header);
        }
    }
}
