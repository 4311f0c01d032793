/*
 * Lists the courses passed in the intent under "item_courses", showing each course's thumbnail,
 * name and introduction. getData copies them into mListData, which CoursesAdapter reads directly.
 * Tapping a row opens CourseContentActivity with that course's id and "bookshelf" as its source.
 * No presenter is bound here.
 */
package com.zalverio.ui.school.mvp.view;

import android.content.Intent;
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

import butterknife.BindView;

import com.base.basesdk.data.response.Course;
import com.base.basesdk.module.base.BaseActivity;
import com.zalverio.R;
import com.zalverio.ui.school.mvp.present.CourseContract;
import com.zalverio.utils.DimenUtils;
import com.zalverio.widget.NavigationBarView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CoursesActivity extends BaseActivity<CourseContract.CoursePresenter> implements
		CourseContract.CourseView{

	/**
	 * Shared by the adapter and the click listener, so list position i is also the index into this
	 * list.
	 */
	private List<Course> mListData = new ArrayList<>();

	@BindView(R.id.nbv_act_courses)
	NavigationBarView nbv;

	@BindView(R.id.lv_act_courses)
	ListView lv;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_courses);
		// The list is filled before the adapter is attached, so no change notification is needed.
		getData();
		initViews();
	}

	@Override
	public void bindEvent() {

	}

	public void getData() {
		ArrayList<Course> temp = (ArrayList<Course>) getIntent().getSerializableExtra("item_courses");
		// A missing extra leaves the list empty and shows no rows.
		if (temp != null)
			mListData.addAll(temp);
	}

	private void initViews() {
		nbv.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		CoursesAdapter mAdapter = new CoursesAdapter();
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Course item = mListData.get(i);
				Intent intent = new Intent(CoursesActivity.this,CourseContentActivity.class);
				intent.putExtra("it_course_id",item.getCourse_id());
				intent.putExtra("it_from_where","bookshelf");
				startActivity(intent);
			}
		});
	}

	private class CoursesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int i) {
			return mListData.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The id is just the position.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			CoursesActivity.CoursesAdapter.ViewHolder mViewHolder;
			// Recycled rows reuse the ViewHolder stored in their tag and skip inflation and
			// findViewById.
			if (view == null) {
				view = LayoutInflater.from(CoursesActivity.this).inflate(R.layout.item_act_courses, viewGroup, false);
				mViewHolder = new CoursesActivity.CoursesAdapter.ViewHolder(view);
				view.setTag(mViewHolder);
			} else {
				mViewHolder = (CoursesActivity.CoursesAdapter.ViewHolder) view.getTag();
			}
			Course item = mListData.get(i);
			String course_img_thumb = item.getCourse_img_thumb();
			// A null or empty thumbnail falls back to a fixed drawable URI. The placeholder and
			// error image cover loading and failed loads.
			if (TextUtils.isEmpty(course_img_thumb)) {
				course_img_thumb = "drawable://2130837946";
			}
			Picasso.with(mContext)
					.load(course_img_thumb)
					.placeholder(R.drawable.ic_unloaded)
					.error(R.drawable.ic_unloaded)
					.resize(DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight())
					.into(mViewHolder.iv_icon);
			mViewHolder.tv_name.setText(item.getCourse_name());
			mViewHolder.tv_introduce.setText(item.getIntroduce());
			return view;
		}

		/**
		 * Caches the three row views found once per inflated row.
		 */
		class ViewHolder {

			public ImageView iv_icon;

			public TextView tv_name;

			TextView tv_introduce;

			public ViewHolder(View v) {
				iv_icon = (ImageView) v.findViewById(R.id.iv_item_act_courses);
				tv_name = (TextView) v.findViewById(R.id.tv_item_act_courses_name);
				tv_introduce = (TextView) v.findViewById(R.id.tv_item_act_courses_introduce);
			}
		}
	}


}
