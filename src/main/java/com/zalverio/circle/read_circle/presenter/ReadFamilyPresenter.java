/*
 * Lists club or class members and follows or unfollows a user, answering ReadFamilyContract.View.
 * GetClubsClubIdUsers picks the source with isClub: the club endpoint on ClubApiApiWrapper or the
 * class endpoint on ClassApiApiWrapper. Both pass offset and 10, and both answer through the same
 * GetClubsClubIdUsers_ success and failure callbacks. Follow and unfollow show a loading dialog,
 * pass the exception on failure, and hide the dialog after the view callback. Each method returns
 * without a request or view callback when checkHttp() returns false, and each subscription joins
 * mCompositeSubscription.
 */
package com.zalverio.circle.read_circle.presenter;

import com.zalverio.circle.read_circle.contract.ReadFamilyContract;

import zalverio.com.api.data.response.club.GetClubsClubIdUsersResponse;
import zalverio.com.api.service.ClassApiApiWrapper;
import zalverio.com.api.service.ClubApiApiWrapper;
import zalverio.com.api.service.FollowingApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class ReadFamilyPresenter extends BaseCommonPresenter<ReadFamilyContract.View>
        implements ReadFamilyContract.Presenter {

    public ReadFamilyPresenter(ReadFamilyContract.View view) {
        super(view);
    }

    @Override
    public void GetClubsClubIdUsers(final boolean isClub, String clubId, String keyword, Integer classId, Integer offset) {
        if (!checkHttp()) {
            return;
        } else {
            // Only the club branch shows the loading dialog. The class branch loads without one
            // and never calls hideLoadingDialog.
            if (isClub) {
                view.showLoadingDialog();
                Subscription subscription = ClubApiApiWrapper.getInstance()
                        .GetClubsClubIdUsers(clubId, keyword, null, classId, offset, 10).subscribe(new SimpleCommonCallBack<GetClubsClubIdUsersResponse>(mCompositeSubscription) {
                            @Override
                            public void onCallError(Exception ex) {
                                // The view callback runs before hideLoadingDialog, so the view
                                // handles the reply while the dialog is still up.
                                view.GetClubsClubIdUsers_Fail(ex);
                                view.hideLoadingDialog();
                            }

                            @Override
                            public void onCallNext(GetClubsClubIdUsersResponse response) {
                                view.GetClubsClubIdUsers_Success(response);
                                view.hideLoadingDialog();
                            }
                        });
                mCompositeSubscription.add(subscription);
            } else {
                // classId is turned into text by concatenation, so 12 becomes "12". A null Integer
                // becomes the text "null", since Java concatenation writes null that way.
                Subscription subscription = ClassApiApiWrapper.getInstance()
                        .GetClubsClubIdClassesClassIdUsers(clubId, classId + "", keyword, offset, 10).subscribe(new SimpleCommonCallBack<GetClubsClubIdUsersResponse>(mCompositeSubscription) {
                            @Override
                            public void onCallError(Exception ex) {
                                // Failure passes the exception on, as in the club branch, but with
                                // no dialog to close.
                                view.GetClubsClubIdUsers_Fail(ex);
                            }

                            @Override
                            public void onCallNext(GetClubsClubIdUsersResponse response) {
                                view.GetClubsClubIdUsers_Success(response);
                            }
                        });
                mCompositeSubscription.add(subscription);
            }
        }
    }

    //    关注用户
    @Override
    public void PutFollowingUserId(String user_id) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        // user_id is sent as given. Success has no body, so the view gets a bare signal, while
        // failure passes the exception.
        Subscription subscription = FollowingApiApiWrapper.getInstance()
                .PutFollowingUserId(user_id).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.PutFollowingUserId_Fail(e);
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(Void response) {
                        view.PutFollowingUserId_Success();
                        view.hideLoadingDialog();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    //    取消关注
    @Override
    public void DeleteFollowingUserId(String user_id) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        // Mirrors PutFollowingUserId using DeleteFollowingUserId, with the same order of dialog,
        // view callback and hide.
        Subscription subscription = FollowingApiApiWrapper.getInstance()
                .DeleteFollowingUserId(user_id).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.DeleteFollowingUserId_Fail(e);
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(Void response) {
                        view.DeleteFollowingUserId_Success();
                        view.hideLoadingDialog();
                    }
                });
        mCompositeSubscription.add(subscription);
    }


}
