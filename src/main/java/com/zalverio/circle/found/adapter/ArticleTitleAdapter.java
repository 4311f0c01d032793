/*
 * Renders a list of article-type titles and marks one as selected by comparing each row's position
 * with the stored index. Callers move the selection through setSelectItem, which rebinds every
 * row.
 */
package com.zalverio.circle.found.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalverio.circle.R;

import zalverio.com.api.data.response.article.ArticleTypesBean;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ArticleTitleAdapter extends CommonAdapter<ArticleTypesBean> {
    /**
     * Index of the selected row. It starts at 0, so the first type shows as selected before any
     * call to setSelectItem.
     */
    private int pos = 0;

    public ArticleTitleAdapter(Context context, List<ArticleTypesBean> articleTypesBeans) {
        super(context, R.layout.item_article_title, articleTypesBeans);
    }

    @Override
    public void convert(final ViewHolder holder, final ArticleTypesBean subject, final int position) {
        TextView textView = holder.getView(R.id.button);



        textView.setText(subject.getType_name());
        // Both branches are needed because holders are reused: without the explicit false, a
        // recycled row could keep the selected state of an earlier position.
        if (position == pos) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }

    }

    /**
     * 选中子菜单
     *
     * @param position
     */
    public void setSelectItem(int position) {
        // There is no bounds check, so an index outside the list leaves no row selected.
        pos = position;
        notifyDataSetChanged();
    }

}
