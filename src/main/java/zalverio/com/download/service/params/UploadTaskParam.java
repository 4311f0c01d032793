/*
 * Serializable value object for one upload task: it holds the local file path, two int codes, and
 * the remote object name, total MD5 string and upload id. Callers either fill it through setters
 * after the no-argument constructor or pass the values to one of the two constructors. It has no
 * logic beyond storing and returning its fields, which are all int or String.
 */
package zalverio.com.download.service.params;

import java.io.Serializable;

public class UploadTaskParam implements Serializable {
    
    private int mAudioOrVideo;
    private String mLocalFile;
    private String mObjectName;
    private String mTotalMd5;
    private int mParamType;
    private String mUploadId;
    
    
    public UploadTaskParam(){
        
    }
    
    /**
     * Leaves the object name, total MD5 and upload id null until the matching setters are called.
     */
    public UploadTaskParam(int _paramType, String _localFile,
            int _audioOrVideo) {
        super();
        this.mParamType = _paramType;
        this.mLocalFile = _localFile;
        this.mAudioOrVideo = _audioOrVideo;
    }


    /**
     * Sets all six fields at once and stores each argument unchanged, so passing null leaves that
     * field unset.
     */
    public UploadTaskParam(int _paramType, String _localFile,
                           int _audioOrVideo, String _objectName, String totalMD5, String uploadId) {
        super();
        this.mParamType = _paramType;
        this.mLocalFile = _localFile;
        this.mAudioOrVideo = _audioOrVideo;
        this.mObjectName = _objectName;
        this.mTotalMd5 = totalMD5;
        this.mUploadId = uploadId;
    }


    //断点续传的uploadid
    public String getUploadId() {
        return mUploadId;
    }

    public void setUploadId(String mUploadId) {
        this.mUploadId = mUploadId;
    }

    public int getAudioOrVideo() {
        return mAudioOrVideo;
    }

    public void setAudioOrVideo(int _audioOrVideo) {
        this.mAudioOrVideo = _audioOrVideo;
    }

    public String getLocalFile() {
        return mLocalFile;
    }

    public void setLocalFile(String _localFile) {
        this.mLocalFile = _localFile;
    }

    public String getObjectName() {
        return mObjectName;
    }

    public void setObjectName(String _objectName) {
        this.mObjectName = _objectName;
    }

    public String getTotalMd5() {
        return mTotalMd5;
    }

    public void setTotalMd5(String totalMd5) {
        this.mTotalMd5 = totalMd5;
    }

    public int getParamType() {
        return mParamType;
    }

    public void setParamType(int _paramType) {
        this.mParamType = _paramType;
    }

}
