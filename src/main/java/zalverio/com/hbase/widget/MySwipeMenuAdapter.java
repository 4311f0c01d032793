/*
 * A base RecyclerView adapter that wraps each item's content view in a swipe-menu layout when a
 * menu creator is set and that creator adds at least one menu item. onCreateViewHolder and the
 * payload onBindViewHolder are final. Subclasses therefore supply the content view and holder
 * through onCreateContentView and onCompatCreateViewHolder, and they bind data through
 * onCompatBindViewHolder. The creator and the click listener are read only when a holder is
 * created, so the package-private setters must run before the list creates its holders. At bind
 * time the holder is handed to each SwipeMenuView child of a wrapped item.
 */
package zalverio.com.hbase.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuView;

import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.R;

import java.util.List;

public abstract class MySwipeMenuAdapter extends RecyclerView.Adapter<ViewHolder> {
    private SwipeMenuCreator mSwipeMenuCreator;
    private OnSwipeMenuItemClickListener mSwipeMenuItemClickListener;

    /**
     * This setter is package-private, so only classes in this package can set the creator or the
     * listener.
     */
    void setSwipeMenuCreator(SwipeMenuCreator menuCreator) {
        this.mSwipeMenuCreator = menuCreator;
    }

    void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener menuItemClickListener) {
        this.mSwipeMenuItemClickListener = menuItemClickListener;
    }

    /**
     * Specified by the implementation class, create item by viewType.
     *
     * @param parent   View.
     * @param viewType Type of view, you can have different types of items.
     * @return content view.
     */
    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /**
     * Designated by subclasses, create {@link ViewHolder}.
     *
     * @param contentView Item view.
     * @param viewType    Type of view, you can have different types of items.
     * @return support {@link ViewHolder}.
     */
    public abstract ViewHolder onCompatCreateViewHolder(View contentView, int viewType);

    /**
     * Only override the ViewHolder binding logic.
     *
     * @param holder   support ViewHolder.
     * @param position index of item.
     * @param payloads The changed parameters.
     */
    public void onCompatBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // By default the payloads are ignored and the two-argument onBindViewHolder is called,
        // which subclasses must still implement from RecyclerView.Adapter.
        onBindViewHolder(holder, position);
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (mSwipeMenuCreator != null) {
            // The layout is inflated against the parent without being attached, so RecyclerView
            // can attach the returned item view itself.
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.yanzhenjie_item_default, parent, false);

            // Both menus share the same layout and view type, and the creator may fill either one,
            // both, or neither.
            SwipeMenu leftMenu = new SwipeMenu(swipeMenuLayout, viewType);
            SwipeMenu rightMenu = new SwipeMenu(swipeMenuLayout, viewType);
            mSwipeMenuCreator.onCreateMenu(leftMenu, rightMenu, viewType);

            int leftMenuCount = leftMenu.getMenuItems().size();
            // A side with zero items leaves its SwipeMenuView unbound, with no orientation, items
            // or listener.
            if (leftMenuCount > 0) {
                SwipeMenuView leftMenuView = (SwipeMenuView) swipeMenuLayout.findViewById(R.id.swipe_left);
                leftMenuView.setOrientation(leftMenu.getOrientation());
                // 1: left direction
                leftMenuView.bindMenu(leftMenu, 1);
                leftMenuView.bindMenuItemClickListener(mSwipeMenuItemClickListener, swipeMenuLayout);
            }

            int rightMenuCount = rightMenu.getMenuItems().size();
            if (rightMenuCount > 0) {
                SwipeMenuView rightMenuView = (SwipeMenuView) swipeMenuLayout.findViewById(R.id.swipe_right);
                rightMenuView.setOrientation(rightMenu.getOrientation());
                // -1: right direction
                rightMenuView.bindMenu(rightMenu, -1);
                rightMenuView.bindMenuItemClickListener(mSwipeMenuItemClickListener, swipeMenuLayout);
            }

            // If the creator added no items on either side, the inflated layout is discarded and
            // the plain content view becomes the item. For example, zero left items and zero right
            // items give a holder whose itemView is not a SwipeMenuLayout.
            if (leftMenuCount > 0 || rightMenuCount > 0) {
                ViewGroup swipeContentView = (ViewGroup) swipeMenuLayout.findViewById(R.id.swipe_content);
                swipeContentView.addView(contentView);
                contentView = swipeMenuLayout;
            }
        }

        return onCompatCreateViewHolder(contentView, viewType);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        View realContentView = holder.itemView;
        // Only wrapped items are handled here; plain content views go straight to the subclass
        // binding.
        if (realContentView instanceof SwipeMenuLayout) {
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) realContentView;
            int childCount = swipeMenuLayout.getChildCount();
            // Only the layout's direct children are checked, and only the SwipeMenuView ones
            // receive the holder.
            for (int i = 0; i < childCount; i++) {
                View childAt = swipeMenuLayout.getChildAt(i);
                if (childAt instanceof SwipeMenuView) {
                    SwipeMenuView swipeMenuView = (SwipeMenuView) childAt;
                    swipeMenuView.bindAdapterViewHolder(holder);
                }
            }
        }

        // The subclass binding runs after the menus have the holder.
        onCompatBindViewHolder(holder, position, payloads);
    }

}
