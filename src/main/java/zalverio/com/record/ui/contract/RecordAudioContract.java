/*
 * MVP contract for posting a comment that carries audio: the presenter's sendComment reports its
 * outcome through the view's sendCommentSuccess or sendCommentFail.
 */
package zalverio.com.record.ui.contract;

import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface RecordAudioContract {

    interface View extends BaseView {

        void sendCommentSuccess();

        void sendCommentFail();
    }


    interface Presenter extends BasePresenter {

        /**
         * 发评论
         * @param content_id id
         * @param result 地址
         *  @param param 参数
         */
        void sendComment( final int content_id, final String result,CommentsRequestParam param);

    }
}
