/*
 * Renders each GetArchivesResponse as one row of the item_pop_move layout, with convert binding
 * only the entry's archive_name into the row title.
 */
package com.zalverio.shelf.widget;

import android.content.Context;

import com.zalverio.shelf.R;

import zalverio.com.api.data.response.bookShelfResponse.GetArchivesResponse;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;

import java.util.List;

public class movePopAdapter extends CommonAdapter<GetArchivesResponse> {
    public movePopAdapter(Context context, List<GetArchivesResponse> responseList) {
        super(context, responseList, R.layout.item_pop_move);
    }

    @Override
    public void convert(ViewHolder holder, GetArchivesResponse getArchivesResponse, int position) {
        holder.setText(R.id.tv_item_title, getArchivesResponse.archive_name);
    }
}
