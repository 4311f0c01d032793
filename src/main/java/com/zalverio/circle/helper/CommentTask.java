/*
 * Posts an audio comment in three asynchronous steps. sendAudioComment first checks the network
 * and requests temporary STS credentials. alibabaUploadAudio then uploads the local audio file to
 * OSS under a generated key. sendAudioCommentLast finally posts the comment with that key in
 * param.audio_url. Every failure along the chain reaches the optional listener through
 * sendAudioCommentFail, and a successful post delivers the server's LastComment. Both network
 * requests register their subscriptions in the shared CompositeSubscription.
 */
package com.zalverio.circle.helper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zalverio.circle.R;

import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.response.school.AudioInfo;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.download.oss.OssEndpointConfig;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CommentTask {
    public int content_id;
    /**
     * Must be set through setmCompositeSubscription before sendAudioComment, because both request
     * steps pass it to SimpleCommonCallBack and add their subscriptions to it.
     */
    public CompositeSubscription mCompositeSubscription;
    public String mCurrentAudioPath;
    public CommentListener listener;
    /**
     * Request body for the final post; its audio_url is overwritten with the uploaded object key
     * once the upload succeeds.
     */
    public CommentsRequestParam param;
    /**
     * Both positions stay -1 until setPosition is called; this class only stores and returns them.
     */
    private int position_out = -1, position_inner = -1;

    public CommentTask(int content_id, String mCurrentAudioPath, CommentsRequestParam param) {
        this.content_id = content_id;
        this.mCurrentAudioPath = mCurrentAudioPath;
        this.param = param;
    }

    public void setPosition(int position_out, int position_inner) {
        this.position_out = position_out;
        this.position_inner = position_inner;
    }

    public int getPosition_out() {
        return position_out;
    }

    public int getPosition_inner() {
        return position_inner;
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    public void setmCompositeSubscription(CompositeSubscription mCompositeSubscription) {
        this.mCompositeSubscription = mCompositeSubscription;
    }

    /**
     * Final step, reached only from the upload success callback, so param already carries
     * audio_url; it reports the server's LastComment or a failure to the listener.
     */
    private void sendAudioCommentLast() {

        Subscription s = ContentApiApiWrapper.getInstance().PostContentsContentIdComments(content_id + "", param).subscribe(new SimpleCommonCallBack<LastComment>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                if (listener != null)
                    listener.sendAudioCommentFail();
            }

            @Override
            public void onCallNext(LastComment lastComment) {
                if (listener != null)
                    listener.sendAudioCommentSuccess(lastComment);
            }
        });
        mCompositeSubscription.add(s);

    }

    /**
     * Entry point. When the network is inactive it only shows a toast and returns, so the listener
     * gets neither callback in that case.
     */
    public void sendAudioComment() {

        if (!NetWorkUtils.isNetworkActive()) {
            ToastUtils.showShort(R.string.check_http_failure);
            return;
        }

        Subscription s = AccountApiWrapper.getInstance().accessAudioauthentication().subscribe(new SimpleCommonCallBack<AudioInfo>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                ToastUtils.showShort("获取签名失败！");

                if (listener != null) {
                    listener.sendAudioCommentFail();
                }
            }

            @Override
            public void onCallNext(AudioInfo response) {

                // A null response is handled like a request error: a toast plus the failure
                // callback.
                if (response != null) {
                    alibabaUploadAudio(response);
                } else {
                    ToastUtils.showShort("获取签名失败！");
                    if (listener != null) {
                        listener.sendAudioCommentFail();
                    }
                }
            }
        });
        mCompositeSubscription.add(s);

    }

    /**
     * Builds a fresh OSS client from the temporary STS credentials, bucket and endpoint in the
     * response. It then uploads the file at mCurrentAudioPath under a newly generated key.
     */
    private void alibabaUploadAudio(AudioInfo response) {
        final String filekey = getFilekey();

        String accessKeyId = response.getCredentials().getAccessKeyId();// Access KeyId
        String accessKeySecret = response.getCredentials().getAccessKeySecret();// Access Key Secret
        String securityToken = response.getCredentials().getSecurityToken();// STS Token
        String bucket = response.getBucket();// bucket名字
        String endpoint = response.getEndpoint();// 服务器地址

        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        // Timeouts are in milliseconds, so 60000 is one minute, and a failed request is retried at
        // most once.
        conf.setConnectionTimeout(60000);
        conf.setSocketTimeout(60000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(1);
        OssEndpointConfig.apply(conf, endpoint);
        OSS oss = new OSSClient(BaseApplication.getInstance(), endpoint, credentialProvider, conf);

        PutObjectRequest put = new PutObjectRequest(bucket, filekey, mCurrentAudioPath);

        // The progress callback is empty, so upload progress is never reported.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });


        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, com.alibaba.sdk.android.oss.model.PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The object key is stored in audio_url, not a full URL, before the comment is
                // posted.
                param.audio_url = filekey;

                sendAudioCommentLast();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (listener != null)
                    listener.sendAudioCommentFail();

            }
        });


    }

    public int getContent_id() {
        return content_id;
    }

    /**
     * The key has the form audio/diary/<yyyyMM>/<epoch seconds><random>.mp3, with no separator
     * between the two numbers. For example, seconds 1234 and random 56789 give 123456789.mp3.
     */
    private String getFilekey() {
//        key的格式：如 audio/diary/[年月]/[时间戳][随机数].mp3
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        Date nowTime=new Date();
        String key = "audio/diary/"+dateFormat.format(nowTime)+"/";
        String name = "" + nowTime.getTime()/1000 + getRandomNumber() + ".mp3";
        key+=name;

        return key;

    }

    /**
     * Appends six random decimal digits and parses them as an int, so the result lies between 0
     * and 999999.
     */
    private int getRandomNumber() {
        StringBuilder vcode = new StringBuilder();
        Random random = new Random();
        for (int j = 0; j < 6; j++) {
            vcode.append(random.nextInt(10));
        }

        return Integer.valueOf(vcode.toString());
    }

}
