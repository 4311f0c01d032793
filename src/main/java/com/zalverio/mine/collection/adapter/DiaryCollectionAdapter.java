/*
 * Binds collected content entries into a swipeable list where each row shows an avatar, a name, a
 * time and one media section chosen by content type: images, video, audio or article. A full bind
 * rebuilds mVsbList, inflates the ViewStubs the type needs and hides the rest, then fills the
 * description or topic links. A payload bind only pushes MediaManager playback states into the
 * row's AudioPlayerView. The audio click handler and the payload bind share clickPosition and
 * mAudioPlayerView1. Delete, row, image and video taps stop playback before they call the swipe
 * listener or the callback. Edit mode, set through canEdit and mSelectedIds, shows checkboxes and
 * turns swipe off.
 */
package com.zalverio.mine.collection.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.mine.R;
import com.zalverio.widget.AudioPlayerView;
import com.zalverio.widget.SwipeMenuView;
import com.zalverio.widget.audioplay.ListOnMediaManagerPlayListenerImp;
import com.zalverio.widget.audioplay.MediPlayerBean;
import com.zalverio.widget.audioplay.MediaManager;

import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.api.data.response.school.TopicBean;
import zalverio.com.api.data.response.school.VideoBean;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.ViewSizeUtils;
import zalverio.com.hbase.utils.textview.SimpleOnTopicClickListener;
import zalverio.com.hbase.utils.textview.TextViewLinkSpanUtil;
import zalverio.com.utilscollection.time.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a caller-owned list of Content. It reports row actions through onSwipeListener
 * and navigation requests through DiaryCollectionAdapterCallBack.
 */
public class DiaryCollectionAdapter extends CommonAdapter<Content> {
    /**
     * Ids of the ViewStubs in item_diary_collection. initVsbList gathers all six so each bind can
     * inflate the ones its type needs and hide the others.
     */
    public final int VSB_NORMAL_CONTENT = R.id.vsb_normal_content;
    public final int VSB_ARTICLE = R.id.vsb_article_content;
    public final int VSB_AUDIO = R.id.vsb_audio_res;
    public final int VSB_MUL_IMG = R.id.vsb_mulImg_res;
    /**
     * Despite the name, this stub holds the video cover, the border view and the play icon used by
     * the video branch.
     */
    public final int VSB_SINGLE_IMG = R.id.vsb_single_video_res;
    public final int VSB_RELATIVE = R.id.vsb_relative;

    public final int MAX_LINE_COUNT = 5;
    public DiaryCollectionAdapterCallBack mCallBack;
    protected boolean isArticle;
    protected Context mContext;
    protected int[] mVsb;
    protected int viewType;
    /**
     * Rebuilt on every full bind. It holds the stub ids not yet decided for the current row, and
     * inflateCertainVsbId removes the ids it inflates.
     */
    protected ArrayList<Integer> mVsbList;
    private List<Content> mListData;
    private MediaManager mediaManager;
    /**
     * The audio view that received the latest payload update. It stays null until the first
     * payload arrives, so the stop calls in the click handlers are skipped until then.
     */
    private AudioPlayerView mAudioPlayerView1;
    private onSwipeListener mOnSwipeListener;
    private boolean canEdit = false;
    /**
     * Collection ids stored as strings, matched against "" + content.collection_id when checkboxes
     * are bound.
     */
    private List<String> mSelectedIds = new ArrayList<>();
    /**
     * -1 when no audio has been tapped; otherwise the index (bind position minus one) of the row
     * whose audio was tapped last.
     */
    private int clickPosition = -1;
    protected int mCurrentContentId;

    /**
     * Keeps the same list reference the base adapter was given, so notifyDataSetChanged(List) can
     * refill it in place.
     */
    public DiaryCollectionAdapter(Context context, List<Content> mListData,
                                  DiaryCollectionAdapterCallBack callBack, MediaManager manager) {
        super(context, R.layout.item_diary_collection, mListData);
        this.mContext = context;
        this.mListData = mListData;
        this.mCallBack = callBack;
        this.mediaManager = manager;
    }

    @Override
    protected void convert(ViewHolder holder, Content content, int position, List<Object> param) {
        // Payload binds read only the first payload element, cast to MediPlayerBean; a null
        // payload list leaves the row untouched.
        if (param == null) return;
        MediPlayerBean mediPlayerBean = (MediPlayerBean) param.get(0);
        // Only beans whose itemClickPos is -1 update the view. The view is stored so later taps
        // elsewhere can stop it.
        if (mediPlayerBean.itemClickPos == -1) {
            mAudioPlayerView1 = (AudioPlayerView) holder.getView(R.id.audio_content_bt);
            switch (mediPlayerBean.state) {
                case MediaManager.MUSIC_PREPARD_START:
                    mAudioPlayerView1.onPrepardStart();
                    break;
                case MediaManager.MUSIC_PREPARD_END:
                    mAudioPlayerView1.onPreparedEnd();
                    break;
                case MediaManager.MUSIC_START:
                    mAudioPlayerView1.onMusicStart();
                    break;
                case MediaManager.MUSIC_PLAYING:
                    mAudioPlayerView1.onPlayProgressUpdate(mediPlayerBean.currentMillis, mediPlayerBean.duration);
                    break;
                case MediaManager.MUSIC_PAUSED:
                    mAudioPlayerView1.onMusicPaused();
                    break;
                // MUSIC_STOP and any state not listed above fall here and reset the view through
                // onCompletion.
                default:
                    mAudioPlayerView1.onCompletion();
                    break;
            }
        }
    }

    @Override
    protected void convert(final ViewHolder holder, final Content content, final int position) {
        // Full bind: header fields first, then the delete and row handlers, edit state and the
        // type-specific stubs.
        ImageLoadUtils.loadFrescoImage(content.user.avatar, ((SimpleDraweeView) holder.getView(R.id.riv_item_act_read_circle)));
        holder.setText(R.id.tv_item_time, content.create_at_format)//发表时间
                .setText(R.id.tv_item_act_read_circle_name, content.user.user_name);
        final TextView btnDelete = (TextView) holder.getView(R.id.btnDelete);
        SwipeMenuView swipeMenuView = (SwipeMenuView) holder.getView(R.id.swipe_view);
        // Left swipe reveals the delete button.
        swipeMenuView.setIos(false).setLeftSwipe(true);
        // Stops playback if a view has been captured, then reports the bound position; without a
        // listener the tap does nothing.
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    if (mediaManager != null && mAudioPlayerView1 != null) {
                        mediaManager.stop();
                        mAudioPlayerView1.onMusicStop();
                    }
                    mOnSwipeListener.onDel(position);
                }
            }
        });
        // Row tap stops playback the same way as delete, then forwards the position to onItem.
        holder.getView(R.id.ll_first_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaManager != null && mAudioPlayerView1 != null) {
                    mediaManager.stop();
                    mAudioPlayerView1.onMusicStop();
                }
                mOnSwipeListener.onItem(position);

            }
        });
        // Edit state is applied first. The stub list must be rebuilt before forTypeInflateViewStub
        // because inflateCertainVsbId removes ids from it.
        inflateEdit(holder, content);
        initVsbList();

        forTypeInflateViewStub(holder, content, position);
    }


    private void initVsbList() {
        mVsb = new int[]{VSB_NORMAL_CONTENT, VSB_ARTICLE, VSB_AUDIO, VSB_MUL_IMG, VSB_SINGLE_IMG, VSB_RELATIVE};
        mVsbList = new ArrayList<>();
        for (int i = 0; i < mVsb.length; i++) {
            mVsbList.add(mVsb[i]);
        }
    }

    /**
     * 编辑模式
     *
     * @param holder
     * @param content
     */
    private void inflateEdit(ViewHolder holder, Content content) {
        // Recycled views keep old state, so both branches set checkbox visibility and swipe
        // enablement explicitly.
        if (canEdit) {
            SwipeMenuView swipeMenuView = (SwipeMenuView) holder.getView(R.id.swipe_view);
            swipeMenuView.setIos(false).setSwipeEnable(false);
            holder.getView(R.id.checkbox).setVisibility(View.VISIBLE);
            holder.getView(R.id.checkbox).setSelected(mSelectedIds.contains("" + content.collection_id));
        } else {
            holder.getView(R.id.checkbox).setVisibility(View.GONE);
            SwipeMenuView swipeMenuView = (SwipeMenuView) holder.getView(R.id.swipe_view);
            swipeMenuView.setIos(false).setSwipeEnable(true);
        }
    }


    /**
     * @param holder
     */
    private void forTypeInflateViewStub(ViewHolder holder, Content item, int pos) {
        //根据type的不同加载不同页面的布局
        switch (item.getContent_type()) {
            // showImgs returns early when there are no images, so this branch may inflate no stub.
            case Common.VIEW_TYPE_IMG://图片
                showImgs(holder, item);
                break;
            case Common.VIEW_TYPE_VIDEO://视频
                inflateCertainVsbId(holder, VSB_SINGLE_IMG);
                final SimpleDraweeView draweeViewVedio = ((SimpleDraweeView) holder.getViewStubChildView(VSB_SINGLE_IMG, R.id.iv_item_act_read_circle_big_image));
                final ImageView iconBorderInner = (ImageView) holder.getViewStubChildView(VSB_SINGLE_IMG, R.id.shape_border_inner);
                View viewViedoPlay = holder.getViewStubChildView(VSB_SINGLE_IMG, R.id.video_icon);

                viewViedoPlay.setVisibility(View.VISIBLE);

                // The cover stays null when the item has no video, and null is passed on to sizing
                // and loading.
                String cover = null;
                if (item.video != null) {
                    cover = item.video.cover;
                }
                ViewSizeUtils.offsetLayoutParamsSingle4(cover, false, 0, 45, draweeViewVedio, iconBorderInner);
                ImageLoadUtils.loadFrescoImage(cover, draweeViewVedio);
                draweeViewVedio.setOnClickListener(new View.OnClickListener() {
                    // One array per listener, reused on every click.
                    int[] screenLocation = new int[2];

                    @Override
                    public void onClick(View v) {
                        draweeViewVedio.getLocationOnScreen(screenLocation);
                        int locationX = screenLocation[0];// 获取图片的X坐标
                        int locationY = screenLocation[1];// 获取图片的Y坐标
                        if (mediaManager != null && mAudioPlayerView1 != null) {
                            mediaManager.stop();
                            mAudioPlayerView1.onMusicStop();
                        }
                        // Passes the cover's on-screen centre. For example, a view at (100, 400)
                        // sized 300x200 gives x = 100 + 150 = 250 and y = 400 + 100 = 500.
                        mCallBack.getVodVideoInfo(item.getVideo(), true, item.getTitle(), locationX + draweeViewVedio.getWidth() / 2, locationY + draweeViewVedio.getHeight() / 2);
                    }
                });
                break;
            case Common.VIEW_TYPE_AUDIO://音频
                inflateCertainVsbId(holder, VSB_AUDIO);
                setAudio(holder, item, pos);
                break;
            case Common.VIEW_TYPE_IMG_TXT://文章
                // Article branch: the title is hidden when empty, and only the first image is
                // loaded when images exist.
                String txt = item.title;

                inflateCertainVsbId(holder, VSB_RELATIVE);
                TextView viewTittle = ((TextView) holder.getViewStubChildView(VSB_RELATIVE, R.id.tv_item_act_read_circle_relative));
                viewTittle.setVisibility(TextUtils.isEmpty(txt) ? View.GONE : View.VISIBLE);
                viewTittle.setText(txt);

                if (item.getImages().size() > 0) {
                    SimpleDraweeView imageView = ((SimpleDraweeView) holder.getViewStubChildView(VSB_RELATIVE, R.id.img_item_act_read_circle_relative));
                    ImageLoadUtils.loadFrescoImage(item.getImages().get(0).url, imageView);
                }
                break;
        }

        // With the type stubs settled, the text stub is chosen: articles get the relative stub,
        // every other type gets the normal content stub.
        viewType = item.getContent_type();
        isArticle = viewType == Common.VIEW_TYPE_IMG_TXT;
        holder.setViewStubInflate(VSB_RELATIVE, isArticle).setViewStubInflate(VSB_NORMAL_CONTENT, !isArticle);
        mVsbList.remove(Integer.valueOf(VSB_RELATIVE));
        mVsbList.remove(Integer.valueOf(VSB_NORMAL_CONTENT));

        String tag = item.title;
        String dis = item.summary;

        //非文章时显示描述，文章到此结束
        if (!isArticle) {
            // Non-article rows show the summary here; article rows return after the title and
            // image shown in the relative stub.
            TextView viewDis = ((TextView) holder.getViewStubChildView(VSB_NORMAL_CONTENT, R.id.tv_item_act_read_circle_content));
            if (TextUtils.isEmpty(dis)) viewDis.setVisibility(View.GONE);
            viewDis.setVisibility(View.VISIBLE);
            viewDis.setText(dis);
        }else if(isArticle ){
            return;
        }


        // Builds the topic labels by wrapping each non-empty topic content in hashes and skipping
        // null entries; for example, "travel" becomes "#travel#".
        List<TopicBean> items = item.topics;
        List<String> topics = new ArrayList<>();
        if (items != null) {
            for (TopicBean topicBean : items) {
                if (topicBean != null && !TextUtils.isEmpty(topicBean.content)) {
                    topics.add("#" + topicBean.content + "#");
                }
            }
        }
        //优先判断是否包含话题
        if (!TextUtils.isEmpty(item.summary)) {
            // Both branches assign tag, so the title read earlier is always replaced by the
            // summary or by an empty string.
            tag = item.summary;
        } else {
            tag = "";
        }
        if (!TextUtils.isEmpty(dis)) tag = dis;
        final TextView viewDis = ((TextView) holder.getViewStubChildView(VSB_NORMAL_CONTENT, R.id.tv_item_act_read_circle_content));
        // The text is hidden only when there are neither topics nor summary; with no topics the
        // plain summary is shown, otherwise linked topic spans are built.
        if (topics.isEmpty() && TextUtils.isEmpty(tag)) {
            viewDis.setVisibility(View.GONE);
        } else {
            viewDis.setVisibility(View.VISIBLE);
            if (topics.size() == 0) {
                viewDis.setText(tag);
            } else {//包含topics
                setLinkTextViews(viewDis, topics, tag, items);
            }


        }

    }

    private void setLinkTextViews(TextView viewDis, List<String> topics, String tag, List<TopicBean> items) {
        // Delegates span building to TextViewLinkSpanUtil with two colour strings and the raw
        // topic beans; clicks go to a SimpleOnTopicClickListener.
        TextViewLinkSpanUtil.topicLinkSpanTextViews(mContext,viewDis,topics,tag,"#576b95","#000000",items,new SimpleOnTopicClickListener());
    }


    /**
     * 更新数据并刷新
     */
    public void notifyDataSetChanged(List<Content> contents) {
        // A null or empty list is ignored, so the rows already shown remain.
        if (contents == null || contents.size() == 0) return;
        // When the caller passes the same list object, the copy is skipped, since clearing it
        // first would also empty the source.
        if (contents != mListData) {
            mListData.clear();
            mListData.addAll(contents);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Signals a range removal starting at index 0, then a full refresh so rows rebind from
     * mListData as it stands.
     */
    public void notifyItemRangeRemoved() {
        super.notifyItemRangeRemoved(0, mListData.size() - 1);
        super.notifyDataSetChanged();
    }


    /**
     * 显示图片预览
     *
     * @param holder
     * @param item
     */
    protected void showImgs(ViewHolder holder, Content item) {
        // Items without images inflate nothing here.
        if (item.images == null || item.images.isEmpty()) return;

        inflateCertainVsbId(holder, VSB_MUL_IMG);
        final TextView viewImgNumber = (TextView) holder.getViewStubChildView(VSB_MUL_IMG, R.id.tv_img_number);
        final SimpleDraweeView big_image = (SimpleDraweeView) holder.getViewStubChildView(VSB_MUL_IMG, R.id.iv_item_act_big_image);
        final View iconBorderInner = holder.getViewStubChildView(VSB_MUL_IMG, R.id.shape_border_inner);
        ViewSizeUtils.offsetLayoutParamsSingle4(item.images.get(0).url, false, 0, 45, big_image, iconBorderInner);
        ImageLoadUtils.loadFrescoImage(item.images.get(0).url, big_image);
        // Label is the image count followed by "张", for example "3张" for three images; it is
        // hidden in edit mode.
        viewImgNumber.setText(item.images.size() + "张");
        if (canEdit) {
            viewImgNumber.setVisibility(View.GONE);
        } else {
            viewImgNumber.setVisibility(View.VISIBLE);
        }
        big_image.setOnClickListener(new View.OnClickListener() {
            int[] screenLocation = new int[2];
            // Reused between clicks and overwritten on every tap.
            int locationX, locationY, weith, height;

            @Override
            public void onClick(View v) {
                if (mediaManager != null && mAudioPlayerView1 != null) {
                    mediaManager.stop();
                    mAudioPlayerView1.onMusicStop();
                }
                big_image.getLocationOnScreen(screenLocation);
                locationX = screenLocation[0];// 获取图片的X坐标
                locationY = screenLocation[1];// 获取图片的Y坐标
                weith = big_image.getWidth();
                height = big_image.getHeight();
                // Unlike the video branch, this passes the top-left corner and the size rather
                // than the centre.
                mCallBack.turnToPicViewerActivity(item.getImages(), locationX, locationY, weith, height);
            }
        });
    }

    /**
     * 加载指定的ViewStub，列表中其余的ViewStub不加载
     *
     * @param holder
     * @param sourceId 需要加载的ViewStub id
     */
    protected void inflateCertainVsbId(ViewHolder holder, int... sourceId) {
        // copyList is the same object as mVsbList, so matched ids are removed from mVsbList
        // itself, and the second loop hides every id left in it.
        ArrayList<Integer> copyList = mVsbList;
        for (int i = 0; i < mVsbList.size(); i++) {
            Integer mVsb = mVsbList.get(i);
            for (int j = 0; j < sourceId.length; j++) {
                // The Integer is unboxed for comparison with the int id.
                if (mVsb == sourceId[j]) {
                    holder.setViewStubInflate(sourceId[j], true);
                    copyList.remove(mVsb);
                }
            }
        }

        for (int j = 0; j < copyList.size(); j++) {
            holder.setViewStubInflate(copyList.get(j), false);
        }
    }


    private void setAudio(ViewHolder holder, Content item, int position) {
        final AudioPlayerView audio_content_bt = ((AudioPlayerView) holder.getView(R.id.audio_content_bt));
        // Without an audio URL the view is found but left unconfigured.
        if (item.audio_url == null) return;
        String difuse = item.duration_format;
        long etime = 0;
        if (!TextUtils.isEmpty(difuse)) {
            // TimeUtil converts the formatted duration to seconds, which are then scaled to
            // milliseconds; 75 seconds gives 75000.
            etime = (TimeUtil.formatTurnSecond_audio2(difuse)) * 1000L;
        }
        // View width is derived from the duration in milliseconds through ViewSizeUtils.
        ViewSizeUtils.setAudioPlayerViewWidth(audio_content_bt, 200, 50, (int) etime);
        audio_content_bt.setTime(etime);
        // Resets the recycled view to its idle state on every bind.
        audio_content_bt.onCompletion();
        audio_content_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored index is one less than the bind position, and this same value is
                // handed to the play listener.
                int pos = position - 1;
                // Tapping a different row first sends a stop bean to the previously tapped row,
                // whose payload bind resets its view.
                if (clickPosition != -1 && clickPosition != pos) {
                    notifyItemChanged(clickPosition, new MediPlayerBean(-1, MediaManager.MUSIC_STOP));
                }
                clickPosition = pos;
                // The listener is replaced on each tap so the manager reports progress against the
                // tapped index.
                mediaManager.setmOnMediaManagerPlayListener(new ListOnMediaManagerPlayListenerImp(clickPosition, -1, DiaryCollectionAdapter.this));
                int state = audio_content_bt.getState();
                // View state 4 pauses and state 5 resumes; any other state plays the item's URL.
                switch (state) {
                    case 4:
                        mediaManager.pause();
                        break;
                    case 5:
                        mediaManager.resume();
                        break;
                    default:
                        mediaManager.playSound(item.audio_url);
                        break;
                }
            }
        });
    }


    public void setCurrentContentId(int i) {
        this.mCurrentContentId = i;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    /**
     * Switching edit mode in either direction clears the selection.
     */
    public void setCanEdit(boolean canEditType) {
        this.canEdit = canEditType;
        mSelectedIds.clear();
    }

    /**
     * Stores the caller's list reference; the checkbox binding reads from it.
     */
    public void setSelectedIds(List<String> selectedIds) {
        mSelectedIds = selectedIds;
    }

    public void setOnDelListener(onSwipeListener onItemListener) {
        this.mOnSwipeListener = onItemListener;
    }

    /**
     * onDel fires from the swipe delete button and onItem from a row tap, each with the bind
     * position.
     */
    public interface onSwipeListener {
        void onDel(int position);

        void onItem(int position);
    }

    /**
     * Navigation requests: an image viewer with the thumbnail bounds, or video playback with the
     * cover centre and isCollect set to true.
     */
    public interface DiaryCollectionAdapterCallBack {
        void turnToPicViewerActivity(ArrayList<ImagesBean> images, int locationX, int locationY, int weith, int height);

        void getVodVideoInfo(VideoBean videoBean, boolean isCollect, String topicName, int x, int y);

    }
}
