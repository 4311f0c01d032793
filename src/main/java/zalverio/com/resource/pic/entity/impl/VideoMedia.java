package zalverio.com.resource.pic.entity.impl;

import android.graphics.Bitmap;

/**
 * 本地视频：媒体库中的一条记录（id、路径、标题、时长、大小、拍摄时间、类型）和缩略图
 */
public class VideoMedia {

    private final String mId;
    private final String mPath;
    private String mTitle;
    private String mDuration;
    private String mSize;
    private String mDataTaken;
    private String mMimeType;
    private Bitmap mThumbNail;

    private VideoMedia(Builder builder) {
        mId = builder.mId;
        mPath = builder.mPath;
        mTitle = builder.mTitle;
        mDuration = builder.mDuration;
        mSize = builder.mSize;
        mDataTaken = builder.mDataTaken;
        mMimeType = builder.mMimeType;
    }

    public String getId() {
        return mId;
    }

    public String getPath() {
        return mPath;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * 时长（毫秒，媒体库中的文字）
     */
    public String getmDuration() {
        return mDuration;
    }

    public String getSize() {
        return mSize;
    }

    public String getDataTaken() {
        return mDataTaken;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public Bitmap getThumbNail() {
        return mThumbNail;
    }

    public void setThumbNail(Bitmap thumbNail) {
        mThumbNail = thumbNail;
    }

    public static class Builder {
        private final String mId;
        private final String mPath;
        private String mTitle;
        private String mDuration;
        private String mSize;
        private String mDataTaken;
        private String mMimeType;

        public Builder(String id, String path) {
            mId = id;
            mPath = path;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setDuration(String duration) {
            mDuration = duration;
            return this;
        }

        public Builder setSize(String size) {
            mSize = size;
            return this;
        }

        public Builder setDataTaken(String dataTaken) {
            mDataTaken = dataTaken;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            mMimeType = mimeType;
            return this;
        }

        public VideoMedia build() {
            return new VideoMedia(this);
        }
    }
}
