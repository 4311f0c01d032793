/*
 * Links a baby detail screen to its presenter, which can fetch a baby, page its growth records by
 * offset, or delete it. Each request is answered by a Success or Fail View callback. The base
 * types come from the baseui package, so implementers need the matching base presenter.
 */
package com.zalverio.ui.mine.mvp.present;

import zalverio.com.api.data.response.baby.Baby;
import com.base.basesdk.data.response.mineResponse.CONTENTS;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface BabyInfoContract {

  interface Presenter extends BasePresenter {
    //获取用户宝宝信息
    void getBabyInfo(int baby_id);

    //获取当前用户宝宝成长记录列表
    void getCurrentUserBabyRecords(int baby_id, int offset);

    //删除宝宝
    void delBaby(int baby_id);
  }

  interface View extends BaseView {

    void BabyInfoSuccess(Baby babyinfos);

    void BabyInfoFail(Exception e);

    void UserBabyRecordsSuccess(CONTENTS result);

    void UserBabyRecordsFail(Exception e);

    void DelBabySuccess(String result);

    void DelBabyFail(Exception e);
  }
}
