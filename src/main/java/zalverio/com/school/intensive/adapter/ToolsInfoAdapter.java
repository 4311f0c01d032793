/*
 * Lists books in item_tools_info rows, each showing a thumbnail and the book name. A listener can
 * be stored through setListener, and OrderInfoListener declares no methods.
 */
package zalverio.com.school.intensive.adapter;

import android.content.Context;

import com.asdf.app_school.R;
import com.socks.library.KLog;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.List;

public class ToolsInfoAdapter extends CommonAdapter<Book> {

    public ToolsInfoAdapter(Context context, List<Book> books) {
        super(context, R.layout.item_tools_info, books);
    }

    @Override
    public void convert(ViewHolder viewHolder, final Book book, int position) {
        final String img = book.book_img_thumb;
        KLog.d(img);
        // The thumbnail address gets an https: scheme unless it already starts with one. A
        // protocol-relative value beginning with // becomes an https address, while a value
        // already beginning with https: is kept as is.
        final String finalImg = img.startsWith("https:") ? (img) : ("https:" + img);
        // The same shape_book_default drawable is passed for both drawable arguments, next to the
        // thumbnail target view.
        ImageLoadUtils.loadImage(finalImg, R.drawable.shape_book_default, R.drawable.shape_book_default, 80, viewHolder.getImageView(R.id.iv_order_detail_item));
        viewHolder.setText(R.id.tv_detail_order_detail_item, book.book_name);
    }

    private OrderInfoListener mListener;

    public void setListener(OrderInfoListener l) {
        mListener = l;
    }

    public interface OrderInfoListener {
    }
}
