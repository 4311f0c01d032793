/*
 * Builds a bottom sheet of tappable text rows under an optional title, with a cancel button.
 * builder() inflates the layout and creates the Dialog, so it must run before any set* call or
 * show(). addSheetItem only records a row, and show() turns the recorded rows into views before
 * opening the dialog. Every row and the cancel button close the dialog when clicked.
 */
package com.zalverio.widget.ios;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zalverio.com.widget.R;

/**
 * iOS式底部菜单: new ActionSheetDialog(context).builder(), then the set* calls and one
 * addSheetItem per row. A row click closes the sheet and tells its listener the row's number,
 * counted from 1.
 */
public class ActionSheetDialog {
    private final Context mContext;
    private Dialog mDialog;
    private TextView mTvTitle;
    private LinearLayout mLayoutContent;
    /**
     * Rows in the order they were added; their views are made only in show().
     */
    private final List<SheetItem> mSheetItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.mContext = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_ios_action_sheet, null);
        mTvTitle = (TextView) view.findViewById(R.id.widget_ios_sheet_title);
        mLayoutContent = (LinearLayout) view.findViewById(R.id.widget_ios_sheet_content);
        view.findViewById(R.id.widget_ios_sheet_cancel).setOnClickListener(v -> mDialog.dismiss());

        mDialog = new Dialog(mContext, R.style.WidgetIosActionSheetDialogStyle);
        // The content spans the full screen width in pixels and wraps its height; with the
        // window's gravity at bottom-left the sheet runs along the bottom edge.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        mDialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        }
        return this;
    }

    /**
     * An empty title shows no title row.
     */
    public ActionSheetDialog setTitle(CharSequence title) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        mSheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void setSheetItems() {
        // Rows are rebuilt from mSheetItems on every show(), so clearing first keeps a second
        // show() from adding each row twice.
        mLayoutContent.removeAllViews();
        // Each row is 45 dp high, converted to pixels: at a density of 2 that is 90 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                mContext.getResources().getDisplayMetrics());
        for (int i = 0; i < mSheetItems.size(); i++) {
            // Captured per row so each click reports its own position, counted from 1.
            final int index = i + 1;
            final SheetItem sheetItem = mSheetItems.get(i);
            // A 1 px line goes above every row except the first, and above the first too when the
            // title is showing. The title's visibility is read here, so setTitle must come before
            // show() to affect the lines. Three rows under a title get three lines; without a
            // title they get two.
            if (i > 0 || mTvTitle.getVisibility() == View.VISIBLE) {
                View line = new View(mContext);
                line.setBackgroundResource(R.color.widget_ios_line);
                mLayoutContent.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(mContext);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.widget_ios_item_bg);
            textView.setTextColor(mContext.getResources().getColor(sheetItem.color.getColorRes()));
            // The listener runs first and the dialog closes after it, also when the row has no
            // listener.
            textView.setOnClickListener(v -> {
                if (sheetItem.itemClickListener != null) {
                    sheetItem.itemClickListener.onClick(index);
                }
                mDialog.dismiss();
            });
            mLayoutContent.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    public void show() {
        setSheetItems();
        mDialog.show();
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which the row clicked, counted from 1
         */
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final OnSheetItemClickListener itemClickListener;
        final SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            // A null colour falls back to Blue, so getColorRes in setSheetItems always has a
            // value.
            this.color = color == null ? SheetItemColor.Blue : color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * Each constant holds a colour resource id, resolved to a colour when the row's view is
         * made.
         */
        Blue(R.color.widget_ios_blue);

        private final int colorRes;

        SheetItemColor(int colorRes) {
            this.colorRes = colorRes;
        }

        int getColorRes() {
            return colorRes;
        }
    }
}
