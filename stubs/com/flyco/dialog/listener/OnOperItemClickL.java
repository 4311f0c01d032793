// Stands in for FlycoDialog (com.flyco.dialog:FlycoDialog_Lib), which the registry does not serve:
// the item callback of an ActionSheetDialog.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
