/*
 * Builds the current user's list of offline audio or video downloads by merging server records
 * with local download tasks, and deletes offline records on the server. getOfflinelist picks the
 * local task set by type. With no network it shows that set directly; otherwise it fetches the
 * server list, and on success initData merges the two lists. initData registers paused tasks for
 * server entries that are missing locally, pushes the merged list to the view and caches it.
 * setDBData later replays that cached list. Server calls are added to the base presenter's
 * composite subscription.
 */
package com.zalverio.mine.offline.presenter;

import android.os.Environment;

import com.zalverio.mine.offline.OfflineFragment2;
import com.zalverio.mine.offline.contract.OfflineContract;

import zalverio.com.api.data.param.offline.DeleteOfflinelistBatchRequestParam;
import zalverio.com.api.data.response.offline.OfflinelistResponse;
import zalverio.com.api.service.OfflineApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.download.helper.DownloadHelper;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.io.CacheUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class OfflinePresenterImpl extends BaseCommonPresenter<OfflineContract.View> implements OfflineContract.Presenter {
    /**
     * Cache store opened under the name main_cache; it holds the merged lists written by initData
     * and read back by setDBData.
     */
    private final CacheUtils aCache;
    /**
     * Key prefix built once with the user id current at construction; initData and setDBData
     * append the type string to it, so audio and video lists get separate entries.
     */
    private String ACACHE_DOWNLOADINFO = "DownloadInfo"+BaseApplication.getUserId();
    private String aCache_type;

    public OfflinePresenterImpl(OfflineContract.View view) {
        super(view);
        aCache = CacheUtils.get(BaseApplication.getInstance(), "main_cache");
    }

    @Override
    public void getOfflinelist(final String type) {
        aCache_type = type;
        int offline_type;
        final ArrayList<DownloadInfo> mDownloadInfoList;
        // Audio asks the server for offline type 3 and takes all local audio tasks; any other type
        // is treated as video, type 2, with all local video tasks.
        if (type.equals(OfflineFragment2.AUDIO_TYPE)) {
            offline_type = 3;
            /**拿出所有的离线音频*/
            mDownloadInfoList = DownloadHelper.getAllAudioTask();
        } else {
            offline_type = 2;
            mDownloadInfoList = DownloadHelper.getAllVideoTask();
        }

        // With no network the local tasks are shown as they are, and the server is not asked.
        if (!checkHttp()) {
            view.getOfflinelistSuccess(mDownloadInfoList);
            return;
        }

        Subscription loader = OfflineApiApiWrapper.getInstance().GetOfflinelist(offline_type)
                .subscribe(new SimpleCommonCallBack<List<OfflinelistResponse>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(java.lang.Exception error) {
                        /**失败之后展示本地的*/
                        view.hideLoadingDialog();
                        // The failure is reported first, and then the unmerged local list is still
                        // delivered, so the view gets both callbacks in that order.
                        view.getOfflinelistFail();
                        view.getOfflinelistSuccess(mDownloadInfoList);

                    }

                    @Override
                    public void onCallNext(List<OfflinelistResponse> result) {
                        initData(type,mDownloadInfoList, result);
                    }
                });
        mCompositeSubscription.add(loader);
    }

    /**
     * Merges server records with local tasks. Server records come first, in server order, each
     * matched to a local task by its task key; unmatched local tasks are appended at the end.
     * mDownloadInfoList is modified here. Example: server A, B and local B, C give A (new paused
     * task), B (local), C.
     */
    private void initData(String type,ArrayList<DownloadInfo> mDownloadInfoList, List<OfflinelistResponse> result) {

        /**最终要展示的列表*/
        ArrayList<DownloadInfo> offlineList = new ArrayList<>();
        /**拿到最新的后台的离线数据*/
        for (int i = 0; i < result.size(); i++) {
            OfflinelistResponse offlinelistResponse = result.get(i);
            // A resource id of 0 becomes -1 before the task key is built, and that -1 is also what
            // a newly created DownloadInfo stores.
            if (offlinelistResponse.resource_id == 0) {
                offlinelistResponse.resource_id = -1;
            }
            String taskKey = DownloadHelper.getTaskKey(offlinelistResponse.source_url, offlinelistResponse.source_form, offlinelistResponse.source_type_id, offlinelistResponse.resource_id);
            // Server records for which no task key is returned are left out of the merged list.
            if (taskKey != null) {
                DownloadInfo downloadInfo;
                // Audio and video use different lookups against the local tasks.
                if (type.equals(OfflineFragment2.AUDIO_TYPE)) {
                    downloadInfo = DownloadHelper.getDownloadInfo(mDownloadInfoList, taskKey);
                } else {
                    downloadInfo = DownloadHelper.getVideoDownloadInfo(mDownloadInfoList, taskKey);
                }
                /**如果后台接口数据中有，但是本地数据中没有的，需要添加*/
                if (downloadInfo == null) {
                    DownloadInfo info = new DownloadInfo();
                    String path;
                    if(type.equals(OfflineFragment2.AUDIO_TYPE)){
                        // The target folder is a fixed encryption folder under external storage,
                        // chosen by type; the file name is derived from the source URL.
                        path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/ayb/encryption_audio";
                    }else {
                        path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/ayb/encryption_video";
                    }
                    String fileFirstName = DownloadHelper.getFileName(offlinelistResponse.source_url);
                    String targetPath = path + "/" + fileFirstName;

                    info.setOffline_id(offlinelistResponse.offline_id);
                    info.setUrl(offlinelistResponse.source_url);
                    info.setTaskKey(taskKey);
                    info.setFileName(offlinelistResponse.source_name);
                    info.setTargetFolder(path);
                    info.setTargetPath(targetPath);
                    /**所有跟展示有关的东西*/
                    info.setSource_name(offlinelistResponse.source_name);
                    info.setIconUrl(offlinelistResponse.source_cover);
                    info.setSource_cover(offlinelistResponse.source_cover);
                    info.setResource_cover(offlinelistResponse.resource_cover);
                    /**所有跟转播有关的东西*/
                    info.setSource_form(offlinelistResponse.source_form);
                    info.setSource_type_id(offlinelistResponse.source_type_id);
                    info.setResource_id(offlinelistResponse.resource_id);
                    info.setVideo_width(NumberFormatterUtils.parseInt(offlinelistResponse.video_width));
                    info.setVideo_height(NumberFormatterUtils.parseInt(offlinelistResponse.video_height));
                    info.setContentType(offlinelistResponse.offline_type);
                    info.setEncryption(true);
                    //添加用户标志
                    DownloadService.getDownloadManager().addUserTag(info);
                    /**添加到要展示的列表中*/
                    offlineList.add(info);
                    /**本地没有下载执行信息，需要添加并且暂停*/
                    DownloadService.getDownloadManager().addTask(info, null, true, false, false);
                    /**无论什么时候进入就是都是暂停的状态*/
                    DownloadService.getDownloadManager().pauseTask(taskKey);
                } else {
                    /**本地已有的，添加进展示列表，并且要从本地列表中移除，剩下的后面一起添加*/
                    offlineList.add(downloadInfo);
                    mDownloadInfoList.remove(downloadInfo);
                }
            }

        }
        /**将本地剩余的添加进离线展示列表中*/
        if (mDownloadInfoList.size() > 0) {
            offlineList.addAll(mDownloadInfoList);
        }

        // The view gets the list before it is cached under the per-user prefix plus type, which is
        // the key setDBData reads.
        view.getOfflinelistSuccess(offlineList);
        aCache.put(ACACHE_DOWNLOADINFO + type, offlineList);
        view.hideLoadingDialog();
    }


    @Override
    public void delelteOffline(List<Integer> offline_ids) {
        // With no network this returns without a loading dialog or any view callback.
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        DeleteOfflinelistBatchRequestParam param = new DeleteOfflinelistBatchRequestParam();
        // All ids go in one batch request, so the view learns only overall success or failure.
        param.offline_ids = offline_ids;
        Subscription loader = OfflineApiApiWrapper.getInstance().DeleteOfflinelistBatch(param)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(java.lang.Exception error) {
                        view.hideLoadingDialog();
                        view.delelteOfflineFail();
                    }

                    @Override
                    public void onCallNext(Void result) {
                        view.hideLoadingDialog();
                        view.delelteOfflineSuccess();
                    }
                });
        mCompositeSubscription.add(loader);
    }

    @Override
    public void setDBData(String type) {
        // Reads the list initData cached for the same type; when nothing is stored under that key,
        // the view is left untouched.
        List<DownloadInfo> retunInfoList = (List<DownloadInfo>) aCache.getAsObject(ACACHE_DOWNLOADINFO+type);
        if(retunInfoList==null){
            return;
        }
        view.getOfflinelistSuccess( retunInfoList);
    }
}
