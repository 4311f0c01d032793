/*
 * Builds a content-posting request from uploaded URLs plus metadata read from the local media
 * file, sends it through the content API and passes the result to the caller's callback. For video
 * it reads duration, width and height, swapping width and height for a rotation of 90 or 270. For
 * audio it reads only the duration. A failure while reading metadata is only logged, and the post
 * still goes out without those fields. Optional values are set on the request only when non-null,
 * non-empty or positive.
 */
package zalverio.com.download.helper;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.socks.library.KLog;

import zalverio.com.api.data.param.content.PostContentsRequestParam;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.school.TopicBean;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.cons.Common;
import zalverio.com.utilscollection.info.DeviceUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class AudioInfoHelper {

    /**
     * 发布作品
     *
     * @param contentType 内容类型:2视频 3音频
     */
    public static Subscription publishContent(Integer firstId, Integer secondId, Integer babyId, Integer contentType,
                                              String localVideoPath, String localAudioPath, boolean isRecord, int is_open, int ispn,
                                              String videoCover, String audioUrl, String content, List<String> imageIds,
                                              String videoUrl, ArrayList<TopicBean> topics, SimpleCommonCallBack<Content> simpleCommonCallBack) {
        // Empty defaults leave the matching request fields unset when metadata is missing or
        // reading fails.
        String video_width = "";
        String video_height = "";
        String duration_format = "";
        String duration_format_audio = "";

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {

            if (contentType == Common.VIEW_TYPE_VIDEO) {//视频，需要获取该视频的宽、高
                mmr.setDataSource(localVideoPath);
                duration_format = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration is read in milliseconds; a null or non-numeric value throws here,
                // which skips the width and height reads and goes to the outer catch.
                duration_format = TimeUtil.getTime(Long.parseLong(duration_format), TimeUtil.MM_AND_SS);
                video_width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                video_height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                // Rotation is read only when this device check passes; otherwise width and height
                // are sent as stored in the file.
                if (DeviceUtils.hasJellyBeanMr1()) {
                    int rotationDegrees = 0;
                    try {
                        rotationDegrees = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    } catch (NumberFormatException ignored) {
                        // Integer.parseInt throws NumberFormatException on a null or non-numeric
                        // value; -1 then leaves width and height unswapped.
                        rotationDegrees = -1;
                    }
                    // Example: a clip stored as 1920x1080 with rotation 90 is sent as width 1080
                    // and height 1920.
                    if (rotationDegrees == 90 || rotationDegrees == 270) {
                        String temp = video_width;
                        video_width = video_height;
                        video_height = temp;
                    }
                }

            } else if (contentType == Common.VIEW_TYPE_AUDIO) {//音频，获取音频时间
                mmr.setDataSource(localAudioPath);
                duration_format_audio = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Recorded audio gets 1000 ms added before formatting, e.g. 59500 ms becomes 60500
                // ms; other audio keeps its measured length.
                long durationlong = isRecord ? 1000 + Long.parseLong(duration_format_audio) : Long.parseLong(duration_format_audio);
                duration_format_audio = TimeUtil.getTime(durationlong, TimeUtil.MM_AND_SS);
            }

        } catch (Exception e) {
            // The request is still built and sent after this, so a bad or unreadable file does not
            // stop the post.
            e.printStackTrace();
            KLog.e(e);
        }

        PostContentsRequestParam postContentsRequestParam = new PostContentsRequestParam();
        if (babyId != null) {//可以没有 baby_id

            postContentsRequestParam.baby_id = babyId;
        }
        // ispn is sent as isbn_id only when positive; zero or negative leaves it unset.
        if (ispn > 0) {
            postContentsRequestParam.isbn_id = ispn;
        }

        if (!TextUtils.isEmpty(content)) {
            postContentsRequestParam.content = content;
        }
        postContentsRequestParam.content_type = contentType;
        if (!TextUtils.isEmpty(videoCover)) {
            postContentsRequestParam.video_cover = videoCover;
        }
        postContentsRequestParam.is_open = is_open;
        if (!TextUtils.isEmpty(audioUrl)) {
            postContentsRequestParam.audio_url = audioUrl;
        }

        if (imageIds != null && !imageIds.isEmpty()) {
            // The cast requires the caller to pass an ArrayList; any other List type throws
            // ClassCastException here.
            postContentsRequestParam.image_ids = (ArrayList<String>) imageIds;
        }

        if (!TextUtils.isEmpty(videoUrl)) {
            postContentsRequestParam.video_url = videoUrl;
        }
        if (!TextUtils.isEmpty(video_width)) {
            postContentsRequestParam.video_width = video_width;
        }
        if (!TextUtils.isEmpty(video_height)) {
            postContentsRequestParam.video_height = video_height;
        }
        if (!TextUtils.isEmpty(duration_format)) {
            postContentsRequestParam.duration_format = duration_format;
        }
        // Both duration values go into duration_format, but only one can be non-empty because only
        // one content-type branch runs.
        if (!TextUtils.isEmpty(duration_format_audio)) {
            postContentsRequestParam.duration_format = duration_format_audio;
        }
        if (topics != null && !topics.isEmpty()) {
            postContentsRequestParam.topics = topics;
        }

        // The returned Subscription lets the caller cancel the request; the callback receives the
        // posted Content or the error.
        return ContentApiApiWrapper.getInstance().PostContents(postContentsRequestParam).subscribe(simpleCommonCallBack);
    }

    /**
     * 发布作品, as the older upload service (com.zalverio.service) posts it: without the first,
     * second and baby ids and without topics.
     */
    public static Subscription publishContent(int contentType, String localVideoPath, String localAudioPath, boolean isRecord,
                                              int is_open, int ispn, String videoCover, String audioUrl, String content,
                                              List<String> imageIds, String videoUrl, SimpleCommonCallBack<Content> simpleCommonCallBack) {
        // Passes null for babyId and topics, so baby_id and topics are left unset on the request.
        return publishContent(null, null, null, contentType, localVideoPath, localAudioPath, isRecord, is_open, ispn,
                videoCover, audioUrl, content, imageIds, videoUrl, null, simpleCommonCallBack);
    }
}
