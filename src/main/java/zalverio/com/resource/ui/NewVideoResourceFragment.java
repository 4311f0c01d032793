/*
 * Shows one video resource: its cover, title, a play button and an offline-download button, with
 * every input read from the arguments that newInstance packs. initData sets both buttons from the
 * resource's visibility flag. It also looks for an existing download task under a key made from
 * the video url, the two download source values and the resource id. A visible resource plays in
 * ReadCirclePlayVideoActivity and can be queued for download; a hidden one opens the buy dialog
 * instead. The buy dialog is built lazily and shared by both paths.
 */
package zalverio.com.resource.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalverio.widget.ios.AlertDialog;

import zalverio.com.api.data.response.global.Resource;
import zalverio.com.baseui.base.BaseFragment;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.download.helper.DownloadHelper;
import zalverio.com.download.helper.OfflineHelper;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadManager;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.hbase.utils.ViewSizeUtils;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.resource.R;
import zalverio.com.resource.ui.contract.NewVideoResourceFrgContract;
import zalverio.com.resource.ui.presenter.NewVideoResourceFrgPresenterImpl;
import zalverio.com.utilscollection.manager.ToastUtils;

public class NewVideoResourceFragment extends BaseFragment<NewVideoResourceFrgContract.Presenter> implements NewVideoResourceFrgContract.View {

    ImageView coverImg;
    ImageView blurImg;
    ImageView playImg;
    FrameLayout coverLayout;
    TextView titleTv;
    ImageView offlinImg;
    RelativeLayout offlinLayout;

    /**
     * Read from the arguments in initData. Click handlers that use it are only attached when it is
     * non-null.
     */
    Resource mResource;

    /**
     * Existing task for this resource, if any, found in initData. It only drives the icon and is
     * not updated after offline() adds a task.
     */
    private DownloadInfo downloadInfo;
    private String mCurrentShopUrl;
    private String mCurrentBookName;
    /**
     * Created on the first showBuyDialog call and cleared by either button, so the next call
     * builds a fresh one.
     */
    private AlertDialog mBuyDialog;
    private int download_source_form;
    private int download_source_type_id;

    /**
     * 创建视频资源的fragment
     *
     * @param mCurrentBookName 书名
     * @param mCurrentShopUrl  商店url
     * @return 多媒体资源的fragment
     */
    public static NewVideoResourceFragment newInstance(Resource model, String mCurrentBookName, String mCurrentShopUrl, int download_source_form, int download_source_type_id) {
        // Values go in the arguments Bundle, which the framework keeps when it recreates the
        // fragment. The keys must match those read in initData.
        Bundle bundle = new Bundle();
        bundle.putSerializable("Resource", model);
        bundle.putString("it_book_name", mCurrentBookName);
        bundle.putString("it_url", mCurrentShopUrl);
        bundle.putInt("download_source_form", download_source_form);
        bundle.putInt("download_source_type_id", download_source_type_id);
        NewVideoResourceFragment fragment = new NewVideoResourceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frg_newvideoresource;
    }

    @Override
    public NewVideoResourceFrgContract.Presenter onSetPresent() {
        return new NewVideoResourceFrgPresenterImpl(this);
    }

    @Override
    public void initView() {
        super.initView();
        coverImg = mContentView.findViewById(R.id.cover_img);
        blurImg = mContentView.findViewById(R.id.blur_img);
        playImg = mContentView.findViewById(R.id.play_img);
        coverLayout = mContentView.findViewById(R.id.cover_layout);
        titleTv = mContentView.findViewById(R.id.title_tv);
        offlinImg = mContentView.findViewById(R.id.offlin_img);
        offlinLayout = mContentView.findViewById(R.id.offlin_layout);

        // Posted so the resizing runs after the view has been laid out. Both images are then sized
        // with the same arguments so they match.
        coverImg.post(new Runnable() {
            @Override
            public void run() {
                if (null == coverImg || null == blurImg) return;
                ViewSizeUtils.setImageViewScal(coverImg, 72, 16.0F, 9.0F);
                ViewSizeUtils.setImageViewScal(blurImg, 72, 16.0F, 9.0F);
            }
        });

    }

    @Override
    public void initData() {
        mResource = (Resource) getArguments().getSerializable("Resource");
        mCurrentBookName = getArguments().getString("it_book_name");
        mCurrentShopUrl = getArguments().getString("it_url");
        // -100 stands for a missing argument, the same default the activity uses for its extras.
        download_source_form = getArguments().getInt("download_source_form", -100);
        download_source_type_id = getArguments().getInt("download_source_type_id", -100);
        if (mResource != null) {
            // Concatenating with "" turns a null name into the text "null" rather than passing
            // null to setText.
            titleTv.setText("" + mResource.getResource_name());

            ImageLoadUtils.loadImage(mResource.getResource_cover(), coverImg, OptionsUtil.ic_unloaded);

            //当前资源是否可见
            if (mResource.getIs_visible() != 1) {
                // Any value other than 1 counts as not visible. The play button then shows a lock
                // and opens the buy dialog, and the download icon is grey.
                playImg.setImageResource(R.mipmap.resourse_lock);
                offlinImg.setImageResource(R.mipmap.resourse_download_gray);
                playImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBuyDialog();
                    }
                });
            } else {
                playImg.setImageResource(R.mipmap.video_icon2);
                // Visible resources start playback on tap.
                playImg.setOnClickListener(palyListener);
            }

            // The key is built from the last url of the video info, both download source values
            // and the resource id. The lookup then searches all of the user's tasks for that key.
            String taskUrl = DownloadHelper.getLastUrl(mResource.getMvs_video_info());
            String key = DownloadHelper.getTaskKey(taskUrl, download_source_form, download_source_type_id, mResource.getResource_id());
            downloadInfo = DownloadHelper.getVideoDownloadInfo(DownloadService.getDownloadManager().getUserAllTask(), key);
            // With no task yet, the green download icon is shown and a tap starts a download.
            // Returning here skips the state checks below.
            if (downloadInfo == null) {
                offlinImg.setImageResource(R.mipmap.resourse_download_green);
                offlinLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        offline();
                    }
                });
                return;
            }

            // 按下载状态设置离线图标
            if (downloadInfo.getState() == DownloadManager.NONE) {
                // Only a finished task shows the plain download icon, and every other listed state
                // keeps the green one. A state not listed leaves the icon as set above.
                offlinImg.setImageResource(R.mipmap.resourse_download_green);
            } else if (downloadInfo.getState() == DownloadManager.PAUSE) {
                offlinImg.setImageResource(R.mipmap.resourse_download_green);
            } else if (downloadInfo.getState() == DownloadManager.ERROR) {
                offlinImg.setImageResource(R.mipmap.resourse_download_green);
            } else if (downloadInfo.getState() == DownloadManager.WAITING) {
                offlinImg.setImageResource(R.mipmap.resourse_download_green);
            } else if (downloadInfo.getState() == DownloadManager.FINISH) {
                offlinImg.setImageResource(R.mipmap.resourse_download);
            } else if (downloadInfo.getState() == DownloadManager.DOWNLOADING) {
                offlinImg.setImageResource(R.mipmap.resourse_download_green);
            }
            // A tap goes through offline(), which checks visibility again before adding a task.
            offlinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    offline();
                }
            });
        }
    }

    /**
     * 添加到离线阅读
     */
    private void offline() {

        //当前资源是否可见
        if (mResource.getIs_visible() != 1) {
            // Hidden resources cannot be downloaded: the buy dialog opens and a failure toast is
            // shown.
            showBuyDialog();
            ToastUtils.showShort(R.string.offline_fail);
            return;
        }

        // The icon is switched before the network check runs.
        offlinImg.setImageResource(R.mipmap.resourse_download);
        // The listener passed to OfflineHelper is what builds the task from the resource and hands
        // it to the download manager.
        new OfflineHelper().checkNetToDownload(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built with the same source values and resource id that make up the lookup key in
                // initData.
                DownloadInfo downloadInfo = DownloadHelper.formResourceToDownloadInfo(mResource, download_source_form, download_source_type_id, mResource.getResource_id());
                DownloadService.getDownloadManager().addTask(downloadInfo, null, false);
            }
        });
    }

    @Override
    public void bindEvent() {

    }

    /**
     * 播放
     */
    private View.OnClickListener palyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the play button's on-screen position and the video url to the player. The url
            // comes from the same getLastUrl call used for the download key.
            Intent intent = new Intent(mContext, ReadCirclePlayVideoActivity.class);
            //定位当前item的位置  ,以便准确定位跳转
            int[] screenLocation = new int[2];
            playImg.getLocationOnScreen(screenLocation);
            // getLocationOnScreen fills x at index 0 and y at index 1. it_x and it_y receive them
            // in that order.
            int x = screenLocation[0];
            int y = screenLocation[1];

            Bundle bundle = new Bundle();
            bundle.putInt("it_x", x);
            bundle.putInt("it_y", y);

            String url = DownloadHelper.getLastUrl(mResource.getMvs_video_info());
            bundle.putString("it_video_play_url", url);


            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    };


    @Override
    protected String setMobClickPagerName() {
        return null;
    }


    /**
     * 显示购买对话框
     */
    private void showBuyDialog() {
        //提示资源未在购买中
        if (mBuyDialog == null) {
            // Built once with the book name in the message. The confirm button opens the shop url
            // in WebViewActivity, and both buttons dismiss and drop the dialog.
            mBuyDialog = DialogManager.getInstance().createAlertDialog(mContext, getString(R.string.please_purchase_service, mCurrentBookName), getString(R.string.go_to_shop_and_buy), getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("it_url", mCurrentShopUrl);
                    startActivity(intent);

                    // Dropping the reference makes the next showBuyDialog call create a new
                    // dialog.
                    if (mBuyDialog != null) {
                        mBuyDialog.dismiss();
                        mBuyDialog = null;
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBuyDialog != null) {
                        mBuyDialog.dismiss();
                        mBuyDialog = null;
                    }
                }
            });
        }
        // A dialog closed in any other way stays cached and is shown again as it is.
        mBuyDialog.show();
    }


}
