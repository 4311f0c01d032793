/* Stand-in for NetEase NIM UIKit: PickImageAction2 (called members only). */
package com.netease.nim.uikit.session.actions;

/** Camera variant of PickImageAction: same flow, its own selector. */
public abstract class PickImageAction2 extends PickImageAction {
    protected PickImageAction2(int iconResId, int titleId, boolean multiSelect) {
        super(iconResId, titleId, multiSelect);
    }
}
