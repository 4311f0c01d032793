/*
 * Shows the user's messages in a list, loads further pages on a pull gesture, deletes messages in
 * bulk and opens the content a tapped message refers to. initData binds the presenter, hands
 * mListData to the adapter and asks for the first page. The view callbacks then clear or extend
 * mListData in place and notify the adapter. mCurrentIndex carries the next-page index from each
 * answer into the following load-more request. Every network action checks connectivity first and
 * only shows a toast when offline.
 */
package com.zalverio.ui.found.v;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import zalverio.com.api.data.response.message.Message;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.R;
import com.zalverio.mine.message.contract.MesseageContract;
import com.zalverio.ui.found.p.impl.MessagePresenterImpl;
import com.zalverio.widget.NavigationBarView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MessagesActivity extends BaseActivity<MesseageContract.MessagesPresenter>
        implements MesseageContract.MessagesView {

    @BindView(R.id.nbv_act_messages)
    NavigationBarView nbv;

    @BindView(R.id.lv_act_messages)
    ListView lv;

    private MessagesAdapter mAdapter;

    @BindView(R.id.tv_act_messages_have_no_data)
    TextView tv_no_data;

    @BindView(R.id.srl_act_messages)
    SwipyRefreshLayout srl;

    /**
     * Passed to the adapter in initData; the callbacks only clear and add to it, and each change
     * is followed by notifyDataSetChanged.
     */
    private List<Message> mListData = new ArrayList<>();

    /**
     * Index of the next page to request, taken from the next argument of each success callback; it
     * starts at 0, and a negative value stops further loads.
     */
    private int mCurrentIndex;

    /**
     * Built on the first delete request and reused afterwards.
     */
    private Dialog mDeleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_messages);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        bindPresenter(new MessagePresenterImpl(this));

        // The delete action on the right stays hidden until a first page with at least one message
        // arrives.
        nbv.setRightTxtColor(Color.parseColor("#666666"));
        nbv.setRightVisibility(View.INVISIBLE);

        mAdapter = new MessagesAdapter(this, mListData, R.layout.item_act_messages);
        lv.setAdapter(mAdapter);
        // Runs after bindPresenter and after the adapter is set, since it may call presenter and
        // the answer notifies mAdapter.
        initMessageData();
    }

    @Override
    protected String setReportPagerName() {
        return "message.home";
    }

    @Override
    public void bindEvent() {
        nbv.setLeftListener(v -> MessagesActivity.this.finish());

        nbv.setRightListener(v -> deleteMessages());

        // Both swipe directions load the next page, because the direction argument is ignored. The
        // spinner is stopped by initMoreMessageData when it sends nothing, or by
        // onLoadMoreMessageSuccess.
        srl.setOnRefreshListener(direction -> {
            srl.setRefreshing(true);
            initMoreMessageData();
        });

        lv.setOnItemClickListener((parent, view, position, id) -> {

            // Content ids and types arrive as strings and are parsed here; a non-numeric value
            // throws NumberFormatException.
            Message item = mListData.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("it_content_id", Integer.parseInt(item.getContent_id()));
            bundle.putInt("it_view_status", 100);
            bundle.putInt("it_view_type", Integer.parseInt(item.getContent_type()));
            // Types 1, 4 and 5 share the image-text detail screen, 2 opens video and 3 opens
            // audio. For example, content_type "3" parses to 3 and starts AudioDetailActivity. Any
            // other type starts nothing.
            switch (Integer.parseInt(item.getContent_type())) {
                case 1:
                case 4:
                case 5:
                    turnToAct(ImgTxtDetailActivity.class, bundle);
                    break;

                case 2:
                    turnToAct(VideoDetailActivity.class, bundle);
                    break;

                case 3:
                    turnToAct(AudioDetailActivity.class, bundle);
                    break;
            }
            // The list screen closes after every tap, including taps whose type starts no screen.
            finish();
        });
    }

    private void initMessageData() {
        // Offline, nothing is requested and the current list stays as it is.
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
        } else {
            presenter.getMessages();
        }
    }

    private void initMoreMessageData() {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            srl.setRefreshing(false);
        } else {
            // a negative index means there is no further page
            if (mCurrentIndex < 0) {
                srl.setRefreshing(false);
                return;
            }
            // Requests the page at mCurrentIndex; onLoadMoreMessageSuccess appends it and stores
            // the following index.
            presenter.getMessages(mCurrentIndex);
        }
    }

    @SuppressLint("InflateParams")
    private void deleteMessages() {

        if (mListData.isEmpty()) {
            ToastUtils.shortToast(R.string.have_no_message_1);
            return;
        }

        // The view and listeners are inflated once; later calls just show the same dialog.
        if (mDeleteDialog == null) {
            mDeleteDialog = new Dialog(this, R.style.dialog);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
            TextView tv_ok = (TextView) v.findViewById(R.id.tv_dialog_confirm_confirm);
            TextView tv_cancel = (TextView) v.findViewById(R.id.tv_dialog_confirm_cancel);
            TextView tv_content = (TextView) v.findViewById(R.id.tv_dialog_confirm_content);
            tv_content.setText(getString(R.string.dialog_delete_messages));
            tv_ok.setOnClickListener(view -> {
                // Offline, the toast appears and the dialog stays open so the user can retry.
                // Online, the delete request is sent and the dialog closes without waiting for its
                // result.
                if (!NetWorkUtils.isNetConnected()) {
                    ToastUtils.shortToast(R.string.check_http_failure);
                } else {
                    presenter.deleteMessage();
                    if (mDeleteDialog != null) {
                        mDeleteDialog.dismiss();
                    }
                }
            });
            tv_cancel.setOnClickListener(view -> {
                if (mDeleteDialog != null) {
                    mDeleteDialog.dismiss();
                }
            });
            mDeleteDialog.setContentView(v);
        }
        mDeleteDialog.show();
    }

    @Override
    public void onDeleteSuccess() {
        // Clears the list first, then reloads the first page. The adapter is notified of the
        // cleared list at once.
        mListData.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The delete action stays hidden until the reload shows there are messages again.
        nbv.setRightVisibility(View.INVISIBLE);
        initMessageData();
    }

    @Override
    public void onInitMessageDataSuccess(List<Message> messages, int next) {
        // Replaces rather than appends, so a refreshed first page drops any pages loaded before
        // it. For example, with 40 messages loaded, an answer of 20 leaves the list holding 20,
        // and mCurrentIndex takes the new next value.
        mCurrentIndex = next;
        mListData.clear();
        mListData.addAll(messages);
        // The list and the empty text swap visibility, and the delete action follows the list.
        boolean empty = mListData.isEmpty();
        setViewVisible(empty ? View.INVISIBLE : View.VISIBLE, lv);
        setViewVisible(empty ? View.VISIBLE : View.INVISIBLE, tv_no_data);
        nbv.setRightVisibility(empty ? View.INVISIBLE : View.VISIBLE);

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onInitMessageDataNone() {
        setViewVisible(View.INVISIBLE, lv);
        setViewVisible(View.VISIBLE, tv_no_data);
    }

    @Override
    public void onLoadMoreMessageSuccess(List<Message> messages, int next) {
        // Appends the page after those already shown; the empty-state views are left as they are.
        mListData.addAll(messages);
        mCurrentIndex = next;
        srl.setRefreshing(false);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds one Message to one row of item_act_messages through the chained ViewHolder setters.
     */
    public static class MessagesAdapter extends CommonAdapter<Message> {

        public MessagesAdapter(Context context, List<Message> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, Message item, int position) {
            // message_type 2 shows only the praise icon and 1 shows only the content text; any
            // other value hides both. INVISIBLE keeps their space in the row, unlike the GONE used
            // for the summary and badge below. A missing user name or content falls back to a
            // placeholder string.
            int message_type = Integer.parseInt(item.getMessage_type());
            viewHolder
                    .setVisibility(message_type == 2 ? View.VISIBLE : View.INVISIBLE, R.id.iv_item_act_messages_praise)
                    .setVisibility(message_type == 1 ? View.VISIBLE : View.INVISIBLE, R.id.tv_item_act_messages_content)
                    .setImageUrl(R.id.riv_item_act_messages, item.getAvatar_thumb())
                    .setText(R.id.tv_item_act_messages_name, !TextUtils.isEmpty(item.getUser_name()) ? item.getUser_name() : mContext.getResources().getString(R.string.have_no_author))
                    .setText(R.id.tv_item_act_messages_content, !TextUtils.isEmpty(item.getContent()) ? item.getContent() : mContext.getResources().getString(R.string.have_no_content))
                    .setText(R.id.tv_item_act_messages_time, item.getCreated_at())
                    .setImageUrl(R.id.iv_item_act_messages_icon, item.getCover_thumb());

            int content_type = Integer.parseInt(item.getContent_type());
            // The summary line shows only for content type 5 with a non-empty summary; otherwise
            // it takes no space.
            if (content_type == 5 && !TextUtils.isEmpty(item.getSummary())) {
                viewHolder
                        .setViewVisible(R.id.tv_item_act_messages_summary)
                        .setText(R.id.tv_item_act_messages_summary, item.getSummary());
            } else {
                viewHolder.setViewGone(R.id.tv_item_act_messages_summary);
            }

            // The badge marks video (2) and audio (3) content. Types 1, 4 and 5 remove it, and
            // other values leave it untouched.
            switch (content_type) {
                case 1:
                case 4:
                case 5:
                    viewHolder.setViewGone(R.id.iv_item_act_messages_video_audio);
                    break;
                case 2:
                    viewHolder
                            .setViewVisible(R.id.iv_item_act_messages_video_audio)
                            .setImageResource(R.id.iv_item_act_messages_video_audio,R.drawable.ic_article_video);
                    break;
                case 3:
                    viewHolder
                            .setViewVisible(R.id.iv_item_act_messages_video_audio)
                            .setImageResource(R.id.iv_item_act_messages_video_audio,R.drawable.ic_article_audio);
                    break;
                default:

                    break;
            }
        }
    }
}
