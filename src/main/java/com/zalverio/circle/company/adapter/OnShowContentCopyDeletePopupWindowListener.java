/*
 * Declares one callback that gives a host the adapters, view, comments, positions, text and
 * copy/delete flags it needs to show a copy-and-delete popup for a comment.
 */
package com.zalverio.circle.company.adapter;

import android.view.View;

import com.zalverio.circle.read_circle.adapter.DetailCommentAdapter;
import com.zalverio.circle.read_circle.adapter.SubCommentAdapter;

import zalverio.com.api.data.response.school.LastComment;

public interface OnShowContentCopyDeletePopupWindowListener {
    void showContentCopyDeletePopupWindow(DetailCommentAdapter detailCommentAdapter, SubCommentAdapter subCommentAdapter, View v, LastComment topComment, LastComment subComment, int pps, int position, String content, boolean hasCopy, boolean hasDelete);
}
