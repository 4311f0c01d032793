/*
 * Shows the users the current user follows in a list that loads more pages when pulled up, and
 * lets each row follow or unfollow that user. The host AttentionAndFansActivity owns the paging: a
 * pull-up only advances its attention page counter, and new data reaches this fragment only when
 * the activity calls onAttentionDataUpdated. That method replaces the contents of mListData,
 * switches between the list and the empty placeholder, and refreshes AttentionAdapter. Follow and
 * unfollow calls go through CommonURL using the user id and token read in onCreate, and a
 * successful response changes the row's friend status locally.
 */
package com.zalverio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.activity.AttentionAndFansActivity;
import com.zalverio.bean.AttentionAndFansBean;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.http.CommonURL;
import com.zalverio.util.DimenUtil;
import com.zalverio.view.RoundImageView;
import com.zalverio.view.pulltorefresh.PullToRefreshBase;
import com.zalverio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AttentionFragment extends BaseFragment implements AttentionAndFansActivity.OnAttentionDataChangedListener {
	private static final String TAG = "AttentionFragment";

	private LinearLayout ll_have_no_data;
	
	private PullToRefreshListView ptrlv;
	
	private ListView lv;
	
	private BitmapUtils utils;

	private AttentionAdapter mAdapter;
	
	/**
	 * Backing list for the adapter, created in the constructor so it is never null; it is cleared
	 * and refilled in place rather than replaced, so the adapter always reads the same object.
	 */
	private ArrayList<AttentionAndFansBean> mListData;
	
	/**
	 * True until the first onAttentionDataUpdated finishes, so the first delivery never shows the
	 * load-success toast.
	 */
	private boolean isFirstLoad = true;
	
	/**
	 * The user id and token are read once in onCreate and sent with every follow and unfollow
	 * request from the rows.
	 */
	private String mCurrentUserId;
	
	private String mCurrentToken;
	
	public AttentionFragment() {
		mListData = new ArrayList<AttentionAndFansBean>();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((AttentionAndFansActivity) getActivity()).setAttentionDataChangedListener(this);
		mCurrentUserId = getOwnerActivity().getData("sp_user_id");
		mCurrentToken = getOwnerActivity().getData("sp_token");
		// The same placeholder avatar is used while an image loads and when it fails.
		utils = new BitmapUtils(getActivity())
				.configDefaultLoadFailedImage(R.drawable.default_user_icon_white)
				.configDefaultLoadingImage(R.drawable.default_user_icon_white);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same TAG, so analytics count the time this
		// page is visible.
		MobclickAgent.onPageStart(TAG);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.frag_attention, container, false);

		ptrlv = (PullToRefreshListView) v
				.findViewById(R.id.ptrlv_frag_attention);

		// Only pull-up loading is enabled, which is why onPullDownToRefresh is left empty.
		ptrlv.setPullRefreshEnabled(false);
		ptrlv.setPullLoadEnabled(true);
		ptrlv.setHasMoreData(true);
		ptrlv.getFooterLoadingLayout().setPullLabel(getString(R.string.load_pull_4));
		ptrlv.getFooterLoadingLayout().setRefreshingLabel(getString(R.string.load_refreshing_4));
		ptrlv.getFooterLoadingLayout().setReleaseLabel(getString(R.string.load_release_4));
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Nothing is fetched here; the activity's page counter is advanced by one, for
				// example page 2 becomes 3, and the list only changes when onAttentionDataUpdated
				// runs.
				int page = getContainerActivity().getCurrentAttentionPage() + 1;
				getContainerActivity().setCurrentAttentionPage(page);
			}
		});
		
		
		lv = ptrlv.getRefreshableView();

		lv.setDivider(getResources().getDrawable(R.color.bg_dark_gray));
		// The divider is 1dp converted to pixels for the screen density.
		lv.setDividerHeight(DimenUtil.dp2px(getActivity(), 1.0f));
		
		mAdapter = new AttentionAdapter();
		
		
		ll_have_no_data = (LinearLayout) v.findViewById(R.id.ll_frag_attention_have_no_data);
		
		
		// Visibility is chosen from data already held, so a view rebuilt after data arrived shows
		// the list instead of the empty placeholder.
		if(mListData != null && mListData.size() != 0){
			ll_have_no_data.setVisibility(View.GONE);
			ptrlv.setVisibility(View.VISIBLE);
		}else{
			ll_have_no_data.setVisibility(View.VISIBLE);
			ptrlv.setVisibility(View.GONE);
		}
		
		lv.setAdapter(mAdapter);
		
		return v;
	}

	@Override
	public void onAttentionDataUpdated(ArrayList<AttentionAndFansBean> result) {
		int lastSize = mListData.size();
		
		// A null result counts as empty, so the placeholder is shown.
		mListData.clear();
		if(result != null){
			mListData.addAll(result);
		}
		
		if(mListData.size() > 0){
			ll_have_no_data.setVisibility(View.GONE);
			ptrlv.setVisibility(View.VISIBLE);
		}else{
			ll_have_no_data.setVisibility(View.VISIBLE);
			ptrlv.setVisibility(View.GONE);
		}
		
		// mAdapter is null until onCreateView has run.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		
		// An unchanged size is read as no more data: 20 items followed by another 20 gives the
		// no-more toast, and 20 followed by 30 gives the success toast. An empty first load (0 to
		// 0) also gives the no-more toast.
		if(mListData.size() == lastSize){
			Toast.makeText(getActivity(),R.string.have_no_more_attention_data,Toast.LENGTH_SHORT).show();
		}else{
			if(!isFirstLoad)
				Toast.makeText(getActivity(),R.string.load_attention_success,Toast.LENGTH_SHORT).show();
		}
		
		if(isFirstLoad){
			isFirstLoad = false;
		}
	}

	
	/**
	 * Reads mListData directly, so every change to the list must be followed by
	 * notifyDataSetChanged.
	 */
	private class AttentionAdapter extends BaseAdapter{
		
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in its tag, so the view lookups run only when a
			// row is first inflated.
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_frag_attention_fans, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final AttentionAndFansBean item = mListData.get(position);
			
			utils.display(holder.riv_avatar, item.getAvatar_thumb());
			holder.tv_username.setText(item.getUser_name());
			holder.tv_province.setText(item.getProvince());
			holder.tv_city.setText(item.getCity());
			// Only the string "0" hides the age; INVISIBLE keeps the space so the row layout does
			// not shift. A null age is not "0" and still shows.
			if(!"0".equals(item.getBabyAge()) ){
				holder.tv_age_text.setVisibility(View.VISIBLE);
				holder.tv_age.setVisibility(View.VISIBLE);
				holder.tv_age.setText(item.getBabyAge());
			}else{
				holder.tv_age_text.setVisibility(View.INVISIBLE);
				holder.tv_age.setVisibility(View.INVISIBLE);
			}
			holder.tv_signature.setText(item.getSignature());
			
			// Status 1 shows the mutual icon, -1 the followed icon, and any other value the
			// cancelled icon.
			if(item.getFriend_status() == 1){
				holder.iv_status.setImageResource(R.drawable.ic_attention_fans_each);
			}else if(item.getFriend_status() == -1){
				holder.iv_status.setImageResource(R.drawable.ic_attention_fans_seleted);
			}else {
				holder.iv_status.setImageResource(R.drawable.ic_attention_fans_canceled);
			}
			
			// The listener is reset on every bind so it acts on the item now shown, not on the
			// item the recycled row held before.
			holder.iv_status.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Status 1 or -1 means the user is followed, so a click unfollows; any other
					// status follows.
					if(item.getFriend_status() == -1 || item.getFriend_status() == 1){
						CommonURL.cancelAttention(mCurrentUserId, mCurrentToken, item.getUser_id(), new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
							}
							
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								// Any status code below 300 counts as success; other responses
								// have their body shown by showFailureMessage.
								if(response.statusCode < 300){
									// Status 2 shows the cancelled icon, and the next click takes
									// the follow branch.
									item.setFriend_status(2);
									mAdapter.notifyDataSetChanged();
								}else{
									showFailureMessage(response.result);
								}
							}
						});
					}else{
						CommonURL.attention(mCurrentUserId, mCurrentToken, item.getUser_id(), new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
							}
							
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								if(response.statusCode < 300){
									// After a follow the row shows the followed icon, and the next
									// click takes the unfollow branch.
									item.setFriend_status(-1);
									mAdapter.notifyDataSetChanged();
								}else{
									showFailureMessage(response.result);
								}
							}
						});
					}
				}
			});

			return convertView;
		}
		
		
		
		/**
		 * Caches the row's child views, found once by id in the constructor.
		 */
		public class ViewHolder{
			RoundImageView riv_avatar;
			TextView tv_username;
			TextView tv_province;
			TextView tv_city;
			TextView tv_age;
			TextView tv_age_text;
			TextView tv_signature;
			ImageView iv_status;

			
			public ViewHolder(View v){
				riv_avatar = (RoundImageView) v.findViewById(R.id.riv_item_frag_attention_fans);
				tv_username = (TextView) v.findViewById(R.id.tv_item_frag_attention_fans_username);
				tv_province = (TextView) v.findViewById(R.id.tv_item_frag_attention_fans_province);
				tv_city = (TextView) v.findViewById(R.id.tv_item_frag_attention_fans_city);
				tv_age = (TextView) v.findViewById(R.id.tv_item_frag_attention_fans_age);
				tv_age_text = (TextView) v.findViewById(R.id.tv_item_frag_attention_fans_age_text);
				tv_signature = (TextView) v.findViewById(R.id.tv_item_frag_attention_fans_signature);
				iv_status = (ImageView) v.findViewById(R.id.iv_item_frag_attention_fans_status);
			}
		}
	}
	
	/**
	 * Exposes the pull-to-refresh list, for example so its loading footer can be controlled from
	 * outside.
	 */
	public PullToRefreshListView getPtrlv(){
		return ptrlv;
	}

	/**
	 * Assumes the same host type that onCreate already cast to.
	 */
	private AttentionAndFansActivity getContainerActivity(){
		return (AttentionAndFansActivity) getActivity();
	}

	/**
	 * Toasts the message of a failed follow or unfollow. A body that is not a RESPONSE_FAILURE,
	 * or a fragment no longer attached, shows nothing.
	 */
	private void showFailureMessage(String result) {
		RESPONSE_FAILURE returnData = null;
		try {
			returnData = new Gson().fromJson(result, new TypeToken<RESPONSE_FAILURE>(){}.getType());
		} catch (JsonSyntaxException e) {
		}
		if(returnData != null && getActivity() != null)
			Toast.makeText(getActivity(), returnData.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
