/*
 * Defines the scan screen's presenter and view: the presenter takes a typed scan result, and the
 * view can restart scanning or close itself.
 */
package zalverio.com.zxing.mvp;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 描述：二维码扫描功能
 */
public interface ScanContract {
    interface View extends BaseView {
        /**
         * 重置扫描
         */
        void resetScan();

        /**
         * 扫描结束
         */
        void toFinish();
    }

    interface Presenter extends BasePresenter {
        void scanResultHandle(int type, String result);


    }
}
