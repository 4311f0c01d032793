/*
 * Backs list rows from a list of strings: a real path loads an image from local storage, "add"
 * shows an add-image placeholder, and "text" hides the image and shows a label. getView recycles
 * rows through a private ViewHolder that remembers the path it last loaded, which lets position 0
 * skip a repeat load.
 */
package com.zalverio.ui.record.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.utils.OptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WriteDiaryAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<String> mImagePaths;

	public WriteDiaryAdapter(Context context, ArrayList<String> mImagePaths)
	{
		this.context = context;
		this.mImagePaths = mImagePaths;
	}

	@Override
	public int getCount()
	{
		return mImagePaths.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mImagePaths.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
/**
 * Counts every image load made by getView and is never reset here, so while it is zero even
 * position 0 always loads.
 */
public  int local_i=0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
			{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_act_write_diary, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// 数据
		String path = mImagePaths.get(position);
		holder.aiv.setVisibility(View.VISIBLE);
		holder.addImagTv.setVisibility(View.GONE);
		// local_i counts loads across all binds; after the first load position 0 is skipped
		// only while its view already shows the same path.
		if (!"add".equals(path)) {
			// 位置0的图片在视图已显示同一路径时不重复加载
			if (local_i != 0&&position == 0&&path.equals(holder.loadedPath))
			{
			}
			else
			{
				ImageLoader.getInstance().displayImage("file://" + path, holder.aiv,
						OptionsUtil.ic_unloaded_white);
				holder.loadedPath = path;
				local_i++;
			}
		}
		if ("add".equals(path)) {
			// Cleared so that when this recycled view later shows a real path at position 0, the
			// skip check cannot match and the image reloads.
			holder.loadedPath = null;
			holder.aiv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.aiv.setImageResource(R.drawable.ic_add_rect);

		}
		if("text".equals(path)){
			holder.aiv.setVisibility(View.GONE);
			holder.addImagTv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	// ViewHold 类
	private class ViewHolder
	{
		ImageView aiv;
		TextView addImagTv;
		String loadedPath;

		public ViewHolder(View view)
		{
			aiv = (ImageView) view.findViewById(R.id.aiv_item_act_write_diary);
			addImagTv = (TextView)view.findViewById(R.id.tv_item_act_write_diary);
		}
	}
}
