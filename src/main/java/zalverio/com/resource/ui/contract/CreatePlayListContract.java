/*
 * Contract for creating a playlist from a name, an optional local cover image path and an optional
 * list of resources to add, ending in one of two view callbacks.
 */
package zalverio.com.resource.ui.contract;

import zalverio.com.api.data.response.global.Resource;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface CreatePlayListContract {
    interface View extends BaseView {

        void addPlayListSuccess();

        void addPlayListFail();
    }

    interface Presenter extends BasePresenter {
        void addPlayList(String name, String localImgPath, List<Resource> resourceList);
    }
}
