/*
 * Shows a book's name, author, drawer name and introduction in a dialog anchored to the bottom of
 * the screen. Every constructor stores the context and runs init, which inflates the layout, keeps
 * the four text views and sizes the window. setDialogData must be called after construction to
 * fill those views from a BookInfoResponse and a fallback name.
 */
package com.zalverio.shelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalverio.shelf.R;

import zalverio.com.api.data.response.bookShelfResponse.BookInfoResponse;
import zalverio.com.utilscollection.op.DimenUtils;

/**
 * 书籍详情Dialog
 */
public class BookDetailDialog extends Dialog {
    /**
     * Used for inflating the layout and for resolving the formatted author and drawer strings.
     */
    private Context mContext;
    private TextView mBook_detail_name;
    private TextView mBook_detail_author;
    private TextView mBook_detail_drawer;
    private TextView mBook_detail_introduce;

    public BookDetailDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        init();
    }

    public BookDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }

    public BookDetailDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_book_detail, null);
        // The close button only dismisses; no data is reset.
        rootView.findViewById(R.id.close_bt).setOnClickListener(v -> dismiss());

        mBook_detail_name = rootView.findViewById(R.id.book_detail_name);
        mBook_detail_author = rootView.findViewById(R.id.book_detail_author);
        mBook_detail_drawer = rootView.findViewById(R.id.book_detail_drawer);
        mBook_detail_introduce = rootView.findViewById(R.id.book_detail_introduce);

        // requestWindowFeature has to run before setContentView, or Android throws, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.anim_popup_dir);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // The dialog leaves a 217 dp strip above it; for example on a 1920 px screen at density 3,
        // 217 dp is 651 px, so the dialog is 1269 px tall.
        lp.height = DimenUtils.getScreenHeight() - DimenUtils.dp2px(217);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public void setDialogData(BookInfoResponse bookInfoResponse, String bookName) {
        // The response's book name wins; the bookName argument is used only when that name is null
        // or empty.
        bookName = TextUtils.isEmpty(bookInfoResponse.getBook_name()) ? bookName : bookInfoResponse.getBook_name();
        mBook_detail_name.setText(bookName);
        // With both names empty, both lines get placeholder text; this branch sets no visibility,
        // so a line hidden by an earlier call stays hidden.
        if (TextUtils.isEmpty(bookInfoResponse.getAuthor_name()) && TextUtils.isEmpty(bookInfoResponse.getDrawer_name())) {
            mBook_detail_author.setText("作者：暂无");
            mBook_detail_drawer.setText("绘者：暂无");
        } else {
            // With one name present, the other line is hidden with GONE, though its text is still
            // set from the empty value.
            mBook_detail_author.setVisibility(!TextUtils.isEmpty(bookInfoResponse.getAuthor_name()) ? View.VISIBLE : View.GONE);
            mBook_detail_author.setText(mContext.getString(R.string.author_1, bookInfoResponse.getAuthor_name()));

            mBook_detail_drawer.setVisibility(!TextUtils.isEmpty(bookInfoResponse.getDrawer_name()) ? View.VISIBLE : View.GONE);
            mBook_detail_drawer.setText(mContext.getString(R.string.drawer, bookInfoResponse.getDrawer_name()));
        }

        // The brief is set in every case, including when it is empty.
        mBook_detail_introduce.setText(bookInfoResponse.getBook_brief());
    }
}
