/*
 * Sends an audio comment in three steps: it fetches temporary storage credentials from the account
 * API, uploads the local audio file to object storage under a generated key, and then posts the
 * comment with that key as audio_url. content_id and param are kept in fields so the upload
 * callback can pass them to the final post. The loading dialog is shown at the start and hidden on
 * every exit path, with sendCommentSuccess or sendCommentFail. The Rx subscriptions are added to
 * mCompositeSubscription.
 */
package zalverio.com.record.ui.presenter;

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

import zalverio.com.download.oss.OssEndpointConfig;
import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.response.school.AudioInfo;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.record.ui.contract.RecordAudioContract;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import rx.Subscription;

public class RecordAudioPresenter extends BaseCommonPresenter<RecordAudioContract.View> implements RecordAudioContract.Presenter {
    /**
     * Set by the public sendComment and read by the private one; a second call before the first
     * finishes replaces both values.
     */
    private int content_id;
    private CommentsRequestParam param;

    public RecordAudioPresenter(RecordAudioContract.View view) {
        super(view);
    }

    @Override
    public void sendComment(final int  content_id, final String result, CommentsRequestParam param) {
        // Without network it returns at once, with no dialog and no callback to the view.
        if(!checkHttp()) return;
        this.content_id=content_id;
        this.param=param;
        view.showLoadingDialog();
        // First step: request the credentials, bucket and endpoint for the upload.
        Subscription  subscription = AccountApiWrapper.getInstance().accessAudioauthentication().subscribe(new SimpleCommonCallBack<AudioInfo>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception error) {
                ToastUtils.showShort("获取签名失败！");
                view.hideLoadingDialog();
                view.sendCommentFail();
            }

            @Override
            public void onCallNext(AudioInfo data) {
                // A null response counts as a failure, just like an error, but without the toast.
                if(data!=null) {
                    alibabaUploadAudio(result, data);
                } else {
                    view.hideLoadingDialog();
                    view.sendCommentFail();
                }
            }
        });
        mCompositeSubscription.add(subscription);
    }

    private void alibabaUploadAudio(String result, AudioInfo mAudioInfo) {
        // The key is created before the upload and the same value later becomes audio_url, so the
        // comment refers to the object by its key.
        final String  filekey= getFilekey();
        String getAccessKeyId = mAudioInfo.getCredentials().getAccessKeyId();
        String getAccessKeySecret = mAudioInfo.getCredentials().getAccessKeySecret();
        String getSecurityToken = mAudioInfo.getCredentials().getSecurityToken();
        String getBucket = mAudioInfo.getBucket();
        String getEndpoint = mAudioInfo.getEndpoint();
        // Temporary credentials made of key id, secret and security token, all taken from the
        // response.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(getAccessKeyId, getAccessKeySecret, getSecurityToken);
        ClientConfiguration conf = new ClientConfiguration();
        // 连接超时
        conf.setConnectionTimeout(60 * 1000);
        // socket超时
        conf.setSocketTimeout(60 * 1000);
        // 最大并发请求数
        conf.setMaxConcurrentRequest(5);
        // 失败后最大重试次数
        conf.setMaxErrorRetry(1);
         // Applies the endpoint settings to the configuration before the client is built from it.
         OssEndpointConfig.apply(conf, getEndpoint);
         // A new client is built for each upload, with 60s connect and socket timeouts, at most 5
         // concurrent requests and 1 retry.
         OSS  oss = new OSSClient(BaseApplication.getInstance(),getEndpoint,credentialProvider,conf);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(getBucket, filekey, result);
        // 可设置上传进度回调函数
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            // Progress is ignored; the view gets no progress for this upload.
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        // 采用异步方式提交上传请求
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The stored param now carries the object key, and the second step posts it.
                param.audio_url=filekey;
                sendComment();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Upload failure ends the flow with no toast and no comment post.
                view.sendCommentFail();
                view.hideLoadingDialog();
            }
        });
    }
    /**
     * Builds audio/diary/, the year and month folder, then the epoch seconds followed directly by
     * the random number, and .mp3.
     */
    private  String getFilekey(){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        Date date =  new Date();
        String folderDir = "audio/diary/"+format.format(date)+"/";
        int fileName = getRandomNumber();
        long  starttime=date.getTime()/1000;
        return folderDir+starttime+fileName+".mp3";
    }

    /**
     * Six random digits parsed as an int, so the range is 0 to 999999; leading zeros are lost, for
     * example "004217" gives 4217 and a shorter key.
     */
    private int getRandomNumber(){
        StringBuilder str=new StringBuilder();//定义变长字符串
        Random random=new Random();
        //随机生成数字，并添加到字符串
        for(int i=0;i<6;i++){
            str.append(random.nextInt(10));
        }
        //将字符串转换为数字并返回
        return Integer.valueOf(str.toString());
    }
    /**
     * 发评论
     */
    private void sendComment() {
        // Second step: posts the comment to the stored content id, converted to a string.
        Subscription subscription = ContentApiApiWrapper.getInstance()
                .PostContentsContentIdComments(content_id+"", param)
                .subscribe(new SimpleCommonCallBack<LastComment>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception error) {
                        view.hideLoadingDialog();
                        view.sendCommentFail();
                    }

                    @Override
                    public void onCallNext(LastComment data) {
                        // 发评论成功
                        view.hideLoadingDialog();
                        view.sendCommentSuccess();
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
