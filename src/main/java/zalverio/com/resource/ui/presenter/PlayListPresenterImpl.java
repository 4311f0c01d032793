/*
 * Loads the playlists in one BookshelfApiWrapper request and passes the list, or a failure, to the
 * view.
 */
package zalverio.com.resource.ui.presenter;

import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.resource.ui.contract.PlayListContract;

import java.util.ArrayList;

import rx.Subscription;

public class PlayListPresenterImpl extends BaseCommonPresenter<PlayListContract.View> implements PlayListContract.Presenter {

    public PlayListPresenterImpl(PlayListContract.View view) {
        super(view);
    }

    @Override
    public void getPlayList() {
        // The loading dialog is never shown here, yet every exit path hides it, including a failed
        // checkHttp().
        if(!checkHttp()){
            view.hideLoadingDialog();
            return;
        }
        // The subscription joins mCompositeSubscription, which the callback also receives.
        Subscription s = BookshelfApiWrapper.getInstance().getPlayList()
                .subscribe(new SimpleCommonCallBack<ArrayList<PlayListBean>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.getPlayListFail();
                    }

                    @Override
                    public void onCallNext(ArrayList<PlayListBean> list) {
                        view.hideLoadingDialog();
                        view.getPlayListSuccess(list);
                    }
                });
        mCompositeSubscription.add(s);
    }

}
