/*
 * Builds a team avatar collage. It fetches the team's members, sorts them by numeric account and
 * takes up to the first four, collecting their avatar URLs and adding a placeholder image for each
 * member without a valid avatar. The URLs are then downloaded on an RxJava io thread, and each
 * image is added to a shared TeamViewUtils. When the stream completes, a 200 by 200 composite is
 * set on the ImageView on the main thread. getBitmap1 downloads with OkHttp and getBitmap with
 * Picasso. Instances come from Builder.Build, the only place that sets both fields.
 */
package com.netease.nim.uikit.common.ui.imageview;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.netease.nim.uikit.ImageLoaderKit;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;

import zalverio.com.utilscollection.op.NumberFormatterUtils;
import zalverio.com.utilscollection.op.TeamViewUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TeamHeadViewManager {

    private OkHttpClient mOkHttpClient;
    /**
     * Collects the tiles for a collage. Placeholders are added synchronously in the member loop,
     * downloaded images arrive later on the io thread, and getBitmap(200, 200) then composes them
     * all.
     */
    private TeamViewUtils teamViewUtils;

    /**
     * OkHttp variant. The member lookup is asynchronous, so all the work runs inside its callback.
     */
    public void getBitmap1(final ImageView imageView, final String team_id) {
        TeamDataCache.getInstance().fetchTeamMemberList(team_id, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> result_all) {
                KLog.d(success);
                KLog.d(result_all.size());
                // A team with no members shows the default group avatar and skips the download
                // chain.
                if (result_all.size() == 0) {
                    imageView.setImageResource(R.drawable.nim_avatar_group);
                    return;
                }
                // Sorting by NumberFormatterUtils.parseInt of each account fixes which members are
                // chosen. E.g. accounts "12", "3", "40", "7", "5" sort to 3, 5, 7, 12, 40, and 3,
                // 5, 7 and 12 are used.
                Collections.sort(result_all, new Comparator<TeamMember>() {
                    @Override
                    public int compare(TeamMember t1, TeamMember t2) {
                        return NumberFormatterUtils.parseInt(t1.getAccount()) - NumberFormatterUtils.parseInt(t2.getAccount());
                    }
                });
                List<TeamMember> result;
                // subList is a view of the sorted list and caps the collage at four members;
                // smaller teams use every member.
                if (result_all.size() >= 4) {
                    result = result_all.subList(0, 4);
                } else {
                    result = result_all;
                }
                ArrayList<String> lstUrls = new ArrayList<>();
                for (TeamMember teamMember : result) {
                    String user = teamMember.getAccount();
                    // A member gets a URL only if the user info provider knows them and
                    // ImageLoaderKit accepts the avatar URI. Otherwise a placeholder tile is added
                    // at once. E.g. if one of four members lacks an avatar, one placeholder is
                    // added here and three URLs are downloaded.
                    UserInfoProvider.UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(user);
                    boolean isValid = userInfo != null && ImageLoaderKit.isImageUriValid(userInfo.getAvatar());
                    if (!isValid) {
                        teamViewUtils.addBitmaps(imageView.getContext(), R.mipmap.hbase_invalid_name_rect);
                    } else {
                        lstUrls.add(userInfo.getAvatar());
                    }
                }
                doTeamIcon1(lstUrls, imageView);
            }
        });
    }

    /**
     * Picasso variant, the same as getBitmap1 except that it finishes in doTeamIcon2.
     */
    public void getBitmap(final ImageView imageView, final String team_id) {
        TeamDataCache.getInstance().fetchTeamMemberList(team_id, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> result_all) {
                KLog.d(success);
                KLog.d(result_all.size());
                if (result_all.size() == 0) {
                    imageView.setImageResource(R.drawable.nim_avatar_group);
                    return;
                }
                Collections.sort(result_all, new Comparator<TeamMember>() {
                    @Override
                    public int compare(TeamMember t1, TeamMember t2) {
                        return NumberFormatterUtils.parseInt(t1.getAccount()) - NumberFormatterUtils.parseInt(t2.getAccount());
                    }
                });
                List<TeamMember> result;
                if (result_all.size() >= 4) {
                    result = result_all.subList(0, 4);
                } else {
                    result = result_all;
                }
                ArrayList<String> lstUrls = new ArrayList<>();
                for (TeamMember teamMember : result) {
                    String user = teamMember.getAccount();
                    UserInfoProvider.UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(user);
                    boolean isValid = userInfo != null && ImageLoaderKit.isImageUriValid(userInfo.getAvatar());
                    if (!isValid) {
                        teamViewUtils.addBitmaps(imageView.getContext(), R.mipmap.hbase_invalid_name_rect);
                    } else {
                        lstUrls.add(userInfo.getAvatar());
                    }
                }
                doTeamIcon2(lstUrls, imageView);
            }
        });
    }


    /**
     * subscribeOn(io) runs the from, flatMap and map stages off the main thread, so the blocking
     * download happens there. observeOn switches to the main thread only for the subscriber
     * callbacks.
     */
    private void doTeamIcon1(ArrayList<String> imgUrls, final ImageView imageView) {
        Observable.from(imgUrls).flatMap(new Func1<String, Observable<Response>>() {
            @Override
            public Observable<Response> call(String s) {
                return getResponseObservable(s);
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<Response, Void>() {
            @Override
            public Void call(Response response) {
                InputStream is = response.body().byteStream();
                teamViewUtils.addBitmaps(is);
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }, new Action0() {
            // Runs only after every URL has been processed without error. If any stage throws, the
            // empty error handler runs instead and the view keeps its previous image.
            @Override
            public void call() {
                Bitmap bitmap = teamViewUtils.getBitmap(200, 200);
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Same pipeline as doTeamIcon1, but each URL becomes a Bitmap through Picasso before it
     * reaches teamViewUtils.
     */
    private void doTeamIcon2(ArrayList<String> imgUrls, final ImageView imageView) {
        Observable.from(imgUrls).flatMap(new Func1<String, Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call(String s) {
                return getResponseObservable2(imageView, s);
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<Bitmap, Void>() {
            @Override
            public Void call(Bitmap bitmap) {
                teamViewUtils.addBitmaps(bitmap);
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }, new Action0() {
            @Override
            public void call() {
                Bitmap bitmap = teamViewUtils.getBitmap(200, 200);
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }


    /**
     * Executes the request synchronously when flatMap calls it. An IOException yields an empty
     * Observable, so that URL adds no tile and the stream still completes.
     */
    private Observable<Response> getResponseObservable(String imgUrl) {
        Request request = new Request.Builder().url(imgUrl).build();
        Response response;
        try {
            response = mOkHttpClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return Observable.empty();
        }
        return Observable.just(response);
    }

    /**
     * Picasso's get() loads synchronously, which works here only because the call runs on the io
     * thread. A failed load returns an empty Observable and skips that URL.
     */
    private Observable<Bitmap> getResponseObservable2(ImageView imageView, String imgUrl) {

        Picasso p;
        Bitmap bitmap;
        try {
            p = Picasso.with(imageView.getContext());
            p.setLoggingEnabled(true);
            p.setIndicatorsEnabled(true);
            bitmap = Bitmap.createBitmap(p.load(imgUrl).get());
        } catch (IOException e) {
            e.printStackTrace();
            return Observable.empty();
        }
        return Observable.just(bitmap);
    }

    /**
     * Each Build call creates a new OkHttpClient and a new TeamViewUtils, so separate managers
     * share no collected tiles.
     */
    public static class Builder {
        private OkHttpClient mOkHttpClient;

        public TeamHeadViewManager Build() {
            mOkHttpClient = new OkHttpClient();
            TeamViewUtils teamViewUtils = new TeamViewUtils();
            TeamHeadViewManager teamHeadViewManager = new TeamHeadViewManager();
            teamHeadViewManager.mOkHttpClient = mOkHttpClient;
            teamHeadViewManager.teamViewUtils = teamViewUtils;
            return teamHeadViewManager;
        }

    }

}
