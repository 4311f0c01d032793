/*
 * Connects DialogueContract's view to the shared presenter base, adding no requests or state of
 * its own.
 */
package zalverio.com.school.ui.presenter;

import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.school.ui.contract.DialogueContract;

public class DialoguePresenter extends BaseCommonPresenter<DialogueContract.View>implements DialogueContract.Presenter{

    public DialoguePresenter(DialogueContract.View view) {
        super(view);
    }
}
