/*
 * Tracks a position inside a course's sections so the app can step automatically from one content
 * tab to the next. setData loads the sections and, per section position, a list of tag strings.
 * getNextTarget walks that list and then moves on to the next section. onCancleAutoJump undoes the
 * last step, and updateTag resyncs the position when the user picks a section and tab directly.
 */
package com.zalverio.common;

import android.util.SparseArray;

import com.base.basesdk.data.response.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 全局单例类，按章节记录自动跳转的目标
 */

public class AutoTurnUtils {
    private static AutoTurnUtils instance = null;

    public static AutoTurnUtils getInstance() {
        if (instance == null) {
            instance = new AutoTurnUtils();
        }
        return instance;
    }

    private AutoTurnUtils(){}

    private List<Section> mListData = new ArrayList<>();
    //将录音_图文_作业_加入到一个map集合中
    private SparseArray<List<String>> sortMap = new SparseArray<>();
    public static int mCurrentIndex = -1;
    private static int mCurrentSectionIndex;



    public static final String TAG_SECTION = "section";
    public static final String TAG_VIDEO = "video";
    public static final String TAG_EXERCISE = "practice";
    public static final String TAG_AUDIO = "audio";


    /**
     * Data is replaced only when both arguments are non-null and the same size. The position is
     * reset to section 0, before its first tag, only when the map is non-empty.
     */
    public void setData(List<Section> mList,SparseArray<List<String>> mMap){

        if(mList != null && mMap != null && mList.size() == mMap.size()){
            mListData.clear();
            mListData.addAll(mList);
            if(mMap.size() > 0) {
                //同步map数据
                sortMap = mMap;
                mCurrentIndex = -1;
                mCurrentSectionIndex = 0;
            }
        }
    }

    public String getNextTarget(){
       // Example: section 0 holds [video, audio] and the index is 1. 1+1=2 is out of range, so if
       // section 1 exists the section becomes 1, index 1 is saved for undo and TAG_SECTION is
       // returned. With no later section the result is null.
       if(sortMap.get(mCurrentSectionIndex) == null || !(mCurrentIndex + 1 >= 0 && mCurrentIndex + 1 < sortMap.get(mCurrentSectionIndex).size())){
           if(mCurrentSectionIndex + 1 < sortMap.size()) {
               mCurrentSectionIndex ++;
               tempCurrentIndex = mCurrentIndex;
               mCurrentIndex = -1;
               changeType = isChangeSectionIndex;
               return TAG_SECTION;
           }else{
               return null;
           }
        }else{
            mCurrentIndex ++;
           changeType = isChangeCurrentIndex;
            return sortMap.get(mCurrentSectionIndex).get(mCurrentIndex);
        }

    }

    /**
     * Records which index the last getNextTarget moved (1 = tag index, 2 = section), so cancelling
     * reverts only that step.
     */
    private int changeType = 0;
    private int isChangeCurrentIndex = 1;
    private int isChangeSectionIndex = 2;
    private int tempCurrentIndex = -1;
    public void onCancleAutoJump(){
        if(changeType == isChangeCurrentIndex){
            mCurrentIndex --;
        }else if(changeType == isChangeSectionIndex){
            mCurrentSectionIndex --;
            mCurrentIndex = tempCurrentIndex;
        }
    }

    public String getCurrentTarget(){
        // An out-of-range index is also reset to -1, so the next getNextTarget starts at the
        // section's first tag.
        if(sortMap.get(mCurrentSectionIndex) == null || !(mCurrentIndex >= 0 && mCurrentIndex < sortMap.get(mCurrentSectionIndex).size())){
            mCurrentIndex = -1;
            return TAG_SECTION;
        }else{
            return sortMap.get(mCurrentSectionIndex).get(mCurrentIndex);
        }
    }

    public void updateTag(int sectionId,String tabTag){
        if (getIndexBySectionId(sectionId) >= 0) {
            mCurrentSectionIndex = getIndexBySectionId(sectionId);

            List<String> targetList = sortMap.get(mCurrentSectionIndex);

            if (targetList != null && !targetList.isEmpty()) {
                // indexOf gives -1 for an absent tag, which leaves the position before the
                // section's first tag.
                mCurrentIndex = targetList.indexOf(tabTag);
            } else {
                mCurrentIndex = -1;
            }
        }

    }

    /**
     * Linear search for the first match. It returns -1 when none matches, and updateTag then
     * changes nothing.
     */
    private int getIndexBySectionId(int sectionId) {
        int position = -1;
        if (!mListData.isEmpty()) {
            for (int i = 0;i < mListData.size();i++) {
                Section s = mListData.get(i);
                if(s.getSection_id() == sectionId){
                    position = i;
                    break;
                }
            }
        }
        return position;
    }
}
