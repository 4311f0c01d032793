/*
 * Wraps the baby, profile, article, share, region, feedback, password and follow endpoints of
 * MimeService as Observables, each with the inherited defaultSchedulers transformer applied. As in
 * FoundApiWrapper, the wrapper is a lazily created singleton that builds its MimeService proxy
 * from getRetrofit once and then reuses it. Several list methods treat a negative offset or baby
 * id as "not given" and call a MimeService overload without that argument. Zero or positive values
 * are converted to strings and sent. answerQuestionNaire alone builds a request object; the rest
 * forward their arguments, converting some ints to strings.
 */
package com.base.basesdk.data.http.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.data.param.baby.AddBabyParams;
import zalverio.com.api.data.param.baby.AnswerQuestionNaireParams;
import zalverio.com.api.data.param.mine.FeedBackParams;
import zalverio.com.api.data.param.account.ModifyPasswordParams;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.account.CommonMessage;
import com.base.basesdk.data.response.mineResponse.ATTENTIONS;
import com.base.basesdk.data.response.mineResponse.AddBaby;
import com.base.basesdk.data.response.mineResponse.CONTENTS;
import zalverio.com.api.data.response.mineResponse.City;
import com.base.basesdk.data.response.mineResponse.FANS;
import com.base.basesdk.data.response.mineResponse.Feedback;
import com.base.basesdk.data.response.mineResponse.HomapageResponse;
import zalverio.com.api.data.response.mineResponse.Province;
import zalverio.com.api.data.response.baby.QuestionNaire;
import com.base.basesdk.data.response.mineResponse.Share;
import zalverio.com.api.data.param.account.UploadAvatar;

import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;

public class MimeApiWrapper extends BaseApi {

    /**
     * Shared wrapper, set on the first getInstance call and never cleared by this class.
     */
    private static MimeApiWrapper instance;

    private MimeApiWrapper() {
    }

    /**
     * Returns the same wrapper on every call after the first.
     */
    public static MimeApiWrapper getInstance() {
        if(instance == null) {
            instance = new MimeApiWrapper();
        }
        return instance;
    }

    /**
     * Caches the proxy in the inherited mMimeService field, so all wrapper methods share one proxy
     * after the first call.
     */
    public MimeService getMimeService() {
        if(mMimeService == null) {
            mMimeService = getRetrofit().create(MimeService.class); //获取retrofit示例
        }
        return mMimeService;
    }

    //宝宝记录
    public Observable<CONTENTS> getCurrentUserBabyRecords(int baby_id,int offset) {
        // A non-negative offset, such as 0 or 20, is sent as the string "0" or "20" through the
        // two-argument overload. A negative offset such as -1 selects the overload that takes only
        // baby_id.
        return offset >= 0 ? getMimeService().getCurrentUserBabyRecords(baby_id,String.valueOf(offset)).compose(this.<CONTENTS>defaultSchedulers()) : getMimeService().getCurrentUserBabyRecords(baby_id).compose(this.<CONTENTS>defaultSchedulers());
    }

    //宝宝信息
    public Observable<Baby> getBabyInfo(int baby_id) {
        return getMimeService().getBabyInfo(baby_id).compose(this.<Baby>defaultSchedulers());
    }

    public Observable<String> delBaby(int baby_id) {
        return getMimeService().delBaby(baby_id).compose(this.<String>defaultSchedulers());
    }

    public Observable<Share> getShareAppUrl() {
        return getMimeService().getShareAppUrl().compose(this.<Share>defaultSchedulers());
    }

    /**
     * The provinces arrive as one emitted List, not one item per province.
     */
    public Observable<List<Province>> getProvinces() {
        return getMimeService().getProvinces().compose(this.<List<Province>>defaultSchedulers());
    }

    public Observable<List<City>> getCities(int province_id) {
        return getMimeService().getCities(province_id).compose(this.<List<City>>defaultSchedulers());
    }

    public Observable<AddBaby> addBaby(AddBabyParams params) {
        return getMimeService().addBaby(params).compose(this.<AddBaby>defaultSchedulers());
    }

    public Observable<QuestionNaire> getQuestionNaire(int baby_id) {
        return getMimeService().getQuestionNaire(baby_id).compose(this.<QuestionNaire>defaultSchedulers());
    }

    /**
     * Only answer goes into the AnswerQuestionNaireParams body; baby_id and qst_key are passed to
     * the service separately. The emitted QuestionNaire is whatever the service returns for this
     * call.
     */
    public Observable<QuestionNaire> answerQuestionNaire(int baby_id,String qst_key,String answer) {
        AnswerQuestionNaireParams params = new AnswerQuestionNaireParams(answer);
        return getMimeService().answerQuestionNaire(baby_id,qst_key,params).compose(this.<QuestionNaire>defaultSchedulers());
    }

    /**
     * The caller must build the whole MultipartBody, including the image part; it is forwarded as
     * is.
     */
    public Observable<UploadAvatar> uploadBabyAvatar(MultipartBody multipartBody) {
        return getMimeService().uploadBabyAvatar(multipartBody).compose(this.<UploadAvatar>defaultSchedulers());
    }

    //分享基础界面
    public Observable<Share> getShareUserOrBabyArticles(int baby_id) {
        // A baby_id of 0 or above is sent as a string, so 5 becomes "5". A negative baby_id calls
        // the no-argument overload, so the request then names no baby.
        return baby_id >= 0 ? getMimeService().getShareUserOrBabyArticles(String.valueOf(baby_id)).compose(this.<Share>defaultSchedulers()) : getMimeService().getShareUserOrBabyArticles().compose(this.<Share>defaultSchedulers());
    }

    //我的文章
    public Observable<CONTENTS> getCurrentUserArticles(int offset) {
        // Follows the same negative-offset rule: offset 10 is sent as "10", and offset -1 calls
        // the overload without an offset.
        return offset >= 0 ? getMimeService().getCurrentUserArticles(String.valueOf(offset)).compose(this.<CONTENTS>defaultSchedulers()) : getMimeService().getCurrentUserArticles().compose(this.<CONTENTS>defaultSchedulers());
    }

    //退出登录
    public Observable<String> logout() {
        return getMimeService().logout().compose(this.<String>defaultSchedulers());
    }

    //意见反馈
    public Observable<Feedback> feedback(FeedBackParams params) {
        return getMimeService().feedback(params).compose(this.<Feedback>defaultSchedulers());
    }

    //修改密码
    public Observable<CommonMessage> modifyPassword(ModifyPasswordParams params) {
        return getMimeService().modifyPassword(params).compose(this.<CommonMessage>defaultSchedulers());
    }

    //取消关注
    public Observable<String> cancelAttention(String friend_user_id) {
        // friend_user_id is a String here, unlike FoundApiWrapper.cancelAttention, which takes an
        // int.
        return getMimeService().cancelAttention(friend_user_id).compose(this.<String>defaultSchedulers());
    }

    //关注
    public Observable<ATTENTIONS> getAttentions(int offset) {
        // A non-negative offset is sent as its decimal string; a negative one calls the overload
        // with no paging argument.
        return offset >= 0 ? getMimeService().getAttentions(String.valueOf(offset)).compose(this.<ATTENTIONS>defaultSchedulers()) :getMimeService().getAttentions().compose(this.<ATTENTIONS>defaultSchedulers());
    }

    //他人关注
    public Observable<ATTENTIONS> getOtherAttentions(int user_id,int offset) {
        // user_id is always converted to a string, and only offset is optional. For example, user
        // 7 with offset -1 calls the one-argument overload with "7".
        return offset >= 0 ? getMimeService().getOtherAttentions(String.valueOf(user_id), String.valueOf(offset)).compose(this.<ATTENTIONS>defaultSchedulers()) :getMimeService().getOtherAttentions(String.valueOf(user_id)).compose(this.<ATTENTIONS>defaultSchedulers());
    }

    //个人主页
    public Observable<HomapageResponse> getUserHomepage(int home_user_id) {
        return getMimeService().getUserHomepage(home_user_id).compose(this.<HomapageResponse>defaultSchedulers());
    }

    //关注
    public Observable<Void> attention(String friend_user_id) {
        // Pairs with cancelAttention above; both take the friend id as a String.
        return getMimeService().attention(friend_user_id).compose(this.<Void>defaultSchedulers());
    }

    //粉丝
    public Observable<FANS> getFans(int offset) {
        // A negative offset leaves out the paging argument; any other value is sent as its decimal
        // string.
        return offset >= 0 ? getMimeService().getFans(String.valueOf(offset)).compose(this.<FANS>defaultSchedulers()) :getMimeService().getFans().compose(this.<FANS>defaultSchedulers());
    }

    //TA的宝宝记录
    public Observable<CONTENTS> getOtherUserBabyRecords(int user_id,int baby_id,int offset) {
        // user_id and baby_id stay ints; only offset follows the negative-means-omitted rule.
        return offset >= 0 ? getMimeService().getOtherUserBabyRecords(user_id,baby_id, String.valueOf(offset)).compose(this.<CONTENTS>defaultSchedulers()) :getMimeService().getOtherUserBabyRecords(user_id,baby_id).compose(this.<CONTENTS>defaultSchedulers());
    }


    //TA的文章
    public Observable<CONTENTS> getOtherUserArticles(int user_id,int offset) {
        // user_id is always sent; a negative offset selects the overload that takes only user_id.
        return offset >= 0 ? getMimeService().getOtherUserArticles(user_id, String.valueOf(offset)).compose(this.<CONTENTS>defaultSchedulers()) :getMimeService().getOtherUserArticles(user_id).compose(this.<CONTENTS>defaultSchedulers());
    }


}
