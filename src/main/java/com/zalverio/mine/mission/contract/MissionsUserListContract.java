/*
 * Contract for a paged list of MissionsUserBean entries looked up by an id. getMissionsUser takes
 * the id and a page number. The View receives a BasePageResponse of those beans, or a failure with
 * no detail.
 */
package com.zalverio.mine.mission.contract;

import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.mission.MissionsUserBean;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface MissionsUserListContract {

    interface View extends BaseView {
        void getMissionsUserSuccess(BasePageResponse<MissionsUserBean> bean);
        void getMissionsUserFail();

    }

    interface Presenter extends BasePresenter {

        void getMissionsUser(int id,int page);

    }

}
