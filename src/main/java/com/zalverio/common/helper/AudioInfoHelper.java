/*
 * Reads duration, and for video the frame size, from a local media file, then builds
 * PublishContentParams and sends it to publishContent. Only content type 2 (video) and 3 (audio)
 * read metadata; other types publish without it. Optional fields are copied into the params only
 * when non-empty or positive. The returned Subscription is the live request, and its result goes
 * to the given callback.
 */
package com.zalverio.common.helper;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.base.basesdk.data.http.service.SchoolApiWrapper;
import com.base.basesdk.data.param.PublishContentParams;
import com.base.basesdk.data.response.mineResponse.Content;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.thirdparty.klog.KLog;
import com.base.basesdk.utils.TimeUtil;
import com.zalverio.ZalveRioApplication;

import java.util.List;

import rx.Subscription;

public class AudioInfoHelper {
    /**
     * 发布最终内容,只适合视频和音频！
     *
     * @param mCurrentContentType 类型
     * @param mCurrentVideoPath   当前视频路径
     * @param mCurrentAudioPath   当前本地音频路径
     * @param content             文字内容
     * @param imageIds            图片id集合
     * @param video_url           视频地址
     * @param radio_url           音频录播地址
     */
    public static Subscription publishContent(int mCurrentContentType, String mCurrentVideoPath, String mCurrentAudioPath,
                                              boolean is_add_1, int is_open, int isbn_id, String cover, String radio_url, String content, List<String> imageIds, String video_url,
                                              SimpleCommonCallBack<Content> mSimpleCommonCallBack
    ) {
        // An empty string means "not read", so the checks at 223-226 leave these fields unset.
        String video_width = "";
        String video_height = "";
        String video_duration = "";
        String audio_duration = "";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        switch (mCurrentContentType) {
            // 视频
            case 2:
                try {
                    retriever.setDataSource(mCurrentVideoPath);
                    video_duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);/*用于取法时长数据*/
                    // The raw duration is a millisecond string. If metadata is missing, parseLong
                    // throws and the catch leaves the value null, so it is skipped later. Width
                    // and height are read after the duration, so a failed duration also leaves
                    // them empty.
                    video_duration = TimeUtil.getTime(Long.parseLong(video_duration), TimeUtil.MM_AND_SS);
                    video_width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    video_height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.e(e);
                }
                break;
            // 音频
            case 3:
                try {
                    retriever.setDataSource(mCurrentAudioPath);
                    audio_duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);/*用于取法时长数据*/
                    long duration = Long.parseLong(audio_duration);
                    // is_add_1 adds one second before formatting, so 59,400 ms becomes 60,400 ms
                    // and is then formatted with TimeUtil.MM_AND_SS.
                    duration += is_add_1 ? (long) 1000 : (long) 0;
                    audio_duration = TimeUtil.getTime(duration, TimeUtil.MM_AND_SS);
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.e(e);
                }
                break;
        }
        // content_type, is_html and is_open are always sent. is_html is fixed at "0", and is_open
        // is sent as its number in string form.
        PublishContentParams params = new PublishContentParams();
        params.baby_id = "" + ZalveRioApplication.getCurrentBabyId();
        if (isbn_id > 0) { params.isbn_id = isbn_id; }
        if (!TextUtils.isEmpty(content)) { params.content = content; }
        params.content_type = String.valueOf(mCurrentContentType);
        if (!TextUtils.isEmpty(cover)) { params.cover = cover; }
        params.is_html = String.valueOf(0);
        params.is_open = String.valueOf(is_open);
        if (!TextUtils.isEmpty(radio_url)) { params.radio_url = radio_url; }

        // A null or empty list leaves image_ids unset rather than sending an empty array.
        if (imageIds != null && !imageIds.isEmpty())
            params.image_ids = imageIds.toArray(new String[imageIds.size()]);
        if (!TextUtils.isEmpty(video_url)) { params.video_url = video_url; }
        if (!TextUtils.isEmpty(video_width)) { params.video_width = video_width; }
        if (!TextUtils.isEmpty(video_height)) { params.video_height = video_height; }
        if (!TextUtils.isEmpty(video_duration)) { params.video_duration = video_duration; }
        if (!TextUtils.isEmpty(audio_duration)) { params.audio_duration = audio_duration; }
        // The caller owns the returned Subscription and must unsubscribe it to drop the pending
        // request.
        return SchoolApiWrapper.getInstance().publishContent(params).subscribe(mSimpleCommonCallBack);
    }
}
