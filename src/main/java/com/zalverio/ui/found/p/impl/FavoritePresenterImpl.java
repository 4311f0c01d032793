/*
 * Loads the user's favorites with a page size of 15 and removes several favorites in one request.
 * Three loaders share the private getFavorite helper. They differ in starting offset and in which
 * view callback receives the items and next index. initFavoriteData is tied to the loading dialog,
 * initNewFavoriteData reloads from offset 0 and flags the result as fresh, and
 * initMoreFavoriteData continues from the index it is given. Each request's Subscription is added
 * to mCompositeSubscription.
 */
package com.zalverio.ui.found.p.impl;

import com.base.basesdk.data.http.service.FoundApiWrapper;
import com.base.basesdk.data.param.found.FavoriteCancelParams;
import com.base.basesdk.data.response.foundResponse.FavoriteResponse;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import com.zalverio.ui.found.p.FavoriteContract;

import java.util.ArrayList;

import rx.Subscription;

public class FavoritePresenterImpl extends BaseCommonPresenter<FavoriteContract.FavoriteView> implements
        FavoriteContract.FavoritePresenter {

    public FavoritePresenterImpl(FavoriteContract.FavoriteView favoriteView) {
        super(favoriteView);
    }

    @Override
    public void cancelFavoriteByCollectionId(ArrayList<Integer> collection_ids) {
        // All selected ids go into one FavoriteCancelParams, so the batch is removed by a single
        // request and the view is told once.
        Subscription subscription = FoundApiWrapper.getInstance()
                .deleteFavoriteBatch(new FavoriteCancelParams(collection_ids))
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {

                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.onCancelFavoriteSuccess();
                    }

                });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void initMoreFavoriteData(int currentIndex) {
        getFavorite(currentIndex, new SimpleCommonCallBack<FavoriteResponse>(mCompositeSubscription) {

            @Override
            public void onCallError(Exception e) {
                view.onFavoritesFailed();
            }

            @Override
            public void onCallNext(FavoriteResponse favoriteResponse) {
                // false marks an appended page. A null response reaches no view method at all.
                if (favoriteResponse != null)
                    view.onLoadMoreFavoritesSuccess(false, favoriteResponse.getItems(), favoriteResponse.getNext());
            }

        });
    }

    @Override
    public void initNewFavoriteData() {
        getFavorite(0, new SimpleCommonCallBack<FavoriteResponse>(mCompositeSubscription) {

            @Override
            public void onCallError(Exception e) {
                view.onFavoritesFailed();
            }

            @Override
            public void onCallNext(FavoriteResponse favoriteResponse) {
                // Uses the same callback as load-more but passes true, so the view can tell a
                // reload from offset 0 apart from an appended page.
                if (favoriteResponse != null)
                    view.onLoadMoreFavoritesSuccess(true, favoriteResponse.getItems(), favoriteResponse.getNext());
            }

        });
    }

    @Override
    public void initFavoriteData() {
        getFavorite(0, new SimpleCommonCallBack<FavoriteResponse>(mCompositeSubscription) {

            @Override
            public void onCallError(Exception e) {
                // Failure only hides the dialog; this loader does not call onFavoritesFailed as
                // the other two do.
                view.hideLoadingDialog();
            }

            @Override
            public void onCallNext(FavoriteResponse favoriteResponse) {
                view.hideLoadingDialog();
                if (favoriteResponse != null)
                    view.onInitFavoriteDataSuccess(favoriteResponse.getItems(), favoriteResponse.getNext());
            }

        });
    }

    /**
     * The page size is fixed at 15, and offset 0 asks for the first page. The subscription is
     * tracked here, so callers only supply the callback.
     */
    private void getFavorite(int offset, SimpleCommonCallBack<FavoriteResponse> simpleCommonCallBack) {
        Subscription subscription = FoundApiWrapper.getInstance().
                getFavorites(offset, 15)
                .subscribe(simpleCommonCallBack);

        mCompositeSubscription.add(subscription);
    }

}
