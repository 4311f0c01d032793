/*
 * Inflates the search-result item layout for each string in the given list; convert writes no
 * values into the row, so every row shows the layout as defined.
 */
package zalverio.com.hbase.search.adapter;

import android.content.Context;

import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.R;

import java.util.List;

public class SearchResultAdapter extends CommonAdapter<String> {

    public SearchResultAdapter(Context context, List<String> itemList) {
        super(context, R.layout.hbbase_item_act_search_result, itemList);
    }

    @Override
    protected void convert(ViewHolder holder, String itemEntity, int position) {
    }

}
