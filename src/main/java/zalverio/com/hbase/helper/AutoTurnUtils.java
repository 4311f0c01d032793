/*
 * Steps through a per-section playback order so playback can move to the next item or section on
 * its own. setData loads the sections and, for each section position, an ordered list of tags.
 * getNextTarget advances an item cursor within the current section, and once that list is used up
 * it moves to the next section and returns TAG_SECTION. onCancleAutoJump undoes the last advance,
 * while getCurrentTarget and updateTag read or reset the cursors after the user scrolls. The
 * cursors are static and the data sits in the single instance, so every caller shares one playback
 * position.
 */
package zalverio.com.hbase.helper;

import android.util.SparseArray;

import zalverio.com.api.data.response.school.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动切换帮助类
 */

public class AutoTurnUtils {
    /**
     * Item position inside the current section's tag list; -1 means before the first item, so the
     * next advance lands on 0.
     */
    public static int mCurrentIndex = -1;
    public static final String TAG_SECTION = "section";
    public static final String TAG_AUDIO = "audio";
    public static final String TAG_VIDEO = "video";
    public static final String TAG_EXERCISE = "practice";
    private static int mCurrentSectionIndex;

    private List<Section> mListData = new ArrayList<>();
    /**
     * Keyed by section position in mListData; each value is that section's tag order.
     */
    private SparseArray<List<String>> sortMap = new SparseArray<>();

    private static AutoTurnUtils instance;

    public static AutoTurnUtils getInstance() {
        if (instance == null) {
            instance = new AutoTurnUtils();
        }
        return instance;
    }

    private AutoTurnUtils() {
    }

    /**
     * Records which cursor the latest advancing getNextTarget moved, so onCancleAutoJump knows
     * what to roll back; 0 until the first advance.
     */
    private int changeType = 0;
    private int isChangeCurrentIndex = 1;
    private int isChangeSectionIndex = 2;
    /**
     * Item position held before the last section change, restored by onCancleAutoJump.
     */
    private int tempCurrentIndex=-1;

    /**
     * @param fixData 涉及到讲师端排序  故 把排序好的其其他数据放入此程序
     */
    public void setData(List<Section> parantlListData, SparseArray<List<String>> fixData) {
        if (parantlListData == null) {
            return;
        }
        if (fixData == null) {
            return;
        }
        // Data is taken only when both collections have the same size; otherwise the previous data
        // and cursors stay.
        if (parantlListData.size() == fixData.size()) {
            mListData.clear();
            mListData.addAll(parantlListData);
            if (fixData.size() > 0) {
                this.sortMap = fixData;
                mCurrentIndex = -1;
                mCurrentSectionIndex = 0;
            }
        }
    }

    /**
     * 直接返回下次该播放的TAG
     */
    public String getNextTarget() {
        if (sortMap.get(mCurrentSectionIndex) != null) {
            if (mCurrentIndex + 1 >= 0) {
                if (mCurrentIndex + 1 < sortMap.get(mCurrentSectionIndex).size()) {
                        mCurrentIndex += 1;
                    changeType=isChangeCurrentIndex;
                        return sortMap.get(mCurrentSectionIndex).get(mCurrentIndex);
                }
            }
        }
        // Example: sections 0:[audio, video] and 1:[practice], starting at -1, give audio, video,
        // then TAG_SECTION (item 1 saved), practice, then null.
        if (mCurrentSectionIndex + 1 < sortMap.size()) {
            mCurrentSectionIndex += 1;
            tempCurrentIndex=mCurrentIndex;
            mCurrentIndex = -1;
            changeType= isChangeSectionIndex;
            return TAG_SECTION;
        }
        return null;
    }

    /**
     * 滑动时，用户取消自动切换后调用
     */
    public void onCancleAutoJump() {
        if(changeType==isChangeCurrentIndex) {
            mCurrentIndex-=1;
        }else if(changeType== isChangeSectionIndex){
            mCurrentSectionIndex-=1;
            mCurrentIndex = tempCurrentIndex;
        }
    }

    /**
     * 获取当前播放的TAG
     */
    public String getCurrentTarget() {
        if (sortMap.get(mCurrentSectionIndex) != null) {
            if (mCurrentIndex >= 0 && mCurrentIndex < sortMap.get(mCurrentSectionIndex).size()) {
                return sortMap.get(mCurrentSectionIndex).get(mCurrentIndex);
            }
        }
        // A missing section or out-of-range item resets the item cursor, so the next advance
        // starts at the first item.
        mCurrentIndex = -1;
        return TAG_SECTION;
    }

    /**
     * 滑动时及时 更新自动播放变量
     */
    public void updateTag(int sectionId, String tag) {
        if (getIndexBySectionId(sectionId) >= 0) {
            mCurrentSectionIndex = getIndexBySectionId(sectionId);
            List<String> mCurrentSectionList = sortMap.get(mCurrentSectionIndex);
            if (mCurrentSectionList != null && !mCurrentSectionList.isEmpty()) {
                // indexOf gives -1 when the tag is not in the section, so the next advance starts
                // from that section's first item.
                mCurrentIndex = mCurrentSectionList.indexOf(tag);
            } else {
                mCurrentIndex = -1;
            }
        }
    }

    private int getIndexBySectionId(int sectionId) {
        if (!mListData.isEmpty()) {
            for (int i = 0; i < mListData.size(); i++) {
                if (mListData.get(i).getSection_id() == sectionId) {
                    return i;
                }
            }
        }
        return -1;
    }
}
