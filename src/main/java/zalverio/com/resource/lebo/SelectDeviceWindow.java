/*
 * Shows a full-screen popup that lists cast devices over a bitmap background and lets the user
 * pick one to connect to. The constructor stores the device list and a progress value, then builds
 * the view in its searching state. The caller moves the view out of that state by calling
 * notifyData when devices arrive or noDevice when a search finds none. Tapping a row connects
 * through the helper and stops discovery, and tapping the search bar asks the helper to search
 * again. Showing and dismissing the window both animate the content panel.
 */
package zalverio.com.resource.lebo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalverio.widget.ExpandListView;
import com.hpplay.bean.CastDeviceInfo;

import zalverio.com.resource.R;

import java.util.List;

public class SelectDeviceWindow extends PopupWindow {
    private Context mContext;
    private View mIvClose;
    private TextView mIv_background;
    private RelativeLayout mLlSearch;
    private LinearLayout mLlNoDevice;
    private ExpandListView mEv_ListView;
    private DeviceAdapter mDeviceAdapter;
    private View mLlContent, mProgressbar;
    private TextView mTvSearch;
    /**
     * Passed unchanged to castConnectDevice on every row selection.
     */
    private int mProgress = 0;
    private List<CastDeviceInfo> mListDevice;
    private ImageView mSelectImg;


    /**
     * Both sizes are MATCH_PARENT, so the popup covers its parent, and the view is built here so
     * the window can be shown right away.
     */
    public SelectDeviceWindow(Context context, List<CastDeviceInfo> listDevice, Bitmap bt, int progress, HpplayAPIHelper helper) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = context;
        mListDevice = listDevice;
        mProgress = progress;
        setCastView(mContext, bt, helper);
    }

    @SuppressLint({"NewApi", "InflateParams"})
    public void setCastView(Context context, Bitmap bt, final HpplayAPIHelper helper) {
        View view = LayoutInflater.from(context).inflate(R.layout.happlay_pop_vote_screen, null);
        mLlContent = view.findViewById(R.id.ll_content);
        mIv_background = (TextView) view.findViewById(R.id.iv_background);
        BitmapDrawable drawable = new BitmapDrawable(bt);
        mIv_background.setBackgroundDrawable(drawable);
        mIvClose = view.findViewById(R.id.iv_close);
        mLlSearch = (RelativeLayout) view.findViewById(R.id.ll_search);
        mTvSearch = (TextView) view.findViewById(R.id.tv_search);
        mEv_ListView = (ExpandListView) view.findViewById(R.id.ev_equipment);//设备选择列表

        mLlNoDevice = (LinearLayout) view.findViewById(R.id.ll_no_device);//未搜索到设备时显示
        mProgressbar = view.findViewById(R.id.progressbar);//搜索中显示

        // The context is cast to Activity, so constructing the window with any other Context type
        // throws ClassCastException here.
        mDeviceAdapter = new DeviceAdapter((Activity) mContext);
        mEv_ListView.setAdapter(mDeviceAdapter);

        mDeviceAdapter.setListNotify(mListDevice, -1);

        // The window always opens in the searching state, even when the given list already has
        // devices.
        setSearchLayout();
        mEv_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception, such as a position beyond a list replaced by notifyData, is
                // caught and only printed, so the tap does nothing.
                try {
                    if (helper.mHpplayLinkControl.getMirrorState()) {//已在投屏状态
                        if (mListDevice.get(position).getDeviceIp().equals(helper.mHpplayLinkControl.getCastDeviceInfo().getDeviceIp())) {
                            return;//已连接该设备,不再重复连接
                        }
                    }
                    // The row is highlighted before connecting, and discovery is stopped only
                    // after castConnectDevice returns without throwing.
                    mDeviceAdapter.setSelectItem(position);
                    helper.castConnectDevice(mListDevice.get(position), mProgress);
                    helper.mHpplayLinkControl.castServiceStopDiscovery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDelay();
            }
        });
        mLlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.mdns_search(1);
            }
        });

        setContentView(view);
    }

    /**
     * Replacing mListDevice matters because the click handler indexes this field, so row positions
     * must match the list given to the adapter.
     */
    public void notifyData(List<CastDeviceInfo> listDevice) {
        mListDevice = listDevice;
        mProgressbar.setVisibility(View.GONE);
        mEv_ListView.setVisibility(View.VISIBLE);
        mLlNoDevice.setVisibility(View.GONE);
        mDeviceAdapter.setListNotify(mListDevice, -1);
        mTvSearch.setText("重新搜索");
    }

    /**
     * The previous device list is kept, so the click handler still indexes it.
     */
    public void noDevice() {
        mProgressbar.setVisibility(View.GONE);
        mEv_ListView.setVisibility(View.GONE);
        mLlNoDevice.setVisibility(View.VISIBLE);
        mTvSearch.setText("重新搜索");
    }

    /**
     * The content slides out first and the window is dismissed 150 ms later, so the animation is
     * visible before the popup disappears.
     */
    public void dismissDelay() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
        mLlContent.startAnimation(animation);
        mLlContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 150);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_in);
        mLlContent.startAnimation(animation);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setSearchLayout() {
        mTvSearch.setText("搜索中...");
        mProgressbar.setVisibility(View.VISIBLE);
        mEv_ListView.setVisibility(View.GONE);
        mLlNoDevice.setVisibility(View.GONE);
    }

}
