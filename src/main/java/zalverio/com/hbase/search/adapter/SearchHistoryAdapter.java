/*
 * Binds each search-history entry to a row of the history item layout by writing its searchContent
 * into the text_tv view, in the order of the list the adapter was built with.
 */
package zalverio.com.hbase.search.adapter;

import android.content.Context;

import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.R;
import zalverio.com.hbase.search.bean.SearchHistoryBean;

import java.util.List;

public class SearchHistoryAdapter extends CommonAdapter<SearchHistoryBean> {

    public SearchHistoryAdapter(Context context, List<SearchHistoryBean> itemList) {
        super(context, R.layout.hbbase_item_act_search_history, itemList);
    }

    @Override
    protected void convert(ViewHolder holder, SearchHistoryBean itemEntity, int position) {

        holder.setText(R.id.text_tv, itemEntity.searchContent);
    }

}
