/*
 * Contract between an upload screen and its presenter: the view receives the outcome of publishing
 * content, and the presenter adds nothing beyond the base presenter.
 */
package zalverio.com.download.service.presenter;

import zalverio.com.api.data.param.content.UploadDiaryParam;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface UploadContract2 {

    interface View extends BaseView {
        /**
         * 投放通用内容成功
         */
        void onPublishUniversalContentSuccess(UploadDiaryParam uploadDiaryParam, Content response);

        void onPublishContentError(Exception e, UploadDiaryParam uploadDiaryParam);
    }

    interface Presenter extends BasePresenter {

    }
}
