/*
 * Declares the contract between the offline-list screen and its presenter: the presenter loads,
 * replays or deletes offline entries and answers through the view's paired success and failure
 * callbacks.
 */
package com.zalverio.mine.offline.contract;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;
import zalverio.com.download.okodownload.DownloadInfo;

import java.util.List;

public interface OfflineContract {

    interface View extends BaseView{

        void getOfflinelistSuccess(List<DownloadInfo> result);

        void getOfflinelistFail();

        void delelteOfflineSuccess();

        void delelteOfflineFail();
    }

    interface Presenter extends BasePresenter{
        void getOfflinelist(String type);

        void delelteOffline(List<Integer> offline_ids);

        void setDBData(String type);
    }
}
