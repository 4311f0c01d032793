/*
 * Turns Resource, MusicInfo, Content and LeadReadResponse objects, or a bare title and URL, into
 * DownloadInfo records for the download manager, and finds those records again later. Each form*
 * method checks the item, picks a download URL, and builds an encrypted target file path under
 * external storage. For video it takes the highest quality that is set, via getLastUrl. Every
 * form* method then hands the values to createDownloadInfo, which tags the record through
 * addUserTag and makes the target folder. On any rejection a form* method shows a short toast and
 * returns null rather than throwing. The task key is the download URL itself, and the lookup
 * methods at the end rely on this when they match keys.
 */
package zalverio.com.download.helper;

import android.os.Environment;
import android.text.TextUtils;

import com.asdf.app_download.R;
import com.danikula.videocache.ProxyCacheUtils;

import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.global.MvsVideoInfo;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.api.data.response.school.VideoBean;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.hbase.bean.MusicInfo;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建下载任务的下载信息
 */
public class DownloadHelper {


    /**
     * Longest extension, in characters, that getExtension accepts after the last dot; a longer
     * tail gives no extension at all.
     */
    private static final int MAX_EXTENSION_LENGTH = 4;


    /**
     * Suffix added to every generated file name after any extension, so the file for a URL ending
     * in a.mp4 ends in .mp4.zalverio.
     */
    private static final String ZALVERIO = ".zalverio";

    /**
     * @param resource   资源解析
     */
    public static DownloadInfo formResourceToDownloadInfo(Resource resource, int sourceForm, int sourceId, int resId) {
        // Resource type 3 with a non-empty audio URL becomes an audio download, and type 2 with
        // play URLs becomes a video download. The resource type is stored as the content type. A
        // null resource, or any other case, shows a toast and yields null.
        DownloadInfo downloadInfo = null;
        if (resource != null) {
            int source_type = resource.getResource_type();
            String title = resource.getResource_name();
            String coverUrl = resource.getResource_cover();
            String audio_url = null;
            String period_name = null;
            String targetFolder = null;
            String targetPath = null;
            String fileName = null;
            if (resource.getResource_type() == 3
                    && !TextUtils.isEmpty(resource.getAudio_url())) {
                period_name = "课堂小节音频资源";
                audio_url = resource.getAudio_url();
                if (TextUtils.isEmpty(audio_url)) {
                    ToastUtils.showShort("下载地址出错！");
                    return null;
                }
                // Audio files go to ayb/encryption_audio under the external storage root. The file
                // name is the URL's MD5 plus its extension plus the suffix, e.g. a URL ending in
                // a.mp3 gives <md5>.mp3.zalverio.
                targetFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/encryption_audio";
                fileName = DownloadHelper.getFileName(audio_url);
                if (TextUtils.isEmpty(fileName)) {
                    ToastUtils.showShort(R.string.offline_fail);
                    return null;
                }
                targetPath = targetFolder + "/" + fileName;

            } else if (resource.getResource_type() == 2
                    && resource.getMvs_video_info() != null && resource.getMvs_video_info().getVideo_play_url() != null) {
                period_name = "课堂小节视频资源";
                // getLastUrl picks the highest non-empty quality from the play URLs. It reads
                // getVideo_play_url() without a null check, which is why the condition above tests
                // it first.
                audio_url = DownloadHelper.getLastUrl(resource.getMvs_video_info());
                if (TextUtils.isEmpty(audio_url)) {
                    ToastUtils.showShort("下载地址出错！");
                    return null;
                }
                targetFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/encryption_video";
                fileName = DownloadHelper.getFileName(audio_url);
                if (TextUtils.isEmpty(fileName)) {
                    ToastUtils.showShort(R.string.offline_fail);
                    return null;
                }
                targetPath = targetFolder + "/" + fileName;
            } else {
                // Also reached for type 3 with an empty audio URL, and for type 2 without video
                // info or play URLs.
                ToastUtils.showShort("不支持该资源的下载");
                return null;
            }
            // getTaskKey returns the URL unchanged, so the task key equals the download URL; the
            // source ids reach the record only through createDownloadInfo.
            String taskUrl = DownloadHelper.getTaskKey(audio_url,sourceForm,sourceId,resId);
            // period_name goes into the author slot, so these records carry the fixed section
            // label as author.
            downloadInfo = createDownloadInfo(sourceForm, sourceId, resId, taskUrl, source_type, period_name, coverUrl, title, audio_url, targetPath, targetFolder, fileName);

        } else {
            ToastUtils.showShort("下载资源为空！");
        }
        return downloadInfo;

    }

    /**
     * 书架音频下载
     *
     * @param musicInfo  专辑类
     */
    public static DownloadInfo formMusicInfoToDownloadInfo(MusicInfo musicInfo, int sourceForm, int sourceId, int resId) {
        // Any MusicInfo with a non-empty audio_url is accepted as audio. The content type is fixed
        // to 3, so getAllAudioTask lists the record.
        DownloadInfo downloadInfo = null;
        if (musicInfo != null) {
            String title = musicInfo.resource_name;
            String coverUrl = musicInfo.resource_cover;
            String audio_url = null;
            String period_name = null;
            String targetFolder = null;
            String targetPath = null;
            String fileName = null;

            if (!TextUtils.isEmpty(musicInfo.audio_url)) {
                period_name = "书架音频资源";
                audio_url = musicInfo.audio_url;
                if (TextUtils.isEmpty(audio_url)) {
                    ToastUtils.showShort("下载地址出错！");
                    return null;
                }
                targetFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/encryption_audio";
                fileName = DownloadHelper.getFileName(audio_url);
                if (TextUtils.isEmpty(fileName)) {
                    ToastUtils.showShort(R.string.offline_fail);
                    return null;
                }
                targetPath = targetFolder + "/" + fileName;
            } else {
                ToastUtils.showShort("不支持该资源的下载");
                return null;
            }
            String taskUrl = DownloadHelper.getTaskKey(audio_url,sourceForm,sourceId,resId);
            downloadInfo = createDownloadInfo(sourceForm, sourceId, resId, taskUrl, 3, period_name, coverUrl, title, audio_url, targetPath, targetFolder, fileName);

        } else {
            ToastUtils.showShort("下载资源为空！");
        }
        return downloadInfo;

    }

    public static DownloadInfo formContentToDownloadInfo(Content content, int sourceForm, int sourceId, int resId) {
        // Content type 3 needs an audio URL, and type 2 needs a video whose url_f10 is non-null.
        // The stored author is the content user's name, so getUser() must be non-null. Audio
        // downloads keep an empty cover; video downloads take the video's cover.
        DownloadInfo downloadInfo = null;
        if (content != null) {
            int content_type = content.getContent_type();
            String title = content.getTitle();
            String nickName = content.getUser().user_name;
            String audio_url = null;
            String targetFolder = null;
            String targetPath = null;
            String fileName = null;
            String coverUrl = "";
            if (content.getContent_type() == 3
                    && !TextUtils.isEmpty(content.getAudio_url())) {
                audio_url = content.getAudio_url();
                if (TextUtils.isEmpty(audio_url)) {
                    ToastUtils.showShort("下载地址出错！");
                    return null;
                }
                targetFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/encryption_audio";
                fileName = DownloadHelper.getFileName(audio_url);
                if (TextUtils.isEmpty(fileName)) {
                    ToastUtils.showShort(R.string.offline_fail);
                    return null;
                }
                targetPath = targetFolder + "/" + fileName;

            } else if (content.getContent_type() == 2
                    && content.getVideo() != null && content.getVideo().url_f10 != null) {
                // The URL comes from getLastUrl(VideoBean), which prefers url_f30, then url_f20,
                // then url_f10.
                audio_url = DownloadHelper.getLastUrl(content.getVideo());
                coverUrl = content.getVideo().cover;
                if (TextUtils.isEmpty(audio_url)) {
                    ToastUtils.showShort("下载地址出错！");
                    return null;
                }
                targetFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/encryption_video";
                fileName = DownloadHelper.getFileName(audio_url);
                if (TextUtils.isEmpty(fileName)) {
                    ToastUtils.showShort(R.string.offline_fail);
                    return null;
                }
                targetPath = targetFolder + "/" + fileName;
            } else {
                ToastUtils.showShort("不支持该资源的下载");
                return null;
            }
            String taskUrl = DownloadHelper.getTaskKey(audio_url,sourceForm,sourceId,resId);
            downloadInfo = createDownloadInfo(sourceForm, sourceId, resId, taskUrl, content_type, nickName, coverUrl, title, audio_url, targetPath, targetFolder, fileName);

        } else {
            ToastUtils.showShort("下载资源为空！");
        }
        return downloadInfo;

    }

    public static DownloadInfo formContentToDownloadInfo2(Content content, int sourceForm, int sourceId, int resId) {
        // Unlike formContentToDownloadInfo, this ignores the content type when choosing: any
        // content with a video is fetched as video into the video folder. The record still stores
        // the content's own type, and that type decides whether getAllVideoTask lists it.
        DownloadInfo downloadInfo = null;
        if (content != null) {
            int content_type = content.getContent_type();
            String title = content.getTitle();
            String nickName = content.getUser().user_name;
            String audio_url = null;
            String targetFolder = null;
            String targetPath = null;
            String fileName = null;
            String coverUrl = "";
            if (content.getVideo() != null) {
                audio_url = DownloadHelper.getLastUrl(content.getVideo());
                coverUrl = content.getVideo().cover;
                if (TextUtils.isEmpty(audio_url)) {
                    ToastUtils.showShort("下载地址出错！");
                    return null;
                }
                targetFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/encryption_video";
                fileName = DownloadHelper.getFileName(audio_url);
                if (TextUtils.isEmpty(fileName)) {
                    ToastUtils.showShort(R.string.offline_fail);
                    return null;
                }
                targetPath = targetFolder + "/" + fileName;
            } else {
                ToastUtils.showShort("不支持该资源的下载");
                return null;
            }
            String taskUrl = DownloadHelper.getTaskKey(audio_url,sourceForm,sourceId,resId);
            downloadInfo = createDownloadInfo(sourceForm, sourceId, resId, taskUrl, content_type, nickName, coverUrl, title, audio_url, targetPath, targetFolder, fileName);

        } else {
            ToastUtils.showShort("下载资源为空！");
        }
        return downloadInfo;

    }


    public static DownloadInfo formLeadReadDetail(LeadReadResponse mDetailEntity, int sourceForm, int sourceId, int resId) {
        // Downloads the detail's video_url as a video with content type 2 and a single space as
        // author. A null URL counts as unsupported, and an empty one gets the address-error toast.
        DownloadInfo downloadInfo = null;
        if (mDetailEntity != null) {
            String title = mDetailEntity.title;
            String nickName = " ";
            String audio_url = null;
            String targetFolder = null;
            String targetPath = null;
            String fileName = null;
            String coverUrl = "";
            if (mDetailEntity.video_url != null) {
                audio_url = mDetailEntity.video_url;
                coverUrl = mDetailEntity.cover;
                if (TextUtils.isEmpty(audio_url)) {
                    ToastUtils.showShort("下载地址出错！");
                    return null;
                }
                targetFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/encryption_video";
                fileName = DownloadHelper.getFileName(audio_url);
                if (TextUtils.isEmpty(fileName)) {
                    ToastUtils.showShort(R.string.offline_fail);
                    return null;
                }
                targetPath = targetFolder + "/" + fileName;
            } else {
                ToastUtils.showShort("不支持该资源的下载");
                return null;
            }
            String taskUrl = DownloadHelper.getTaskKey(audio_url,sourceForm,sourceId,resId);
            downloadInfo = createDownloadInfo(sourceForm, sourceId, resId, taskUrl, 2, nickName, coverUrl, title, audio_url, targetPath, targetFolder, fileName);

        } else {
            ToastUtils.showShort("下载资源为空！");
        }
        return downloadInfo;

    }

    /**
     * 密训专区视频下载
     */
    public static DownloadInfo formIntensiveDetail(String title,String url,String cover,int sourceForm, int sourceId, int resId) {
        // Builds a video record (content type 2, author a single space) straight from the given
        // title, URL and cover. Only the URL is checked; an empty one shows a toast and returns
        // null.
        DownloadInfo downloadInfo = null;
        String coverUrl = cover;
        String audio_url = url;
        String targetFolder = null;
        String targetPath = null;
        String fileName = null;
        if(TextUtils.isEmpty(audio_url)){
            ToastUtils.showShort("下载地址出错！");
            return null;
        }else {
            targetFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/encryption_video";

            fileName = DownloadHelper.getFileName(audio_url);
            if (TextUtils.isEmpty(fileName)) {
                ToastUtils.showShort(R.string.offline_fail);
                return null;
            }
            targetPath = targetFolder + "/" + fileName;
        }

        String taskUrl = DownloadHelper.getTaskKey(audio_url,sourceForm,sourceId,resId);
        downloadInfo = createDownloadInfo(sourceForm, sourceId, resId, taskUrl, 2, " ", coverUrl, title, audio_url, targetPath, targetFolder, fileName);

        return downloadInfo;

    }


    public static String getFileName(String url) {
        String extension = getExtension(url);
        String name1 = ProxyCacheUtils.computeMD5(url);
        String name = "";
        if (TextUtils.isEmpty(extension)) {
            name = name1 + ZALVERIO;
        } else {
            name = name1 + "." + extension + ZALVERIO;
        }
        return name;
    }

    public static String getExtension(String url) {
        // Returns the text after the last dot only when that dot comes after the last slash and
        // leaves at most MAX_EXTENSION_LENGTH characters. url must be non-null.
        String extension = "";
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        if (dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length()) {
            extension = url.substring(dotIndex + 1, url.length());
        }
        return extension;
    }


    public static DownloadInfo createDownloadInfo(int form, int id, int resId, String url, int content_type, String nickName, String coverUrl, String title, String audio_url, String targetPath, String targetFolder, String fileName) {
        // url becomes the task key and audio_url is the address actually fetched. The cover fills
        // both the icon and the resource cover, and every record is marked for encryption.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(audio_url);
        downloadInfo.setTaskKey(url);
        downloadInfo.setFileName(fileName);
        downloadInfo.setTargetFolder(targetFolder);
        downloadInfo.setTargetPath(targetPath);
        downloadInfo.setIconUrl(coverUrl);
        downloadInfo.setResource_cover(coverUrl);
        downloadInfo.setContentType(content_type);
        downloadInfo.setAuthor(nickName);
        downloadInfo.setTitle(title);
        downloadInfo.setEncryption(true);
        downloadInfo.setSource_form(form);
        downloadInfo.setSource_type_id(id);
        downloadInfo.setResource_id(resId);
        // The record is passed to addUserTag before the folder step. The target folder and its
        // parents are created only if absent, so the parent of targetPath exists when the record
        // is returned.
        DownloadService.getDownloadManager().addUserTag(downloadInfo);
        File file = new File(targetFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return downloadInfo;
    }

    public static String getLastUrl(VideoBean videoBean) {
        // Returns url_f30 if it is non-empty, else url_f20, else url_f10; when all are empty it
        // returns url_f30's own null or empty value. The local names do not match what they hold:
        // f20 and f30 both read url_f30, f10 reads url_f20, and f0 reads url_f10.
        if (videoBean == null) {
            return null;
        }
        String f30 = videoBean.url_f30;
        String f0 = videoBean.url_f10;
        String f10 = videoBean.url_f20;
        String f20 = videoBean.url_f30;
        if (TextUtils.isEmpty(f20)) {
            if (!TextUtils.isEmpty(f10)) {
                f20 = f10;
            } else if (!TextUtils.isEmpty(f0)) {
                f20 = f0;
            } else {
                f20 = f30;
            }

        }
        return f20;
    }

    public static String getBestUrl(VideoBean videoBean) {
        // When NetWorkUtils.getNetworkType() returns 0 it tries url_f10, and when it returns 1 it
        // tries url_f30. For any other value, or if the chosen URL is empty, it falls back to
        // getLastUrl's order.
        if (videoBean == null) {
            return null;
        }
        String bestUrl = null;
        if (NetWorkUtils.getNetworkType() == 0) {
            bestUrl = videoBean.getUrl_f10();
        } else if (NetWorkUtils.getNetworkType() == 1) {
            bestUrl = videoBean.getUrl_f30();
        }
        if (!TextUtils.isEmpty(bestUrl)) {
            return bestUrl;
        }
        return getLastUrl(videoBean);
    }

    public static String getLastUrl(MvsVideoInfo videoBean) {
        // Same rule as the VideoBean overload with one more level: F30, then F20, F10 and F0, and
        // F30's empty value if none is set. getVideo_play_url() must be non-null here.
        if (videoBean == null) {
            return null;
        }
        String f30 = videoBean.getVideo_play_url().getF30();
        String f0 = videoBean.getVideo_play_url().getF0();
        String f10 = videoBean.getVideo_play_url().getF10();
        String f20 = videoBean.getVideo_play_url().getF20();
        String fAll = videoBean.getVideo_play_url().getF30();
        if (TextUtils.isEmpty(fAll)) {
            if (!TextUtils.isEmpty(f20)) {
                fAll = f20;
            } else if (!TextUtils.isEmpty(f10)) {
                fAll = f10;
            } else if (!TextUtils.isEmpty(f0)) {
                fAll = f0;
            } else {
                fAll = f30;
            }
        }
        return fAll;
    }

    /**
     * 获取所有的音频 DownloadInfo
     */
    public static ArrayList<DownloadInfo> getAllAudioTask() {
        // Keeps the manager's tasks that have content type 3 and that checkUserIsHasDownloadInfo
        // accepts. A null list from the manager yields null, while no matches yield an empty list.
        List<DownloadInfo> all_audio = DownloadService.getDownloadManager().getAllTask();
        ArrayList<DownloadInfo> allTask = new ArrayList<>();
        if (all_audio == null) {
            return null;
        }
        for (DownloadInfo dl : all_audio) {
            if (dl.getContentType() == 3
                    && DownloadService.getDownloadManager().checkUserIsHasDownloadInfo(dl)) {
                allTask.add(dl);
            }
        }
        return allTask;
    }

    /**
     * 获取所有的视频的 downloadInfor
     */
    public static ArrayList<DownloadInfo> getAllVideoTask() {
        // Same filter as getAllAudioTask, but for content type 2.
        ArrayList<DownloadInfo> allTask = new ArrayList<>();
        List<DownloadInfo> all_video = DownloadService.getDownloadManager().getAllTask();

        if (all_video == null) {
            return null;
        }
        for (DownloadInfo dl : all_video) {
            if (dl.getContentType() == 2
                    && DownloadService.getDownloadManager().checkUserIsHasDownloadInfo(dl)) {
                allTask.add(dl);
            }
        }
        return allTask;
    }

    public static DownloadInfo getDownloadInfo(ArrayList<DownloadInfo> audioPlayList, String ToReadTaskKey) {
        // Linear search for the first record whose task key equals ToReadTaskKey exactly. Returns
        // null for a null list or no match. ToReadTaskKey must be non-null whenever the list has
        // entries.
        if (audioPlayList == null) {
            return null;
        }
        for (DownloadInfo down : audioPlayList) {
            if (ToReadTaskKey.equals(down.getTaskKey())) {
                return down;
            }
        }
        return null;
    }

    public static DownloadInfo getVideoDownloadInfo(List<DownloadInfo> videoPlayList, String streamingKey) {

        // Returns the first record, in list order, whose task key matches streamingKey either
        // exactly or after the quality and extension tail is stripped. This lets a stream of one
        // quality find a download of another quality.
        if (videoPlayList == null) {
            return null;
        }
        if (streamingKey == null || streamingKey.equals("")) {
            return null;
        }
        for (DownloadInfo down : videoPlayList) {
            String taskKey = down.getTaskKey();
            if (streamingKey.equals(taskKey)) {
                return down;
            } else if (streamingKey.contains(".f0.") || streamingKey.contains(".f10.") || streamingKey.contains(".f20.") || streamingKey.contains(".f30.")) {
                String streamingKeyType = streamingKey.substring(0, streamingKey.lastIndexOf(".", streamingKey.lastIndexOf(".") - 1));
                String taskKeyType = taskKey.substring(0, taskKey.lastIndexOf(".", taskKey.lastIndexOf(".") - 1));
                if (streamingKeyType.equals(taskKeyType)) {
                    return down;
                }
            } else {
                String streamingKeyType = streamingKey.substring(0, streamingKey.lastIndexOf("."));
                String taskKeyType = taskKey.substring(0, taskKey.lastIndexOf("."));
                if (streamingKeyType.equals(taskKeyType)) {
                    return down;
                }
            }
        }
        return null;
    }

    /**
     * 任务键直接使用下载地址
     */
    public static String getTaskKey(String url, int sorceForm, int sourceType_id, int resource_id) {
        // Returns url unchanged and ignores the three ids, so two sources that download the same
        // URL share one task key.
        return url;
    }

}
