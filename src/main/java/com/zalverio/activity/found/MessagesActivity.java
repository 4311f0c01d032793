/*
 * Shows the signed-in user's messages in a list, loads further pages when the user pulls the
 * refresh layout, opens the matching detail screen when a row is tapped, and can delete every
 * message after a confirmation dialog. initData reads the user id and token and starts the
 * first-page request, then initListeners creates the adapter that renders the shared messages
 * list. Both loading paths and the delete path change that one list and then tell the adapter to
 * redraw. The dialog is closed through messageHandler, which routes HANDLE_DELETE_MESSAGES_DONE
 * back to handleMessage.
 */
package com.zalverio.activity.found;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.school.AudioDetailActivity;
import com.zalverio.activity.school.VideoDetailActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.reponse.MESSAGES;
import com.zalverio.reponse.Message;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.RoundImageView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.act_messages)
public class MessagesActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_messages)
    private NavigationBarView navigationBar;
    @ViewInject(R.id.lv_act_messages)
    private ListView listView;
    @ViewInject(R.id.tv_act_messages_have_no_data)
    private TextView emptyView;
    @ViewInject(R.id.srl_act_messages)
    private SwipyRefreshLayout refreshLayout;

    // 消息列表
    private List<Message> messages = new ArrayList<>();

    /**
     * Page cursor taken from the server's getNext; it starts at 0, and loadMoreMessages only sends
     * a request while it is zero or positive.
     */
    private int nextPage;

    /**
     * Read once in initData and reused by both the first-page request and every later page
     * request.
     */
    private int userId;
    private String token;

    /**
     * avatarOptions shows the default user icon while loading and on failure, and coverOptions
     * shows the unloaded icon; both are built before any row can be drawn.
     */
    private ImageOptions avatarOptions, coverOptions;

    /**
     * Created in initListeners, which runs after loadMessages has already started its request, so
     * code that may run before then checks it for null.
     */
    private MessageAdapter adapter;

    /**
     * Built on the first delete attempt and kept, so later attempts reuse the same dialog and
     * listeners.
     */
    private Dialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData starts the first request before initListeners creates the adapter; the success
        // callback's null check on adapter covers that ordering.
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the page's start and
        // end are paired.
        MobclickAgent.onPageStart("message.home"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("message.home");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 设置头像的显示属性
        avatarOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.default_user_icon)
                .setLoadingDrawableId(R.drawable.default_user_icon)// 加载中的图片
                .build();
        // 设置文章封面的显示属性
        coverOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded)
                .setLoadingDrawableId(R.drawable.ic_unloaded)// 加载中的图片
                .build();

        // The same two keys are read again in the delete confirmation, so both places always use
        // the stored values.
        userId = getApp().getIntData("sp_user_id");
        token = getApp().getStringData("sp_token");
        loadMessages();
    }

    /**
     * 加载第一页消息列表
     */
    private void loadMessages() {
        // With no network only a toast is shown; the list stays empty and no page cursor is set.
        if (NetworkUtils.isNetworkAvailable()) {
            // The first-page request passes a fixed -100 as its page argument instead of nextPage,
            // so the cursor only comes into play for later pages.
            ApiClient.getMessages(
                    userId,
                    token,
                    -100,
                    new ResponseCallback<MESSAGES>() {
                        @Override
                        public void onSuccess(MESSAGES result) {
                            if (result != null) {
                                // The returned cursor decides whether a later pull may load more;
                                // a negative value stops loadMoreMessages from requesting.
                                nextPage = result.getNext();
                                // Replaces the list reference instead of copying into it; the
                                // adapter reads the outer field on each call, so it sees the new
                                // list once notified.
                                messages = result.getItems() != null ? result.getItems() : new ArrayList<Message>();
                                // 显示
                                if (result.getItems() != null) {
                                    // Visibility is only switched when the server sent an items
                                    // list, and an empty list shows the empty view in place of the
                                    // list.
                                    if (result.getItems().isEmpty()) {
                                        listView.setVisibility(View.INVISIBLE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        listView.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                    }
                                }
                                // 更新 adapter
                                if (adapter != null) {
                                    // Redraws from the replaced list; if the adapter does not
                                    // exist yet, setAdapter in initListeners will read the current
                                    // list itself.
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // A null result is treated like an empty inbox.
                                listView.setVisibility(View.INVISIBLE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载更多消息列表
     */
    private void loadMoreMessages() {
        // A negative cursor means no further page, so only the spinner is stopped; every branch
        // ends with setRefreshing(false) so the indicator never stays on.
        if (nextPage >= 0) {
            if (NetworkUtils.isNetworkAvailable()) {
                new AsyncTask<Void, Void, MESSAGES>() {

                    @Override
                    protected MESSAGES doInBackground(Void... params) {
                        // The synchronous call runs on the AsyncTask worker thread, off the main
                        // thread, and returns null or the parsed page.
                        return ApiClient.getMessagesSync(userId, token, nextPage);
                    }

                    @Override
                    protected void onPostExecute(MESSAGES messages) {
                        if (messages != null) {
                            if (messages.getItems() != null) {
                                // Appends rather than replaces, so 20 loaded rows plus a page of
                                // 10 gives 30 rows in the list.
                                MessagesActivity.this.messages.addAll(messages.getItems());
                            }
                            // The cursor only moves on a non-null result, so after a failed
                            // request the next pull asks for the same page again.
                            nextPage = messages.getNext();
                        }
                        refreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                    }

                }.execute();
            } else {
                Toast.makeText(this, R.string.check_http_failure,
                        Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        } else {
            refreshLayout.setRefreshing(false);
        }

    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        // 左上角导航按钮
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();
            }
        });
        // 右上角导航按钮
        navigationBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        // The right-hand text of the navigation bar is the delete action that opens the
        // confirmation dialog.
        navigationBar.setRightTxtColor(Color.parseColor("#666666"));
        // 刷新时加载更多
        refreshLayout
                .setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh(
                                    SwipyRefreshLayoutDirection direction) {
                                // Turns the indicator on explicitly; loadMoreMessages is
                                // responsible for turning it off on every path.
                                refreshLayout.setRefreshing(true);
                                // Pulling in either direction loads the next page, since the
                                // direction argument is ignored.
                                loadMoreMessages();
                            }
                        });
        // item 点击事件
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click position indexes the same messages list the adapter draws from, so row
                // and message always match.
                Message message = messages.get(position);
                Intent intent = new Intent();
                intent.putExtra("it_content_id", message.getContent_id());
                // The view status sent to the detail screens is always 100 from this screen.
                intent.putExtra("it_view_status", 100);
                intent.putExtra("it_view_type", message.getContent_type());// 2:视频，3:音频，
                // 1、4、5：图文详情页面
                switch (message.getContent_type()) {
                    // Content types 1, 4 and 5 open the image and text detail page, 2 opens video
                    // and 3 opens audio, matching the type icons drawn in getView.
                    case 1:
                    case 4:
                    case 5:
                        intent.setClass(MessagesActivity.this, ImgTxtDetailActivity.class);
                        break;
                    case 2:
                        intent.setClass(MessagesActivity.this, VideoDetailActivity.class);
                        break;
                    case 3:
                        intent.setClass(MessagesActivity.this, AudioDetailActivity.class);
                        break;
                }
                startActivity(intent);
            }
        });
    }

    /**
     * 删除消息的确认对话框
     */
    @SuppressLint("InflateParams")
    private void showDeleteDialog() {
        // With nothing to delete a toast is shown instead of the dialog.
        if (!messages.isEmpty()) {
            if (confirmDialog == null) {
                // The dialog style comes from R.style.dialog, and its content view is inflated
                // with no parent because a Dialog has none.
                confirmDialog = new Dialog(this, R.style.dialog);
                LayoutInflater inflater = LayoutInflater.from(this);
                View dialogView = inflater.inflate(R.layout.dialog_confirm,
                        null);
                TextView confirmTxt = (TextView) dialogView
                        .findViewById(R.id.tv_dialog_confirm_confirm);
                TextView cancelTxt = (TextView) dialogView
                        .findViewById(R.id.tv_dialog_confirm_cancel);
                TextView contentTxt = (TextView) dialogView
                        .findViewById(R.id.tv_dialog_confirm_content);
                contentTxt.setText(getString(R.string.dialog_delete_messages));
                confirmTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Credentials are read from app storage again at click time rather than
                        // taken from the fields set in initData.
                        int userId = getApp().getIntData(
                                "sp_user_id");
                        String token = getApp().getStringData("sp_token");
                        if (NetworkUtils.isNetworkAvailable()) {
                            ApiClient.deleteMessages(userId, token,
                                    new ResponseCallback<String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            Toast.makeText(MessagesActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                            // After a successful delete the list is cleared on the
                                            // client and the empty view shown, without reloading
                                            // from the server.
                                            messages.clear();
                                            listView.setVisibility(View.INVISIBLE);
                                            emptyView.setVisibility(View.VISIBLE);
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                            // Closing goes through the handler message, the same
                                            // path the cancel button uses.
                                            messageHandler.send(HANDLE_DELETE_MESSAGES_DONE);
                                        }
                                    }, null);
                        } else {
                            // Without network the dialog stays open so the user can try again.
                            Toast.makeText(MessagesActivity.this,
                                    R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                cancelTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only dismisses the dialog; the list is not touched.
                        messageHandler.send(HANDLE_DELETE_MESSAGES_DONE);
                    }
                });
                // Setting the content view sits inside the null check, so the layout and its
                // listeners are attached once, the first time the dialog is built.
                confirmDialog.setContentView(dialogView);
            }
            // show is called on every attempt, both for a new dialog and for one reused from an
            // earlier attempt.
            confirmDialog.show();
        } else {
            Toast.makeText(this, R.string.have_no_message_1,
                    Toast.LENGTH_SHORT).show();
        }
    }

    // handler
    private static final int HANDLE_DELETE_MESSAGES_DONE = 0;// 关闭确认对话框
    /**
     * Wraps this activity so that what is sent through it comes back into handleMessage below.
     */
    private final MessageHandler messageHandler = new MessageHandler(this);

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // HANDLE_DELETE_MESSAGES_DONE is the only code handled, and it dismisses the dialog if one
        // was built.
        switch (msg.what) {
            case HANDLE_DELETE_MESSAGES_DONE: {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                break;
            }
        }
        // Returns true for every message code, including codes with no case.
        return true;
    }

    // 适配器
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows the current messages field, so it changes after a reload, append
            // or clear once the adapter is notified.
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates the layout and stores a ViewHolder in its tag; a recycled row
            // reuses the holder, so each field set below must be set again for every position.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(MessagesActivity.this).inflate(
                        R.layout.item_act_messages, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Message message = messages.get(position);
            // 类型。1: 评论，2: 赞
            if (message.getMessage_type() == 2) {
                // INVISIBLE keeps the space of the hidden view, so like rows and comment rows keep
                // the same height.
                viewHolder.praise.setVisibility(View.VISIBLE);
                viewHolder.content.setVisibility(View.INVISIBLE);
            } else if (message.getMessage_type() == 1) {
                viewHolder.praise.setVisibility(View.INVISIBLE);
                viewHolder.content.setVisibility(View.VISIBLE);
            }
            // 头像
            x.image()
                    .bind(viewHolder.avatar, message.getAvatar_thumb(), avatarOptions);
            // 用户名
            if (!TextUtils.isEmpty(message.getUser_name())) {
                // An empty or null user name falls back to the have_no_author string.
                viewHolder.name.setText(message.getUser_name());
            } else {
                viewHolder.name.setText(R.string.have_no_author);
            }
            // 评论内容
            if (!TextUtils.isEmpty(message.getContent())) {
                viewHolder.content.setText(message.getContent());
            } else {
                viewHolder.content.setText(R.string.have_no_content);
            }
            // 摘要，content_type 为 5 时显示
            if (message.getContent_type() == 5) {
                // The summary shows only for content type 5 with a non-empty summary; e.g. type 5
                // with summary "abc" shows it, type 5 with "" hides it.
                if (!TextUtils.isEmpty(message.getSummary())) {
                    viewHolder.summary.setVisibility(View.VISIBLE);
                    viewHolder.summary.setText(message.getSummary());
                } else {
                    viewHolder.summary.setVisibility(View.GONE);
                }
            } else {
                // Hiding it for other types is needed because a recycled row may still show the
                // summary of an earlier type 5 message.
                viewHolder.summary.setVisibility(View.GONE);
            }
            // 创建时间
            viewHolder.time.setText(message.getCreated_at());
            // 封面
            x.image().bind(viewHolder.cover, message.getCover_thumb(),
                    coverOptions);
            // 类型
            switch (message.getContent_type()) {
                // Types 1, 4 and 5 hide the media icon, 2 shows the video icon and 3 the audio
                // icon, matching the detail screens chosen on click.
                case 1:
                case 4:
                case 5:
                    viewHolder.typeIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.typeIcon.setVisibility(View.VISIBLE);
                    viewHolder.typeIcon
                            .setImageResource(R.drawable.ic_article_video);
                    break;
                case 3:
                    viewHolder.typeIcon.setVisibility(View.VISIBLE);
                    viewHolder.typeIcon
                            .setImageResource(R.drawable.ic_article_audio);
                    break;
            }

            return convertView;
        }

        /**
         * Holds the row's child views so findViewById runs once per inflated row rather than on
         * every getView call.
         */
        private class ViewHolder {

            RoundImageView avatar;
            TextView name;
            TextView content;
            TextView time;
            TextView summary;
            ImageView cover;
            ImageView praise;
            ImageView typeIcon;

            public ViewHolder(View parent) {
                avatar = (RoundImageView) parent.findViewById(R.id.riv_item_act_messages);
                name = (TextView) parent.findViewById(R.id.tv_item_act_messages_name);
                content = (TextView) parent.findViewById(R.id.tv_item_act_messages_content);
                time = (TextView) parent.findViewById(R.id.tv_item_act_messages_time);
                summary = (TextView) parent.findViewById(R.id.tv_item_act_messages_summary);
                cover = (ImageView) parent.findViewById(R.id.iv_item_act_messages_icon);
                praise = (ImageView) parent.findViewById(R.id.iv_item_act_messages_praise);
                typeIcon = (ImageView) parent.findViewById(R.id.iv_item_act_messages_video_audio);
            }
        }

    }
}
