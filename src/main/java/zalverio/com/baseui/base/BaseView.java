package zalverio.com.baseui.base;

/**
 * Activity/Fragment基类接口
 */

public interface BaseView {
    /**
     * 无文字
     */
    void showLoadingDialog();

    /**
     * 有loading文字提示
     */
    void showLoadingDialog(String msg);

    /**
     * 隐藏loadDialog
     */
    void hideLoadingDialog();
}
