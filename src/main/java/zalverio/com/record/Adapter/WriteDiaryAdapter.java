/*
 * Fills an adapter view with diary entries from a list of strings held by reference: a file path
 * shows that image through Universal Image Loader, "add" shows the add icon, and "text" hides the
 * image and shows the text view instead. The loadedPath field on each recycled row records what it
 * last loaded, and together with local_i it decides whether row 0 is loaded again.
 */
package zalverio.com.record.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.asdf.app_record.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import zalverio.com.hbase.utils.OptionsUtil;

import java.util.ArrayList;

public class WriteDiaryAdapter extends BaseAdapter {

    private ArrayList<String> mImagePaths;
    /**
     * Counts image loads. Once it is above 0, row 0 is not reloaded on later getView passes while
     * its view already shows the same path.
     */
    public int local_i = 0;
    private Context context;

    public WriteDiaryAdapter(Context context, ArrayList<String> imagePath) {
        this.context = context;
        this.mImagePaths = imagePath;
    }

    @Override
    public int getCount() {
        return mImagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return mImagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_act_write_diary, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
    String str = mImagePaths.get(position);

        // A recycled row may last have shown a "text" entry, so both views are reset before this
        // entry decides.
        holder.aiv.setVisibility(View.VISIBLE);
        holder.addImagTv.setVisibility(View.GONE);
        // A "text" entry also takes this branch, then its image view is hidden below.
        if (!"add".equals(str)) {
            // Row 0 loads while local_i is still 0, or when its view does not show this path yet.
            // Every load increments it, so later passes leave row 0's image as already bound.
            if (local_i == 0 || position != 0 || !str.equals(holder.loadedPath)) {
                ImageLoader.getInstance().displayImage("file://" + str, holder.aiv, OptionsUtil.ic_unloaded_white);
                holder.loadedPath = str;
                local_i++;
            }
        }
        if ("add".equals(str)) {
            // Clearing loadedPath makes the row reload when it later shows a real path again.
            holder.loadedPath = null;
            holder.aiv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.aiv.setImageResource(R.drawable.ic_add_rect);
        }
        if ("text".equals(str)){
            holder.aiv.setVisibility(View.GONE);
            holder.addImagTv.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView aiv;
        TextView addImagTv;
        String loadedPath;

        public ViewHolder(View view) {
            aiv = (ImageView) view.findViewById(R.id.aiv_item_act_write_diary);
            addImagTv = (TextView) view.findViewById(R.id.tv_item_act_write_diary);
        }
    }
}
