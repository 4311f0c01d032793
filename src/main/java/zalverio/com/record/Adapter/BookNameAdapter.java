/*
 * Binds a list of GoodsName items to a list view through CommonAdapter, using the
 * item_bookname_adaper row layout and putting each item's book name into the book_name text view;
 * updataData swaps the whole backing list and redraws.
 */
package zalverio.com.record.Adapter;

import android.content.Context;

import com.asdf.app_record.R;

import zalverio.com.api.data.response.school.GoodsName;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;

import java.util.List;

public class BookNameAdapter extends CommonAdapter<GoodsName> {

    public BookNameAdapter(Context context, List<GoodsName> goodsNames ) {
        super(context, goodsNames, R.layout.item_bookname_adaper);
    }



    @Override
    public void convert(ViewHolder holder,  GoodsName bookList, int position) {
        holder. setText(R.id.book_name,bookList.getBookname());
    }

    public void updataData(List<GoodsName> goodsNames){
        // Clears first so the new list replaces the rows shown rather than being appended to them.
        mDatas.clear();
        mDatas.addAll(goodsNames);
        notifyDataSetChanged();

    }
}
