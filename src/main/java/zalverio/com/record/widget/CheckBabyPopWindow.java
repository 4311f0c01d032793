/*
 * Shows a full-screen popup with a horizontal list of babies. Picking one stores its position in
 * pos and fires the Disimss listener, then closes the popup. Tapping the empty area or finishing a
 * slide on the door layout also closes it. Every close plays an exit animation and calls dismiss
 * 200 ms later, and showing the popup plays an entry animation.
 */
package zalverio.com.record.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.asdf.app_record.R;
import com.zalverio.widget.PullDoorView;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.hbase.listener.OnBabyItemClickListener;
import zalverio.com.record.Adapter.RecordBabyHorizontalAdapter;

import java.util.List;

public class CheckBabyPopWindow extends PopupWindow {

    private Context mContext;
    private TextView emptyLayout;
    private RecordBabyHorizontalAdapter mAdapter;
    private RecyclerView mRecyclerView;
    List<Baby> mListData;
    private PullDoorView mSildingFinishLayout;
    /**
     * Stays null until an item has been picked, so getPos can return null.
     */
    public Integer pos;
    public Disimss mOnDisimss;
    public CheckBabyPopWindow(Context mContext, List<Baby> listData) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mContext = mContext;
        this.mListData = listData;
        // initView has to run before the slide listener is registered, because bindViews is what
        // assigns mSildingFinishLayout.
        initView(mContext);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        mSildingFinishLayout.setOnSildingFinishListener(new PullDoorView.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                dismissAnimation();
            }
        }, true);
    }
    protected void initView(Context mContext) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_check_baby_pop, null);
        setContentView(view);
        bindViews(view);
        bindEvents();
    }

    protected void bindViews(View view) {
        emptyLayout = (TextView) view.findViewById(R.id.empty_layout);
        mRecyclerView=(RecyclerView) view.findViewById(R.id.recycle);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mSildingFinishLayout=(PullDoorView) view.findViewById(R.id.sildingFinishLayout);
    }

    protected void bindEvents() {
        // itemClickListener is a field initializer, so it is already set when the constructor
        // calls this method. mListData is assigned in the constructor before initView runs.
        mAdapter=new RecordBabyHorizontalAdapter(mContext, itemClickListener, mListData);
        mRecyclerView.setAdapter(mAdapter);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAnimation();
            }
        });
    }
    /**
     * The exit animation is started first and dismiss is posted 200 ms later, so the animation has
     * time to play before the window disappears.
     */
    private void dismissAnimation() {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.check_baby_bg_out);
        mSildingFinishLayout.startAnimation(anim);
        emptyLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismiss();
                                    }
                                },
                200);
    }
    OnBabyItemClickListener itemClickListener = new OnBabyItemClickListener() {
        @Override
        public void onBabyItemClick(View view, int position) {
            // The selection and pos are updated on every click. The popup only closes when a
            // Disimss listener has been set.
            mAdapter.setSelection(position,false);
            pos=position;
            if (mOnDisimss!=null){
                // The listener is called before the popup closes, so it can read the new value
                // through getPos.
                mOnDisimss.onDisimiss();
                dismissAnimation();
            }
        }

        @Override
        public void onAddItemClick(View view, int position) {
        }
    };


    public void setDisimss(Disimss mOnDisimss){
        this.mOnDisimss=mOnDisimss;
    }

    public interface Disimss{
        void onDisimiss();
    }

    public Integer getPos(){
        return pos;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Animation anim = AnimationUtils.loadAnimation(mContext,R.anim.check_baby_bar_in);
        mSildingFinishLayout.startAnimation(anim);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Changes the alpha of the whole host window, so mContext must be an Activity for these casts
     * to work.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity)mContext).getWindow().setAttributes(lp);
    }
}
