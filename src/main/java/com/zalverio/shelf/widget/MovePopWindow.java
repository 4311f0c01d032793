/*
 * Builds a popup for choosing an archive group to move items into, from a list of
 * GetArchivesResponse entries. The constructor inflates the layout, links each click to the
 * OnMovePopClickListener callbacks and mostly dismisses afterwards. It also decides which rows
 * appear: a create-group row when the list is empty, and a move-to-shelf row only when a second
 * listener is passed. Rows come from movePopAdapter, and item clicks map positions back to archive
 * ids through the same responseList field.
 */
package com.zalverio.shelf.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalverio.shelf.R;
import com.zalverio.widget.ExpandListView;
import com.zalverio.widget.ReboundVerticalScrollView;

import zalverio.com.api.data.response.bookShelfResponse.GetArchivesResponse;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import java.util.List;

public class MovePopWindow extends PopupWindow {

    private final TextView tv_title;

    private final ReboundVerticalScrollView osv_frag_book_rack;
    /**
     * This is the caller's own list object, so the removal in the constructor changes it for the
     * caller too.
     */
    List<GetArchivesResponse> responseList;
    private Activity mActivity;
    private TextView move_to_shelf;
    private final View view_move_to_shelf_line;
    private OnMovePopClickListener mListener, mShelfListener;

    /**
     * listeners must hold at least one element, because listeners[0] is read unconditionally; it
     * handles item clicks and group creation, while an optional second listener enables the
     * move-to-shelf row. mArchive_id is only compared against entries when that second listener is
     * present. The context is cast to Activity, so it must be one.
     */
    @SuppressLint("InflateParams")
    public MovePopWindow(Context context, int width, int height, View view,
                         List<GetArchivesResponse> responseList, String mArchive_id, OnMovePopClickListener... listeners) {
        super(width, height);
        mActivity = (Activity) context;
        mListener = listeners[0];
        if (listeners.length > 1) {
            this.mShelfListener = listeners[1];
        }
        this.responseList = responseList;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.view_move_pop, null);
        setContentView(contentView);

        osv_frag_book_rack = (ReboundVerticalScrollView) contentView.findViewById(R.id.osv_frag_book_rack);
        TextView mView = (TextView) contentView.findViewById(R.id.tv_view_create_group);
        View mViewLine = contentView.findViewById(R.id.line_create_group);
        TextView mViewCancel = (TextView) contentView.findViewById(R.id.tv_view_popup_cancel);
        ExpandListView mListView = (ExpandListView) contentView.findViewById(R.id.rv_frag_mine);
        TextView mViewEmpty = (TextView) contentView.findViewById(R.id.empty);
        tv_title = (TextView) contentView.findViewById(R.id.tv_title);

        // Posted so the scroll to the top runs after the current message finishes, once the new
        // content has been laid out.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                osv_frag_book_rack.fullScroll(View.FOCUS_UP);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListener.OnItemClick(MovePopWindow.this.responseList.get(position).archive_id);
                dismiss();
            }
        });

        move_to_shelf = (TextView) contentView.findViewById(R.id.tv_move_to_shelf);
        view_move_to_shelf_line = contentView.findViewById(R.id.view_move_to_shelf_line);


        // With no groups, the create-group row and its divider are shown and the title becomes a
        // prompt to create one; clicking that row asks the listener to create archives and closes
        // the popup.
        if (this.responseList == null || this.responseList.size() == 0) {
            mView.setVisibility(View.VISIBLE);
            mViewLine.setVisibility(View.VISIBLE);
            tv_title.setText("还没有分组哦，新建分组管理你书架上的图书吧");
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onCreateArchives();
                    dismiss();
                }
            });
        }

        move_to_shelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShelfListener.onMoveToShelfClick();
            }
        });

        mViewEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleSystemServiceUtils.hideSoftInput(v);
                dismiss();
            }
        });

        mViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleSystemServiceUtils.hideSoftInput(v);
                dismiss();
            }
        });

        if (mShelfListener != null) {
            move_to_shelf.setVisibility(View.VISIBLE);
            view_move_to_shelf_line.setVisibility(View.VISIBLE);
            // With the shelf listener set and no groups, the list is hidden and the constructor
            // returns here, so the adapter and the window settings below (animation, focus,
            // outside touch, background, soft input) are never applied.
            if (this.responseList == null || this.responseList.size() == 0) {
                mListView.setVisibility(View.GONE);
                return;
            }
            // Hide the archive the items currently belong to
            for (int i = 0; i < this.responseList.size(); i++) {
                if (mArchive_id.equals(this.responseList.get(i).archive_id)) {
                    this.responseList.remove(i);
                }
            }
        }

        movePopAdapter mAdapter = new movePopAdapter(context, this.responseList);

        mListView.setAdapter(mAdapter);

        setAnimationStyle(R.style.anim_popup_dir);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Returning false passes every touch on to the popup's normal handling, including
        // dismissal on outside touches.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * 设置窗口透明度
     *
     * @param bgAlpha 0.0-1.0
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window, for example 0.5 makes it half transparent
        // and 1.0 restores it; nothing in this class resets it after dismissal.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public interface OnMovePopClickListener {
        void onMoveToShelfClick();

        void onCreateArchives();

        void OnItemClick(String archive_id);
    }

}
