/*
 * Holds the selection logic behind video playback, plus one call that forwards play duration to
 * AudioVideoPlayHelper. sortRealData turns each Resource's f0/f10/f20/f30 URLs into a list of
 * PlaySet entries, getVodVideoUrl later looks up the entry for a definition in the list at the
 * playing index, and getValidVideoUrl instead picks the highest filled key. getNextIndex walks the
 * resource list with wrap-around to find the next visible resource, using getVisibleResourceCount
 * first to rule out a search that could not end.
 */
package zalverio.com.resource.ui.presenter;

import android.text.TextUtils;

import zalverio.com.api.data.response.account.VideoPlayUrl;
import zalverio.com.api.data.response.global.PlaySet;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.resource.R;
import zalverio.com.resource.helper.AudioVideoPlayHelper;
import zalverio.com.resource.ui.contract.VideoResourceContract;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;

public class VideoResourcePresenter extends BaseCommonPresenter<VideoResourceContract.View>
        implements VideoResourceContract.Presenter {

    public VideoResourcePresenter(VideoResourceContract.View view) {
        super(view);
    }

    @Override
    public void sortRealData(ArrayList<Resource> list, ArrayList<ArrayList<PlaySet>> playSetLists) {
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                Resource mediaResource = list.get(i);
                ArrayList<PlaySet> playSets = new ArrayList<>();
                PlaySet playSetF0 = new PlaySet();
                PlaySet playSetF10 = new PlaySet();
                PlaySet playSetF20 = new PlaySet();
                PlaySet playSetF30 = new PlaySet();
                // definition values match the f0/f10/f20/f30 url keys
                playSetF0.setDefinition(0);
                playSetF10.setDefinition(10);
                playSetF20.setDefinition(20);
                playSetF30.setDefinition(30);
                // Without video info or play URLs the four entries keep their definitions but
                // their URLs are never set.
                if (mediaResource.getMvs_video_info() != null && mediaResource.getMvs_video_info().getVideo_play_url() != null) {
                    playSetF0.setUrl(mediaResource.getMvs_video_info().getVideo_play_url().getF0());
                    playSetF10.setUrl(mediaResource.getMvs_video_info().getVideo_play_url().getF10());
                    playSetF20.setUrl(mediaResource.getMvs_video_info().getVideo_play_url().getF20());
                    playSetF30.setUrl(mediaResource.getMvs_video_info().getVideo_play_url().getF30());
                }
                // Entries are always added in ascending definition order 0, 10, 20, 30.
                playSets.add(playSetF0);
                playSets.add(playSetF10);
                playSets.add(playSetF20);
                playSets.add(playSetF30);
                playSetLists.add(playSets);
            }
        }
    }

    @Override
    public String getValidVideoUrl(VideoPlayUrl videoPlayUrl) {
        String videoPath = null;
        if (videoPlayUrl != null) {
            if (!TextUtils.isEmpty(videoPlayUrl.getF30())) {
                videoPath = videoPlayUrl.getF30();
            } else if (!TextUtils.isEmpty(videoPlayUrl.getF20())) {
                videoPath = videoPlayUrl.getF20();
            } else if (!TextUtils.isEmpty(videoPlayUrl.getF10())) {
                videoPath = videoPlayUrl.getF10();
            } else if (!TextUtils.isEmpty(videoPlayUrl.getF0())) {
                videoPath = videoPlayUrl.getF0();
            }
        }
        return videoPath;
    }

    /**
     * 获取当前清晰度集下对应的视频播放路径
     */
    @Override
    public String getVodVideoUrl(ArrayList<Resource> list,
                                 ArrayList<ArrayList<PlaySet>> playSetLists,
                                 int currentPlayIndex, int definition) {
        // Only list is checked for emptiness here; the lookup itself reads playSetLists.
        if (list == null || list.isEmpty()) return null;
        int tempSection = definition;
        String videoPath = null;
        // -100: automatic definition, chosen by network type
        if (tempSection == -100) {
            // A network type of -100 stops the lookup with a toast and returns null.
            if (NetWorkUtils.getNetworkType() == -100) {
                ToastUtils.shortToast(R.string.check_http_failure);
                return null;
            }
            // Type 0 selects definition 10 and type 1 selects 30; any other type leaves
            // tempSection at -100, which no PlaySet has, so the result is null.
            if (NetWorkUtils.getNetworkType() == 0) {
                tempSection = 10;
            } else if (NetWorkUtils.getNetworkType() == 1) {
                tempSection = 30;
            }
        }
        // An index outside playSetLists gives null; otherwise the first PlaySet with the matching
        // definition wins, and its URL may itself be unset.
        if (currentPlayIndex >= 0 && currentPlayIndex < playSetLists.size()) {
            for (int j = 0; j < playSetLists.get(currentPlayIndex).size(); j++) {
                PlaySet playSet = playSetLists.get(currentPlayIndex).get(j);
                if (playSet.getDefinition() == tempSection) {
                    videoPath = playSet.getUrl();
                    break;
                }
            }
        }

        return videoPath;
    }

    @Override
    public int getVisibleResourceCount(ArrayList<Resource> list) {
        // Only getIs_visible() == 1 counts as visible; any other value is treated as hidden.
        int visibleCount = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIs_visible() == 1) {
                visibleCount++;
            }
        }
        return visibleCount;
    }

    @Override
    public int getNextIndex(ArrayList<Resource> list, int currentIndex) {
        // without a visible resource the wrapping search below would never end
        if (getVisibleResourceCount(list) == 0) {
            return -100;
        }
        // Example with visibility [1, 0, 0, 1] and currentIndex 3: the first pass sees the current
        // index, sets leftCurrent, moves to 4 and wraps to 0, which is visible, so 0 is returned.
        int startIndex = currentIndex;
        boolean leftCurrent = false;
        while (startIndex < list.size()) {
            if (startIndex == currentIndex) {
                // back at the start: the current resource is the only visible one
                if (leftCurrent) {
                    return currentIndex;
                }
                leftCurrent = true;
                startIndex++;
                if (startIndex >= list.size()) {
                    startIndex = 0;
                }
            }
            if (list.get(startIndex).getIs_visible() == 1) {
                return startIndex;
            }
            // Wrapping from the last index lets the search continue from the start, e.g. [1, 0, 0]
            // with current 0 checks 1 and 2, wraps to 0 and then returns 0 through the leftCurrent
            // branch.
            if (startIndex == (list.size() - 1)) {
                startIndex = 0;
                continue;
            }
            startIndex++;
        }
        // Reached only when currentIndex starts at or beyond list.size(), because inside the loop
        // startIndex is always kept below the size.
        return -100;
    }


    @Override
    public String getValidVideoUrl(ArrayList<Resource> list, int currentPlayIndex) {
        // Out-of-range indexes and resources without video info or play URLs give null; otherwise
        // the best available URL comes from the VideoPlayUrl overload.
        if (!list.isEmpty() && currentPlayIndex >= 0 && currentPlayIndex < list.size()) {
            Resource resource = list.get(currentPlayIndex);
            if (resource.getMvs_video_info() == null || resource.getMvs_video_info().getVideo_play_url() == null) {
                return null;
            }
            return getValidVideoUrl(resource.getMvs_video_info().getVideo_play_url());
        }
        return null;
    }

    @Override
    public void updateDuration(int bookId, int sectionId, int index, int resourceId, int duration, boolean[] arrays) {
        // Forwards every argument, together with mCompositeSubscription, to AudioVideoPlayHelper,
        // where the duration handling lives.
        AudioVideoPlayHelper.getInstance().updateDuration(mCompositeSubscription, bookId, sectionId, index, resourceId, duration, arrays);
    }

}
