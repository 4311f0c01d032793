/*
 * RecyclerView holder that wraps one inflated row and offers id-based lookups and setters on it.
 * getView caches findViewById results, while ViewStub ids go through setViewStubInflate and
 * getViewStubChildView, which inflate a stub once via inflateStub and keep the result in
 * mStubViews. Both caches belong to the holder, so they persist across recycling and rebinding.
 */
package zalverio.com.baseui.adapter.recyclerview.base;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * RecyclerView的通用ViewHolder: finds views of the row by id once and keeps them; the set* helpers
 * return this so calls can be chained.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Only views that were found are cached, so a missing id is searched again on every call.
     */
    private final SparseArray<View> mViews;
    /**
     * The view each ViewStub turned into, by the stub's id.
     */
    private final SparseArray<View> mStubViews;
    private final View mConvertView;
    private final Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        mViews = new SparseArray<>();
        mStubViews = new SparseArray<>();
    }

    public static ViewHolder createViewHolder(Context context, View itemView) {
        return new ViewHolder(context, itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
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

    public View getConvertView() {
        return mConvertView;
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        // A null text leaves the TextView empty; an id the row lacks throws NullPointerException,
        // as in every setter here.
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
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
        // Uri.parse throws on null, so a null url goes to setImageURI as null.
        view.setImageURI(url == null ? null : Uri.parse(url));
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setSelected(int viewId, boolean selected) {
        View view = getView(viewId);
        view.setSelected(selected);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * One listener for all the views named.
     */
    public ViewHolder setOnClickListener(View.OnClickListener listener, int... viewIds) {
        for (int viewId : viewIds) {
            getView(viewId).setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Sets visibility (View.VISIBLE, INVISIBLE or GONE) on every view named.
     */
    public ViewHolder setVisibility(int visibility, int... viewIds) {
        // Ids are handled in order; a missing one throws and leaves the rest unchanged.
        for (int viewId : viewIds) {
            getView(viewId).setVisibility(visibility);
        }
        return this;
    }

    public ViewHolder setViewVisible(int... viewIds) {
        return setVisibility(View.VISIBLE, viewIds);
    }

    public ViewHolder setViewInVisible(int... viewIds) {
        return setVisibility(View.INVISIBLE, viewIds);
    }

    public ViewHolder setViewGone(int... viewIds) {
        return setVisibility(View.GONE, viewIds);
    }

    public ViewHolder setEnable(boolean enable, int... viewIds) {
        for (int viewId : viewIds) {
            getView(viewId).setEnabled(enable);
        }
        return this;
    }

    /**
     * show true inflates the ViewStub vsbId on first use and shows what it became; false hides
     * that view, and leaves a stub that was never inflated as it is.
     */
    public ViewHolder setViewStubInflate(int vsbId, boolean show) {
        // Checked first because an inflated stub is no longer in the layout and cannot be inflated
        // again.
        View inflated = mStubViews.get(vsbId);
        if (show) {
            if (inflated == null) {
                inflated = inflateStub(vsbId);
            }
            // inflateStub gives null when the id is missing or is not a ViewStub, so show does
            // nothing then.
            if (inflated != null) {
                inflated.setVisibility(View.VISIBLE);
            }
        } else if (inflated != null) {
            inflated.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * A view inside what the ViewStub vsbId became, inflating the stub first if needed; null
     * when the row has no such stub or view.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getViewStubChildView(int vsbId, int viewId) {
        View inflated = mStubViews.get(vsbId);
        if (inflated == null) {
            inflated = inflateStub(vsbId);
        }
        if (inflated == null) {
            return null;
        }
        // The child is looked up on each call; it is not put in mViews.
        return (T) inflated.findViewById(viewId);
    }

    private View inflateStub(int vsbId) {
        View stub = getView(vsbId);
        if (!(stub instanceof ViewStub)) {
            return null;
        }
        // ViewStub.inflate replaces the stub in its parent, and a second call on the same stub
        // throws IllegalStateException, which is why the result is kept.
        View inflated = ((ViewStub) stub).inflate();
        // Drops the cached stub so getView(vsbId) searches the row again and returns whatever view
        // now carries that id, if any, instead of the detached stub.
        mViews.remove(vsbId);
        // Keyed by the stub's id, the key both public stub methods look up.
        mStubViews.put(vsbId, inflated);
        return inflated;
    }
}
