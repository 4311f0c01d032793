/*
 * Declares the contract between the write-diary screen and its presenter: the presenter uploads
 * audio and images and publishes the entry, and it reports each outcome back through the View
 * callbacks.
 */
package com.zalverio.ui.record.writediary;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.base.basesdk.data.response.UPLOAD_CONTENT_IMAGE;
import com.base.basesdk.data.response.mineResponse.Content;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

import java.io.File;
import java.util.List;

public interface WriteDiaryContract {

    interface Presenter extends BasePresenter {
        void uploadAudio(String mPlayAudioPath);

        void uploadContentImage(List<File> files);

        /**
         * Every field of the entry is passed in one call; open arrives as a boolean, and baby_uid
         * and book_id as ints.
         */
        void publishContent(int msg_type, String msg_title, String msg_content, boolean open, int baby_uid, int book_id, String start_time, String audio_voice, String video_url, List<String> uploadImageUrlList, String set_publish_time);
    }

    interface View extends BaseView {

        void onUpdataAudioSuccess(String committed);

        void onUpdataAudioFailure();

        void onUpdataAudioProgress(long currentSize, long totalSize);

        /**
         * Receives the running OSSAsyncTask, so the screen's dialog is tied to that specific
         * upload task.
         */
        void showUpdataAudioVideoDialog(OSSAsyncTask asyncTask);

        void onUploadContentImageSuccess(UPLOAD_CONTENT_IMAGE response);

        void onUploadContentImageError();

        void accessAudioauthenticationFail();

        void onPublishContentSuccess(Content response);

        void onPublishContentError();
    }
}
