/*
 * Shows a baby's learning record: a header with name, avatar, read count, days, rank and a round
 * progress bar, and a list of diary entries. The first row of the list is a placeholder that opens
 * a dialog for choosing the type of a new diary. initData reads the baby from the intent and
 * fetches the record, rebuilding the shared mListData with the placeholder at index 0; the adapter
 * and item click listener read that list. Tapping a real entry opens a detail screen chosen by
 * diary type. A RESULT_OK returning from a creation screen or a detail screen calls initData again
 * to reload.
 */
package com.zalverio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.BabyBean;
import com.zalverio.bean.LearningRecordBean;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_LEARNING_RECORD;
import com.zalverio.http.CommonURL;
import com.zalverio.view.AdjustImageView;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.RoundProgressBarWithText;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import zalverio.com.record.ui.NewRecordVideoActivity;
import zalverio.com.record.ui.RecordAudioActivity;
import zalverio.com.record.ui.WriteDiaryActivity;
import zalverio.com.resource.pic.selector.PicSelectorActivity;
import zalverio.com.utilscollection.info.OSUtil;

public class LearningRecordActivity extends BaseActivity {

	private static final String TAG = "LearningRecordActivity";
	@ViewInject(R.id.nbv_act_learning_record)
	private NavigationBarView nbv;
	@ViewInject(R.id.riv_act_learning_record_icon)
	private ImageView iv_icon;
	@ViewInject(R.id.tv_act_learning_record_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_act_learning_record_count)
	private TextView tv_count;
	@ViewInject(R.id.tv_act_learning_record_days)
	private TextView tv_days;
	@ViewInject(R.id.tv_act_learning_record_rank)
	private TextView tv_rank;
	@ViewInject(R.id.rpbwt_act_learning_record)
	private RoundProgressBarWithText rpbwt;
	@ViewInject(R.id.lv_act_learning_record)
	private ListView lv;
	
	/**
	 * Taken from "it_from_where" with 2006 as default; only 2005 changes behaviour, by opening the
	 * type dialog as soon as the views are set up.
	 */
	private int mFromWhere;
	private BabyBean mBabyData;
	/**
	 * Last successful server response; it is replaced on every reload.
	 */
	private RESPONSE_LEARNING_RECORD mData;
	
	/**
	 * Shared by the adapter and the item click listener; after each successful load, index 0 is
	 * the placeholder and real entries follow.
	 */
	private ArrayList<LearningRecordBean> mListData = new ArrayList<LearningRecordBean>();
	private LearningRecordAdapter mAdapter;
	
	/**
	 * Loader for entry cover thumbnails; utilsAvatar below is a separate loader so the avatar
	 * falls back to the default user icon instead.
	 */
	private BitmapUtils utils;
	private BitmapUtils utilsAvatar;
	
	/**
	 * Created lazily on first popup and then reused; the result handler dismisses it after a new
	 * diary is created.
	 */
	private Dialog mTypeDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_learning_record);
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
	
	@Override
	protected void onActivityResult(int requsetCode, int resultCode, Intent data) {
		// Codes 1004, 1005, 1026 and 1031 come from the type dialog's four options, and 1020 from
		// a detail screen. Each reloads on RESULT_OK, but only the creation codes also close the
		// dialog.
		if(requsetCode == 1004) {
			
			if(resultCode == RESULT_OK) {
				initData();
				
				if(mTypeDialog != null) {
					mTypeDialog.dismiss();
				}
			}
		} else if(requsetCode == 1005) {
			
			if(resultCode == RESULT_OK) {
				initData();
				
				if(mTypeDialog != null) {
					mTypeDialog.dismiss();
				}
			}
		} else if(requsetCode == 1020){
			if(resultCode == RESULT_OK) {
				initData();
			}
		} else if(requsetCode == 1026) {
			
			if(resultCode == RESULT_OK) {
				initData();
				
				if(mTypeDialog != null) {
					mTypeDialog.dismiss();
				}
			}
		} else if(requsetCode == 1031) {
			
			if(resultCode == RESULT_OK) {
				initData();
				
				if(mTypeDialog != null) {
					mTypeDialog.dismiss();
				}
			}
		}
	}
	
	private void initData() {
		utils = new BitmapUtils(this)
		.configDefaultLoadingImage(R.drawable.icon_unloaded).configDefaultLoadFailedImage(R.drawable.icon_unloaded);
		utilsAvatar = new BitmapUtils(this)
		.configDefaultLoadingImage(R.drawable.default_user_icon).configDefaultLoadFailedImage(R.drawable.default_user_icon);
		
		// initData must run before initViews, because initViews reads mBabyData and utilsAvatar,
		// both set here.
		mFromWhere = getIntent().getIntExtra("it_from_where", 2006);
		mBabyData = (BabyBean) getIntent().getSerializableExtra("it_baby_item");
		
		CommonURL.getBabyLearningRecord(mBabyData.getBaby_id(), new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				ArrayList<LearningRecordBean> temp;
				int statuscode = response.statusCode;// 返回码
				if (statuscode < 300) {
					String result = response.result;
					Gson gson = new Gson();
					mData = gson.fromJson(result,
							 new TypeToken<RESPONSE_LEARNING_RECORD>() {
							}.getType());
					temp = mData.getItems();
					// Clearing before adding the placeholder keeps reloads from duplicating rows
					// and keeps the placeholder at position 0.
					mListData.clear();
					addEmptyItem();
					if(temp != null)
						mListData.addAll(temp);
					// The null check covers a response arriving before initViews has created the
					// adapter; later reloads notify the existing one.
					if(mAdapter != null)
						mAdapter.notifyDataSetChanged();
					
					tv_count.setText(String.valueOf(mData.getReadCount()));
					tv_days.setText(String.valueOf(mData.getDays()));
					// An empty rank is shown as "0%" through the same rank_2 format string.
					if(!TextUtils.isEmpty(mData.getReadRank()))
						tv_rank.setText(getString(R.string.rank_2, mData.getReadRank()));
					else
						tv_rank.setText(getString(R.string.rank_2, "0%"));
					
					// For a rank such as "12.5%", the "%" is stripped, "12.5" parses to 12.5, and
					// the int cast truncates it to 12; an empty rank gives 0.
					int progress = TextUtils.isEmpty(mData.getReadRank()) ? 0 : (int) Double.parseDouble(mData.getReadRank().replace("%", ""));
					rpbwt.setProgress(progress);
				} else {
					String result = response.result;
					Gson gson = new Gson();
					RESPONSE_FAILURE returnData = gson.fromJson(result,
							new TypeToken<RESPONSE_FAILURE>() {
							}.getType());
					
					Toast.makeText(LearningRecordActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(LearningRecordActivity.this, "onFailure:" + msg, Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/**
	 * The id "first" is how getView and the click listener recognise the placeholder, and type 5
	 * selects its shortcut layout in ViewHolder.
	 */
	protected void addEmptyItem() {
		LearningRecordBean item = new LearningRecordBean();
		item.setDiary_id("first");
		item.setDiary_type(5);
		
		mListData.add(item);
	}

	private void initViews() {
		
		nbv.setCenterTxtOrIcon(getString(R.string.title_learning_record, mBabyData.getName()), 0);
		nbv.setLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_name.setText(mBabyData.getName());
		utilsAvatar.display(iv_icon, mBabyData.getAvatar());
		// 2005 is the only from-where value that opens the dialog immediately.
		if(mFromWhere == 2005) {
			popupTypeDialog();
		}
		mAdapter = new LearningRecordAdapter();
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LearningRecordBean item = mListData.get(position);
				// The placeholder row is skipped here; its image gets its own click listener in
				// getView instead.
				if(!"first".equals(item.getDiary_id())) {					
					Intent intent = new Intent();
					intent.putExtra("it_diary_id", item.getDiary_id());
					intent.putExtra("it_from_where", 2004);
					intent.putExtra("it_view_status", 100);
					// Types 1 and 4 open the image/text detail and also receive the baby bean;
					// types 2 and 3 open the audio/video detail. Each gets its type as
					// "it_view_type".
					switch (item.getDiary_type()) {
					case 1:
						intent.setClass(LearningRecordActivity.this, ImgAndTxtDetailActivity.class);
						intent.putExtra("it_baby_item", mBabyData);
						intent.putExtra("it_view_type", 1);
						break;
					case 2:
						intent.setClass(LearningRecordActivity.this, AudioAndVideoDetailActivity.class);
						intent.putExtra("it_view_type", 2);
						break;
					case 3:
						intent.setClass(LearningRecordActivity.this, AudioAndVideoDetailActivity.class);
						intent.putExtra("it_view_type", 3);
						break;
					case 4:
						intent.setClass(LearningRecordActivity.this, ImgAndTxtDetailActivity.class);
						intent.putExtra("it_baby_item", mBabyData);
						intent.putExtra("it_view_type", 4);
						break;
					default:
						break;
					}
					// Using request code 1020 means a RESULT_OK from the detail screen triggers a
					// reload in onActivityResult.
					startActivityForResult(intent, 1020);
				}
			}
		});
	}
	
	@SuppressLint("InflateParams")
	private void popupTypeDialog() {
		// The dialog and its listeners are built only on the first call; later calls, including
		// taps on the placeholder, just show it again.
		if(mTypeDialog == null) {
			mTypeDialog = new Dialog(this, R.style.dialog);
			
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_diary_type, null);
			
			View.OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OSUtil.refreshMediaStore(LearningRecordActivity.this);
					Intent intent = new Intent();
					// Each option starts its screen with its own request code, matched in
					// onActivityResult. Writing a diary and picking pictures both pass diary type
					// 1, video passes 2 and audio passes 3.
					switch (v.getId()) {
					case R.id.ll_dialog_diary_type_1:
						intent.setClass(LearningRecordActivity.this, WriteDiaryActivity.class);
						intent.putExtra("it_diary_type", 1);
						intent.putExtra("it_baby_id", mBabyData.getBaby_id());
						startActivityForResult(intent, 1005);
						break;
					case R.id.ll_dialog_diary_type_2:
						intent.setClass(LearningRecordActivity.this, PicSelectorActivity.class);
						intent.putExtra("it_can_select_multi", true);
						intent.putExtra("it_baby_id", mBabyData.getBaby_id());
						intent.putExtra("it_diary_type", 1);
						startActivityForResult(intent, 1004);
						break;
					case R.id.ll_dialog_diary_type_3:
						intent.setClass(LearningRecordActivity.this, NewRecordVideoActivity.class);
						intent.putExtra("it_diary_type", 2);
						intent.putExtra("it_baby_id", mBabyData.getBaby_id());
						startActivityForResult(intent, 1026);
						break;
					case R.id.ll_dialog_diary_type_4:
						intent.setClass(LearningRecordActivity.this, RecordAudioActivity.class);
						intent.putExtra("it_diary_type", 3);
						intent.putExtra("it_baby_id", mBabyData.getBaby_id());
						startActivityForResult(intent, 1031);
						break;
					default:
						break;
					}
				}
			};
			LinearLayout ll_type_1 = (LinearLayout) view.findViewById(R.id.ll_dialog_diary_type_1);
			LinearLayout ll_type_2 = (LinearLayout) view.findViewById(R.id.ll_dialog_diary_type_2);
			LinearLayout ll_type_3 = (LinearLayout) view.findViewById(R.id.ll_dialog_diary_type_3);
			LinearLayout ll_type_4 = (LinearLayout) view.findViewById(R.id.ll_dialog_diary_type_4);
			ll_type_1.setOnClickListener(listener);
			ll_type_2.setOnClickListener(listener);
			ll_type_3.setOnClickListener(listener);
			ll_type_4.setOnClickListener(listener);
			
			mTypeDialog.setContentView(view);
		}
		mTypeDialog.show();
	}
	
	private class LearningRecordAdapter extends BaseAdapter {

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
			// The diary type is used directly as the view type, so recycled rows are reused only
			// for entries of the same type. ListView requires it to be below getViewTypeCount.
			return mListData.get(position).getDiary_type();
		}
		
		@Override
		public int getViewTypeCount() {
			// Six view types allow the values 0 through 5, which covers diary types 1–5.
			return 6;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LearningRecordBean item = mListData.get(position);
			int dataType = getItemViewType(position);
			ViewHolder holder;
			if (view == null) {
				// Position 0 is the placeholder of type 5, so it gets the shortcut layout. Because
				// recycling is keyed by view type, that layout is only ever reused for a type 5
				// row.
				if(position != 0)
					view = LayoutInflater.from(LearningRecordActivity.this).inflate(R.layout.item_act_learning_record, parent, false);
				else
					view = LayoutInflater.from(LearningRecordActivity.this).inflate(R.layout.item_act_learning_record_first, parent, false);
				// The holder looks up only the views its type has; a type 5 holder sets just
				// aiv_icon, which is why the placeholder branch below touches nothing else.
				holder = new ViewHolder(view, dataType);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			if(!"first".equals(item.getDiary_id())) {
				utils.display(holder.aiv_icon, item.getCover_thumb());
				
				if(!TextUtils.isEmpty(item.getTitle()))
					holder.tv_content.setText(item.getTitle());
				else
					holder.tv_content.setText(R.string.have_no_content);
				
				holder.tv_day.setText(item.getDay());
				holder.tv_month.setText(item.getMonth());
			} else {
				// The listener is reattached on every bind of the placeholder, and opens the same
				// type dialog as the 2005 launch path.
				holder.aiv_icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popupTypeDialog();
					}
				});
			}
			return view;
		}
		
		/**
		 * Caches a row's child views so a recycled row skips findViewById; the fields filled, and
		 * the overlay icon setup, depend on the diary type passed in.
		 */
		class ViewHolder {
			
			TextView tv_month;			//月
			TextView tv_day;			//日
			TextView tv_content;		//内容
			AdjustImageView aiv_icon;	//封面
			
			AdjustImageView aiv_icon_1;	//视频或语音的 屁屁
			
			public ViewHolder(View view, int dataType) {
				switch (dataType) {
				case 1:
				case 4:
					tv_month = (TextView) view.findViewById(R.id.tv_item_act_learning_record_month);
					tv_day = (TextView) view.findViewById(R.id.tv_item_act_learning_record_day);
					tv_content = (TextView) view.findViewById(R.id.tv_item_act_learning_record_content);
					aiv_icon = (AdjustImageView) view.findViewById(R.id.aiv_item_act_learning_record_icon);
					
					aiv_icon_1 = (AdjustImageView) view.findViewById(R.id.aiv_item_act_learning_record_icon_1);
					// Image/text rows hide the overlay icon; video rows below show the video badge
					// and audio rows the audio badge.
					aiv_icon_1.setVisibility(View.GONE);
					break;
				case 2:
					tv_month = (TextView) view.findViewById(R.id.tv_item_act_learning_record_month);
					tv_day = (TextView) view.findViewById(R.id.tv_item_act_learning_record_day);
					tv_content = (TextView) view.findViewById(R.id.tv_item_act_learning_record_content);
					aiv_icon = (AdjustImageView) view.findViewById(R.id.aiv_item_act_learning_record_icon);
					
					aiv_icon_1 = (AdjustImageView) view.findViewById(R.id.aiv_item_act_learning_record_icon_1);
					aiv_icon_1.setVisibility(View.VISIBLE);
					aiv_icon_1.setImageResource(R.drawable.record_video);
					break;
				case 3:
					tv_month = (TextView) view.findViewById(R.id.tv_item_act_learning_record_month);
					tv_day = (TextView) view.findViewById(R.id.tv_item_act_learning_record_day);
					tv_content = (TextView) view.findViewById(R.id.tv_item_act_learning_record_content);
					aiv_icon = (AdjustImageView) view.findViewById(R.id.aiv_item_act_learning_record_icon);
					
					aiv_icon_1 = (AdjustImageView) view.findViewById(R.id.aiv_item_act_learning_record_icon_1);
					aiv_icon_1.setVisibility(View.VISIBLE);
					aiv_icon_1.setImageResource(R.drawable.record_audio);
					break;
				case 5: // 写日志快捷方式图标
					aiv_icon = (AdjustImageView) view.findViewById(R.id.aiv_item_act_learning_record_first_img);
					break;
				// Any other type leaves every field null.
				default:
					break;
				}
			}
		}
	}
}
