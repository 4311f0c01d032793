/*
 * A full-width drop-down popup that lists course titles, with a mark beside the preselected
 * position and a dismiss area. The constructor builds the content, sizes and configures the popup,
 * and binds an adapter whose convert shows the mark only at the selected index. Item taps go
 * straight to the caller's listener. showPopupWindow toggles: it shows the popup under the anchor
 * when hidden and dismisses it when visible.
 */
package com.zalverio.mine.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalverio.mine.R;

import zalverio.com.api.data.response.teacher.GetCoursesResponse;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;

import java.util.List;

public class SortCategoryCoursePW extends PopupWindow implements View.OnClickListener{
	private View conentView;
	private ListView mListView;
	private final MyAdapter mMyAdapter;
	private View dismiss;
	private Activity mActivity;
	private String[] price_array;

    public SortCategoryCoursePW(Activity mActivity, List<GetCoursesResponse> listData, int position, AdapterView.OnItemClickListener mOnItemClickListener) {
		this.mActivity = mActivity;
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popwindow_course_sort, null);
		mListView = (ListView)conentView.findViewById(R.id.sort_listview);
		dismiss = conentView.findViewById(R.id.dismiss);
		dismiss.setOnClickListener(this);
		// The display width in pixels, so the popup spans the whole screen.
		int w = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		this.setBackgroundDrawable(new BitmapDrawable());// 没有背景色背景为透明状态使用返回键会自动退出
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.pop_no_anim_style);
		mMyAdapter = new MyAdapter(mActivity,listData);
		mListView.setAdapter(mMyAdapter);
		// The mark is placed once here. Taps do not change pos, so the mark moves only if
		// setSelectItem is called again and the list is redrawn.
		mMyAdapter.setSelectItem(position);
		mListView.setOnItemClickListener(mOnItemClickListener);
	}
	
	public void showPopupWindow(View parent) {  
	      if (!this.isShowing()) {
			// Only on API 24, the height is set to the space from the anchor's bottom edge to the
			// bottom of the screen. For example, a 1920 px display with the anchor ending at 400
			// px gives 1520 px. Other versions keep WRAP_CONTENT.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
				Rect visibleFrame = new Rect();
				parent.getGlobalVisibleRect(visibleFrame);
				int height = parent.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
				this.setHeight(height);
			}
			this.showAsDropDown(parent);
	      } else {  
	          this.dismiss();  
	      }  
	  }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dismiss) {
			dismiss();
		}
	}


	class MyAdapter extends CommonAdapter<GetCoursesResponse> {
		/**
		 * Row index that shows the mark; it is 0 until setSelectItem runs.
		 */
		private int pos;
		private Context context;
		public MyAdapter(Context context, List<GetCoursesResponse> list) {
			super(context, list, R.layout.course_sort_item);
			this.context = context;
		}

		public void convert(ViewHolder holder, GetCoursesResponse item, int position) {
			TextView tv_more = holder.getView(R.id.tv_more);
			ImageView select_img = holder.getView(R.id.select_img);
            if (position == pos) {
                select_img.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the image's space, so titles stay aligned
                // across rows.
                select_img.setVisibility(View.INVISIBLE);
            }
			tv_more.setText(item.title);
		}

        public void setSelectItem(int pos) {
            this.pos = pos;
        }
	}
}
