/*
 * Lists the audio and video items saved in the app database, sorted on create_at, and lets the
 * user open or delete each one. onCreate calls initData to load rows into mListData and build a
 * fresh adapter, then initViews to pick between the list and the empty-state layout and bind that
 * adapter. The inner adapter reads the activity's mListData, sdf, utils and db, so initData must
 * run before initViews and before any row is drawn. A confirmed delete removes the stored media
 * and its database row, then reruns initData and initViews to rebuild the screen.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloader;
import com.zalverio.R;
import com.zalverio.bean.AudioAndVideoBean;
import com.zalverio.view.NavigationBarView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OfflineActivity extends BaseActivity {

	/**
	 * Page name passed to MobclickAgent; onResume starts and onPause ends the same page so the two
	 * calls stay paired.
	 */
	private final static String TAG = "OfflineActivity";

	@ViewInject(R.id.nbv_act_offline_res)
	private NavigationBarView nbv;
	@ViewInject(R.id.lv_act_offline)
	private ListView lv;
	@ViewInject(R.id.ll_act_offline_have_no_data)
	private LinearLayout ll_have_no_data;

	private OfflineAdapter mAdapter;
	/**
	 * Cleared and refilled in place by initData rather than replaced, so the adapter always reads
	 * the current contents through this field.
	 */
	private ArrayList<AudioAndVideoBean> mListData = new ArrayList<AudioAndVideoBean>();
	private DbUtils db;
	private SimpleDateFormat sdf;
	private BitmapUtils utils;
	/**
	 * Kept in fields so the dialog's own button listeners can dismiss it; they read the field at
	 * click time, after the click handler has assigned and shown the dialog.
	 */
	private Dialog mDeleteVideoDialog;
	private Dialog mDeleteAudioDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_offline);
		ViewUtils.inject(this);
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

	@SuppressLint("SimpleDateFormat")
	private void initData() {
		// create_at is passed to new Date(long), so it is read as milliseconds since the epoch;
		// for example, 86400000 is shown as 1970-01-02 on a device in UTC.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The same placeholder drawable is used while an image loads and when loading fails.
		utils = new BitmapUtils(this).configDefaultLoadFailedImage(R.drawable.icon_unloaded).configDefaultLoadingImage(R.drawable.icon_unloaded);
		db = getDB();
		try {
			// Clearing first means a DbException or a null result leaves the list empty, so
			// initViews shows the no-data layout.
			mListData.clear();
			List<Object> temp = db.findAll(Selector.from(AudioAndVideoBean.class).orderBy("create_at", true));
			if (temp != null) {
				for (int i = 0; i < temp.size(); i++) {
					Object item = temp.get(i);
					// Only AudioAndVideoBean entries are kept; any other object returned by
					// findAll is skipped.
					if (item instanceof AudioAndVideoBean) {
						mListData.add((AudioAndVideoBean) item);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A new adapter is built on every load, and initViews binds it again, which is how the
		// list refreshes after a delete.
		mAdapter = new OfflineAdapter();
	}

	private void initViews() {
		nbv.setLeftListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Exactly one of the list and the no-data layout is visible, depending on whether any rows
		// were loaded.
		if (mListData.size() > 0) {
			ll_have_no_data.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		} else {
			ll_have_no_data.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
		lv.setAdapter(mAdapter);
	}

	private class OfflineAdapter extends BaseAdapter {

		public int getCount() {
			return mListData.size();
		}

		public Object getItem(int position) {
			return mListData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard view-holder reuse: the row layout is inflated and its child views looked up
			// only when no recycled view is supplied.
			if (convertView == null) {
				convertView = LayoutInflater.from(OfflineActivity.this).inflate(R.layout.item_act_offline, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AudioAndVideoBean item = mListData.get(position);
			// The image source falls back from cover to cover_middle to cover_thumb; cover_thumb
			// is passed even when it is empty.
			if (!TextUtils.isEmpty(item.getCover())) {
				utils.display(holder.iv_icon, item.getCover());
			} else if (!TextUtils.isEmpty(item.getCover_middle())) {
				utils.display(holder.iv_icon, item.getCover_middle());
			} else {
				utils.display(holder.iv_icon, item.getCover_thumb());
			}
			holder.tv_title.setText(item.getTitle());
			holder.tv_author.setText(item.getAuthor());
			Date date = new Date(item.getCreate_at());
			holder.tv_time.setText(sdf.format(date));
			// view_type 2 marks a video row and 3 an audio row; each sets its icon and its own
			// delete flow.
			if (item.getView_type() == 2) {
				holder.iv_audio_video.setImageResource(R.drawable.ic_video);
				holder.iv_delete.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// built per click so the dialog deletes the row that was clicked
						mDeleteVideoDialog = getConfirmDialog(OfflineActivity.this, getString(R.string.dialog_delete), new OnClickListener() {
							public void onClick(View v) {
								// Video files are removed through PolyvDownloader by file id
								// before the database row is deleted.
								PolyvDownloader.deleteVideo(item.getFile_id());
								try {
									db.delete(item);
								} catch (DbException e) {
									e.printStackTrace();
								}
								if (mDeleteVideoDialog != null) {
									mDeleteVideoDialog.dismiss();
								}
								// Reloading from the database drops the deleted row and switches
								// to the empty-state layout if no rows remain.
								initData();
								initViews();
							}
						}, new OnClickListener() {
							public void onClick(View v) {
								if (mDeleteVideoDialog != null) {
									mDeleteVideoDialog.dismiss();
								}
							}
						});
						mDeleteVideoDialog.show();
					}
				});
			} else if (item.getView_type() == 3) {
				holder.iv_audio_video.setImageResource(R.drawable.ic_audio);
				holder.iv_delete.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// built per click so the dialog deletes the row that was clicked
						mDeleteAudioDialog = getConfirmDialog(OfflineActivity.this, getString(R.string.dialog_delete), new OnClickListener() {
							public void onClick(View v) {
								// Audio files are deleted directly from the app's external files
								// directory, using the stored file name under aiyuebang/oss.
								File file = new File(getExternalFilesDir(null).getAbsolutePath() + "/aiyuebang/oss/" + item.getFile_name());
								if (file.exists()) {
									file.delete();
								}
								try {
									db.delete(item);
								} catch (DbException e) {
									e.printStackTrace();
								}
								if (mDeleteAudioDialog != null) {
									mDeleteAudioDialog.dismiss();
								}
								initData();
								initViews();
							}
						}, new OnClickListener() {
							public void onClick(View v) {
								if (mDeleteAudioDialog != null) {
									mDeleteAudioDialog.dismiss();
								}
							}
						});
						mDeleteAudioDialog.show();
					}
				});
			}

			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// from_where 2003 opens the detail screen with given_id, and 2004 with
					// diary_id. Both send it_from_where 2003 and it_view_status 100. Rows with any
					// other from_where or view_type do nothing on click.
					if (item.getFrom_where() == 2003) {
						if (item.getView_type() == 2) {
							Intent intent = new Intent(OfflineActivity.this, AudioAndVideoDetailActivity.class);
							intent.putExtra("it_view_type", 2); //视频
							intent.putExtra("it_from_where", 2003);
							intent.putExtra("it_view_status", 100);
							intent.putExtra("it_given_id", mListData.get(position).getGiven_id());
							startActivity(intent);
						} else if (item.getView_type() == 3) {
							Intent intent = new Intent(OfflineActivity.this, AudioAndVideoDetailActivity.class);
							intent.putExtra("it_view_type", 3); //音频
							intent.putExtra("it_from_where", 2003);
							intent.putExtra("it_view_status", 100);
							intent.putExtra("it_given_id", mListData.get(position).getGiven_id());
							startActivity(intent);
						}
					} else if (item.getFrom_where() == 2004) {
						if (item.getView_type() == 2) {
							Intent intent = new Intent(OfflineActivity.this, AudioAndVideoDetailActivity.class);
							intent.putExtra("it_view_type", 2);//视频
							intent.putExtra("it_from_where", 2003);
							intent.putExtra("it_view_status", 100);
							intent.putExtra("it_diary_id", mListData.get(position).getDiary_id());
							startActivity(intent);
						} else if (item.getView_type() == 3) {
							Intent intent = new Intent(OfflineActivity.this, AudioAndVideoDetailActivity.class);
							intent.putExtra("it_view_type", 3);//音频
							intent.putExtra("it_view_status", 100);
							intent.putExtra("it_from_where", 2003);
							intent.putExtra("it_diary_id", mListData.get(position).getDiary_id());
							startActivity(intent);
						}
					}
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's child views so getView skips the findViewById lookups on recycled rows.
		 */
		private class ViewHolder {
			ImageView iv_audio_video;
			ImageView iv_delete;
			ImageView iv_icon;
			TextView tv_author;
			TextView tv_time;
			TextView tv_title;

			public ViewHolder(View v) {
				iv_audio_video = (ImageView) v.findViewById(R.id.iv_item_act_offline_audio_video);
				iv_delete = (ImageView) v.findViewById(R.id.iv_item_act_offline_delete);
				iv_icon = (ImageView) v.findViewById(R.id.iv_item_act_offline_icon);
				tv_author = (TextView) v.findViewById(R.id.tv_item_act_offline_author);
				tv_time = (TextView) v.findViewById(R.id.tv_item_act_offline_time);
				tv_title = (TextView) v.findViewById(R.id.tv_item_act_offline_title);
			}

		}
	}
}
