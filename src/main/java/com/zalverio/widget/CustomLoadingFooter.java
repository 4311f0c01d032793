/*
 * A load-more footer for a recycler list that shows one of three lazily inflated panels: loading,
 * end of list, or network error. setState is the single entry point. It ignores a repeat of the
 * current state, hides the other panels, inflates the wanted panel from its ViewStub on first use,
 * and then shows it only when showView is true. The end panel's text and background come from
 * fields with setters, but they are applied only when that panel is first inflated.
 */
package com.zalverio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.github.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.github.jdsjlzx.view.LoadingFooter;

import zalverio.com.widget.R;

public class CustomLoadingFooter extends LoadingFooter {

    /**
     * Starts as Normal, so the setState(Normal, true) call in init returns at once.
     */
    protected State mState = State.Normal;

    protected TextView mLoadingText;

    protected View mLoadingView;

    protected View mNetworkErrorView;

    protected View mTheEndView;

    /**
     * Text for the end panel. Change it before the first TheEnd state, because later changes do
     * not reach an already inflated panel.
     */
    private String noDataContent = "Hi! 没有咯";

    protected AVLoadingIndicatorView mLoadingProgress;
    /**
     * Background of the end panel, initialised from app_bg in init. Like the text, it is applied
     * only on first inflation.
     */
    protected int defaultEndBackGroundColor;

    public CustomLoadingFooter(Context context) {
        super(context);
        init(context);
    }

    public CustomLoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomLoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void init(Context context) {
        View.inflate(context, R.layout.layout_recycler_footer, this);
        defaultEndBackGroundColor = context.getResources().getColor(R.color.app_bg);
        setOnClickListener(null);
        setState(State.Normal, true);

    }

    @Override
    public void setState(State status, boolean showView) {
        // A repeat of the current state does nothing, even when showView differs. For example,
        // setState(Loading, false) after setState(Loading, true) leaves the loading panel visible.
        if (mState == status) {
            return;
        }
        mState = status;

        switch (status) {
            case Normal:

                setOnClickListener(null);
                if (null != mLoadingView) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if (null != mTheEndView) {
                    mTheEndView.setVisibility(View.GONE);
                }
                if (null != mNetworkErrorView) {
                    mNetworkErrorView.setVisibility(View.GONE);
                }

                break;
            case Loading:

                setOnClickListener(null);

                if (null != mTheEndView) {
                    mTheEndView.setVisibility(View.GONE);
                }
                if (null != mNetworkErrorView) {
                    mNetworkErrorView.setVisibility(View.GONE);
                }
                if (null == mLoadingView) {
                    // ViewStub.inflate removes the stub from the layout, so looking it up by this
                    // id works only once. The null check on mLoadingView keeps it from being
                    // looked up again.
                    mLoadingView = ((ViewStub) findViewById(R.id.loading_viewstub_rc)).inflate();
                    mLoadingProgress = ((AVLoadingIndicatorView) mLoadingView.findViewById(R.id.loading_progress));
                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                // This line decides the final visibility and overrides the VISIBLE set just above.
                // The progress indicator inside is always made visible.
                mLoadingView.setVisibility(showView ? View.VISIBLE : View.GONE);
                mLoadingProgress.setVisibility(View.VISIBLE);

                break;
            case TheEnd:

                setOnClickListener(null);
                if (null != mLoadingView) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if (null != mNetworkErrorView) {
                    mNetworkErrorView.setVisibility(View.GONE);
                }
                if (null == mTheEndView) {
                    // Text and background are set only here, on first inflation.
                    mTheEndView = ((ViewStub) findViewById(R.id.end_viewstub_rc)).inflate();
                    TextView noMoreTv = (TextView) mTheEndView.findViewById(R.id.tv_no_more);
                    View endBgView = mTheEndView.findViewById(R.id.rl_end_bg);
                    noMoreTv.setText(noDataContent);
                    endBgView.setBackgroundColor(defaultEndBackGroundColor);
                } else {
                    mTheEndView.setVisibility(View.VISIBLE);
                }
                mTheEndView.setVisibility(showView ? View.VISIBLE : View.GONE);
                break;

            // Unlike the other states, this one does not clear the click listener, so a listener
            // set by the caller stays active while the error panel shows.
            case NetWorkError:

                if (null != mLoadingView) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if (null != mTheEndView) {
                    mTheEndView.setVisibility(View.GONE);
                }
                if (null == mNetworkErrorView) {
                    mNetworkErrorView = ((ViewStub) findViewById(R.id.network_error_viewstub_rc)).inflate();
                } else {
                    mNetworkErrorView.setVisibility(View.VISIBLE);
                }
                mNetworkErrorView.setVisibility(showView ? View.VISIBLE : View.GONE);

                break;
            default:
                break;
        }
    }

    /**
     * Takes effect only if the end panel has not been inflated yet.
     */
    public void setNoDataContent(String noDataContent) {
        this.noDataContent = noDataContent;
    }

    /**
     * Takes effect only if the end panel has not been inflated yet.
     */
    public void setDefaultEndBackGroundColor(int defaultEndBackGroundColor) {
        this.defaultEndBackGroundColor = defaultEndBackGroundColor;
    }
}
