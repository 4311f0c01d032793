/*
 * Shows another user's public profile and lets the signed-in user follow or unfollow them. On
 * create it reads the signed-in id and token from stored data and the target id from the intent,
 * then requests the homepage. On success it parses the reply into mData and re-runs initViews to
 * fill the header, follow button and diary list. A follow or unfollow request reloads the whole
 * homepage, so the screen is redrawn from server data rather than patched locally. mListData is
 * shared with the inner adapter, and on back the last follow status and user id go back to the
 * caller as the result.
 */
package com.zalverio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.LearningRecordBean;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_HOMEPAGE;
import com.zalverio.http.CommonURL;
import com.zalverio.view.AdjustImageView;
import com.zalverio.view.ExpandListView;
import com.zalverio.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 其他用户的个人主页
 */
public class OtherUserInfoActivity extends BaseActivity {
	@ViewInject(R.id.ll_act_other_user_info_attention)
	private LinearLayout ll_attention;
	@ViewInject(R.id.ll_act_other_user_info_fans)
	private LinearLayout ll_fans;
	@ViewInject(R.id.tv_act_other_user_info_attention_count)
	private TextView tv_attention_count;
	@ViewInject(R.id.tv_act_other_user_info_fans_count)
	private TextView tv_fans_count;
	@ViewInject(R.id.elv_act_other_user_info)
	private ExpandListView elv;
	@ViewInject(R.id.tv_act_other_user_info_diary_count)
	private TextView tv_diary_count;
	@ViewInject(R.id.iv_act_other_user_info_attention)
	private ImageView iv_attention;
	@ViewInject(R.id.riv_act_other_user_info_avatar)
	private RoundImageView riv_avatar;
	@ViewInject(R.id.tv_act_other_user_info_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_act_other_user_info_signature)
	private TextView tv_signature;
	@ViewInject(R.id.tv_act_other_user_info_province)
	private TextView tv_province;
	@ViewInject(R.id.tv_act_other_user_info_city)
	private TextView tv_city;
	@ViewInject(R.id.tv_act_other_user_info_title)
	private TextView tv_title;

	private static final String TAG = "OtherUserInfoActivity";

	/**
	 * Two loaders with different placeholders: this one shows the default user icon for avatars,
	 * utilsRect shows the unloaded icon for diary covers.
	 */
	private BitmapUtils utilsAvatar;
	private BitmapUtils utilsRect;

	private String mCurrentUserId;
	private String mCurrentToken;
	private String mOtherUserId;

	/**
	 * Null until the first successful homepage load, and initViews changes nothing while it is
	 * null.
	 */
	private RESPONSE_HOMEPAGE mData;

	/**
	 * Kept as a field so the request callback can scroll it back to the top after the content is
	 * refilled.
	 */
	private ScrollView mRootView;

	/**
	 * Starts at -1, is set to 1 after a follow succeeds or -1 after an unfollow succeeds, and is
	 * then overwritten by the server's friend status when the reload arrives; onBackPressed
	 * returns it.
	 */
	private int mCurrentAttentionStatus = -1;

	/**
	 * Replaced by a new instance on every initViews call that has data.
	 */
	private OtherUserInfoAdapter mAdapter;

	/**
	 * Starts empty so the adapter reports zero rows before data arrives; the reference is later
	 * replaced by the server's item list, not filled in place.
	 */
	private ArrayList<LearningRecordBean> mListData = new ArrayList<LearningRecordBean>();
	
	

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated by hand rather than by layout id so the ScrollView reference is kept for the
		// scroll after loading.
		mRootView = (ScrollView) LayoutInflater.from(this).inflate(
				R.layout.act_other_user_info, null);
		setContentView(mRootView);
		// Must follow setContentView, because the annotated fields are looked up in the content
		// view that was just set.
		ViewUtils.inject(this);

		initData();
		// At this point the homepage request has only been started and mData is still null, so
		// this call changes nothing; the views are filled from the request callback.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing is paired with onPageEnd in onPause under the same tag.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@OnClick({ R.id.ll_act_other_user_info_attention,
			R.id.ll_act_other_user_info_fans })
	private void click(View v) {
		// Both tiles open the same list screen for the viewed user; it_position picks the tab, 0
		// for the following tile and 1 for the fans tile.
		Intent intent = new Intent(this, AttentionAndFansActivity.class);
		intent.putExtra("it_should_load_other_user_data", true);
		intent.putExtra("it_user_id", mOtherUserId);
		switch (v.getId()) {
		case R.id.ll_act_other_user_info_attention: // 你关注的人
			intent.putExtra("it_position", 0);
			break;

		case R.id.ll_act_other_user_info_fans: // 关注你的人
			intent.putExtra("it_position", 1);
			break;
		}

		startActivity(intent);
	}

	private void initData() {
		this.utilsAvatar = new BitmapUtils(this)
				.configDefaultLoadFailedImage(R.drawable.default_user_icon)
				.configDefaultLoadingImage(R.drawable.default_user_icon);

		this.utilsRect = new BitmapUtils(this)
				.configDefaultLoadFailedImage(R.drawable.icon_unloaded)
				.configDefaultLoadingImage(R.drawable.icon_unloaded);

		// Empty values here mean nobody is signed in, and initViews then hides the follow button.
		mCurrentUserId = getData("sp_user_id");
		mCurrentToken = getData("sp_token");
		mOtherUserId = getIntent().getStringExtra("it_user_id");

		// Asynchronous; the views are filled only when the callback succeeds.
		initHomepageData();
	}

	private void initHomepageData() {
		CommonURL.getOtherUserHomepage(mCurrentUserId, mCurrentToken,
				mOtherUserId, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// Only status codes below 300 count as success; any other reply is parsed
						// as an error body and its message shown, or an empty toast when parsing
						// yields null.
						if (response.statusCode < 300) {
							String result = response.result;
							Gson gson = new Gson();
							mData = gson
									.fromJson(result,
											new TypeToken<RESPONSE_HOMEPAGE>() {
											}.getType());
							if (mData != null) {
								// The server's status replaces any value set locally by a follow
								// or unfollow request.
								mCurrentAttentionStatus = mData.getFriend_status();
							}
							// 1: 已关注

							initViews();

							// The adapter reads the mListData field on every call, so replacing
							// the reference and notifying the adapter that initViews just created
							// is enough to show the new items.
							if (mData != null && mData.getItems() != null) {
								mListData = mData.getItems();
							}

							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}

							// Posted so the scroll to the top runs after the pending layout of the
							// refreshed content.
							mRootView.post(new Runnable() {
								@Override
								public void run() {
									mRootView.fullScroll(ScrollView.FOCUS_UP);
								}
							});

						} else {
							String result = response.result;
							Gson gson = new Gson();
							RESPONSE_FAILURE returnData = gson
									.fromJson(
											result,
											new TypeToken<RESPONSE_FAILURE>() {
											}.getType());
							Toast.makeText(OtherUserInfoActivity.this,
									returnData != null ? returnData
											.getMessage() : "",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {

					}
				});
	}

	private void initViews() {
		// Every update below is skipped while no homepage has loaded.
		if (mData != null) {
			this.utilsAvatar.display(this.riv_avatar, mData.getAvatar());

			if (!TextUtils.isEmpty(mData.getUser_name())) {
				this.tv_name.setText(mData.getUser_name());
			} else {
				this.tv_name.setText(R.string.have_no_author);
			}

			if (!TextUtils.isEmpty(mData.getSignature())) {
				this.tv_signature.setText(mData.getSignature());
			} else {
				this.tv_signature.setText(R.string.have_no_signature);
			}

			// The city is shown only alongside a province; without a province both fields show
			// their placeholder text, even if a city was sent.
			if (!TextUtils.isEmpty(mData.getProvince())) {
				this.tv_province.setText(mData.getProvince());
				if (!TextUtils.isEmpty(mData.getCity())) {
					this.tv_city.setText(mData.getCity());
				} else {
					this.tv_city.setText(R.string.have_no_city);
				}
			} else {
				this.tv_province.setText(R.string.have_no_province);
				this.tv_city.setText(R.string.have_no_city);
			}

			// The follow button is hidden when nobody is signed in or when the profile belongs to
			// the signed-in user, and is shown otherwise.
			if (TextUtils.isEmpty(mCurrentUserId)
					|| TextUtils.isEmpty(mCurrentToken)) {
				this.iv_attention.setVisibility(View.GONE);
			} else {
				if (mData.getUser_id().equals(mCurrentUserId)) {
					this.iv_attention.setVisibility(View.GONE);
				} else {
					this.iv_attention.setVisibility(View.VISIBLE);
				}
			}

			// The icon and click handler are set only when the profile is someone else's; a friend
			// status of 1 shows the cancel-follow icon.
			if (!mCurrentUserId.equals(mData.getUser_id())) {
				if (mData.getFriend_status() == 1) {
					this.iv_attention.setImageResource(R.drawable.icon_homepage_cancel_attention);
				} else {
					this.iv_attention.setImageResource(R.drawable.icon_homepage_attention);
				}

				this.iv_attention.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Branches on the status from the last load, not on
						// mCurrentAttentionStatus; each successful request reloads the page, so
						// the next click sees the server's new status.
						if (mData.getFriend_status() == 1) { // 取消关注
							CommonURL.cancelAttention(mCurrentUserId,
									mCurrentToken, mOtherUserId,
									new RequestCallBack<String>() {

										@Override
										public void onSuccess(
												ResponseInfo<String> response) {
											if (response.statusCode < 300) {
												// The reload that follows replaces this with the
												// server's status once it arrives.
												mCurrentAttentionStatus = -1;
												initHomepageData();
											} else {
												String result = response.result;
												Gson gson = new Gson();
												RESPONSE_FAILURE returnData = gson
														.fromJson(
																result,
																new TypeToken<RESPONSE_FAILURE>() {
																}.getType());
												Toast.makeText(
														OtherUserInfoActivity.this,
														returnData != null ? returnData
																.getMessage() : "",
														Toast.LENGTH_SHORT)
														.show();
											}
										}

										@Override
										public void onFailure(
												HttpException exception,
												String msg) {

										}
									});
						} else { // 点击关注好友
							CommonURL.attention(mCurrentUserId, mCurrentToken,
									mOtherUserId, new RequestCallBack<String>() {

										@Override
										public void onSuccess(
												ResponseInfo<String> response) {
											if (response.statusCode < 300) {
												mCurrentAttentionStatus = 1;
												initHomepageData();
											} else {
												String result = response.result;
												Gson gson = new Gson();
												RESPONSE_FAILURE returnData = gson
														.fromJson(
																result,
																new TypeToken<RESPONSE_FAILURE>() {
																}.getType());
												Toast.makeText(
														OtherUserInfoActivity.this,
														returnData != null ? returnData
																.getMessage() : "",
														Toast.LENGTH_SHORT)
														.show();
											}
										}

										@Override
										public void onFailure(
												HttpException arg0, String arg1) {

										}

									});
						}
					}
				});
			}

			// The following tile shows the friend count and the fans tile shows the follow count.
			this.tv_diary_count.setText(String.valueOf(mData.getDiaryCount()));
			this.tv_attention_count
					.setText(String.valueOf(mData.getFriendCount()));
			this.tv_fans_count.setText(String.valueOf(mData.getFollowCount()));

			// The title fills the published-diary count into a format string, for example 7
			// published diaries.
			tv_title.setText(getString(R.string.diary_count_published,
					mData.getPubDiaryCount()));

			// A new adapter and item click listener are bound on each load, so the list always
			// reads the current mListData.
			mAdapter = new OtherUserInfoAdapter();
			elv.setAdapter(mAdapter);

			elv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes mListData directly, because the adapter rows are the
					// list entries in order.
					if (mListData != null && mListData.size() > 0) {
						LearningRecordBean item = mListData.get(position);
						Intent intent = new Intent();
						intent.putExtra("it_from_where", 2004); // 来自其他用户主页
						intent.putExtra("it_view_status", 100); // 非草稿箱
						intent.putExtra("it_diary_id", item.getDiary_id());

						// Diary types 1, 4 and 0 open the image-and-text page, 2 and 3 the
						// audio/video page; it_view_type repeats the diary type, with 0 sent as 4.
						switch (item.getDiary_type()) {
						case 1:
							intent.setClass(OtherUserInfoActivity.this,
									ImgAndTxtDetailActivity.class);
							intent.putExtra("it_view_type", 1);
							break;
						case 2:
							intent.setClass(OtherUserInfoActivity.this,
									AudioAndVideoDetailActivity.class);
							intent.putExtra("it_view_type", 2);
							break;
						case 3:
							intent.setClass(OtherUserInfoActivity.this,
									AudioAndVideoDetailActivity.class);
							intent.putExtra("it_view_type", 3);
							break;
						case 0:
						case 4:
							intent.setClass(OtherUserInfoActivity.this,
									ImgAndTxtDetailActivity.class);
							intent.putExtra("it_view_type", 4);
							break;
						}
						startActivity(intent);
					}
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// The user id falls back to the id from the intent when the homepage never loaded.
		Intent intent = new Intent();
		intent.putExtra("it_friend_status", mCurrentAttentionStatus);
		intent.putExtra("it_user_id", mData != null ? mData.getUser_id() : mOtherUserId);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Has no list of its own and reads the activity's mListData on every call.
	 */
	private class OtherUserInfoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Maps diary type 0 to view type 4 so types 0 and 4 share recycled rows; for types 0
			// to 4 the result stays within the five types that getViewTypeCount declares, for
			// example 0 gives 4 and 2 gives 2.
			return mListData.get(position).getDiary_type() == 0 ? 4
					: mListData.get(position).getDiary_type();
		}

		@Override
		public int getViewTypeCount() {
			return 5;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LearningRecordBean item = mListData.get(position);
			// Defaults to 4, so any view type other than 2 or 3, including 1, builds a holder with
			// the badge hidden.
			int type = 4;
			ViewHolder holder = null;

			// Holders are built only on inflation, and a recycled view keeps the badge set at
			// creation; this is correct because the list recycles views only within the same view
			// type.
			if (convertView == null) {
				convertView = LayoutInflater.from(OtherUserInfoActivity.this)
						.inflate(R.layout.item_act_learning_record, parent,
								false);
				// 图文及其他类型都按 4 处理
				switch (getItemViewType(position)) {
				case 2:
					type = 2;
					break;
				case 3:
					type = 3;
					break;
				case 4:
					type = 4;
					break;
				}
				holder = new ViewHolder(convertView, type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Cover, title, day and month are rebound on every call, for new and recycled rows
			// alike.
			OtherUserInfoActivity.this.utilsRect.display(holder.aiv_icon,
					item.getCover_thumb());
			holder.tv_content.setText(item.getTitle());
			holder.tv_day.setText(item.getDay());
			holder.tv_month.setText(item.getMonth());

			return convertView;
		}

		class ViewHolder {
			TextView tv_content;
			TextView tv_day;
			TextView tv_month;
			AdjustImageView aiv_icon;
			AdjustImageView aiv_icon_1;

			/**
			 * All cases look up the same four views and differ only in the second icon: hidden for
			 * types 1 and 4, a video badge for 2 and an audio badge for 3.
			 */
			public ViewHolder(View v, int type) {
				switch (type) {
				case 1:
				case 4:
					tv_month = (TextView) v
							.findViewById(R.id.tv_item_act_learning_record_month);
					tv_day = (TextView) v
							.findViewById(R.id.tv_item_act_learning_record_day);
					tv_content = (TextView) v
							.findViewById(R.id.tv_item_act_learning_record_content);
					aiv_icon = (AdjustImageView) v
							.findViewById(R.id.aiv_item_act_learning_record_icon);
					aiv_icon_1 = (AdjustImageView) v
							.findViewById(R.id.aiv_item_act_learning_record_icon_1);
					aiv_icon_1.setVisibility(View.GONE);
					break;

				case 2:
					tv_month = (TextView) v
							.findViewById(R.id.tv_item_act_learning_record_month);
					tv_day = (TextView) v
							.findViewById(R.id.tv_item_act_learning_record_day);
					tv_content = (TextView) v
							.findViewById(R.id.tv_item_act_learning_record_content);
					aiv_icon = (AdjustImageView) v
							.findViewById(R.id.aiv_item_act_learning_record_icon);
					aiv_icon_1 = (AdjustImageView) v
							.findViewById(R.id.aiv_item_act_learning_record_icon_1);
					aiv_icon_1.setVisibility(View.VISIBLE);
					aiv_icon_1.setImageResource(R.drawable.record_video);
					break;

				case 3:
					tv_month = (TextView) v
							.findViewById(R.id.tv_item_act_learning_record_month);
					tv_day = (TextView) v
							.findViewById(R.id.tv_item_act_learning_record_day);
					tv_content = (TextView) v
							.findViewById(R.id.tv_item_act_learning_record_content);
					aiv_icon = (AdjustImageView) v
							.findViewById(R.id.aiv_item_act_learning_record_icon);
					aiv_icon_1 = (AdjustImageView) v
							.findViewById(R.id.aiv_item_act_learning_record_icon_1);
					aiv_icon_1.setVisibility(View.VISIBLE);
					aiv_icon_1.setImageResource(R.drawable.record_audio);
					break;
				}
			}
		}
	}
}
