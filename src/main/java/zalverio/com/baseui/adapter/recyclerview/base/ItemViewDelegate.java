/*
 * Describes one row type for MultiItemTypeAdapter: which items it takes, what layout it inflates
 * and how it binds them.
 */
package zalverio.com.baseui.adapter.recyclerview.base;

import java.util.List;

/**
 * One kind of row of a MultiItemTypeAdapter: its layout, which items it shows, and how it binds
 * them.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    /**
     * True when this delegate shows the item at position. The first delegate added that says true
     * is used.
     */
    boolean isForViewType(T item, int position);

    /**
     * Full bind, used whenever no payloads were passed.
     */
    void convert(ViewHolder holder, T t, int position);

    /**
     * A partial bind, called instead of convert when notifyItemChanged passed payloads.
     */
    void updateWithPayloads(ViewHolder holder, T t, int position, List<Object> payloads);
}
