/*
 * Supplies the video screen's playback choices from lists the caller owns and passes in on each
 * call. sortRealData turns each Resource into a row of PlaySets with definitions 0, 10, 20 and 30.
 * getVodVideoUrl later reads the selected row for one definition, and picks that definition from
 * the network type when -100 is passed. getValidVideoUrl instead takes the first non-empty of the
 * F30, F20, F10 and F0 URLs, and duration reports go to AudioVideoPlayHelper.
 */
package com.zalverio.ui.resource.video;

import android.text.TextUtils;

import com.base.basesdk.data.response.PlaySet;
import com.base.basesdk.data.response.Resource;
import com.base.basesdk.data.response.VideoPlayUrl;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.common.helper.AudioVideoPlayHelper;

import java.util.ArrayList;

public class VideoResourcePresenter extends BaseCommonPresenter<VideoResourceContract.View> implements VideoResourceContract.Presenter {
    public VideoResourcePresenter(VideoResourceContract.View view) {
        super(view);
    }

    @Override
    public void updateDuration(int mCurrentCourseId, int mCurrentSectionId, int pos, int resource_id, int duration, boolean[] finishStatusListData) {
        // Delegates entirely, adding only the inherited mCompositeSubscription to the caller's
        // arguments.
        AudioVideoPlayHelper.getInstance().updateDuration(mCompositeSubscription, mCurrentCourseId, mCurrentSectionId, pos, resource_id, duration, finishStatusListData);
    }

    @Override
    public String getValidVideoUrl(ArrayList<Resource> mListData, int mSelectedIndex) {
        // Takes the first non-empty of F30, F20, F10 and F0. It returns null for an empty list, an
        // index outside 0..size-1, missing video info or play URL, or four empty URLs.
        if (!mListData.isEmpty() && mSelectedIndex >= 0 && mSelectedIndex < mListData.size()) {
            if (mListData.get(mSelectedIndex).getMvs_video_info() != null && mListData.get(mSelectedIndex).getMvs_video_info().getVideo_play_url() != null) {
                VideoPlayUrl info = mListData.get(mSelectedIndex).getMvs_video_info().getVideo_play_url();
                if (!TextUtils.isEmpty(info.getF30())) {
                    return info.getF30();
                } else if (!TextUtils.isEmpty(info.getF20())) {
                    return info.getF20();
                } else if (!TextUtils.isEmpty(info.getF10())) {
                    return info.getF10();
                } else if (!TextUtils.isEmpty(info.getF0())) {
                    return info.getF0();
                }
            }
        }
        return null;
    }

    @Override
    public int getNextIndex(ArrayList<Resource> mListData, int mSelectedIndex) {
        // -100 comes back for an empty list, for mSelectedIndex not below size, or when no checked
        // item has is_visible equal to 1.
        int result = -100;
        // stops once every item has been checked without finding a visible one
        int checked = 0;
        for (int i = mSelectedIndex; i < mListData.size(); i++) {
            if (checked >= mListData.size()) {
                break;
            }
            checked++;
            // The first pass never inspects the selection itself. It jumps to the next index, or
            // to 0 when the selection is last, so with four items and index 3 the search starts at
            // 0.
            if (i == mSelectedIndex) {
                if (mSelectedIndex + 1 >= mListData.size()) {
                    i = 0;
                } else {
                    i = mSelectedIndex + 1;
                }
            }
            Resource item = mListData.get(i);
            if (item.getIs_visible() == 1) {
                result = i;
                break;
            }
            if (i == mListData.size() - 1) {
                // wraps around to index 0 after the loop increment
                i = -1;
            }
        }
        return result;
    }
    @Override

    public int getVisibleResourceCount(ArrayList<Resource> mListData) {
        // Only an is_visible of exactly 1 counts, and an empty list gives 0.
        int result = 0;
        for (int i = 0; i < mListData.size(); i++) {
            Resource item = mListData.get(i);
            if (item.getIs_visible() == 1) {
                result++;
            }
        }
        return result;
    }

    @Override
    public String getVodVideoUrl(ArrayList<Resource> mListData, ArrayList<ArrayList<PlaySet>> mRealData, int mSelectedIndex, int definition) {
        String s;
        // An empty or null playlist gives null before any network check or toast.
        if (mListData == null || mListData.isEmpty()) {
            s = null;
        } else {
            // -100 means no definition was chosen. Network type -100 shows a toast and returns
            // null, type 0 picks 10 and type 1 picks 30. Any other type leaves -100, which matches
            // no PlaySet, so null is returned.
            if (definition == -100) {
                //当前网络环境类型
                if (CheckUtil.getNetworkType() == -100) {
                    ToastUtils.shortToast(R.string.check_http_failure);
                    return null;
                }
                if (CheckUtil.getNetworkType() == 0) {
                    definition = 10;
                } else if (CheckUtil.getNetworkType() == 1) {
                    definition = 30;
                }
            }

            // mRealData rows must line up with mListData, as sortRealData builds them. The first
            // PlaySet whose definition matches wins, and its URL may itself be null. For example,
            // type 0 gives definition 10, the second entry, which holds getF10.
            if (mSelectedIndex >= 0 && mSelectedIndex < mRealData.size()) {
                for (int i = 0; i < mRealData.get(mSelectedIndex).size(); i++) {
                    PlaySet item = mRealData.get(mSelectedIndex).get(i);
                    if (item.getDefinition() == definition) {
                        return item.getUrl();
                    }
                }
            }
            s = null;
        }
        return s;
    }

    @Override
    public void sortRealData(ArrayList<Resource> mListData, ArrayList<ArrayList<PlaySet>> mRealData) {
        // Appends to mRealData without clearing it, so row i matches mListData item i only when
        // mRealData starts empty.
        if (!mListData.isEmpty()) {
            Resource ite;
            for (int i = 0; i < mListData.size(); i++) {
                ite = mListData.get(i);
                ArrayList<PlaySet> list = new ArrayList<>();
                PlaySet item = new PlaySet();
                PlaySet item1 = new PlaySet();
                PlaySet item2 = new PlaySet();
                PlaySet item3 = new PlaySet();
                item.setDefinition(0);
                item1.setDefinition(10);
                item2.setDefinition(20);
                item3.setDefinition(30);
                // Without video info or a play URL, the four PlaySets keep their definitions but
                // get no URL set. The row is still added, so index alignment holds.
                if (ite.getMvs_video_info() != null && ite.getMvs_video_info().getVideo_play_url() != null) {
                    item.setUrl(ite.getMvs_video_info().getVideo_play_url().getF0());
                    item1.setUrl(ite.getMvs_video_info().getVideo_play_url().getF10());
                    item2.setUrl(ite.getMvs_video_info().getVideo_play_url().getF20());
                    item3.setUrl(ite.getMvs_video_info().getVideo_play_url().getF30());
                }
                list.add(item);
                list.add(item1);
                list.add(item2);
                list.add(item3);
                mRealData.add(list);
            }
        }
    }

    @Override
    public String getValidVideoUrl(VideoPlayUrl info) {
        // Uses the same F30-to-F0 preference as the index-based overload; a null info or four
        // empty URLs give null.
        if (info != null) {
            if (!TextUtils.isEmpty(info.getF30())) {
                return info.getF30();
            } else if (!TextUtils.isEmpty(info.getF20())) {
                return info.getF20();
            } else if (!TextUtils.isEmpty(info.getF10())) {
                return info.getF10();
            } else if (!TextUtils.isEmpty(info.getF0())) {
                return info.getF0();
            }
        }
        return null;
    }
}
