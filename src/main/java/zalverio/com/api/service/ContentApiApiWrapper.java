/*
 * Routes every content, comment and like call through a single shared Retrofit proxy. getInstance
 * creates the wrapper and hands it to BaseApi once, and getContentApiService builds the proxy on
 * demand. Each public method forwards its arguments unchanged and composes BaseApi's transformer
 * onto the result. Calling a method already runs the proxy lookup and its base URL check, while
 * the request itself waits until the returned Observable is subscribed. The proxy sits in a static
 * field, so clearService affects all callers at once.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.param.content.PostContentsRequestParam;
import zalverio.com.api.data.param.content.PutContentsContentIdRequestParam;
import zalverio.com.api.data.response.content.ContentCommentsResponse;
import zalverio.com.api.data.response.content.DelContent;
import zalverio.com.api.data.response.content.GetContentsContentIdLikeUsersResponse;
import zalverio.com.api.data.response.content.GetContentsResponse;
import zalverio.com.api.data.response.content.GetTopicsTopicIdContentsResponse;
import zalverio.com.api.data.response.content.GetUserContentsResponse;
import zalverio.com.api.data.response.content.GetUsersUserIdContentsResponse;
import zalverio.com.api.data.response.content.PostContentsImagesResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.api.data.response.school.UploadVideoCover;

import okhttp3.MultipartBody;

import rx.Observable;

/**
 * Singleton wrapper over {@link ContentApiService} (动态、评论、点赞). The service is built on first use against
 * CommonUrl.ContentApiService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class ContentApiApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Holds the built proxy; null means it has not been built yet or clearService has dropped it.
     */
    private static ContentApiService ContentApiService;

    private static ContentApiApiWrapper INSTANCE = null;

    /**
     * The first call creates the instance and passes it to BaseApi.addToBaseApi; every later call
     * returns that same object without registering again.
     */
    public static ContentApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ContentApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    /**
     * The base URL check and the build happen only while the field is null, so after the first
     * success every call reuses the stored proxy.
     */
    public ContentApiService getContentApiService() {
        if (ContentApiService == null) {
            BaseApi.checkBaseUrlNotNull(CommonUrl.ContentApiService_BaseUrl);
            // The interface is written with its package name because the static field shares its
            // simple name.
            ContentApiService = BaseApi.getRetrofit(CommonUrl.ContentApiService_BaseUrl).create(zalverio.com.api.service.ContentApiService.class);
        }
        return ContentApiService;
    }

    /**
     * Drops only the proxy; INSTANCE and its registration with BaseApi remain.
     */
    @Override
    public void clearService() {
        ContentApiService = null;
    }

    /**
     * This delete yields a DelContent object, while the comment and like deletions below yield
     * Void and report only completion or an error.
     */
    public Observable<DelContent> DeleteContentsContentId(String content_id) {
        return getContentApiService().DeleteContentsContentId(content_id)
                .compose(BaseApi.<DelContent>defaultSchedulers());
    }

    /**
     * Both ids are forwarded as given, and the comment is addressed under its content.
     */
    public Observable<Void> DeleteContentsContentIdCommentsCommentId(String content_id, String comment_id) {
        return getContentApiService().DeleteContentsContentIdCommentsCommentId(content_id, comment_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * The Void result carries no data; subscribers learn only whether the call completed or
     * failed.
     */
    public Observable<Void> DeleteContentsContentIdLike(String content_id) {
        return getContentApiService().DeleteContentsContentIdLike(content_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * isbn_id is a primitive int, so callers must always supply it, while offset and limit are
     * boxed and may be passed as null.
     */
    public Observable<GetContentsResponse> GetBookIsbnIdContents(int isbn_id, Integer offset, Integer limit) {
        return getContentApiService().GetBookIsbnIdContents(isbn_id, offset, limit)
                .compose(BaseApi.<GetContentsResponse>defaultSchedulers());
    }

    /**
     * The order is offset, limit and then types; the arguments are forwarded to the service in
     * that same order.
     */
    public Observable<GetContentsResponse> GetContents(Integer offset, Integer limit, Integer types) {
        return getContentApiService().GetContents(offset, limit, types)
                .compose(BaseApi.<GetContentsResponse>defaultSchedulers());
    }

    public Observable<Content> GetContentsContentId(String content_id) {
        return getContentApiService().GetContentsContentId(content_id)
                .compose(BaseApi.<Content>defaultSchedulers());
    }

    /**
     * Comments are paged by page and per_page, while the like-user, topic and user listings here
     * take offset and limit, so a value meant for one scheme should not be passed to the other.
     */
    public Observable<ContentCommentsResponse> GetContentsContentIdComments(String content_id, Integer page, Integer per_page) {
        return getContentApiService().GetContentsContentIdComments(content_id, page, per_page)
                .compose(BaseApi.<ContentCommentsResponse>defaultSchedulers());
    }

    public Observable<GetContentsContentIdLikeUsersResponse> GetContentsContentIdLikeUsers(String content_id, Integer offset, Integer limit) {
        return getContentApiService().GetContentsContentIdLikeUsers(content_id, offset, limit)
                .compose(BaseApi.<GetContentsContentIdLikeUsersResponse>defaultSchedulers());
    }

    public Observable<GetTopicsTopicIdContentsResponse> GetTopicsTopicIdContents(String topic_id, Integer offset, Integer limit) {
        return getContentApiService().GetTopicsTopicIdContents(topic_id, offset, limit)
                .compose(BaseApi.<GetTopicsTopicIdContentsResponse>defaultSchedulers());
    }

    /**
     * beginDate and endDate are plain Strings forwarded as they are; nothing here parses them or
     * checks that begin precedes end, so the caller owns their format.
     */
    public Observable<GetUserContentsResponse> GetUserContents(Integer baby_id, String beginDate, String endDate, Integer offset, Integer limit) {
        return getContentApiService().GetUserContents(baby_id, beginDate, endDate, offset, limit)
                .compose(BaseApi.<GetUserContentsResponse>defaultSchedulers());
    }

    public Observable<GetUsersUserIdContentsResponse> GetUsersUserIdContents(String user_id, Integer baby_id, Integer offset, Integer limit) {
        return getContentApiService().GetUsersUserIdContents(user_id, baby_id, offset, limit)
                .compose(BaseApi.<GetUsersUserIdContentsResponse>defaultSchedulers());
    }

    /**
     * Creation returns the resulting Content, just as PutContentsContentId does for an edit.
     */
    public Observable<Content> PostContents(PostContentsRequestParam requestParam) {
        return getContentApiService().PostContents(requestParam)
                .compose(BaseApi.<Content>defaultSchedulers());
    }

    /**
     * The new comment comes back as a LastComment, the same type getSubComments returns in its
     * pages.
     */
    public Observable<LastComment> PostContentsContentIdComments(String content_id, CommentsRequestParam param) {
        return getContentApiService().PostContentsContentIdComments(content_id, param)
                .compose(BaseApi.<LastComment>defaultSchedulers());
    }

    /**
     * Takes a ready-built MultipartBody; assembling the parts and file bodies is left to the
     * caller.
     */
    public Observable<PostContentsImagesResponse> PostContentsImages(MultipartBody requestParam) {
        return getContentApiService().PostContentsImages(requestParam)
                .compose(BaseApi.<PostContentsImagesResponse>defaultSchedulers());
    }

    public Observable<Content> PutContentsContentId(String content_id, PutContentsContentIdRequestParam requestParam) {
        return getContentApiService().PutContentsContentId(content_id, requestParam)
                .compose(BaseApi.<Content>defaultSchedulers());
    }

    public Observable<Void> PutContentsContentIdLikes(String content_id) {
        return getContentApiService().PutContentsContentIdLikes(content_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * Pages the replies under one comment with page and per_page, both boxed and nullable, and
     * wraps them in a BasePageResponse.
     */
    public Observable<BasePageResponse<LastComment>> getSubComments(String content_id, String comment_id, Integer page, Integer per_page) {
        return getContentApiService().getSubComments(content_id, comment_id, page, per_page)
                .compose(BaseApi.<BasePageResponse<LastComment>>defaultSchedulers());
    }

    /**
     * As with PostContentsImages, the caller supplies the whole MultipartBody, and the result is
     * an UploadVideoCover.
     */
    public Observable<UploadVideoCover> uploadVideoCover(MultipartBody file) {
        return getContentApiService().uploadVideoCover(file)
                .compose(BaseApi.<UploadVideoCover>defaultSchedulers());
    }
}
