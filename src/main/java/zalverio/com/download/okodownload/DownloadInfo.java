/*
 * Carries one offline download: where it comes from and goes, its state and byte counts, and the
 * source and resource details shown in lists. DownloadManager keeps it both as a Serializable and
 * as JSON. The transient fields (speed, selection, listener) are dropped by both forms, so
 * readObject and the manager's loader reattach a default listener. The download thread writes the
 * counters and the main thread reads them in callbacks.
 */
package zalverio.com.download.okodownload;

import java.io.Serializable;

/**
 * 一个离线下载任务：地址、保存位置、进度、状态和展示用的来源信息
 * state: 0 未开始/暂停前 1 等待 2 下载中 3 暂停 4 完成 5 出错（见 DownloadManager 常量）
 */
public class DownloadInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * Key used by the manager's task map, its persisted list and mRunning; a task with an empty
     * key is never added.
     */
    private String taskKey;
    private String url;
    private String targetFolder;
    /**
     * Filled from targetFolder and fileName on the first download when empty; a resumed download
     * appends to the file already at this path.
     */
    private String targetPath;
    private String fileName;
    /**
     * One of DownloadManager's NONE to ERROR constants; the manager turns a stored WAITING or
     * DOWNLOADING into PAUSE when it loads.
     */
    private int state;
    private int type;
    /**
     * Set to -1 while the server sends no length, and to the number of bytes received once such a
     * download ends.
     */
    private long totalLength;
    /**
     * Bytes on disk including a resumed prefix; addTask2 resets it to 0 when restarting from
     * scratch.
     */
    private long downloadLength;
    /**
     * Bytes per second over the last window of at least 500 ms; zeroed on pause, finish and error.
     */
    private transient long networkSpeed;
    /**
     * Fraction from 0 to 1, updated only while the total length is known and set to 1 on finish.
     */
    private float progress;
    private Serializable data;
    /**
     * Comma-wrapped list of user ids such as ",5,9," built by addUserTag; it starts empty, so the
     * first owner 5 gives ",5,".
     */
    private String userTag = "";

    private String title;
    private String author;
    private String iconUrl;
    private int contentType;
    private boolean encryption;
    private boolean encryptionComplete;
    private boolean encryptioning;
    private transient boolean selected;

    private int source_form;
    private int source_type_id;
    private String source_name;
    private String source_cover;
    private int resource_id;
    private int resource_type;
    private String resource_name;
    private String resource_cover;
    private int offline_id;
    private String audio_lrc_url;
    private int video_width;
    private int video_height;
    private Serializable mvs_video_info;

    private transient DownloadListener listener;

    /**
     * 保存当前状态（按 id 找到管理器里的任务并写入本地记录）
     */
    public void update(long id) {
        // Persists through saveInfo of the manager DownloadService returns; saveInfo writes every
        // registered task, and writes nothing when this task's key is no longer registered.
        DownloadService.getDownloadManager().saveInfo(this);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    public long getNetworkSpeed() {
        return networkSpeed;
    }

    public void setNetworkSpeed(long networkSpeed) {
        this.networkSpeed = networkSpeed;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public boolean isEncryption() {
        return encryption;
    }

    public void setEncryption(boolean encryption) {
        this.encryption = encryption;
    }

    public boolean isEncryptionComplete() {
        return encryptionComplete;
    }

    public void setEncryptionComplete(boolean encryptionComplete) {
        this.encryptionComplete = encryptionComplete;
    }

    public boolean isEncryptioning() {
        return encryptioning;
    }

    public void setEncryptioning(boolean encryptioning) {
        this.encryptioning = encryptioning;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSource_form() {
        return source_form;
    }

    public void setSource_form(int source_form) {
        this.source_form = source_form;
    }

    public int getSource_type_id() {
        return source_type_id;
    }

    public void setSource_type_id(int source_type_id) {
        this.source_type_id = source_type_id;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getSource_cover() {
        return source_cover;
    }

    public void setSource_cover(String source_cover) {
        this.source_cover = source_cover;
    }

    public int getResource_id() {
        return resource_id;
    }

    public void setResource_id(int resource_id) {
        this.resource_id = resource_id;
    }

    public int getResource_type() {
        return resource_type;
    }

    public void setResource_type(int resource_type) {
        this.resource_type = resource_type;
    }

    public String getResource_name() {
        return resource_name;
    }

    public void setResource_name(String resource_name) {
        this.resource_name = resource_name;
    }

    public String getResource_cover() {
        return resource_cover;
    }

    public void setResource_cover(String resource_cover) {
        this.resource_cover = resource_cover;
    }

    public int getOffline_id() {
        return offline_id;
    }

    public void setOffline_id(int offline_id) {
        this.offline_id = offline_id;
    }

    public String getAudio_lrc_url() {
        return audio_lrc_url;
    }

    public void setAudio_lrc_url(String audio_lrc_url) {
        this.audio_lrc_url = audio_lrc_url;
    }

    public int getVideo_width() {
        return video_width;
    }

    public void setVideo_width(int video_width) {
        this.video_width = video_width;
    }

    public int getVideo_height() {
        return video_height;
    }

    public void setVideo_height(int video_height) {
        this.video_height = video_height;
    }

    public Serializable getMvs_video_info() {
        return mvs_video_info;
    }

    public void setMvs_video_info(Serializable mvs_video_info) {
        this.mvs_video_info = mvs_video_info;
    }

    /**
     * 去掉回调，只在它仍是给定的那一个时
     */
    public void removeListener(DownloadListener listener) {
        // Compares by identity, so a page that detaches clears only the listener it installed and
        // leaves one that a later page set.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * 从缓存读回的任务同样带着回调
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Java deserialization leaves transient fields empty, so the task gets the manager's
        // default listener, which queues a finished download for encryption.
        listener = DownloadManager.newListener();
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        // Pages that bind to a task replace it here, and the manager also sets it in addTask; its
        // callbacks arrive on the main thread.
        this.listener = listener;
    }
}
