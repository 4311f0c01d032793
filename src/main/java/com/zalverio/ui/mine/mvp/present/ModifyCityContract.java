/*
 * Lets a city picker ask its presenter for the cities of one province id. The View receives the
 * list on success or the Exception on failure.
 */
package com.zalverio.ui.mine.mvp.present;

import zalverio.com.api.data.response.mineResponse.City;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface ModifyCityContract {

  interface Presenter extends BasePresenter {

    //获取城市列表
    void getCities(int province_id);
  }

  interface View extends BaseView {
    void getCitiesSuccess(List<City> result);

    void getCitiesFail(Exception e);
  }
}
