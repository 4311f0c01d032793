/*
 * Shows the video resources of one course section: it plays them in a vertical player, keeps the
 * list row of the playing item highlighted, and asks the user to buy when a locked item is picked
 * or nothing is playable. The resource list and ids come from the launching Intent in initData,
 * which must run before initViews because initViews reads the list to pick the first video.
 * currentIndex is the state shared by the adapter, playback, fullscreen, download and progress
 * reporting; -100 there means nothing is selected. Player callbacks arrive only after playCurrent
 * has registered this activity as the video listener, and they drive progress reports and
 * auto-advance.
 */
package com.zalverio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.download.AbstractDownloadCallback;
import com.zalverio.download.DownloadInfo;
import com.zalverio.download.DownloadManager;
import com.zalverio.download.DownloadState;
import com.zalverio.util.DensityUtil;
import com.zalverio.util.NetworkUtils;
import com.zalverio.listener.OnVideoEventCallback;
import com.zalverio.reponse.Resource;
import com.zalverio.view.ExpandListView;
import com.zalverio.view.VerticalVideoLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description: 某节课下的视频资源
 */
@ContentView(R.layout.act_video_resource)
public class VideoResourceActivity extends BaseActivity implements OnVideoEventCallback {

    /**
     * Player view; its height is set in onStart, and its callbacks come back through the
     * OnVideoEventCallback methods below.
     */
    @ViewInject(R.id.vvl_act_video_resource)
    private VerticalVideoLayout videoLayout;
    /**
     * List of all resources in the section, filled by ResourceAdapter; a tap on a row selects and
     * plays that item.
     */
    @ViewInject(R.id.elv_act_video_resource)
    private ExpandListView listView;
    @ViewInject(R.id.tv_act_video_resource_all_videos)
    private TextView allVideosText;
    @ViewInject(R.id.tv_act_video_resource_name)
    private TextView nameText;

    /**
     * currentIndex is the position in resources now selected, or -100 when no item is playable.
     * totalDuration is the current video's length after the /1000 in onPrepared, and
     * reportProgress compares it with the reported duration to detect a full watch.
     */
    private int userId, babyId, courseId, sectionId, currentIndex, totalDuration;

    /**
     * url is the purchase page opened in WebViewActivity and handed on to fullscreen; bookName
     * fills the purchase prompt text.
     */
    private String token, url, bookName;

    /**
     * Filled once in initData from the Intent. Its indexes line up with reportedFlags and with the
     * adapter rows.
     */
    private ArrayList<Resource> resources = new ArrayList<>();

    /**
     * Created in initViews, so the null checks before notifyDataSetChanged cover callbacks that
     * arrive earlier.
     */
    private ResourceAdapter adapter;

    /**
     * Shared download manager, used to tell whether a URL is already queued and to read that
     * download's state.
     */
    private DownloadManager downloadManager;

    // 用于标记是否上传过某个视频
    private boolean[] reportedFlags;

    // 购买或开通提示
    private Dialog purchaseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    /**
     * Uses the same closing animation as the title bar back button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
    }

    @Override
    public void onPrepared() {
        // Integer division by 1000 truncates, e.g. 125400 becomes 125. It uses the same /1000 as
        // the positions reported in onPaused, so reportProgress can compare the two values
        // directly.
        totalDuration = videoLayout.getDuration() / 1000;
        // Redraws the list after the duration is known.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onPaused() {
        // A pause reports the current position only while the item has no completed report.
        // Because the flag is set only by a full-length report, a partial report is sent again on
        // every pause. Items that are not playable were marked in initData, so they are never
        // reported.
        if (reportedFlags != null && currentIndex >= 0 && currentIndex < reportedFlags.length) {
            if (!reportedFlags[currentIndex])
                reportProgress(videoLayout.getCurrentPosition() / 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and dismisses any open purchase dialog before the window goes away,
        // so no dialog outlives the activity.
        if (videoLayout != null)
            videoLayout.reset();
        if (purchaseDialog != null) {
            purchaseDialog.dismiss();
            purchaseDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 播放区域高度为屏幕宽度的16:9再加上100dp
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        // Worked example: on a 1080-pixel-wide screen, 1080 * 9 / 16 = 607 (truncated from 607.5),
        // and dp2px(100) is then added for the controls below the picture.
        layoutParams.height = DensityUtil.getScreenWidth() * 9 / 16 + DensityUtil.dp2px(100.0F);
        videoLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onCompletion() {
        // Sends a report using the full duration, so a successful upload sets the flag (see
        // isFinished in reportProgress).
        if (reportedFlags != null && currentIndex < reportedFlags.length) {
            if (!reportedFlags[currentIndex])
                reportProgress(totalDuration);
        }

        // From the last item, the search wraps to the start and looks for the next playable item.
        // Otherwise the index simply moves one step on, and a locked item there is handled below.
        if (currentIndex + 1 >= resources.size()) {
            currentIndex = findNextVisibleIndex();
        } else {
            currentIndex = currentIndex + 1;
        }

        // When the search returns -100, this check fails and playback stops without a prompt.
        if (currentIndex < resources.size() && !resources.isEmpty() && currentIndex >= 0 && currentIndex < resources.size()) {
            nameText.setText(resources.get(currentIndex).getResource_name());
            // 可播放视频
            if (resources.get(currentIndex).getIs_visible() == 1) {
                try {
                    videoLayout.reset();
                    videoLayout.setVideoPath(resources.get(currentIndex).getMvs_video_info().getVideo_play_url().getF30());
                    videoLayout.setShouldAutoplay(true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // No playable item at all: -100 clears the highlight, because no adapter row can
                // equal it, and the purchase prompt is shown.
                if (countVisibleResources() < 1) {
                    currentIndex = -100;
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    // The dialog is built lazily and reused while it exists. Both buttons dismiss
                    // it and null the field, so the next prompt builds a new one.
                    if (purchaseDialog == null) {
                        purchaseDialog = createConfirmDialog(this, getString(R.string.please_purchase_service, bookName)
                                , getString(R.string.cancel), getString(R.string.go_to_shop_and_buy)
                                , new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        // This listener opens the purchase page at url before
                                        // closing the prompt.
                                        Intent intent = new Intent(VideoResourceActivity.this, WebViewActivity.class);
                                        intent.putExtra("it_url", url);
                                        startActivity(intent);
                                        if (purchaseDialog != null) {
                                            purchaseDialog.dismiss();
                                            purchaseDialog = null;
                                        }
                                    }
                                }
                                , new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // This listener only closes the prompt.
                                        if (purchaseDialog != null) {
                                            purchaseDialog.dismiss();
                                            purchaseDialog = null;
                                        }
                                    }
                                });
                    }
                    purchaseDialog.show();
                } else {
                    // Skips the locked item and jumps to the next playable one. playCurrent then
                    // plays it.
                    if (findNextVisibleIndex() != -100) {
                        currentIndex = findNextVisibleIndex();
                        nameText.setText(resources.get(currentIndex).getResource_name());
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        playCurrent();
                    } else {
                        // The count is at least one, but no item other than currentIndex is
                        // playable, so playCurrent re-evaluates the current index.
                        playCurrent();
                    }
                }
            }
        }
    }

    @Override
    public void onToFullscreen() {
        // Does nothing when no item is selected, e.g. when currentIndex is -100.
        if (currentIndex < 0 || currentIndex >= resources.size())
            return;
        Intent intent = new Intent(this, PlayVideoActivity.class);
        // Hands over the whole list and the position, so the fullscreen screen can go on through
        // the same items and show the same purchase prompt.
        intent.putExtra("it_videos", resources);
        intent.putExtra("it_should_auto_play", true);
        intent.putExtra("it_current_index", currentIndex);
        intent.putExtra("it_url", url);
        intent.putExtra("it_book_name", bookName);
        intent.putExtra("it_title", resources.get(currentIndex).getResource_name());
        startActivity(intent);
    }

    @Override
    public void onExitFullscreen() {
        // Resumes the inline player when fullscreen is closed.
        videoLayout.start();
    }

    @Override
    public void onDefinitionChanged(int definition) {

    }

    private void initData() {
        // The ids from app storage and the Intent are kept for reportProgress. A missing id extra
        // becomes -100, and reportProgress skips any id that is not positive.
        downloadManager = DownloadManager.getInstance();
        userId = getApp().getIntData("sp_user_id");
        token = getApp().getStringData("sp_token");
        babyId = getApp().getIntData("sp_baby_id");
        courseId = getIntent().getIntExtra("it_course_id", -100);
        sectionId = getIntent().getIntExtra("it_section_id", -100);
        url = getIntent().getStringExtra("it_url");
        bookName = getIntent().getStringExtra("it_book_name");
        List<Resource> objResources = (List<Resource>) getIntent().getSerializableExtra("it_videos");

        // Without the extra, resources stays empty and reportedFlags stays null. The callbacks
        // check for that null before reporting.
        if (objResources != null) {
            resources.clear();
            resources.addAll(objResources);
            // One flag per resource, same index. A flag is true when no further progress report is
            // needed.
            reportedFlags = new boolean[resources.size()];
            // 初始化所有不可播放视频为已经上传
            for (int i = 0; i < resources.size(); i++) {
                if (resources.get(i).getIs_visible() != 1)
                    reportedFlags[i] = true;
            }
        }
    }

    private void initViews() {
        adapter = new ResourceAdapter();
        listView.setAdapter(adapter);
        // A tap on a playable row selects it and starts it. A tap on a locked row shows the
        // purchase prompt instead.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (resources.get(i).getIs_visible() == 1) {
                    currentIndex = i;
                    nameText.setText(resources.get(currentIndex).getResource_name());
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    try {
                        // Resets the player first, so the previous video stops even when the new
                        // URL turns out to be missing.
                        videoLayout.reset();
                        // Plays only when the nested video info, the play URL object and its F30
                        // string are all present. Otherwise it shows a load-failure toast.
                        if (resources.get(currentIndex).getMvs_video_info() != null && resources.get(currentIndex).getMvs_video_info().getVideo_play_url() != null
                                && !TextUtils.isEmpty(resources.get(currentIndex).getMvs_video_info().getVideo_play_url().getF30())) {
                            videoLayout.setVideoPath(resources.get(currentIndex).getMvs_video_info().getVideo_play_url().getF30());
                            videoLayout.setShouldAutoplay(true);
                        } else {
                            Toast.makeText(VideoResourceActivity.this, "视频加载失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (purchaseDialog == null) {
                        purchaseDialog = createConfirmDialog(VideoResourceActivity.this, VideoResourceActivity.this.getString(R.string.please_purchase_service, bookName)
                                , VideoResourceActivity.this.getString(R.string.cancel), VideoResourceActivity.this.getString(R.string.go_to_shop_and_buy)
                                , new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(VideoResourceActivity.this, WebViewActivity.class);
                                        intent.putExtra("it_url", url);
                                        startActivity(intent);
                                        if (purchaseDialog != null) {
                                            purchaseDialog.dismiss();
                                            purchaseDialog = null;
                                        }
                                    }
                                }
                                , new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (purchaseDialog != null) {
                                            purchaseDialog.dismiss();
                                            purchaseDialog = null;
                                        }
                                    }
                                });
                    }
                    purchaseDialog.show();
                }
            }
        });

        // Header text with the total count, locked items included.
        allVideosText.setText(getString(R.string.all_videos, resources.size()));

        // 所有视频都未购买
        if (countVisibleResources() < 1) {
            currentIndex = -100;
            if (adapter != null)
                adapter.notifyDataSetChanged();
            if (purchaseDialog == null) {

                purchaseDialog = createConfirmDialog(VideoResourceActivity.this, VideoResourceActivity.this.getString(R.string.please_purchase_service, bookName)
                        , VideoResourceActivity.this.getString(R.string.cancel), VideoResourceActivity.this.getString(R.string.go_to_shop_and_buy)
                        , new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(VideoResourceActivity.this, WebViewActivity.class);
                                intent.putExtra("it_url", url);
                                startActivity(intent);
                                if (purchaseDialog != null) {
                                    purchaseDialog.dismiss();
                                    purchaseDialog = null;
                                }
                            }
                        }
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (purchaseDialog != null) {
                                    purchaseDialog.dismiss();
                                    purchaseDialog = null;
                                }
                            }
                        });
            }
            purchaseDialog.show();
        } else {
            // currentIndex is still 0 here. If item 0 is locked, the search finds the first
            // playable item after it; at least one exists because the count is not zero.
            if (resources.get(currentIndex).getIs_visible() != 1 && findNextVisibleIndex() != -100) {
                currentIndex = findNextVisibleIndex();
            }
            // Starts the first video and registers this activity as the player's listener.
            playCurrent();
        }
    }

    // 播放当前索引处的视频
    private void playCurrent() {
        // 避免currentIndex因为各种意外越界
        if (resources.isEmpty() || currentIndex < 0 || currentIndex >= resources.size())
            return;
        // 设置正在播放的视频名称
        nameText.setText(resources.get(currentIndex).getResource_name());
        // Playable items load their F30 URL and autoplay.
        if (resources.get(currentIndex).getIs_visible() == 1) {
            try {
                videoLayout.reset();
                videoLayout.setVideoPath(resources.get(currentIndex).getMvs_video_info().getVideo_play_url().getF30());
                // This is the only place the listener is set, so player callbacks begin after the
                // first call here.
                videoLayout.setVideoListener(this);
                videoLayout.setShouldAutoplay(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Locked item: with no playable items it shows the purchase prompt; otherwise it moves
            // to the next playable index.
            if (countVisibleResources() < 1) {
                currentIndex = -100;
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (purchaseDialog == null) {

                    purchaseDialog = createConfirmDialog(VideoResourceActivity.this, VideoResourceActivity.this.getString(R.string.please_purchase_service, bookName)
                            , VideoResourceActivity.this.getString(R.string.cancel), VideoResourceActivity.this.getString(R.string.go_to_shop_and_buy)
                            , new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(VideoResourceActivity.this, WebViewActivity.class);
                                    intent.putExtra("it_url", url);
                                    startActivity(intent);
                                    if (purchaseDialog != null) {
                                        purchaseDialog.dismiss();
                                        purchaseDialog = null;
                                    }
                                }
                            }
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (purchaseDialog != null) {
                                        purchaseDialog.dismiss();
                                        purchaseDialog = null;
                                    }
                                }
                            });
                }
                purchaseDialog.show();
            } else {
                // The recursive call lands on a playable index and takes the first branch, so it
                // recurses at most one level.
                if (findNextVisibleIndex() != -100) {
                    currentIndex = findNextVisibleIndex();
                    nameText.setText(resources.get(currentIndex).getResource_name());
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    playCurrent();
                }
            }
        }
    }

    @Event(R.id.btn_title_back)
    private void onBackClick(View view) {
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
    }

    @Event(R.id.btn_title_offline)
    private void onOfflineClick(View v) {
        // Downloading is tried only with a network; otherwise a connection-failure toast is shown.
        if (NetworkUtils.isNetworkAvailable()) {
            downloadCurrent();
        } else {
            Toast.makeText(VideoResourceActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Rows mirror resources by position. The row at currentIndex is drawn as selected, locked rows
     * show a lock, and the rest look normal.
     */
    private class ResourceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resources.size();
        }

        @Override
        public Object getItem(int i) {
            return resources.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Standard view recycling: new rows are inflated and get a holder in their tag, and
            // recycled rows reuse their holder.
            if (view == null) {
                view = LayoutInflater.from(VideoResourceActivity.this).inflate(R.layout.item_act_video_resource, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Resource resource = resources.get(i);
            // Two-digit numbering from 1: position 0 shows "01" and position 11 shows "12".
            holder.indexView.setText(String.format(Locale.getDefault(), "%02d", i + 1));
            holder.nameView.setText(resource.getResource_name());
            // The current row is always drawn as unlocked and highlighted. Every other row sets
            // each view again, so recycled rows carry no old state.
            if (i == currentIndex) {
                holder.lockView.setVisibility(View.INVISIBLE);
                holder.indexView.setSelected(true);
                holder.nameView.setTextColor(getResources().getColor(R.color.txt_red));
            } else {
                holder.indexView.setSelected(false);
                if (resource.getIs_visible() != 1) {
                    holder.lockView.setVisibility(View.VISIBLE);
                    holder.nameView.setTextColor(getResources().getColor(R.color.txt_audio_exclusive_color));
                } else {
                    holder.lockView.setVisibility(View.INVISIBLE);
                    holder.nameView.setTextColor(getResources().getColor(R.color.ex_item_txt_normal_color));
                }
            }
            return view;
        }

        /**
         * Caches the three child views of a row, so findViewById runs once per inflated row.
         */
        class ViewHolder {
            TextView indexView, nameView;
            ImageView lockView;

            public ViewHolder(View convertView) {
                indexView = (TextView) convertView.findViewById(R.id.tv_item_act_video_resource_index);
                nameView = (TextView) convertView.findViewById(R.id.tv_item_act_video_resource_name);
                lockView = (ImageView) convertView.findViewById(R.id.iv_item_act_video_resource_lock);
            }

        }
    }

    /**
     * 从currentIndex处往后开始查找一个可见视频
     */
    private int findNextVisibleIndex() {
        // Walks forward in a circle from currentIndex and returns the first playable index, or
        // -100 after coming back to the start. Example: flags visible [1,0,0,1] with currentIndex
        // 0 check index 1, then 2, then return 3. If index 0 is the only playable item, the walk
        // wraps back to 0, breaks and returns -100. If currentIndex is at or past the list size,
        // the loop never runs.
        int tempIndex = currentIndex;
        // 再次回到currentIndex说明没有其他可见视频
        boolean hasMoved = false;
        while (tempIndex < resources.size()) {
            if (tempIndex == currentIndex) {
                if (hasMoved)
                    break;
                // The first time round, currentIndex is stepped over rather than tested, so the
                // start itself is never returned.
                hasMoved = true;
                tempIndex = (currentIndex + 1 >= resources.size() ? 0 : currentIndex + 1);
            } else {
                if (resources.get(tempIndex).getIs_visible() == 1)
                    return tempIndex;
                // After the last index the walk wraps to 0.
                tempIndex = (tempIndex == resources.size() - 1 ? 0 : tempIndex + 1);
            }
        }
        return -100;
    }

    // 统计可见视频的数目
    private int countVisibleResources() {
        // Counts items whose is_visible is 1, the same test used for playable everywhere else.
        int count = 0;
        for (int i = 0; i < resources.size(); i++) {
            if (resources.get(i).getIs_visible() == 1)
                count++;
        }
        return count;
    }

    private void downloadCurrent() {
        // Needs a selected item with a non-empty F30 URL; otherwise it shows a failure toast and
        // returns.
        if (currentIndex < 0 || currentIndex >= resources.size()
                || resources.get(currentIndex).getMvs_video_info() == null
                || resources.get(currentIndex).getMvs_video_info().getVideo_play_url() == null
                || TextUtils.isEmpty(resources.get(currentIndex).getMvs_video_info().getVideo_play_url().getF30())) {
            Toast.makeText(VideoResourceActivity.this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // No file view or download info is bound, so this callback only shows toasts.
        final AbstractDownloadCallback callback = new OfflineDownloadCallback(null, null);
        // This local url is the video URL and hides the url field that holds the purchase page.
        String url = resources.get(currentIndex).getMvs_video_info().getVideo_play_url().getF30();

        // A URL not yet known to the manager starts a new download.
        if (!TextUtils.isEmpty(url) && !downloadManager.contains(url)) {
            // The file name is the text after the last "/". For ".../v/abc.mp4" it is "abc.mp4". A
            // URL ending in "/" gives an empty name and a failure toast.
            String name = url.substring(url.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(name)) {
                Toast.makeText(VideoResourceActivity.this, R.string.offline_start, Toast.LENGTH_SHORT).show();
                getApp().startDownload(resources.get(currentIndex), null, false, false, null, callback);
            } else {
                Toast.makeText(VideoResourceActivity.this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
            }
        } else {
            // A URL the manager already has reports its state. States other than finished, waiting
            // and started show no toast.
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(url);
            if (downloadInfo != null) {
                if (downloadInfo.getState() == DownloadState.FINISHED) {
                    Toast.makeText(VideoResourceActivity.this, R.string.offline_finished, Toast.LENGTH_SHORT).show();
                } else if (downloadInfo.getState() == DownloadState.WAITING) {
                    Toast.makeText(VideoResourceActivity.this, R.string.offline_waiting, Toast.LENGTH_SHORT).show();
                } else if (downloadInfo.getState() == DownloadState.STARTED) {
                    Toast.makeText(VideoResourceActivity.this, R.string.offline_started, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(VideoResourceActivity.this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A download listener with no bound view, so refresh does nothing. Results are shown as toasts
     * on the application context from x.app(), which does not depend on this activity still being
     * open.
     */
    private class OfflineDownloadCallback extends AbstractDownloadCallback {

        OfflineDownloadCallback(View fileView, DownloadInfo downloadInfo) {
            super(fileView, null, downloadInfo);
        }

        @Override
        protected void refresh() {

        }

        @Override
        public void onSuccess(File result) {
            super.onSuccess(result);
            Toast.makeText(x.app(), R.string.offline_finished, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            Toast.makeText(x.app(), R.string.offline_fail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStarted() {

        }
    }

    private void reportProgress(final int duration) {
        // Reports only with positive baby, course and section ids and a network connection.
        // Otherwise the report is dropped and the flag stays as it was.
        if (babyId > 0 && courseId > 0 && sectionId > 0 && NetworkUtils.isNetworkAvailable()) {
            // 回调返回时可能已切换到下一个视频，先记下上报的视频
            final int reportIndex = currentIndex;
            // Only a report equal to the full duration counts as finished; onCompletion sends such
            // a report.
            final boolean isFinished = duration == totalDuration;
            // The resource id is read at call time, and the flag is set only after the server
            // answers success. A failed upload leaves the flag false, so a later pause or
            // completion can retry.
            ApiClient.uploadVideoProgress(userId, token, babyId, courseId, sectionId, resources.get(currentIndex).getResource_id(), duration, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (isFinished) {
                        reportedFlags[reportIndex] = true;
                    }
                }
            }, null);
        }
    }
}
