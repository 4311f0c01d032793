/*
 * LitePal-persisted draft of a mission diary: the diary fields plus mission_id, with user_id as a
 * column. Image paths share one newline-joined string column that is turned back into a list on
 * every read, so a path with a newline in it comes back as two entries.
 */
package zalverio.com.download.bean;

import android.text.TextUtils;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 草稿箱（任务日记）：每个用户保存一条，图片路径以换行分隔存成一列
 */
public class DraftBoxMissionBean extends DataSupport {

    private int user_id;
    private int mission_id;
    private int view_type;
    private String content;
    private String img_url;
    private String audio_url;
    private long audio_duration_format;
    private String video_url;
    private long vedio_duration_format;
    private String book_img_thumb;
    private String book_name;
    private int isbn_id;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getMission_id() {
        return mission_id;
    }

    public void setMission_id(int mission_id) {
        this.mission_id = mission_id;
    }

    public int getView_type() {
        return view_type;
    }

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Builds a new list from the stored string on each call; edits to that list are not kept until
     * passed back through setImg_url.
     */
    public ArrayList<String> getImg_url() {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(img_url)) {
            // Trailing empty entries vanish because split drops them: saving ["x", "y", ""] stores
            // "x\ny\n" and reads back as ["x", "y"].
            list.addAll(Arrays.asList(img_url.split("\n")));
        }
        return list;
    }

    public void setImg_url(ArrayList<String> img_url) {
        // TextUtils.join with "\n" builds the column; a null list stays null and an empty list
        // becomes an empty string, and both read back as an empty list.
        this.img_url = img_url == null ? null : TextUtils.join("\n", img_url);
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public long getAudio_duration_format() {
        return audio_duration_format;
    }

    public void setAudio_duration_format(long audio_duration_format) {
        this.audio_duration_format = audio_duration_format;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public long getVedio_duration_format() {
        return vedio_duration_format;
    }

    public void setVedio_duration_format(long vedio_duration_format) {
        this.vedio_duration_format = vedio_duration_format;
    }

    public String getBook_img_thumb() {
        return book_img_thumb;
    }

    public void setBook_img_thumb(String book_img_thumb) {
        this.book_img_thumb = book_img_thumb;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public int getIsbn_id() {
        return isbn_id;
    }

    public void setIsbn_id(int isbn_id) {
        this.isbn_id = isbn_id;
    }
}
