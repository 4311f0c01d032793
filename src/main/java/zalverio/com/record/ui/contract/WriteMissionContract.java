/*
 * MVP contract for publishing an entry with audio and images. The presenter uploads an audio file,
 * uploads images and publishes an UploadDiaryParam. The view receives the audio upload's
 * OSSAsyncTask when it starts, then its progress, the resulting URL or a failure. Publishing ends
 * in a success callback with the created Content or an error callback that carries the failed
 * parameters.
 */
package zalverio.com.record.ui.contract;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

import zalverio.com.api.data.param.content.UploadDiaryParam;
import zalverio.com.api.data.response.content.PostContentsImagesResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import java.io.File;
import java.util.List;

public interface WriteMissionContract {

    /**
     * Callbacks that the view implements; the publish error hands back the same UploadDiaryParam
     * that was sent, together with the exception.
     */
    interface View extends BaseView {


        /**
         * 开始上传音频
         * @param refile 上传任务
         */
        void showUpdataAudioVideoDialog(OSSAsyncTask refile);

        /**
         * 上传音频成功
         */
        void onUpdataAudioSuccess(String audiourl);
        // 上传音频失败
        void onUpdataAudioFailure();
        // 上传音频进度
        void onUpdataAudioProgress(long currentSize, long totalSize);

        /**
         * 发布成功
         * @param uploadInformation  上传信息
         * @param content 内容信息
         */
        void onPublishUniversalContentSuccess(UploadDiaryParam uploadInformation, Content content);

        /**
         * 失败时候 上传信息 error
         */
        void onPublishContentError(Exception error,UploadDiaryParam uploadInformation);

        /**
         * 授权失败
         */
        void accessAudioauthenticationFail();
    }


    /**
     * Image upload reports to the SimpleCommonCallBack passed in, not to a View method, unlike
     * audio upload and publishing.
     */
    interface Presenter extends BasePresenter {
        // 上传音频
        void  uploadAudio(String filename);
        // 图片上传
         void uploadContentImage(List<File> images,final SimpleCommonCallBack<PostContentsImagesResponse> simpleCommonCallBack);
        // 发布日记
         void publishContent(UploadDiaryParam param);

    }
}
