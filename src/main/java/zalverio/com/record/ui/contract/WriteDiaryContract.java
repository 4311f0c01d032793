/*
 * MVP contract for loading baby records: the presenter's GetBabies answers through
 * getBabyDataSuccessful, with the list and a chosen index, or through getBabyDataFail.
 */
package zalverio.com.record.ui.contract;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface WriteDiaryContract {

    interface View extends BaseView {

        /**
         * 获取宝宝数据成功
         */
        void getBabyDataSuccessful(List<Baby> babies, int chooseIndex);

        /**
         * 获取宝宝数据失败
         */
        void getBabyDataFail();
    }


    interface Presenter extends BasePresenter {

        /**
         * 获取宝宝
        */
        void GetBabies();
    }
}
