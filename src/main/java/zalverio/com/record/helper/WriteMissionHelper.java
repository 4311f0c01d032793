package zalverio.com.record.helper;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.haibao.Image.CompressListener;
import me.shaohui.advancedluban.haibao.Image.CompressWithLuBan;
import zalverio.com.api.data.param.content.UploadDiaryParam;
import zalverio.com.api.data.response.content.PostContentsImagesResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.WriteMissionRefreshEvent;
import zalverio.com.record.ui.WriteDiaryActivity;
import zalverio.com.record.ui.contract.WriteMissionContract;
import zalverio.com.record.ui.presenter.WriteMissionPresenter;
import zalverio.com.utilscollection.manager.ToastUtils;

/**
 * 任务打卡日记的发表（在写日记页面内完成，不走后台上传）：音频先传 OSS，
 * 图片先压缩上传换成图片 id，再发表；成功后刷新任务并关闭页面
 */
public class WriteMissionHelper implements WriteMissionContract.View {

    private final WriteDiaryActivity mActivity;
    private final WriteMissionPresenter mPresenter;
    private UploadDiaryParam mParam;

    public WriteMissionHelper(WriteDiaryActivity activity) {
        mActivity = activity;
        mPresenter = new WriteMissionPresenter(this);
    }

    public void uploadDiary(final UploadDiaryParam param) {
        mParam = param;
        showLoadingDialog();
        if (param.content_type == Common.VIEW_TYPE_AUDIO && param.audio_url != null && new File(param.audio_url).exists()) {
            mPresenter.uploadAudio(param.audio_url);
        } else if (param.content_type == Common.VIEW_TYPE_IMG && param.image_ids != null && !param.image_ids.isEmpty()) {
            new CompressWithLuBan().compressMulti(mActivity, param.image_ids, new CompressListener() {
                @Override
                public void onCompressSuccess(ArrayList<String> paths, List<File> files) {
                    mPresenter.uploadContentImage(files, new SimpleCommonCallBack<PostContentsImagesResponse>(mPresenter.getCompositeSubscription()) {
                        @Override
                        public void onCallError(Exception e) {
                            onPublishContentError(e, param);
                        }

                        @Override
                        public void onCallNext(PostContentsImagesResponse response) {
                            param.image_ids = new ArrayList<>();
                            if (response.image_ids != null) {
                                for (Object id : response.image_ids) {
                                    param.image_ids.add(String.valueOf(id));
                                }
                            }
                            mPresenter.publishContent(param);
                        }
                    });
                }

                @Override
                public void onCompressFailed(String msg) {
                    onPublishContentError(new Exception(msg), param);
                }
            });
        } else {
            mPresenter.publishContent(param);
        }
    }

    @Override
    public void showUpdataAudioVideoDialog(OSSAsyncTask refile) {
    }

    @Override
    public void onUpdataAudioSuccess(String audiourl) {
        mParam.audio_url = audiourl;
        mPresenter.publishContent(mParam);
    }

    @Override
    public void onUpdataAudioFailure() {
        hideLoadingDialog();
        ToastUtils.showShort("音频上传失败");
    }

    @Override
    public void onUpdataAudioProgress(long currentSize, long totalSize) {
    }

    @Override
    public void onPublishUniversalContentSuccess(UploadDiaryParam uploadInformation, Content content) {
        hideLoadingDialog();
        ToastUtils.showShort("发表成功");
        EventBus.getDefault().post(new WriteMissionRefreshEvent());
        mActivity.finish();
    }

    @Override
    public void onPublishContentError(Exception error, UploadDiaryParam uploadInformation) {
        hideLoadingDialog();
        ToastUtils.showShort("发表失败,请稍后再试！");
    }

    @Override
    public void accessAudioauthenticationFail() {
        hideLoadingDialog();
    }

    @Override
    public void showLoadingDialog() {
        mActivity.showLoadingDialog();
    }

    @Override
    public void showLoadingDialog(String msg) {
        mActivity.showLoadingDialog(msg);
    }

    @Override
    public void hideLoadingDialog() {
        mActivity.hideLoadingDialog();
    }
}
