package com.zalverio.ui.mine.mvp.present;

import com.base.basesdk.data.response.mineResponse.City;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

import java.util.List;

/**
 * Loads the cities of one province for address editing.
 */
public interface ModifyCityContract {

  interface Presenter extends BasePresenter {

    //获取城市列表
    void getCities(int province_id);
  }

  interface View extends BaseView {
    /**
     * Only the cities of the province_id given to getCities.
     */
    void getCitiesSuccess(List<City> result);

    void getCitiesFail(Exception result);
  }
}
