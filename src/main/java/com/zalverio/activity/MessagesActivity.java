/*
 * Fetches the signed-in user's messages from the server and lists them, and opens the matching
 * detail screen when a message is tapped. The stored user id and token are sent with the request.
 * The JSON reply is parsed with Gson, its items replace mListBean, the adapter is notified, and
 * the list and the no-data layout switch visibility. The right navigation button opens a confirm
 * dialog, which asks the server to delete every message and on success empties the list. Each row
 * shows an avatar, a name, either the content or a like icon, a time, a cover, and a video or
 * audio badge.
 */
package com.zalverio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.MessageBean;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_MESSAGES;
import com.zalverio.http.CommonURL;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 消息列表页
 */
public class MessagesActivity extends BaseActivity {
	/**
	 * Used as the page name for analytics in onResume and onPause.
	 */
	private static final String TAG = "MessageActivity";

	@ViewInject(R.id.nbv_act_messages)
	private NavigationBarView nbv;
	@ViewInject(R.id.lv_act_messages)
	private ListView lv;
	@ViewInject(R.id.ll_act_messages_have_no_data)
	private LinearLayout ll_have_no_data;

	/**
	 * Holds the last parsed reply; it stays null until a success response is parsed.
	 */
	private RESPONSE_MESSAGES mData;// 请求服务器返回的数据集合
	/**
	 * The adapter's backing list; it is swapped for the reply's items and cleared after a
	 * delete-all.
	 */
	private ArrayList<MessageBean> mListBean = new ArrayList<MessageBean>();// 存放消息列表的数据

	private MessagesAdapter mAdapter;
	/**
	 * Built on the first delete tap and reused after that, so its listeners are wired only once.
	 */
	private Dialog mDeleteDialog;
	/**
	 * Two loaders keep different placeholders: round avatars use the default user icon and square
	 * covers use the unloaded icon.
	 */
	private BitmapUtils utilsAvatar;
	private BitmapUtils utilsRect;

	private String mCurrentUserId;// 用户id
	private String mCurrentToken;// Token

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_messages);
		ViewUtils.inject(this);
		// initData only starts the request, and the success callback calls
		// mAdapter.notifyDataSetChanged. It relies on initViews having already created mAdapter.
		initData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private void initData() {
		// 用来加载用户头像
		utilsAvatar = new BitmapUtils(this).configDefaultLoadFailedImage(R.drawable.default_user_icon)
				.configDefaultLoadingImage(R.drawable.default_user_icon);
		// 用来加载方形icon
		utilsRect = new BitmapUtils(this).configDefaultLoadFailedImage(R.drawable.icon_unloaded)
				.configDefaultLoadingImage(R.drawable.icon_unloaded);

		mCurrentUserId = getData("sp_user_id");
		mCurrentToken = getData("sp_token");
		CommonURL.getAllMessages(mCurrentUserId, mCurrentToken, "1", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Any status below 300 counts as success. Otherwise the body is parsed as
				// RESPONSE_FAILURE and its message is shown as a toast.
				if (responseInfo.statusCode < 300) {
					String result = responseInfo.result;
					Gson gson = new Gson();
					mData = gson.fromJson(result, new TypeToken<RESPONSE_MESSAGES>() {
					}.getType());
					// Gson returns null for an empty body, so the screen shows the no-data layout.
					if (mData == null) {
						// 没有数据
						lv.setVisibility(View.INVISIBLE);
						ll_have_no_data.setVisibility(View.VISIBLE);
					} else {
						// Null items become an empty list. In that case the visibility block below
						// is skipped and the views keep their current state. For example, 3 items
						// show the list and hide the no-data layout, and 0 items do the reverse.
						mListBean = mData.getItems() != null ? mData.getItems() : new ArrayList<MessageBean>();
						if (mData.getItems() != null) {
							if (mData.getItems().size() > 0) {
								lv.setVisibility(View.VISIBLE);
								ll_have_no_data.setVisibility(View.GONE);
							} else {
								// 没有数据
								lv.setVisibility(View.INVISIBLE);
								ll_have_no_data.setVisibility(View.VISIBLE);
							}
						}
						mAdapter.notifyDataSetChanged();
					}

				} else {
					String result = responseInfo.result;
					Gson gson = new Gson();
					RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
					}.getType());
					if (returnData != null) {
						String message = returnData.getMessage();
						Toast.makeText(MessagesActivity.this, message, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MessagesActivity.this, "", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	private void initViews() {
		nbv.setLeftListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setResult(RESULT_OK);
				finish();
			}
		});
		nbv.setRightListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteMessages();
			}
		});
		nbv.setRightTxtColor(getResources().getColor(R.color.txt_black));
		nbv.setRightTxtSize(18);
		nbv.setRightTxtColor(getResources().getColor(R.color.txt_light_gray));

		mAdapter = new MessagesAdapter();
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes mListBean, the same list the adapter draws from.
				MessageBean item = mListBean.get(position);
				Intent it = new Intent();
				// A non-empty given_id takes the featured path: it_from_where is 2003 and given_id
				// and given_type are sent. Otherwise the diary path sends 2004 with diary_id and
				// diary_type. In both paths types 1 and 4 open ImgAndTxtDetailActivity and types 2
				// and 3 open AudioAndVideoDetailActivity, with it_view_type equal to the type. For
				// example, given_type 3 opens AudioAndVideoDetailActivity with view type 3.
				if (!TextUtils.isEmpty(item.getGiven_id())) {
					// 进入精选
					it.putExtra("it_from_where", 2003);
					it.putExtra("it_given_id", item.getGiven_id());
					it.putExtra("it_view_status", 100);
					switch (item.getGiven_type()) {
					case 1:// 精选图文
						it.setClass(MessagesActivity.this, ImgAndTxtDetailActivity.class);
						it.putExtra("it_view_type", 1);
						break;
					case 2:// 精选视频
						it.setClass(MessagesActivity.this, AudioAndVideoDetailActivity.class);
						it.putExtra("it_view_type", 2);
						break;
					case 3:// 精选音频
						it.setClass(MessagesActivity.this, AudioAndVideoDetailActivity.class);
						it.putExtra("it_view_type", 3);
						break;
					case 4:// 精选图片
						it.setClass(MessagesActivity.this, ImgAndTxtDetailActivity.class);
						it.putExtra("it_view_type", 4);
						break;
					}
					startActivity(it);
				} else {
					// 进入小海
					it.putExtra("it_from_where", 2004);
					it.putExtra("it_diary_id", item.getDiary_id());
					it.putExtra("it_view_status", 100);
					switch (item.getDiary_type()) {
					case 1:// 小海图文
						it.setClass(MessagesActivity.this, ImgAndTxtDetailActivity.class);
						it.putExtra("it_view_type", 1);
						break;
					case 2:// 小海视频
						it.setClass(MessagesActivity.this, AudioAndVideoDetailActivity.class);
						it.putExtra("it_view_type", 2);
						break;
					case 3:// 小海音频
						it.setClass(MessagesActivity.this, AudioAndVideoDetailActivity.class);
						it.putExtra("it_view_type", 3);
						break;
					case 4:// 小海图片
						it.setClass(MessagesActivity.this, ImgAndTxtDetailActivity.class);
						it.putExtra("it_view_type", 4);
						break;
					}
					startActivity(it);
				}
			}
		});
	}

	@SuppressLint("InflateParams")
	private void deleteMessages() {
		if (mDeleteDialog == null) {
			mDeleteDialog = new Dialog(this, R.style.dialog);
			// Inflated with a null root because the dialog's setContentView attaches it; this is
			// the lint warning suppressed on the method.
			View v = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
			TextView tv_ok = (TextView) v.findViewById(R.id.tv_dialog_confirm_confirm);
			TextView tv_cancel = (TextView) v.findViewById(R.id.tv_dialog_confirm_cancel);
			TextView tv_content = (TextView) v.findViewById(R.id.tv_dialog_confirm_content);
			tv_content.setText(getString(R.string.dialog_clear_all));
			tv_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 请求接口清空消息
					String user_id = getData("sp_user_id");
					String token = getData("sp_token");
					CommonURL.deleteAllMessages(user_id, token, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The dialog closes only on success. On an error status it stays open
							// behind the toast.
							if (responseInfo.statusCode < 300) {
								mDeleteDialog.dismiss();
								// Clearing the list and then notifying empties the rows, and the
								// no-data layout takes the list's place.
								mListBean.clear();
								mAdapter.notifyDataSetChanged();
								lv.setVisibility(View.INVISIBLE);
								ll_have_no_data.setVisibility(View.VISIBLE);
								Toast.makeText(MessagesActivity.this, R.string.delete_success, Toast.LENGTH_SHORT)
										.show();
							} else {
								String result = responseInfo.result;
								Gson gson = new Gson();
								RESPONSE_FAILURE returnData = gson.fromJson(result,
										new TypeToken<RESPONSE_FAILURE>() {
										}.getType());
								if (returnData != null) {
									String message = returnData.getMessage();
									Toast.makeText(MessagesActivity.this, message, Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(MessagesActivity.this, "", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
			});
			tv_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismisses the dialog without any request, so the messages stay as they are.
					if (mDeleteDialog != null) {
						mDeleteDialog.dismiss();
					}
				}
			});
			mDeleteDialog.setContentView(v);
		}
		// Called on every tap of the right button, whether the dialog was just built or reused.
		mDeleteDialog.show();
	}

	private class MessagesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListBean.size();
		}

		@Override
		public Object getItem(int position) {
			return mListBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse their holder from the tag; every field below is set again
			// because a recycled row still shows its previous message.
			if (convertView == null) {
				convertView = LayoutInflater.from(MessagesActivity.this)
						.inflate(R.layout.item_act_messages, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MessageBean item = mListBean.get(position);
			// A like message shows the praise icon in place of the content. INVISIBLE keeps the
			// content's space, so rows stay the same height.
			if(item.getMessage_type() == 2){// 显示点赞图标，隐藏内容
				holder.iv_praise.setVisibility(View.VISIBLE);
				holder.tv_content.setVisibility(View.INVISIBLE);
			}else{
				holder.iv_praise.setVisibility(View.INVISIBLE);
				holder.tv_content.setVisibility(View.VISIBLE);
			}
			
			// The avatar shows the default user icon while loading or if the load fails.
			utilsAvatar.display(holder.riv_avatar, item.getAvatar_thumb());// 加载用户头像

			// An empty name falls back to the no-author string, and empty content below falls back
			// to the no-content string.
			if (!TextUtils.isEmpty(item.getUser_name())) {
				holder.tv_name.setText(item.getUser_name());
			} else {
				holder.tv_name.setText(R.string.have_no_author);
			}

			if (!TextUtils.isEmpty(item.getContent())) {
				holder.tv_content.setText(item.getContent());
			} else {
				// 没有留言内容
				holder.tv_content.setText(R.string.have_no_content);
			}

			// The time is shown exactly as the server sends it.
			holder.tv_time.setText(item.getCreated_at());

			// 加载icon
			utilsRect.display(holder.iv_icon, item.getCover_thumb());

			// 判断是否是精选视频&小海视频
			if (!TextUtils.isEmpty(item.getGiven_id())) {
				// The type chooses the badge: 2 shows the video icon, 3 shows the audio icon, and
				// 1 and 4 hide it. The diary branch below applies the same mapping to diary_type.
				switch (item.getGiven_type()) {
				case 1:
				case 4:
					holder.iv_video_audio.setVisibility(View.GONE);
					break;
				case 2:
					holder.iv_video_audio.setVisibility(View.VISIBLE);
					holder.iv_video_audio.setImageResource(R.drawable.ic_video);
					break;
				case 3:
					holder.iv_video_audio.setVisibility(View.VISIBLE);
					holder.iv_video_audio.setImageResource(R.drawable.ic_audio);
					break;
				}
			} else {
				switch (item.getDiary_type()) {
				case 1:
				case 4:
					holder.iv_video_audio.setVisibility(View.GONE);
					break;
				case 2:
					holder.iv_video_audio.setVisibility(View.VISIBLE);
					holder.iv_video_audio.setImageResource(R.drawable.ic_video);
					break;
				case 3:
					holder.iv_video_audio.setVisibility(View.VISIBLE);
					holder.iv_video_audio.setImageResource(R.drawable.ic_audio);
					break;
				}
			}

			return convertView;
		}

		/**
		 * Caches the row's child views once at inflation, so getView does no lookups for recycled
		 * rows.
		 */
		private class ViewHolder {

			RoundImageView riv_avatar;
			ImageView iv_icon;
			TextView tv_name;
			TextView tv_content;
			TextView tv_time;
			ImageView iv_video_audio;
			ImageView iv_praise;

			public ViewHolder(View v) {
				riv_avatar = (RoundImageView) v.findViewById(R.id.riv_item_act_messages);
				tv_name = (TextView) v.findViewById(R.id.tv_item_act_messages_name);
				tv_content = (TextView) v.findViewById(R.id.tv_item_act_messages_content);
				tv_time = (TextView) v.findViewById(R.id.tv_item_act_messages_time);
				iv_icon = (ImageView) v.findViewById(R.id.iv_item_act_messages_icon);
				iv_praise = (ImageView) v.findViewById(R.id.iv_item_act_messages_praise);
				iv_video_audio = (ImageView) v.findViewById(R.id.iv_item_act_messages_video_audio);
			}
		}
	}
}
