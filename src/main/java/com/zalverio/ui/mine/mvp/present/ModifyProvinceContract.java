/*
 * Lets a province picker ask its presenter for all provinces, with no arguments. The View receives
 * the list on success or the Exception on failure.
 */
package com.zalverio.ui.mine.mvp.present;

import zalverio.com.api.data.response.mineResponse.Province;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface ModifyProvinceContract {

  interface Presenter extends BasePresenter {
    //获取省份列表
    void getProvinces();
  }

  interface View extends BaseView {
    void getProvincesSuccess(List<Province> result);

    void getProvincesFail(Exception e);
  }
}
