/*
 * Holds one upload task as a serializable bean: a type code, a local file path, an audio-or-video
 * flag, and, through the longer constructor, an object name, a total MD5 string and an upload id.
 * Accessors read and write the fields directly.
 */
package com.zalverio.service.params;

import java.io.Serializable;

public class UploadTaskParam implements Serializable {

    public UploadTaskParam() {

    }

    public UploadTaskParam(int paramType, String localFile, int audioOrVideo) {
        super();
        mParamType = paramType;
        mLocalFile = localFile;
        mAudioOrVideo = audioOrVideo;
    }

    /**
     * Delegates to the three-argument constructor first, then sets the remaining three fields; the
     * shorter form leaves them null.
     */
    public UploadTaskParam(int paramType, String localFile, int audioOrVideo, String objectName, String totalMd5, String uploadId) {
        this(paramType,localFile,audioOrVideo);
        mObjectName = objectName;
        mTotalMd5 = totalMd5;
        mUploadId = uploadId;
    }

    public String getUploadId() {
        return mUploadId;
    }

    public void setUploadId(String uploadId) {
        this.mUploadId = uploadId;
    }

    private int mAudioOrVideo;
    private String mLocalFile;
    private String mObjectName;
    private String mTotalMd5;
    private String mUploadId;
    // 类型
    private int mParamType;

    public int getAudioOrVideo() {
        return mAudioOrVideo;
    }

    public void setAudioOrVideo(int audioOrVideo) {
        mAudioOrVideo = audioOrVideo;
    }

    public String getLocalFile() {
        return mLocalFile;
    }

    public void setLocalFile(String localFile) {
        this.mLocalFile = localFile;
    }

    public String getObjectName() {
        return mObjectName;
    }

    public void setObjectName(String objectName) {
        this.mObjectName = objectName;
    }

    public String getTotalMd5() {
        return mTotalMd5;
    }

    public void setTotalMd5(String totalMd5) {
        this.mTotalMd5 = totalMd5;
    }

    /**
     * Returns the type code as given; no range is checked.
     */
    public int getParamType() {
        return mParamType;
    }

    public void setParamType(int paramType) {
        this.mParamType = paramType;
    }

}
