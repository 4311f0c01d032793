/*
 * Gives every row the same swipe menu: one 50dp-wide delete button on the right, with a red
 * background and a white icon, as tall as the row. The left menu and the position are not used.
 */
package zalverio.com.resource.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import zalverio.com.resource.R;
import zalverio.com.utilscollection.op.DimenUtils;

public class PlayListSwipeMenuCreator implements SwipeMenuCreator {

    private Context mContext;


    public PlayListSwipeMenuCreator(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        // The width is converted from dp to pixels so the button keeps the same physical size on
        // every screen density.
        int width = DimenUtils.dp2px(50);
        // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
        // 2. 指定具体的高，比如80;
        // 3. WRAP_CONTENT，自身高度，不推荐;
        SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                .setBackgroundColor(mContext.getResources().getColor(R.color.swipe_delete_f86969))
                .setImage(R.mipmap.delete_white)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。

    }
}
