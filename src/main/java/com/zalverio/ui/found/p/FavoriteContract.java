/*
 * Contract for a favorites list. The presenter loads an initial, new or further page and removes
 * favorites in bulk by a list of collection ids. The view gets each page together with its index,
 * one shared failure callback, or confirmation that the cancel succeeded.
 */
package com.zalverio.ui.found.p;

import com.base.basesdk.data.response.foundResponse.Favorite;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface FavoriteContract {
    interface FavoritePresenter extends BasePresenter {
        void initFavoriteData();

        void initNewFavoriteData();

        void initMoreFavoriteData(int index);

        void cancelFavoriteByCollectionId(ArrayList<Integer> collectionId);

    }

    interface FavoriteView extends BaseView {
        void onInitFavoriteDataSuccess(List<Favorite> favoriteInit, int index);

        void onLoadMoreFavoritesSuccess(boolean isRefresh, List<Favorite> favoriteList, int index);

        void onFavoritesFailed();

        void onCancelFavoriteSuccess();

    }
}
