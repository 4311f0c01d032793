// Stands in for FlycoDialog (com.flyco.dialog:FlycoDialog_Lib), which the registry does not serve:
// the click callback of a BaseAlertDialog button.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
