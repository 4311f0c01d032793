/*
 * Loads the circle feed, the promoter and recommended clubs, fetches a club profile, applies to
 * join a club and toggles likes, answering one of two view types. The constructor decides the
 * mode. With a ReadCircleListView, mListView is set and getCircleContents goes through
 * getListContents on FoundApiWrapper. Otherwise it calls ContentApiApiWrapper.GetContents. view,
 * from the base class, receives every ContentApi and ClubApi reply. The feed, follow and video
 * lookups on FoundApiWrapper reply only to mListView. Failures reach the view as separate failure
 * callbacks, one per request.
 */
package com.zalverio.circle.read_circle.presenter;

import com.base.basesdk.data.http.service.FoundApiWrapper;
import com.base.basesdk.data.response.mineResponse.CONTENTS;
import com.zalverio.circle.read_circle.contract.ReadCircleContract;

import zalverio.com.api.data.response.club.GetClubsClubIdProfileResponse;
import zalverio.com.api.data.response.club.GetClubsRecommendedResponse;
import zalverio.com.api.data.response.content.GetContentsResponse;
import zalverio.com.api.data.response.school.VodVideoInfo;
import zalverio.com.api.data.response.user.GetPromoterResponse;
import zalverio.com.api.service.ClubApiApiWrapper;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import java.util.List;

import rx.Subscription;

/**
 * Presenter for the read-circle screen. Each request first passes checkHttp(). When that fails,
 * the method returns without telling the view. Every subscription joins mCompositeSubscription.
 * The older list screen's feed, follow and video lookups leave the network check to that screen.
 */
public class ReadCirclePresenterImpl extends BaseCommonPresenter<ReadCircleContract.ReadCircleView>
        implements ReadCircleContract.ReadCirclePresenter, ReadCircleContract.ReadCircleListPresenter {

    /**
     * The older read circle screen, set only by its constructor.
     */
    private ReadCircleContract.ReadCircleListView mListView;

    /**
     * mListView stays null here, so getCircleContents takes the ContentApi path.
     */
    public ReadCirclePresenterImpl(ReadCircleContract.ReadCircleView view) {
        super(view);
    }

    /**
     * For the older read circle screen: its feed comes 15 a page with a load-more flag; praise
     * answers it as the view above.
     */
    public ReadCirclePresenterImpl(ReadCircleContract.ReadCircleListView listView) {
        super(listView);
        mListView = listView;
    }

    @Override
    public void getCircleContents(int page) {
        // mListView is non-null only after the list-view constructor, so this test picks the feed
        // source. The list path shows no loading dialog here, though its callbacks still call
        // hideLoadingDialog.
        if (mListView != null) {
            getListContents(page);
            return;
        }
        if (!checkHttp()) {
            return;
        }
        // The dialog is opened only after checkHttp() passes, so a skipped request leaves no
        // dialog showing.
        view.showLoadingDialog();
        // page fills the first argument of GetContents, with the same 10 and 0 as
        // GetContents(Integer startId) below. Both callbacks hide the dialog before handing over
        // the result.
        mCompositeSubscription.add(ContentApiApiWrapper.getInstance()
                .GetContents(page, 10, 0).subscribe(new SimpleCommonCallBack<GetContentsResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        view.hideLoadingDialog();
                        view.onGetCircleContentFailed();
                    }

                    @Override
                    public void onCallNext(GetContentsResponse response) {
                        view.hideLoadingDialog();
                        view.onGetCircleContentSuccess(response);
                    }
                }));
    }

    @Override
    public void GetPromoter() {
        if (!checkHttp()) {
            return;
        }
        // Unlike the feed loads, no dialog is opened before this request, though both callbacks
        // call hideLoadingDialog on the same view.
        mCompositeSubscription.add(ClubApiApiWrapper.getInstance()
                .GetPromoter().subscribe(new SimpleCommonCallBack<GetPromoterResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        view.hideLoadingDialog();
                        view.GetPromoter_Fail();
                    }

                    @Override
                    public void onCallNext(GetPromoterResponse response) {
                        view.hideLoadingDialog();
                        view.GetPromoter_Success(response);
                    }
                }));
    }

    //    获取推荐俱乐部
    @Override
    public void GetClubsRecommended() {
        if (!checkHttp()) {
            return;
        }
        // The list reply is handed to the view as is, with no filtering or null check here.
        mCompositeSubscription.add(ClubApiApiWrapper.getInstance()
                .GetClubsRecommended().subscribe(new SimpleCommonCallBack<List<GetClubsRecommendedResponse>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        view.hideLoadingDialog();
                        view.GetClubsRecommended_Fail();
                    }

                    @Override
                    public void onCallNext(List<GetClubsRecommendedResponse> response) {
                        view.hideLoadingDialog();
                        view.GetClubsRecommended_Success(response);
                    }
                }));
    }

    //    申请加入俱乐部
    @Override
    public void PutClubsClubIdApplications(String clubId) {
        if (!checkHttp()) {
            return;
        }
        // clubId is passed through unchanged. Success carries no body, so the view gets a bare
        // signal, and failure passes no exception.
        Subscription subscription = ClubApiApiWrapper.getInstance()
                .PutClubsClubIdApplications(clubId).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.PutClubsClubIdApplications_Fail();
                    }

                    @Override
                    public void onCallNext(Void response) {
                        view.PutClubsClubIdApplications_Success();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    //    获取俱乐部信息
    @Override
    public void GetClubsClubIdProfile(String clubId) {
        if (!checkHttp()) {
            return;
        }
        // Unlike the other club calls here, the failure passes the exception itself to the view.
        Subscription subscription = ClubApiApiWrapper.getInstance()
                .GetClubsClubIdProfile(clubId).subscribe(new SimpleCommonCallBack<GetClubsClubIdProfileResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.GetClubsClubId_Fail(e);
                    }

                    @Override
                    public void onCallNext(GetClubsClubIdProfileResponse response) {
                        view.GetClubsClubId_Success(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void GetClubsClubIdMessagesUnreadNumber(String object_id, Integer type) {
        if (!checkHttp()) {
            return;
        }

    }

    @Override
    public void praise(int position, int user_id, int contentId) {
        if (!checkHttp()) {
            return;
        } else {
            // Only contentId is sent, as text. position is captured for both callbacks so the view
            // knows which row the reply is for. user_id comes back only on success.
            mCompositeSubscription.add(ContentApiApiWrapper.getInstance()
                    .PutContentsContentIdLikes(contentId + "").subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception ex) {
                            view.onDoPraiseFailed(position);
                        }

                        @Override
                        public void onCallNext(Void response) {
                            view.onDoPraiseSuccess(position, user_id);
                        }
                    }));
        }
    }

    @Override
    public void cancelPraise(int position, int user_id, int contentId) {
        if (!checkHttp()) {
            return;
        } else {
            // Mirrors praise but calls DeleteContentsContentIdLike. A failure goes to
            // onCancelPraiseFailed with the row position.
            mCompositeSubscription.add(ContentApiApiWrapper.getInstance()
                    .DeleteContentsContentIdLike(contentId + "").subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception ex) {
                            view.onCancelPraiseFailed(position);
                        }

                        @Override
                        public void onCallNext(Void response) {
                            view.onCancelPraiseSuccess(position, user_id);
                        }
                    }));
        }
    }

    //    查询动态
    @Override
    public void GetContents(Integer startId) {
        // Sends the same request as the ContentApi path of getCircleContents, with startId in the
        // first slot. It always answers view and never looks at mListView, so it gives the
        // ContentApi feed even in list mode.
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        mCompositeSubscription.add(ContentApiApiWrapper.getInstance()
                .GetContents(startId, 10, 0).subscribe(new SimpleCommonCallBack<GetContentsResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        view.hideLoadingDialog();
                        view.onGetCircleContentFailed();
                    }

                    @Override
                    public void onCallNext(GetContentsResponse response) {
                        view.hideLoadingDialog();
                        view.onGetCircleContentSuccess(response);
                    }
                }));
    }

    /**
     * An offset of 0 is a first load; any other is reported as load-more.
     */
    private void getListContents(final int offset) {
        // offset and 15 go to FoundApiWrapper, and the reply arrives as a CONTENTS body rather
        // than a GetContentsResponse.
        Subscription subscription = FoundApiWrapper.getInstance().getCircleContents(offset, 15)
                .subscribe(new SimpleCommonCallBack<CONTENTS>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        mListView.hideLoadingDialog();
                        mListView.onGetCircleContentFailed();
                    }

                    @Override
                    public void onCallNext(CONTENTS contents) {
                        mListView.hideLoadingDialog();
                        // offset is final so the callback can read it. For example, offset 30
                        // passes true and offset 0 passes false.
                        mListView.onGetCircleContentSuccess(contents, offset != 0);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void attention(final int position, final int userId) {
        // userId goes to doAttention. On failure the view gets no arguments; on success it gets
        // the position and userId so it can update that row.
        Subscription subscription = FoundApiWrapper.getInstance().doAttention(userId)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        mListView.onDoAttentionFailed();
                    }

                    @Override
                    public void onCallNext(Void response) {
                        mListView.onDoAttentionSuccess(position, userId);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void cancelAttention(final int position, final int userId) {
        // Mirrors attention using cancelAttention, with onCancelAttentionFailed and
        // onCancelAttentionSuccess as the replies.
        Subscription subscription = FoundApiWrapper.getInstance().cancelAttention(userId)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        mListView.onCancelAttentionFailed();
                    }

                    @Override
                    public void onCallNext(Void response) {
                        mListView.onCancelAttentionSuccess(position, userId);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * isAutoPlay, title, x and y are not sent; they come back to the view with the answer.
     */
    @Override
    public void getVodVideoInfo(String vid, final boolean isAutoPlay, final String title, final int x, final int y) {
        // The failure callback takes no arguments, so this call alone does not tell the view which
        // vid failed.
        Subscription subscription = FoundApiWrapper.getInstance().getVodVideoInfo(vid)
                .subscribe(new SimpleCommonCallBack<VodVideoInfo>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        mListView.onGetVodVideoInfoFailed();
                    }

                    @Override
                    public void onCallNext(VodVideoInfo vodVideoInfo) {
                        mListView.onGetVodVideoInfoSuccess(vodVideoInfo, isAutoPlay, title, x, y);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
