/*
 * Loads, posts and deletes comments on a content item for a comment view. Every method first asks
 * the inherited checkHttp() and returns when it reports false, so the view then gets neither a
 * success nor a fail callback. Integer content ids are turned into strings by concatenation before
 * reaching the API wrapper, and each Subscription is added to mCompositeSubscription.
 */
package zalverio.com.course.presenter;

import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.course.contract.CommentsContract;

import rx.Subscription;

public class CommentsPresenterImpl extends BaseCommonPresenter<CommentsContract.View>
    implements CommentsContract.Presenter {
  public CommentsPresenterImpl(CommentsContract.View view) {
    super(view);
  }

  /**
   * Requests one page of replies under parentId with a fixed page size of 10; the whole paged
   * response, paging fields included, goes to the view. Both outcomes hide the loading dialog,
   * although this method does not show it.
   */
  @Override public void getComments(int contentId, String parentId, int pageNum) {
    if (!checkHttp()){
      return;
    }
    Subscription subscribe = ContentApiApiWrapper.getInstance()
        .getSubComments(contentId + "", parentId + "", pageNum, 10)
        .subscribe(new SimpleCommonCallBack<BasePageResponse<LastComment>>(mCompositeSubscription) {

          @Override public void onCallError(Exception e) {
            view.hideLoadingDialog();
            view.getCommentsFail();
          }

          @Override public void onCallNext(BasePageResponse<LastComment> response) {
            view.hideLoadingDialog();
            view.getCommentsSuccess(response);
          }
        });
    mCompositeSubscription.add(subscribe);
  }

  /**
   * The loading dialog is shown only after checkHttp() passes, so the early return never opens it;
   * the created comment in the response is dropped and the view only gets sendCommentSuccess().
   */
  @Override public void sendComment(int contentId, CommentsRequestParam param) {

    if (!checkHttp()){
      return;
    }
    view.showLoadingDialog();
    Subscription subscribe = ContentApiApiWrapper.getInstance()
        .PostContentsContentIdComments(contentId + "", param)
        .subscribe(new SimpleCommonCallBack<LastComment>(mCompositeSubscription) {

          @Override public void onCallError(Exception e) {
            view.hideLoadingDialog();
            view.sendCommentFail();
          }

          @Override public void onCallNext(LastComment response) {
            view.hideLoadingDialog();
            view.sendCommentSuccess();
          }
        });
    mCompositeSubscription.add(subscribe);
  }

  /**
   * No dialog is involved here; success and failure map straight to deleteCommentSuccess and
   * deleteCommentFial.
   */
  @Override public void deleteComment(int contentId, String commentId) {

    if (!checkHttp()){
      return;
    }
    Subscription subscribe = ContentApiApiWrapper.getInstance()
        .DeleteContentsContentIdCommentsCommentId(contentId + "", commentId + "")
        .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

          @Override public void onCallError(Exception e) {
            view.deleteCommentFial();
          }

          @Override public void onCallNext(Void response) {
            view.deleteCommentSuccess();
          }
        });
    mCompositeSubscription.add(subscribe);
  }
}
