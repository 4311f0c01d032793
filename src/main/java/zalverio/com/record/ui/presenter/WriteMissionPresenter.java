/*
 * Turns a draft into a publish request and posts it, uploads images, and uploads recorded audio to
 * OSS object storage, reporting each outcome to the contract view. Publishing copies the draft
 * into a request object and sends it, then hands the server's content and the original draft back
 * together. Image upload only forwards a caller-supplied callback. Audio upload runs in two steps:
 * it first fetches temporary credentials, a bucket and an endpoint, and only then starts the
 * storage upload. Every request subscription goes into the inherited mCompositeSubscription that
 * all three flows share.
 */
package zalverio.com.record.ui.presenter;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import zalverio.com.download.oss.OssEndpointConfig;
import zalverio.com.api.data.param.content.PostContentsRequestParam;
import zalverio.com.api.data.param.content.UploadDiaryParam;
import zalverio.com.api.data.response.content.PostContentsImagesResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.school.AudioInfo;
import zalverio.com.api.data.response.school.TopicBean;
import zalverio.com.api.helper.MultipartBuilder;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.record.ui.contract.WriteMissionContract;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.MultipartBody;

import rx.Subscription;

public class WriteMissionPresenter extends BaseCommonPresenter<WriteMissionContract.View> implements WriteMissionContract.Presenter {
    public WriteMissionPresenter(WriteMissionContract.View view) {
        super(view);
    }

    @Override
    public void publishContent(final UploadDiaryParam uploadDiaryParam) {
        // The draft is converted first, so that empty optional fields are left out of the request.
        PostContentsRequestParam paramBean = mapToParam(uploadDiaryParam);
        Subscription subscribe = ContentApiApiWrapper.getInstance()
                .PostContents(paramBean)
                .subscribe(new SimpleCommonCallBack<Content>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        // Both the error and the success callbacks also receive the original
                        // draft, so the view still has what the user wrote.
                        view.onPublishContentError(e,uploadDiaryParam);
                    }

                    @Override
                    public void onCallNext(Content content) {
                        view.onPublishUniversalContentSuccess(uploadDiaryParam, content);
                    }
                });
        // The subscription is registered in the presenter's shared collection, alongside every
        // other request made here.
        mCompositeSubscription.add(subscribe);
    }

    @Override
    public void uploadContentImage(List<File> file, SimpleCommonCallBack<PostContentsImagesResponse> uploadImg) {
        MultipartBody fileMultipartBody = MultipartBuilder.getInstance().filesToMultipartBody(file);
        Subscription subscribe = ContentApiApiWrapper.getInstance()
                .PostContentsImages(fileMultipartBody)
                .subscribe(uploadImg);
        mCompositeSubscription.add(subscribe);
    }

    @Override
    public void uploadAudio(final String mCurrentAudioPath) {
        // This is step one of the audio flow, fetching temporary upload credentials. The path is
        // final because the anonymous callback captures it for step two.
        Subscription subscribe1 = AccountApiWrapper.getInstance()
                .accessAudioauthentication()
                .subscribe(new SimpleCommonCallBack<AudioInfo>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        ToastUtils.showShort("获取签名失败！");
                        view.accessAudioauthenticationFail();
                    }

                    @Override
                    public void onCallNext(AudioInfo audioInfo) {
                        // A null result is reported as a failure, like an error.
                        if (audioInfo!=null){
                            alibabaUploadAudio(mCurrentAudioPath,audioInfo);
                        } else {
                            view.accessAudioauthenticationFail();
                        }
                    }
                });
        mCompositeSubscription.add(subscribe1);
    }

    /**
     * Builds a new storage client for each upload from the temporary credentials and endpoint that
     * step one returned. The upload runs asynchronously, and each outcome goes back to the view.
     */
    private void alibabaUploadAudio(String mCurrentAudioPath, AudioInfo audioInfo) {
        final String filekey = getFilekey();
        String accessKeyId=audioInfo.getCredentials().getAccessKeyId();
        String accessKeySecret=audioInfo.getCredentials().getAccessKeySecret();
        String securityToken=audioInfo.getCredentials().getSecurityToken();
        String bucket=audioInfo.getBucket();
        String endpoint=audioInfo.getEndpoint();
        // The key id, secret and security token all come from the same credentials object in the
        // response.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId,accessKeySecret,securityToken);
        // The timeouts are in milliseconds, so 60 * 1000 gives one minute each for connecting and
        // for socket reads.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(60 * 1000); // 连接超时
        conf.setSocketTimeout(60 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(1); // 失败后最大重试次数
        // The endpoint settings are applied before the client is created, because the client takes
        // this configuration object when it is built.
        OssEndpointConfig.apply(conf, endpoint);
        OSS oss = new OSSClient(BaseApplication.getInstance(), endpoint, credentialProvider,conf);
        // The object is stored under the generated key in the returned bucket, and its content is
        // read from the local audio file path.
        PutObjectRequest put = new PutObjectRequest(bucket, filekey, mCurrentAudioPath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // The view receives raw byte counts, not a percentage.
                view.onUpdataAudioProgress(currentSize,totalSize);
            }
        });
        // On success the view gets the generated key rather than the upload result, so it learns
        // the name under which the audio was stored.
        OSSAsyncTask task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                view.onUpdataAudioSuccess(filekey);
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                view.onUpdataAudioFailure();
            }
        });
        // The running task is handed to the view once the upload has been started.
        view.showUpdataAudioVideoDialog(task);
    }

    /**
     * Builds a key of the form audio/diary/<yyyyMM>/<seconds><random>.mp3. The month folder uses
     * the device's default locale and the current time.
     */
    private String getFilekey() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        Date date = new Date();
        String object = "audio/diary/" + sdf.format(date) + "/";
        // The leading "" turns the + into text joining rather than addition. For example, 12345678
        // ms becomes 12345 seconds, and with a random value of 384215 the file name is
        // "12345384215.mp3".
        String fileName = "" + date.getTime() / 1000 + getRandomNumber() + ".mp3";
        object += fileName;
        return object;
    }

    /**
     * Appends six random decimal digits and parses them as an int, so the result lies between 0
     * and 999999 and always fits.
     */
    private int getRandomNumber() {
        StringBuilder builderRndNum = new StringBuilder();
        Random rand = new Random();
        for (int i = 0; i < 6; i++) {
            builderRndNum.append(rand.nextInt(10));
        }

        return Integer.valueOf(builderRndNum.toString());
    }

    /**
     * Copies the draft into a request, filling optional fields only when they hold a value. Null
     * or empty strings, empty lists, a non-positive isbn_id and a zero mission_id leave the
     * request's own defaults untouched.
     */
    private PostContentsRequestParam mapToParam(UploadDiaryParam uploadDiaryParam) {
        PostContentsRequestParam param = new PostContentsRequestParam();
        // baby_id is always sent as null, whatever the draft contains.
        param.baby_id = null;

        if (uploadDiaryParam.isbn_id > 0) {
            param.isbn_id = uploadDiaryParam.isbn_id;
        }
        if (!TextUtils.isEmpty(uploadDiaryParam.content)) {
            param.content = uploadDiaryParam.content;
        }

        // content_type and is_open are copied without any check.
        param.content_type = uploadDiaryParam.content_type;

        if (!TextUtils.isEmpty(uploadDiaryParam.video_cover)) {
            param.video_cover = uploadDiaryParam.video_cover;
        }

        param.is_open = uploadDiaryParam.is_open;

        if (!TextUtils.isEmpty(uploadDiaryParam.audio_url)) {
            param.audio_url = uploadDiaryParam.audio_url;
        }

        ArrayList<String> imageIds = uploadDiaryParam.image_ids;
        if (imageIds != null && !imageIds.isEmpty()) {
            param.image_ids = imageIds;
        }

        if (!TextUtils.isEmpty(uploadDiaryParam.video_url)) {
            param.video_url = uploadDiaryParam.video_url;
        }

        if (!TextUtils.isEmpty(uploadDiaryParam.video_width)) {
            param.video_width = uploadDiaryParam.video_width;
        }

        if (!TextUtils.isEmpty(uploadDiaryParam.video_height)) {
            param.video_height = uploadDiaryParam.video_height;
        }

        if (!TextUtils.isEmpty(uploadDiaryParam.content_duration_format)) {
            param.duration_format = uploadDiaryParam.content_duration_format;
        }

        ArrayList<TopicBean> topics = uploadDiaryParam.topics;
        if (topics != null && !topics.isEmpty()) {
            param.topics = topics;
        }

        // Any non-zero mission_id is copied, negative values included.
        if (uploadDiaryParam.mission_id != 0) {
            param.mission_id = uploadDiaryParam.mission_id;
        }

        return param;

    }
}
