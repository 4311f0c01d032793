/*
 * Binds one feed entry (Content) into a recycled list row. The work is split into a common part
 * (upload-progress banner, publisher header, time/like/comment bar, bound book, last-comment stub,
 * click handlers) and a type-specific part chosen by ViewStubs. convert runs these steps in a
 * fixed order because flags set in earlier steps (mIsSelf, isBindedGood, hasDelete) are read by
 * later ones. The list of media stub ids is rebuilt on every bind and trimmed as stubs are
 * claimed; the protected helpers let extending classes inflate the media stubs they need and
 * collapse the rest. updateWithPayloads and the onEvent* methods refresh only the counters or the
 * upload banner of a row that is already bound.
 */
package com.zalverio.circle.read_circle.adapter.delegate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.circle.R;
import com.zalverio.circle.helper.SearchHelper;
import com.zalverio.circle.read_circle.PersonHomeActivity;
import com.zalverio.circle.read_circle.ReadCircleDetailActivity;
import com.zalverio.circle.read_circle.adapter.ReadCircleAdapter;
import com.zalverio.circle.read_circle.adapter.ReadCircleGridAdapter;
import com.zalverio.circle.read_circle.bean.UpdateCommentData;
import com.zalverio.circle.read_circle.bean.UpdateDiaryEventData;
import com.zalverio.circle.read_circle.bean.UpdatePraiseData;

import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.content.ContentBaby;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.api.data.response.school.TopicBean;
import zalverio.com.baseui.adapter.recyclerview.base.ItemViewDelegate;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.cons.ConstantCache;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.eventbusbean.WriteDiaryDelete;
import zalverio.com.hbase.eventbusbean.WriteDiaryErrorEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryReStartEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.ViewSizeUtils;
import zalverio.com.hbase.utils.textview.SimpleOnTopicClickListener;
import zalverio.com.hbase.utils.textview.TextViewLinkSpanUtil;
import zalverio.com.hbase.widget.RoundedCornersTransformation;
import zalverio.com.utilscollection.ex.ExceptionUtil;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.KeywordUtil;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 朋友圈信息展示抽离
 * <p>
 * 各种item的通用部分（头部、底部、绑定书籍、评论）在convert方法里统一展示，
 * 不同类型的内容通过ViewStub按需拉起
 */

public abstract class BaseContentItemDelegate implements ItemViewDelegate<Content> {
    /**
     * Layout resource returned to the adapter, and the content_type value this delegate accepts in
     * isForViewType.
     */
    protected int mLayoutId, viewType;
    /**
     * Resource ids of the five type-specific ViewStubs; initVsbList copies them into mVsbList at
     * each bind.
     */
    public final int VSB_NORMAL_CONTENT = R.id.vsb_normal_content;
    public final int VSB_ARTICLE = R.id.vsb_article_content;
    public final int VSB_AUDIO = R.id.vsb_audio_res;
    public final int VSB_MUL_IMG = R.id.vsb_mulImg_res;
    public final int VSB_SINGLE_IMG = R.id.vsb_single_video_res;
    /**
     * Above this many rendered lines the text body is clamped and the expand toggle is shown.
     */
    public final int MAX_LINE_COUNT = 5;
    protected int mCurrentUserId;
    protected Context mContext;
    /**
     * Per-bind flags recomputed in convert and read by later steps of the same bind. They live on
     * the delegate, not the row, so they only hold for the item currently being bound.
     */
    protected boolean mIsSelf, isBindedGood, isArticle, hasComments, mIsPrivate;
    /**
     * isContentExpand is a single field for the whole delegate, so the expand/collapse toggle
     * state is shared by every row this delegate binds.
     */
    protected boolean isShowCommonHeader = true, isShowCommonBook = true,/**MAX 5行处理过换行的*/
            isContentExpand;
    /**
     * Working list of stub ids still unclaimed in this bind; forTypeInflateViewStub removes the
     * text stubs, and inflateCertainVsbId removes the ones it inflates.
     */
    protected int[] mVsb;
    protected ArrayList<Integer> mVsbList;
    /**
     * Receives the like and delete actions; the adapter does the network work and later refreshes
     * the row through updateWithPayloads.
     */
    ReadCircleAdapter.ReadCircleAdapterCallBack mCallBack;
    protected int mCurrentContentId;
    private int mScreenWidth;
    /**
     * Pixel sizes converted once at construction so that offsetLayoutParams does no conversion
     * during binding.
     */
    private int m247Dp = DimenUtils.dp2px(247), m12Dp = DimenUtils.dp2px(12), m26dp = DimenUtils.dp2px(26);
    /**
     * Controls whether the owner sees the delete button; it defaults to true, is cleared by
     * inflateCommonHead when the book section is hidden, and can be set by setHasDelete.
     */
    private boolean hasDelete = true;

    /**
     * Stores the context and the callback, the layout and view type this delegate serves, and the
     * ids of the current user and content; mCurrentUserId is what ownership checks compare
     * against.
     */
    public BaseContentItemDelegate(Context context, int layoutId, int viewType, int mCurrentContentId, int mCurrentUserId, ReadCircleAdapter.ReadCircleAdapterCallBack callback2) {
        mContext = context;
        mLayoutId = layoutId;
        this.viewType = viewType;
        this.mCurrentUserId = mCurrentUserId;
        this.mCurrentContentId = mCurrentContentId;
        this.mCallBack = callback2;
    }

    /**
     * Builder-style setter returning this so that it can be chained. Hiding the header also
     * switches the row to the 12dp margins and the full-width image sizes.
     */
    public BaseContentItemDelegate setShowCommonHeader(boolean showCommonHeader) {
        this.isShowCommonHeader = showCommonHeader;
        return this;
    }

    /**
     * Builder-style setter; hiding the book section suppresses the bound-book stub and, through
     * inflateCommonHead, the delete button.
     */
    public BaseContentItemDelegate setShowCommonBook(boolean showCommonBook) {
        this.isShowCommonBook = showCommonBook;
        return this;
    }

    @Override
    public int getItemViewLayoutId() {
        return mLayoutId;
    }

    @Override
    public boolean isForViewType(Content item, int position) {
        // Exact match between the item's content_type and the viewType given to the constructor;
        // the adapter uses this to pick the delegate for each row.
        return item.content_type == viewType;
    }

    @Override
    public void convert(final ViewHolder holder, final Content item, final int position) {
        // Rows still being uploaded are dimmed to half opacity and their item_layout is disabled;
        // every other row resets both values, since recycled holders keep the values of their
        // previous item.
        if (item.is_publishing > 0) {
            holder.getView(R.id.all_layout).setAlpha(0.5f);
            holder.getView(R.id.item_layout).setEnabled(false);
        } else {
            holder.getView(R.id.item_layout).setEnabled(true);
            holder.getView(R.id.all_layout).setAlpha(1.0f);
        }
        // inflateCommonHead dereferences item.user when the header is shown, so a missing user
        // stops the bind here, after only the opacity has been set.
        if (item.user == null && isShowCommonHeader) return;

        // Order matters: inflateCommonHead sets mIsSelf before inflateCommonTimeLikeComment and
        // bindCommonEvents read it, inflateLastBindGood sets isBindedGood before bindCommonEvents,
        // and initVsbList must precede forTypeInflateViewStub, which removes ids from the rebuilt
        // list.
        inflateCommonProgress(holder, item);
        inflateCommonHead(holder, item);
        inflateCommonTimeLikeComment(holder, item);
        inflateLastBindGood(holder, item);
        inflateLastCommentList(holder, item);
        bindCommonEvents(holder, item, position);
        initVsbList();
        forTypeInflateViewStub(holder, item);
        isNeedShowOffset(holder);
    }

    /**
     * 是否需要重新排布照片和文前 对齐
     */
    private void isNeedShowOffset(ViewHolder holder) {
        // Applies one of two margin schemes depending on whether the header is shown: with the
        // header, the media block and the time bar are indented 64dp on the left and the text
        // container gets a 26dp right margin; without it, all use 12dp edges and the text
        // container has no right margin.
        View vocRecy = holder.getView(R.id.ll_whole_bottom_margin);
        View timeCommend = holder.getView(R.id.bottom_time_layout);
        View commonContent = holder.getView(R.id.ll_item_act_read_circle_normal_content);
        LinearLayout.LayoutParams vocRecyLP = (LinearLayout.LayoutParams) vocRecy.getLayoutParams();
        LinearLayout.LayoutParams timeCommendLP = (LinearLayout.LayoutParams) timeCommend.getLayoutParams();
        // The text container only exists when the normal-content stub is inflated, so it may be
        // null and is then skipped.
        LinearLayout.LayoutParams article = (commonContent == null) ? null : (LinearLayout.LayoutParams) commonContent.getLayoutParams();
        if (isShowCommonHeader) {
            vocRecyLP.leftMargin = DimenUtils.dp2px(64);
            vocRecyLP.rightMargin = DimenUtils.dp2px(0);
            timeCommendLP.leftMargin = DimenUtils.dp2px(64);
            if (null != article)article.rightMargin = DimenUtils.dp2px(26);
        } else {
            vocRecyLP.leftMargin = DimenUtils.dp2px(12);
            vocRecyLP.rightMargin = DimenUtils.dp2px(12);
            timeCommendLP.leftMargin = DimenUtils.dp2px(12);
            if (null != article)article.rightMargin = DimenUtils.dp2px(0);
        }
        vocRecy.setLayoutParams(vocRecyLP);
        timeCommend.setLayoutParams(timeCommendLP);
        holder.getView(R.id.bottom_bg).setVisibility(View.GONE);
    }

    /**
     * initVsbList
     */
    private void initVsbList() {
        // Rebuilt on every bind because the list is consumed during the previous bind; the order
        // is normal, article, audio, multi-image, single-image.
        mVsb = new int[]{VSB_NORMAL_CONTENT, VSB_ARTICLE, VSB_AUDIO, VSB_MUL_IMG, VSB_SINGLE_IMG};
        mVsbList = new ArrayList<>();
        for (int i = 0; i < mVsb.length; i++) {
            mVsbList.add(mVsb[i]);
        }
    }

    /**
     * 上传过程显示及刷新状态
     */
    private void inflateCommonProgress(final ViewHolder holder, final Content item) {
        // The progress bar is forced visible at 0 only for audio or video items that are still
        // publishing, and list_top (the banner) is shown only in that case, so a plain text post
        // being published shows no banner here.
        final boolean isPublishing = item.is_publishing > 0;
        final Integer type = item.getContent_type();
        ProgressBar icon = holder.getView(R.id.write_diary_progressbar_blue);
        boolean isInvisibal = (isPublishing && (type == Common.VIEW_TYPE_AUDIO || type == Common.VIEW_TYPE_VIDEO));
        if (isInvisibal) {
            icon.setVisibility(View.VISIBLE);
            icon.setMax(100);
            icon.setProgress(0);
        }
        // The retry area is always hidden first; onEventError below shows it again when the item
        // carries an error status.
        holder.getView(R.id.rl_layout_refresh).setVisibility(View.GONE);
        holder.getView(R.id.list_top).setVisibility(isInvisibal ? View.VISIBLE : View.GONE);

        // A stored progress greater than 0 restores the bar after recycling; onEventProgress
        // writes this value into the item so that a full rebind shows the same percentage.
        int progress = item.progress;
        if (progress > 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setMax(100);
            icon.setProgress(progress);
        }
        // net_status -1 means no error; any other value redraws the error banner with force true,
        // so the stored status is rewritten with the same value.
        int net_status = item.net_status;
        if (net_status > -1) {
            onEventError(holder, net_status, item, item.upload_id, true);
        }

        // The exit button asks for confirmation and, on the positive button, posts
        // WriteDiaryDelete with the item's upload_id; the delegate does not remove the row itself.
        holder.getView(R.id.rl_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().createAlertDialog(mContext, "放弃发布?", "放弃", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int upload_id = item.upload_id;
                        EventBus.getDefault().post(new WriteDiaryDelete(upload_id));
                    }
                });
            }
        });
    }

    /**
     * 列表通用-2 用户信息 year & name & BoyGirl
     */
    private void inflateCommonHead(ViewHolder holder, Content item) {
        // When the header is hidden the method returns before mIsSelf and hasDelete are touched,
        // so both keep the values they had before this call.
        if (!isShowCommonHeader) {
            holder.setViewGone(R.id.ll_item_act_read_circle_header);
            return;
        } else {
            holder.setViewVisible(R.id.ll_item_act_read_circle_header);
        }
        User publisher = item.user;
        ContentBaby baby = item.baby;
        if (!isShowCommonBook) {
            hasDelete = false;
        }
        //content userId === userId && is_self
        mIsSelf = NumberFormatterUtils.parseInt(publisher.user_id) == mCurrentUserId;
        holder.setVisibility(View.GONE, R.id.img_item_act_read_circle_lord);
        ImageLoadUtils.loadImage(publisher.avatar, holder.getImageView(R.id.riv_item_act_read_circle), R.mipmap.default_avatar);
        holder.setText(R.id.tv_item_act_read_circle_name, publisher.user_name);
        // The age line needs a baby with a sex set and a non-empty age_desc; in every other case
        // it is hidden so that a recycled row does not show the previous age.
        if (baby != null && baby.sex != null) {
            if (TextUtils.isEmpty(baby.age_desc))
                holder.setViewGone(R.id.tv_item_act_read_circle_age);
            else {
                mContext.getResources().getDrawable(baby.sex == Constants.BABY_GENGER.BOY ? R.mipmap.boy : R.mipmap.girl);
                holder.setViewVisible(R.id.tv_item_act_read_circle_age);
                holder.setText(R.id.tv_item_act_read_circle_age, baby.age_desc);
            }
        } else {
            holder.setViewGone(R.id.tv_item_act_read_circle_age);
        }
    }

    /**
     * 列表通用-3 底部 like comment times
     */
    private void inflateCommonTimeLikeComment(ViewHolder holder, Content item) {
        // Zero counts are rendered as a single space instead of "0", which keeps the text views in
        // place without showing a number; for example 0 comments gives " " while 1200 is passed to
        // formatNum.
        int commentCount = item.comments_count;
        int likeCount = item.like_count;
        UserMissions mission = item.mission;
        final String comment = (commentCount == 0) ? " " : NumberFormatterUtils.formatNum(commentCount);
        final String like = (likeCount == 0) ? " " : NumberFormatterUtils.formatNum(likeCount);

        holder.setText(R.id.tv_item_act_read_circle_time, item.create_at_format)
                .setText(R.id.tv_item_act_read_circle_comment, comment)
                .setText(R.id.tv_item_act_read_circle_praise, like)
                .setImageResource(R.id.img_item_act_read_circle_comment, R.mipmap.comment)
                .setImageResource(R.id.img_item_act_read_circle_praise,
                        item.like_status == Constants.LIKE_STATUS.LIKED ? R.mipmap.like_active : R.mipmap.like_cancel);
        // The delete label needs both ownership and hasDelete; the private marker needs ownership
        // and is_open equal to PRIVATE.
        mIsPrivate = (item.is_open == Constants.IS_OPEN.PRIVATE);
        holder.setVisibility((mIsSelf && hasDelete) ? View.VISIBLE : View.GONE, R.id.tv_item_act_read_circle_delete)
                .setVisibility((mIsSelf && mIsPrivate) ? View.VISIBLE : View.GONE, R.id.tv_item_act_read_circle_private);
        // The mission block is visible for any mission_id of 0 or more, but its title and
        // description are filled only when mission_id is greater than 0, so an id of 0 shows the
        // block without updating its texts.
        holder.setVisibility((mission != null && mission.mission_id >= 0) ? View.VISIBLE : View.GONE, R.id.rl_mission);
        if (mission != null && mission.mission_id > 0) {
            holder.setVisibility(View.VISIBLE, R.id.tv_mission_dec);
            holder.setText(R.id.tv_mission, mission.title);
        }
    }

    private void inflateLastBindGood(ViewHolder holder, final Content item) {
        int vsbId = R.id.vsb_relative;

        final BindBooks bindBook = item.binded_book;
        // A book counts as bound only when the book section is enabled, the book is non-null and
        // its name is non-empty; the && short-circuit means book_name is read only after the null
        // check has passed.
        isBindedGood = isShowCommonBook ? (bindBook != null) : false;
        isBindedGood = isBindedGood && !TextUtils.isEmpty(bindBook.book_name);
        // Inflates the book stub or collapses it; the early return keeps the child lookups from
        // running on a stub that was not inflated.
        holder.setViewStubInflate(vsbId, isBindedGood);
        if (!isBindedGood) return;
        ImageView imgRelative = holder.getViewStubChildView(vsbId, R.id.img_item_act_read_circle_relative);
        TextView tvRelativeTitle = holder.getViewStubChildView(vsbId, R.id.tv_item_act_read_circle_relative);

        ImageLoadUtils.loadImageTarget(mContext, bindBook.book_img_thumb, imgRelative);
        tvRelativeTitle.setText(bindBook.book_name);
    }

    private void inflateLastCommentList(ViewHolder holder, Content item) {
        int lastCommentVsbId = R.id.vsb_comment;
        List<LastComment> comments = item.getComments();
        // Only decides whether the last-comment stub is inflated or collapsed; the comments
        // themselves are not rendered by this method.
        hasComments = comments != null && !comments.isEmpty();
        holder.setViewStubInflate(lastCommentVsbId, hasComments);
        if (!hasComments) return;
    }

    private void bindCommonEvents(ViewHolder holder, final Content item, final int position) {
        // One listener is shared by the name and the avatar; it opens the publisher's home page
        // with the parsed user id, and does nothing while the item is publishing.
        View.OnClickListener userClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.is_publishing > 0) return;
                Intent intent = new Intent(mContext, PersonHomeActivity.class);
                intent.putExtra("userId_key", NumberFormatterUtils.parseInt(item.user.user_id));
                mContext.startActivity(intent);
            }
        };
        holder.getView(R.id.tv_item_act_read_circle_name).setOnClickListener(userClickListener);
        holder.getView(R.id.riv_item_act_read_circle).setOnClickListener(userClickListener);
        // Opens the mission preview through an implicit intent action rather than a class
        // reference, passing the UserMissions object as a serializable extra.
        holder.getView(R.id.tv_mission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("usermissions_data", item.mission);
                Intent intent = new Intent();
                intent.setAction("com.zalverio.mine.mission.MissionsPreviewActivity");
                intent.putExtras(bundle);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                mContext.startActivity(intent);
            }
        });
        holder.getView(R.id.ll_item_act_read_circle_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.is_publishing > 0) return;
                // The scale animation runs on the first child of the clicked container; failures
                // are only printed, so the like request below is still sent.
                try {
                    // 点赞按钮的放大动画
                    View childView = null;
                    if (v instanceof ViewGroup) {
                        childView = ((ViewGroup) v).getChildAt(0);
                    }
                    if (null == childView) return;
                    Animation scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.praise_scale_big);
                    childView.startAnimation(scaleAnimation);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Falls back to the current user's id when the item has no user, so praiseRequest
                // always receives an int; the current like_status is passed so the callback can
                // toggle it.
                int contentUser = (item.user == null) ? mCurrentUserId : NumberFormatterUtils.parseInt(item.user.user_id);
                mCallBack.praiseRequest(position, contentUser, item.like_status, item.content_id);
            }
        });

        // Registered only when the bound-book stub was inflated in this bind; the click opens the
        // book detail route with the isbn id, name and thumbnail.
        if (isBindedGood)
            holder.getView(R.id.ll_item_act_read_circle_relative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.is_publishing > 0) return;
                    int isbnId = item.binded_book.isbn_id;
                    String book_name = item.binded_book.book_name;
                    String book_img = item.binded_book.book_img_thumb;
                    Bundle bundle = new Bundle();
                    bundle.putInt("it_isbn_id", isbnId);
                    bundle.putString("it_book_name", book_name);
                    bundle.putString("it_bookshelf_book_img", book_img);
                    ARouter.getInstance().build("/bookshelf/BookDetailActivity").with(bundle).navigation();
                }
            });
        // The delete listener is attached only for the owner's rows; deletion is delegated to the
        // adapter callback with the item and its content_id.
        if (mIsSelf)
            holder.getView(R.id.tv_item_act_read_circle_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.is_publishing > 0) return;
                    mCallBack.clickOnClickDeleteContent(item, item.content_id);
                }
            });
        // Tapping anywhere else on the row opens the detail screen for the content_id, unless the
        // item is still publishing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.is_publishing > 0) return;
                Bundle bundle = new Bundle();
                bundle.putInt("Content_id", item.content_id);
                Intent intent = new Intent(mContext, ReadCircleDetailActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 常规item内容 普通文字 图片 音频
     */
    private void forTypeInflateViewStub(final ViewHolder holder, final Content item) {
        // Exactly one of the two text stubs is inflated: the article stub for image-text items,
        // the normal stub otherwise. Both ids are then removed from mVsbList so that
        // inflateCertainVsbId will not collapse them.
        isArticle = (viewType == Common.VIEW_TYPE_IMG_TXT);
        holder.setViewStubInflate(VSB_ARTICLE, isArticle)
                .setViewStubInflate(VSB_NORMAL_CONTENT, !isArticle);
        mVsbList.remove((Integer) VSB_ARTICLE);
        mVsbList.remove((Integer) VSB_NORMAL_CONTENT);

        String title = item.title;

        // Looked up through the holder after the stubs are set, so it finds the content text view
        // inside whichever text stub was inflated, or null if none exists.
        final TextView tvContent = holder.getView(R.id.tv_item_act_read_circle_content);
        View ll_index = holder.getView(R.id.ll_item_act_read_circle_normal_content);
        // Fills tvContent with topics and summary; the returned flag decides whether the
        // surrounding container is shown at all.
        boolean haveTopicOrContent = setTopicColor(item, tvContent);
        if (ll_index != null) ll_index.setVisibility(haveTopicOrContent ? View.VISIBLE : View.GONE);
        // The plain text is read back from the view after setTopicColor, so it holds the topic
        // text plus the summary, and is used as the input for keyword highlighting.
        String content = tvContent != null ? (tvContent.getText().toString()) : "";
        if (!isArticle) {
            final TextView textView = holder.getViewStubChildView(VSB_NORMAL_CONTENT, R.id.tv_item_act_read_circle_content);
            // When a search keyword is active the text is replaced by a highlighted copy built
            // from the plain string, which replaces the topic link spans set just before.
            if (SearchHelper.keyWordString != null) {
                setTopicColor(item, tvContent);
                textView.setText(KeywordUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.color_green_49ac66), content, SearchHelper.keyWordString));
            } else {
                setTopicColor(item, tvContent);
            }
            // 布局完成后再根据行数决定是否显示"全文"
            textView.post(new Runnable() {
                @Override
                public void run() {
                    if (null == textView) return;
                    final boolean needSHowAll = (zalverio.com.utilscollection.op.TextUtils.getLineCount(textView) > MAX_LINE_COUNT);
                    if (needSHowAll) {
                        textView.setMaxLines(MAX_LINE_COUNT);
                        textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                        setTopicColor(item, tvContent);
                    }
                    // The expand label is hidden and its listener cleared when the text fits, so a
                    // recycled row does not keep the toggle of its previous item.
                    holder.setVisibility(needSHowAll ? View.VISIBLE : View.GONE, R.id.tv_item_act_read_circle_all_content)
                            .setOnClickListener(
                                    R.id.tv_item_act_read_circle_all_content, (needSHowAll ?
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (item.is_publishing > 0) return;
                                                    TextView tvAllText = (TextView) v;
                                                    // Each tap flips between unlimited lines with no
                                                    // ellipsis and the clamped 5-line view, and swaps
                                                    // the label text; the state lives in the shared
                                                    // isContentExpand field.
                                                    if (!isContentExpand) {
                                                        textView.setMaxLines(Integer.MAX_VALUE);
                                                        textView.setEllipsize(null);
                                                        setTopicColor(item, tvContent);
                                                        tvAllText.setText(R.string.pack_up);
                                                        isContentExpand = true;
                                                    } else {
                                                        textView.setMaxLines(MAX_LINE_COUNT);
                                                        textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                                                        setTopicColor(item, tvContent);
                                                        tvAllText.setText(R.string.view_hole_text);
                                                        isContentExpand = false;
                                                    }
                                                }
                                            }
                                            : null));
                }
            });
        } else if (isArticle) {
            //titleView & field
            TextView title_view = holder.getViewStubChildView(VSB_ARTICLE, R.id.tv_item_act_read_circle_title);
            // Article rows show the title only when it is non-empty, and the body only when
            // setTopicColor found topics or a summary.
            title_view.setVisibility(!TextUtils.isEmpty(title) ? (View.VISIBLE) : (View.GONE));
            title_view.setText(title);

            final TextView content_view = holder.getViewStubChildView(VSB_ARTICLE, R.id.tv_item_act_read_circle_content);
            content_view.setVisibility(haveTopicOrContent ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示话题和摘要，有可显示内容时返回 true
     */
    private boolean setTopicColor(Content tweet, TextView tv_all_summary) {
        // Collects the non-empty topic strings, skipping null topics; a null summary becomes "".
        List<TopicBean> topics = tweet.getTopics();
        List<String> topicstvs = new ArrayList<>();
        String outOfBracketString = "";
        if (topics != null) for (TopicBean topic : topics) {
            if (topic == null || TextUtils.isEmpty(topic.content))
                continue;
            else
                topicstvs.add("" + topic.content);
        }
        outOfBracketString = TextUtils.isEmpty(tweet.getSummary()) ? "" : tweet.getSummary();
        if (tv_all_summary != null) {
            // Returns false when the view is null or there is nothing to show, hiding the view in
            // the second case; with no topics the summary is set as plain text, otherwise topic
            // link spans are built around the summary.
            if (topicstvs.isEmpty() && TextUtils.isEmpty(outOfBracketString))
                tv_all_summary.setVisibility(View.GONE);
            else {
                tv_all_summary.setVisibility(View.VISIBLE);
                if (topicstvs.size() == 0)
                    tv_all_summary.setText(outOfBracketString);
                else setLinkTextViews(tv_all_summary, topicstvs, outOfBracketString, topics);
                return true;
            }
        }
        return false;
    }

    private void setLinkTextViews(TextView textView, List<String> topicString, String outOfBrockString, List<TopicBean> topics) {
        // Passes two hex color strings and a default topic click listener to the span utility,
        // which writes the spans into the given view.
        TextViewLinkSpanUtil.topicLinkSpanTextViews(mContext, textView, topicString, outOfBrockString, "#576b95", "#000000", topics, new SimpleOnTopicClickListener());
    }

    /**
     * @param vsbIds 这里的entry不一定包含完整的viewStubList内容，也就是说可以自由定制性的决定inflate那个
     */
    protected void inflateCertainVsbId(ViewHolder holder, int... vsbIds) {
        // leftList is the same object as mVsbList, not a copy, so the removals below also shrink
        // the field. The loop runs from the end so that removing an element never shifts an index
        // still to be visited.
        ArrayList<Integer> leftList = mVsbList;
        for (int i = mVsbList.size() - 1; i >= 0; i--) {
            Integer index = mVsbList.get(i);
            for (int j = 0; j < vsbIds.length; j++)
                if (index == vsbIds[j]) {
                    holder.setViewStubInflate(vsbIds[j], true);
                    leftList.remove(index);
                }
        }
        for (int i = 0; i < leftList.size(); i++) {
            holder.setViewStubInflate(leftList.get(i), false);
        }
    }

    /**
     * 展示单张或多张图片
     *
     * @param field 需要同时拉起的额外ViewStub id
     */
    protected void showImgs(final ViewHolder holder, final Content item, @Size(max = 1) int... field) {
        // With no images the method returns before any stub is inflated or collapsed, so the media
        // stubs stay as they were.
        final ArrayList<ImagesBean> images = item.images;
        if (images == null || images.isEmpty()) {
            return;
        }
        if (images.size() == 1) {
            // field is annotated for at most one extra stub; only field[0] is read and inflated
            // together with the image stub.
            if (field.length == 1) {
                inflateCertainVsbId(holder, VSB_SINGLE_IMG, field[0]);
            } else
                inflateCertainVsbId(holder, VSB_SINGLE_IMG);

            // Single-image rows hide the video icon, then set the URL and a click handler on the
            // big image.
            ImageView isVideo = holder.getViewStubChildView(VSB_SINGLE_IMG, R.id.video_icon);
            isVideo.setVisibility(View.GONE);
            holder.setVisibility(View.VISIBLE, R.id.iv_item_act_read_circle_big_image)
                    .setImageUrl(R.id.iv_item_act_read_circle_big_image, images.get(0).url)
                    .setOnClickListener(R.id.iv_item_act_read_circle_big_image,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (item.is_publishing > 0) return;
                                    // The viewer receives a one-element list containing the url
                                    // and thumbnail, the view's screen position and size for its
                                    // opening animation, and request code 1038, which goes to the
                                    // hosting activity's result callback; mContext must therefore
                                    // be a BaseActivity.
                                    int[] location = new int[2];
                                    view.getLocationOnScreen(location);
                                    int x = location[0];
                                    int y = location[1];
                                    //构建单张图片数组
                                    ArrayList<ImagesBean> imagesBeans = new ArrayList<>();
                                    ImagesBean imagesBean = new ImagesBean();
                                    imagesBean.url = images.get(0).url;
                                    imagesBean.thumb_url = images.get(0).thumb_url;
                                    imagesBeans.add(imagesBean);
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putSerializable("it_images", imagesBeans);
                                    bundle1.putInt("it_position", 0);
                                    bundle1.putInt("left", x);
                                    bundle1.putInt("top", y);
                                    bundle1.putInt("it_img_width", view.getWidth());
                                    bundle1.putInt("it_img_height", view.getHeight());
                                    bundle1.putBoolean("it_should_animation", true);
                                    ARouter.getInstance().build("/pic/PicViewerActivity").with(bundle1)
                                            .navigation((BaseActivity) mContext, 1038);
                                }
                            });
            View big_img = holder.getView(R.id.iv_item_act_read_circle_big_image);
            View shape_border_inner = holder.getView(R.id.shape_border_inner);
            // Sizing uses the thumbnail URL when the header is shown and the full URL otherwise;
            // the same views are passed in both cases.
            if (isShowCommonHeader)
                ViewSizeUtils.offsetLayoutParamsSingle3(images.get(0).thumb_url, isShowCommonHeader, big_img, shape_border_inner);
            else ViewSizeUtils.offsetLayoutParamsSingle3(images.get(0).url, isShowCommonHeader, big_img, shape_border_inner);
            // 加载圆角缩略图
            ImageLoadUtils.loadImage(images.get(0).thumb_url, holder.getViewStubChildView(VSB_SINGLE_IMG, R.id.iv_item_act_read_circle_big_image),
                    new RoundedCornersTransformation(DimenUtils.dp2px(3.5f),
                            0,
                            RoundedCornersTransformation.CornerType.ALL));
        } else {
            if (field.length == 1) {
                inflateCertainVsbId(holder, VSB_MUL_IMG, field[0]);
            } else
                inflateCertainVsbId(holder, VSB_MUL_IMG);

            // Multi-image rows use the grid stub: the grid is resized, given a fresh adapter over
            // the item's images, and every cell opens the viewer through getOnItemClickListener.
            GridView egv = holder.getViewStubChildView(VSB_MUL_IMG, R.id.egv_item_act_read_circle);
            //两种状态需要offset
            offsetLayoutParams(egv);

            ReadCircleGridAdapter adapter = new ReadCircleGridAdapter(mContext, images, R.layout.item_act_read_circle_gv);
            egv.setAdapter(adapter);
            egv.setOnItemClickListener(getOnItemClickListener(holder, item));
            View parcent = holder.getView(R.id.cardview_item_act_read_circle);
            // The card's right margin is reset to 0 for multi-image rows.
            LinearLayout.LayoutParams cardViewParam = (LinearLayout.LayoutParams) parcent.getLayoutParams();
            cardViewParam.rightMargin = 0;
            parcent.setLayoutParams(cardViewParam);
        }
    }

    /**
     * 两种排版情况下 图片九宫格的尺寸调整
     */
    protected void offsetLayoutParams(View targetView) {
        ViewGroup.LayoutParams gridViewParam = targetView.getLayoutParams();
        // With the header the grid is a fixed 247dp square; otherwise it is screen width minus
        // 12dp on each side, for example a 1080px screen at density 3 gives 1080 - 36 = 1044px,
        // with the screen width read once and cached.
        if (isShowCommonHeader) {
            gridViewParam.height = gridViewParam.width = m247Dp;
        } else {
            if (mScreenWidth == 0) mScreenWidth = ScreenUtils.getScreenWidth(mContext);
            gridViewParam.width = mScreenWidth - m12Dp;
            gridViewParam.height = mScreenWidth - m12Dp;
        }
        // The old params are replaced by fresh FrameLayout params carrying only width and height,
        // so any margins or gravity in the previous params are not kept.
        targetView.setLayoutParams(new FrameLayout.LayoutParams(gridViewParam.width, gridViewParam.height));
    }

    /**
     * 为item中的每张图片添加点击事件
     */
    @NonNull
    protected AdapterView.OnItemClickListener getOnItemClickListener(final ViewHolder holder, final Content item) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell's screen position and size are captured before navigation so the
                // viewer can animate from the cell.
                if (item.is_publishing > 0) return;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                try {
                    GridView gridView = holder.getView(R.id.egv_item_act_read_circle);
                    // Refills the shared ConstantCache bitmap list with the drawable from the
                    // first child of each visible grid cell, but only when that list is already
                    // non-null; a cast failure on any cell is passed to ExceptionUtil and the
                    // viewer still opens.
                    if (gridView.getChildCount() > 0) {
                        if (ConstantCache.readCircleItemPicList != null) {
                            ConstantCache.readCircleItemPicList.clear();
                            for (int i = 0; i < gridView.getChildCount(); i++) {
                                BitmapDrawable drawable = (BitmapDrawable) (((ImageView) ((ViewGroup) gridView.getChildAt(i)).getChildAt(0)).getDrawable());//(i) 获取其i张图片的BitmapDrawable
                                Bitmap bitmap = drawable.getBitmap();
                                ConstantCache.readCircleItemPicList.add(bitmap);
                            }
                        }
                    }
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                }

                Bundle bundle = new Bundle();
                // Unlike the single-image case, the whole image list is passed, with the tapped
                // position as the start index.
                bundle.putSerializable("it_images", item.images);
                bundle.putInt("it_position", position);
                bundle.putInt("left", x);
                bundle.putInt("top", y);
                bundle.putInt("it_img_width", view.getWidth());
                bundle.putInt("it_img_height", view.getHeight());
                bundle.putBoolean("it_should_animation", true);
                ARouter.getInstance().build("/pic/PicViewerActivity").with(bundle)
                        .navigation((BaseActivity) mContext, 1038);
            }
        };
    }

    @NonNull
    private View.OnTouchListener getOnTouchListener(final ViewHolder holder, final Content item) {
        // Opens the detail screen when a finger lifts over grid space that is not a cell
        // (pointToPosition returns -1) and consumes that event; every other event returns false so
        // the grid handles it normally.
        return (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int position = ((GridView) holder.getView(R.id.egv_item_act_read_circle)).pointToPosition(x, y);
                if (position == -1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Content_id", item.content_id);
                    Intent intent = new Intent(mContext, ReadCircleDetailActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    return true;
                }
            }
            return false;
        };
    }

    @Override
    public void updateWithPayloads(ViewHolder holder, final Content item, final int position, List<Object> payloads) {
        // Only the first payload is examined, so a partial update must carry its payload at index
        // 0; each payload type redraws only its own views.
        Object info = payloads.get(0);
        if (info instanceof UpdatePraiseData) {
            // Reads the like count and status from the item, so they must already be updated
            // before this refresh; zero is shown as a space, as in convert.
            int like = item.like_count;
            final String data = (like == 0) ? " " : NumberFormatterUtils.formatNum(like);
            holder.setText(R.id.tv_item_act_read_circle_time, item.create_at_format)
                    .setText(R.id.tv_item_act_read_circle_praise, data)
                    .setImageResource(R.id.img_item_act_read_circle_praise,
                            item.like_status == Constants.LIKE_STATUS.LIKED ? R.mipmap.like_active : R.mipmap.like_cancel);
        } else if (info instanceof Integer) {
            ((Integer) info).intValue();
        } else if (info instanceof UpdateCommentData) {
            UpdateCommentData commentList = (UpdateCommentData) info;
            // The comment count comes from the payload's size and is always passed to formatNum,
            // so 0 is formatted here rather than replaced by a space as in convert.
            holder.setText(R.id.tv_item_act_read_circle_comment,
                    NumberFormatterUtils.formatNum(commentList.size));
        } else if (info instanceof UpdateDiaryEventData) {
            UpdateDiaryEventData data = (UpdateDiaryEventData) info;
            // NET_BROKEN and status 1 share the error path, passing the event's force flag;
            // progress and network-restored events go to their own handlers, and any other status
            // is ignored.
            switch (data.status) {
                case WriteDiaryErrorEvent.NET_BROKEN:
                case 1:
                    onEventError(holder, data.status, item, item.upload_id, data.force);
                    break;
                case UpdateDiaryEventData.PROGRESS:
                    onEventProgress(holder, item, data.progress);
                    break;
                case UpdateDiaryEventData.NET_ACTIVE:
                    onEventNetActive(holder, item);
                    break;
            }
        }
    }

    /**
     * Replaces the content id set at construction; nothing else in this class reads it.
     */
    public void setCurrentContentId(int currentContentId) {
        mCurrentContentId = currentContentId;
    }

    /**
     * Chainable setter for the owner's delete button; it takes effect at the next bind through
     * inflateCommonTimeLikeComment.
     */
    public BaseContentItemDelegate setHasDelete(boolean hasDelete) {
        this.hasDelete = hasDelete;
        return this;
    }

    /**
     * 网络恢复状态的逻辑
     */
    private void onEventNetActive(ViewHolder holder, Content item) {
        // Clearing net_status to -1 stops the next convert from redrawing the error banner, and
        // the banner, progress and retry areas are hidden right away.
        item.net_status = -1;
        holder.getView(R.id.rl_progress).setVisibility(View.GONE);
        holder.getView(R.id.list_top).setVisibility(View.GONE);
        holder.getView(R.id.rl_layout_refresh).setVisibility(View.GONE);
    }

    /**
     * 进度状态逻辑
     */
    private void onEventProgress(ViewHolder holder, Content item, int progress) {
        // The banner and progress area are shown with the retry area hidden; the value is also
        // stored in the item so that a later full bind restores it.
        holder.getView(R.id.rl_progress).setVisibility(View.VISIBLE);
        holder.getView(R.id.list_top).setVisibility(View.VISIBLE);
        holder.getView(R.id.rl_layout_refresh).setVisibility(View.GONE);
        ProgressBar progressBar = holder.getView(R.id.write_diary_progressbar_blue);
        progressBar.setMax(100);
        item.progress = progress;
        progressBar.setProgress(progress);
    }

    /**
     * 错误重新上传的逻辑
     */
    private void onEventError(ViewHolder holder, final int error_status, Content item, final int upload_id, boolean force) {
        // A stored status of 1 is overwritten only when force is true. Example: an item at 1
        // receiving NET_BROKEN with force false stays at 1 and keeps showing the retry text.
        if (force || item.net_status != 1)
            item.net_status = error_status;
        holder.getView(R.id.list_top).setVisibility(View.VISIBLE);
        holder.getView(R.id.rl_progress).setVisibility(View.INVISIBLE);
        holder.getView(R.id.rl_layout_refresh).setVisibility(View.VISIBLE);
        holder.getView(R.id.iv_refresh).setVisibility(View.VISIBLE);

        final TextView tv_refresh = holder.getView(R.id.tv_refresh);
        tv_refresh.setVisibility(View.VISIBLE);
        // The banner text follows the stored status, not the error_status argument, so the sticky
        // rule above decides what is shown.
        int current_status = item.net_status;
        switch (current_status) {
            // For NET_BROKEN the refresh icon is hidden and the click listener cleared, so the row
            // just waits for a network-restored event.
            case WriteDiaryErrorEvent.NET_BROKEN:
                holder.getView(R.id.iv_refresh).setVisibility(View.GONE);
                tv_refresh.setText("当前网络不可用，恢复网络后将继续上传");
                tv_refresh.setOnClickListener(null);
                break;
            case 1:
                tv_refresh.setText("发布失败，点击重新发布");
                // For status 1 a tap posts WriteDiaryReStartEvent with the upload id; the upload
                // is restarted elsewhere, not in this delegate.
                tv_refresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new WriteDiaryReStartEvent(upload_id));
                    }
                });
                break;
        }
    }
}
