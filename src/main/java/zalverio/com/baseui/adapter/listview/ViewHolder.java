/*
 * Row holder for ListView adapters: a new row inflates the layout and stores the holder in the
 * view's tag, and a recycled row gets its holder back from that tag with the position updated.
 * getView caches findViewById results per id, and the set helpers return the holder so calls can
 * be chained.
 */
package zalverio.com.baseui.adapter.listview;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ListView/GridView的通用ViewHolder: kept in the row's tag, so a recycled row finds its views
 * without looking them up again.
 */
public class ViewHolder {
    /**
     * Only views that were found are cached, so an id the row lacks is searched again on every
     * call.
     */
    private final SparseArray<View> mViews;
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mViews = new SparseArray<>();
        mPosition = position;
        // attachToRoot is false because the ListView adds the returned row itself; the parent
        // still supplies the layout params.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * The holder of convertView, or a new row of layoutId when there is none to reuse.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // The tag must be the holder set by the constructor, or the cast throws; layoutId is
        // ignored here, so the reused row keeps the layout it was inflated with.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过viewId获取控件; null when the row has no such view.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return (T) view;
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        // A missing id makes getView return null, so this and the other setters throw
        // NullPointerException for it.
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * Shows the picture at url in an ImageView (a Fresco SimpleDraweeView loads it itself).
     */
    public ViewHolder setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        // Uri.parse throws on null, so a null url passes null straight to setImageURI.
        view.setImageURI(url == null ? null : Uri.parse(url));
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setViewVisible(int... viewIds) {
        // Ids are handled in order; a missing one throws and leaves the rest unchanged.
        for (int viewId : viewIds) {
            getView(viewId).setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ViewHolder setViewGone(int... viewIds) {
        for (int viewId : viewIds) {
            getView(viewId).setVisibility(View.GONE);
        }
        return this;
    }

    public ViewHolder setVisibility(int visibility, int... viewIds) {
        for (int viewId : viewIds) {
            getView(viewId).setVisibility(visibility);
        }
        return this;
    }

    public ViewHolder setEnable(boolean enable, int... viewIds) {
        for (int viewId : viewIds) {
            getView(viewId).setEnabled(enable);
        }
        return this;
    }
}
