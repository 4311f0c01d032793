/*
 * Text and data helpers for writing diaries. A topic is any #…# run with no newline or other #
 * inside, found with TOPIC_PATTERN; the helpers locate topics, color them in the editor, leave
 * them out of word counts and split them off the posted text into TopicBean lists.
 * uploadParamMapToContent turns a param into a placeholder feed item and stores the param by
 * upload_id, so contentMapToParam can later return that same object for a retry.
 */
package zalverio.com.record.helper;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zalverio.com.api.data.param.content.UploadDiaryParam;
import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.content.TopicEntity;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.api.data.response.school.TopicBean;
import zalverio.com.api.data.response.school.VideoBean;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.record.ui.WriteDiaryActivity;

/**
 * 写日记的文字处理（话题 #xxx# 的查找与着色、字数提示、可否提交）以及上传参数和
 * 日记列表中“上传中”条目之间的转换
 */
public class WriteDiaryHelper {

    public static final String TOPIC_COLOR = "#576b95";
    public static final String TEXT_COLOR = "#000000";

    /**
     * "#a##b#" yields "#a#" and "#b#"; "##", or a # pair split by a line break, yields nothing.
     */
    private static final Pattern TOPIC_PATTERN = Pattern.compile("#[^#\\n]+#");

    /**
     * 上传中的日记参数，按 upload_id 保存，转回参数时原样取回
     */
    private static final Map<Integer, UploadDiaryParam> sUploadingParams = new HashMap<>();

    /**
     * 找出文字中的全部话题，mIndex 为话题结尾（不含），mLength 为话题长度
     */
    public static void findTopicIndex(ArrayList<TopicEntity> topics, String text) {
        if (topics == null || TextUtils.isEmpty(text)) {
            return;
        }
        Matcher matcher = TOPIC_PATTERN.matcher(text);
        // Appends to the caller's list without clearing it. For "hi #book# ok" the match runs from
        // 3 to 9, so mIndex is 9 and mLength is 6.
        while (matcher.find()) {
            TopicEntity entity = new TopicEntity();
            entity.mTopic = matcher.group();
            entity.mIndex = matcher.end();
            entity.mLength = matcher.end() - matcher.start();
            topics.add(entity);
        }
    }

    /**
     * 把话题写入输入框（已含的不重复写），再给全部话题着色
     */
    public static void topicLinkSpanEditTextViews(Context context, EditText editText, ArrayList<TopicEntity> topics,
                                                  String topicColor, String textColor) {
        String text = editText.getText().toString();
        StringBuilder prefix = new StringBuilder();
        for (TopicEntity entity : topics) {
            if (TextUtils.isEmpty(entity.mTopic)) {
                continue;
            }
            // Topics are normalized to #name# before the contains check, so "read" and "#read#"
            // count as the same topic.
            String topic = entity.mTopic.startsWith("#") ? entity.mTopic : "#" + entity.mTopic + "#";
            if (!text.contains(topic)) {
                prefix.append(topic);
            }
        }
        // Missing topics are prepended in list order: topics {read, fun} with the text "hello
        // #fun#" give "#read#hello #fun#".
        editText.setText(colorTopics(prefix + text, topicColor, textColor));
    }

    /**
     * 按当前文字重新给话题着色，光标位置不变
     */
    public static void refreshEditTextUI(Context context, String text, EditText editText) {
        // getSelectionStart is -1 when there is no selection; the clamp below turns that into 0
        // and keeps the caret within the new text.
        int selection = editText.getSelectionStart();
        Editable editable = editText.getText();
        String current = editable.toString();
        editText.setText(colorTopics(current, TOPIC_COLOR, TEXT_COLOR));
        editText.setSelection(Math.max(0, Math.min(selection, editText.length())));
    }

    private static SpannableStringBuilder colorTopics(String text, String topicColor, String textColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // INCLUSIVE_INCLUSIVE lets characters typed at either end of the text take the base color.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), 0, builder.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        Matcher matcher = TOPIC_PATTERN.matcher(text);
        while (matcher.find()) {
            // Topic spans are EXCLUSIVE_EXCLUSIVE, so text typed right after a closing # does not
            // grow the topic's colored range.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(topicColor)), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 除去话题后的文字长度
     */
    static int textLengthWithoutTopics(String text) {
        if (text == null) {
            return 0;
        }
        // Example: "#a# hi " loses "#a#" and becomes " hi ", which trims to "hi", length 2.
        return TOPIC_PATTERN.matcher(text).replaceAll("").trim().length();
    }

    /**
     * 字数提示“已输入/上限”，少于下限或超过上限时标红
     */
    public static void setLimitTextColor(Context context, TextView counter, String text, int max, int min) {
        if (counter == null) {
            return;
        }
        // The n/max figure counts every character, topics included, while the minimum is checked
        // against the text without topics. With max 500 and min 10, "#book# hello" shows 12/500 in
        // red because only 5 characters remain.
        int length = text == null ? 0 : text.length();
        counter.setText(length + "/" + max);
        int words = textLengthWithoutTopics(text);
        counter.setTextColor(words < min || length > max ? Color.RED : Color.GRAY);
    }

    /**
     * 除话题外至少有 MIN_CONTENT_NUMER 个字才能只凭文字提交
     */
    public static boolean isEnabledSubmit(EditText editText) {
        // Uses the same topic-free count as the red minimum in setLimitTextColor.
        return textLengthWithoutTopics(editText.getText().toString()) >= WriteDiaryActivity.MIN_CONTENT_NUMER;
    }

    /**
     * 收集正文里的话题（以及从活动/任务带入的话题）到 topics，返回除去话题后要发表的正文
     */
    public static String getTopic(String content, int type, int typeId, String topicWords, ArrayList<TopicBean> topics,
                                  String topic) {
        ArrayList<TopicEntity> found = new ArrayList<>();
        // Topics are read from topicWords, not from content; content is only stripped.
        findTopicIndex(found, topicWords);
        for (TopicEntity entity : found) {
            // Drops the surrounding #s, so "#read#" becomes "read", which is what
            // TopicBean.content and the duplicate check compare.
            String name = entity.mTopic.substring(1, entity.mTopic.length() - 1);
            TopicBean bean = new TopicBean();
            bean.content = name;
            // Only the topic passed in as topic is tagged, and only when type is positive. For
            // topic "read", type 1 and typeId 7, "#read#" becomes a bean with type "1" and type_id
            // "7", and other topics get no type.
            if (!TextUtils.isEmpty(topic) && (topic.startsWith("#") ? topic : "#" + topic + "#").equals(entity.mTopic) && type > 0) {
                bean.type = String.valueOf(type);
                bean.type_id = String.valueOf(typeId);
            }
            boolean exists = false;
            // Duplicates are judged by name against everything already in topics, including beans
            // the caller added, so the first bean for a name wins.
            for (TopicBean t : topics) {
                if (name.equals(t.content)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                topics.add(bean);
            }
        }
        // The topics go as their own list; the list and detail show them before the text.
        return TOPIC_PATTERN.matcher(content).replaceAll("").trim();
    }

    /**
     * 视频宽、高，读不出时为 null
     */
    public static String[] getVideoInfo(String path) {
        // Always returns a two-element array. An entry stays null when the file cannot be read or
        // lacks that key, so callers must check each value.
        String[] info = new String[2];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info[0] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            info[1] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    /**
     * 毫秒 -> "mm:ss"
     */
    public static String getAudioDuration(long duration) {
        // Example: 125000 ms is 125 s and shows as "02:05"; minutes are not capped at 59, so 6000
        // s gives "100:00".
        long seconds = duration / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 列表中 upload_id 相同的条目位置，没有为 -1
     */
    public static int getUploadingIndex(int uploadId, List<Content> list) {
        if (list == null) {
            return -1;
        }
        // Returns the first matching position; null items are skipped.
        for (int i = 0; i < list.size(); i++) {
            Content content = list.get(i);
            if (content != null && content.upload_id == uploadId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 上传参数 -> 列表中显示的“上传中”日记
     */
    public static Content uploadParamMapToContent(int contentType, UploadDiaryParam param) {
        // Stored first so contentMapToParam can return this exact param for the same upload_id; a
        // later put with the same id replaces it.
        sUploadingParams.put(param.upload_id, param);
        Content content = new Content();
        content.upload_id = param.upload_id;
        // Not on the server yet: no diary id, which the rows read as a number.
        content.content_id = 0;
        content.content_type = contentType;
        content.content = param.content;
        // The feed's rows show a diary's text as its summary.
        content.summary = param.content;
        content.is_open = param.is_open;
        content.user_id = String.valueOf(param.user_id);
        // The writer is the signed-in user: the list's header row shows them while it uploads.
        content.user = BaseApplication.getUser();
        content.audio_url = param.audio_url;
        content.duration_format = param.content_duration_format;
        content.binded_book = param.binded_book;
        content.topics = param.topics;
        if (param.mission_id > 0) {
            UserMissions mission = new UserMissions();
            mission.mission_id = param.mission_id;
            content.mission = mission;
        }
        if (param.image_ids != null) {
            content.images = new ArrayList<>();
            // Each image entry serves as both url and thumb_url, so the placeholder row can show
            // it with no separate thumbnail.
            for (String path : param.image_ids) {
                ImagesBean image = new ImagesBean();
                image.url = path;
                image.thumb_url = path;
                content.images.add(image);
            }
        }
        if (!TextUtils.isEmpty(param.video_url)) {
            VideoBean video = new VideoBean();
            // The same address fills all three url_f fields, so whichever one is read finds this
            // video.
            video.url_f10 = param.video_url;
            video.url_f20 = param.video_url;
            video.url_f30 = param.video_url;
            video.cover = param.video_cover;
            video.width = param.video_width;
            video.height = param.video_height;
            content.video = video;
            content.cover = param.video_cover;
        }
        return content;
    }

    /**
     * “上传中”日记 -> 重新上传用的参数
     */
    public static UploadDiaryParam contentMapToParam(Content content) {
        // A stored param wins; the rebuild below runs only for items this class did not store,
        // such as after the static map starts empty in a new process.
        UploadDiaryParam kept = sUploadingParams.get(content.upload_id);
        if (kept != null) {
            return kept;
        }
        ArrayList<String> images = new ArrayList<>();
        if (content.images != null) {
            for (ImagesBean image : content.images) {
                images.add(image.url);
            }
        }
        BindBooks book = content.binded_book;
        int isbnId = book != null && book.isbn_id != null ? book.isbn_id : 0;
        VideoBean video = content.video;
        int userId = 0;
        try {
            // A non-numeric or null user_id leaves userId at 0.
            userId = Integer.parseInt(content.user_id);
        } catch (NumberFormatException ignored) {
        }
        // Only url_f10 is taken back as the video address; a missing content_type becomes 0, and
        // the second argument is null.
        UploadDiaryParam param = new UploadDiaryParam(userId, null,
                content.content_type == null ? 0 : content.content_type, content.content, isbnId, content.is_open,
                content.audio_url, video == null ? null : video.url_f10, video == null ? null : video.cover,
                video == null ? null : video.width, video == null ? null : video.height,
                content.duration_format, book, images);
        param.upload_id = content.upload_id;
        if (content.topics != null) {
            // Copied, so later changes to the param's topic list do not alter the content's list.
            param.topics = new ArrayList<>(content.topics);
        }
        // The mission id is carried over only when positive, the same rule uploadParamMapToContent
        // uses when it creates the mission.
        if (content.mission != null && content.mission.mission_id != null && content.mission.mission_id > 0) {
            param.mission_id = content.mission.mission_id;
        }
        return param;
    }
}
