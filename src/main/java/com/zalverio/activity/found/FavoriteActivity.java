/*
 * Shows the signed-in user's favorites in a list that can be pulled down to refresh, pulled up to
 * load more pages, and switched into an edit mode for picking and deleting several entries at
 * once. The user id and token read from the app's stored data go into every request. The first
 * page comes from an asynchronous API callback, while refresh and load-more run a blocking page
 * fetch inside an AsyncTask. The activity and the adapter share items, selectedIds, editMode and
 * allSelected, and the adapter reads them on each getView, so most changes end with
 * notifyDataSetChanged. Tapping a row opens a detail screen picked by content type, and coming
 * back from it with RESULT_OK reloads the list.
 */
package com.zalverio.activity.found;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.school.AudioDetailActivity;
import com.zalverio.activity.school.VideoDetailActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.reponse.FAVORITES;
import com.zalverio.reponse.Favorite;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.NavigationBarView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.act_favorite)
public class FavoriteActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_favorite)
    private NavigationBarView navigationBar;

    @ViewInject(R.id.tv_act_favorite_have_no_data)
    private TextView emptyTextView;

    @ViewInject(R.id.tv_act_favorite_delete)
    private TextView deleteText;

    @ViewInject(R.id.tv_act_favorite_select_all)
    private TextView selectAllText;

    @ViewInject(R.id.iv_act_favorite_have_no_data)
    private ImageView emptyImage;

    @ViewInject(R.id.ll_act_favorite_bottom)
    private LinearLayout bottomLayout;

    @ViewInject(R.id.lv_act_favorite)
    private ListView listView;

    @ViewInject(R.id.srl_act_favorite)
    private SwipyRefreshLayout refreshLayout;

    /**
     * Kept in a field so the listener can pass itself to setRightListener again after it changes
     * the right-hand item of the navigation bar.
     */
    private OnClickListener rightClickListener;
    private int userId;
    private String token;
    private Dialog deleteDialog;
    private List<Favorite> items = new ArrayList<Favorite>();
    /**
     * Holds collection ids as strings built with String.valueOf(getCollection_id()), so every
     * contains and remove check must build the id the same way; they are parsed back to ints only
     * when sent for deletion.
     */
    private List<String> selectedIds = new ArrayList<String>();
    /**
     * Last response received by loadFavorites.
     */
    private FAVORITES favoritesResponse;
    /**
     * Page cursor taken from each response's getNext. It starts at -100, the same value passed for
     * the first page, and loadMoreFavorites fetches only when it is zero or more, so a pull-up
     * before the first load, or after the server returns a negative next, only stops the spinner.
     */
    private int nextPage = -100;
    /**
     * True while selection icons and the bottom delete bar are shown.
     */
    private boolean editMode = false;
    /**
     * Whether every item is selected; it decides what the select-all button does on its next tap.
     */
    private boolean allSelected = false;

    private ImageOptions imageOptions;
    private FavoriteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews creates the adapter before initData starts the first load, so the load
        // callback's adapter null check finds it in place.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("user.favorite");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("user.favorite");
        MobclickAgent.onPause(this);
    }

    /**
     * Also called from onActivityResult, which rebuilds the image options and reloads the first
     * page.
     */
    private void initData() {
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");

        imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded)
                .setLoadingDrawableId(R.drawable.ic_unloaded)
                .build();
        loadFavorites();
    }

    private void loadFavorites() {
        if (NetworkUtils.isNetworkAvailable()) {
            // The callback replaces the items reference with the response's list instead of
            // copying into it; the adapter reads the field on each call, so it sees the new list.
            // If the response or its list is null, the old items stay.
            ApiClient.getFavorites(userId, token, -100, new ResponseCallback<FAVORITES>() {

                @Override
                public void onSuccess(FAVORITES result) {
                    favoritesResponse = result;
                    if (favoritesResponse != null) {
                        if (favoritesResponse.getItems() != null) {
                            items = favoritesResponse.getItems();
                        }
                        nextPage = favoritesResponse.getNext();
                    }
                    // With no items, the list area is hidden but keeps its space, and the empty
                    // text and image are shown in its place.
                    if (items.isEmpty()) {
                        refreshLayout.setVisibility(View.INVISIBLE);
                        emptyTextView.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyTextView.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.GONE);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }, null);
        } else {
            Toast.makeText(FavoriteActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the first page in place. items is cleared only when a list actually arrives, so a
     * failed or null fetch keeps what is shown.
     */
    private void refreshFavorites() {
        if (NetworkUtils.isNetworkAvailable()) {
            new AsyncTask<Void, Void, FAVORITES>() {
                @Override
                protected FAVORITES doInBackground(Void... params) {
                    // Runs on a background thread because fetchFavoritesPage returns its result
                    // directly rather than through a callback.
                    return ApiClient.fetchFavoritesPage(userId, token, -100);
                }

                @Override
                protected void onPostExecute(FAVORITES favorites) {
                    if (favorites != null) {
                        if (favorites.getItems() != null) {
                            items.clear();
                            items.addAll(favorites.getItems());
                        }
                        nextPage = favorites.getNext();
                    }
                    // Runs whether or not the fetch returned data, ending the spinner that
                    // onRefresh started.
                    refreshLayout.setRefreshing(false);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }.execute();
        } else {
            Toast.makeText(FavoriteActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Appends the next page. For example, with nextPage 2 it fetches page 2, adds its items to the
     * end, and stores that response's next; a negative next then stops further loads.
     */
    private void loadMoreFavorites() {
        if (nextPage >= 0) {
            if (NetworkUtils.isNetworkAvailable()) {
                new AsyncTask<Void, Void, FAVORITES>() {
                    @Override
                    protected FAVORITES doInBackground(Void... params) {
                        return ApiClient.fetchFavoritesPage(userId, token, nextPage);
                    }

                    @Override
                    protected void onPostExecute(FAVORITES favorites) {
                        if (favorites != null) {
                            if (favorites.getItems() != null) {
                                items.addAll(favorites.getItems());
                            }
                            nextPage = favorites.getNext();
                        }
                        refreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                    }
                }.execute();
            } else {
                Toast.makeText(FavoriteActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        } else {
            // No further pages, so this only clears the spinner set by onRefresh.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The label always names the action of the next tap: after selecting everything it reads
     * select_none, and after clearing it reads select_all.
     */
    @Event(R.id.tv_act_favorite_select_all)
    private void onSelectAllClick(View v) {
        if (allSelected) {
            selectedIds.clear();
            selectAllText.setText(R.string.select_all);
            allSelected = false;
        } else {
            // Cleared first so ids already picked by hand are not added twice.
            selectedIds.clear();
            selectAllText.setText(R.string.select_none);
            for (int i = 0; i < items.size(); i++) {
                Favorite favorite = items.get(i);
                selectedIds.add(String.valueOf(favorite.getCollection_id()));
            }
            allSelected = true;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when no entry is selected. The dialog is built on the first delete tap and then
     * reused; its confirm listener reads selectedIds when it is clicked, so each showing uses the
     * current selection.
     */
    @Event(R.id.tv_act_favorite_delete)
    private void onDeleteClick(View v) {
        if (!selectedIds.isEmpty()) {
            if (deleteDialog == null) {
                deleteDialog = showConfirmDialog(FavoriteActivity.this, getString(R.string.dialog_delete), getString(R.string.cancel),
                        getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Converts the string ids to the int array the delete API takes.
                                final int[] selectedIds1 = new int[selectedIds.size()];
                                for (int i = 0; i < selectedIds.size(); i++) {
                                    selectedIds1[i] = Integer.parseInt(selectedIds.get(i));
                                }

                                if (NetworkUtils.isNetworkAvailable()) {
                                    ApiClient.deleteFavorites(userId, token, selectedIds1, new ResponseCallback<String>() {

                                        @Override
                                        public void onSuccess(String result) {
                                            // Walks backward so removing index j never shifts an
                                            // element not yet visited. For example, with items [a,
                                            // b, c] and b and c selected: j=2 removes c, j=1
                                            // removes b, j=0 keeps a.
                                            for (int j = items.size() - 1; j >= 0; j--) {
                                                Favorite fav = items.get(j);
                                                if (selectedIds.contains(String.valueOf(fav.getCollection_id()))){
                                                    items.remove(j);
                                                }
                                            }
                                            adapter.notifyDataSetChanged();
                                            // When the list is now empty, the bottom bar is hidden
                                            // as well, because there is nothing left to select.
                                            if (items.isEmpty()) {
                                                refreshLayout.setVisibility(View.INVISIBLE);
                                                emptyTextView.setVisibility(View.VISIBLE);
                                                emptyImage.setVisibility(View.VISIBLE);
                                                bottomLayout.setVisibility(View.GONE);
                                            } else {
                                                refreshLayout.setVisibility(View.VISIBLE);
                                                emptyTextView.setVisibility(View.GONE);
                                                emptyImage.setVisibility(View.GONE);
                                            }
                                            Toast.makeText(FavoriteActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                            // The dialog is closed only on success; with no
                                            // network it stays open after the toast.
                                            if (deleteDialog != null) {
                                                deleteDialog.dismiss();
                                            }
                                        }
                                    }, null);
                                } else {
                                    Toast.makeText(FavoriteActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel only closes the dialog; the selection is kept.
                                if (deleteDialog != null) {
                                    deleteDialog.dismiss();
                                }
                            }
                        });
            }
            deleteDialog.show();
        }
    }

    private void initViews() {
        navigationBar.setLeftListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Toggles edit mode. Entering it shows a grey cancel label and the bottom bar; leaving it
        // restores the delete icon, hides the bar and drops the whole selection, so the next edit
        // session starts empty.
        rightClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) {
                    navigationBar.setRightTxtOrIcon(R.string.cancel, 0);
                    navigationBar.setRightTxtColor(Color.parseColor("#666666"));
                    bottomLayout.setVisibility(View.VISIBLE);
                    editMode = true;
                } else {
                    navigationBar.setRightTxtOrIcon(0, R.drawable.ic_mine_delete);
                    bottomLayout.setVisibility(View.GONE);
                    selectedIds.clear();
                    editMode = false;
                }

                navigationBar.setRightListener(rightClickListener);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        navigationBar.setRightListener(rightClickListener);

        // A pull from the top reloads the first page, and any other direction loads the next one;
        // both paths clear the spinner set just below.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                refreshLayout.setRefreshing(true);
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    refreshFavorites();
                } else {
                    loadMoreFavorites();
                }
            }
        });
        adapter = new FavoriteAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1010 is the request code the adapter uses to open detail screens, so a detail screen
        // returning RESULT_OK triggers a full reload.
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            initData();
        }
    }

    /**
     * Reads the activity's fields directly instead of holding its own copy of the data.
     */
    private class FavoriteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list position serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when none is recycled, and keeps the looked-up views in a holder
            // stored in the row's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(FavoriteActivity.this).inflate(R.layout.item_act_favorite, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Favorite favorite = items.get(position);
            // Listeners are bound again on every call, because a recycled row may now show a
            // different favorite.
            if (editMode) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                if (selectedIds.contains(String.valueOf(favorite.getCollection_id()))) {
                    holder.selectIcon.setSelected(true);
                } else {
                    holder.selectIcon.setSelected(false);
                }

                final ViewHolder holderCopy = holder;
                holder.selectIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deselecting always clears allSelected. For example, with 3 items all
                        // selected, removing one leaves 2, which differs from 3, so the label goes
                        // back to select_all.
                        if (selectedIds.contains(String.valueOf(favorite.getCollection_id()))) {
                            selectedIds.remove(String.valueOf(favorite.getCollection_id()));
                            holderCopy.selectIcon.setSelected(false);
                            if ((!selectedIds.isEmpty() || !items.isEmpty()) && selectedIds.size() != items.size()) {
                                selectAllText.setText(R.string.select_all);
                            }
                            allSelected = false;
                            // The delete label turns grey once the last selected entry is removed.
                            if (selectedIds.isEmpty()) {
                                deleteText.setTextColor(Color.parseColor("#808080"));
                            }
                        } else {
                            selectedIds.add(String.valueOf(favorite.getCollection_id()));
                            // Adding happens only when the id is absent, so sizes are equal only
                            // once every item is picked. For example, with 3 items and 2 selected,
                            // tapping the third gives 3 == 3, and the label switches to
                            // select_none.
                            if ((selectedIds.isEmpty() && items.isEmpty()) || selectedIds.size() != items.size()) {
                                selectAllText.setText(R.string.select_all);
                                allSelected = false;
                            } else {
                                selectAllText.setText(R.string.select_none);
                                allSelected = true;
                            }
                            holderCopy.selectIcon.setSelected(true);
                            // Any selection makes the delete label dark.
                            deleteText.setTextColor(Color.parseColor("#1A1A1A"));
                        }
                    }
                });
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }

            // Rows without a thumbnail URL hide the cover instead of showing the placeholder.
            if (TextUtils.isEmpty(favorite.getCover_thumb())) {
                holder.coverImage.setVisibility(View.GONE);
            } else {
                holder.coverImage.setVisibility(View.VISIBLE);
                x.image().bind(holder.coverImage, favorite.getCover_thumb(), imageOptions);
            }

            // Content types 2 and 3 show a video or audio badge, while 4 and 5 hide it.
            int viewType = favorite.getContent_type();
            if (viewType == 4) {
                holder.videoAudioIcon.setVisibility(View.GONE);

            } else if (viewType == 5) {
                holder.videoAudioIcon.setVisibility(View.GONE);

            } else if (viewType == 2) {
                holder.videoAudioIcon.setVisibility(View.VISIBLE);
                holder.videoAudioIcon.setImageResource(R.drawable.ic_favorite_offline_video);

            } else if (viewType == 3) {
                holder.videoAudioIcon.setVisibility(View.VISIBLE);
                holder.videoAudioIcon.setImageResource(R.drawable.ic_favorite_offline_audio);

            }

            holder.titleText.setText(favorite.getTitle());
            holder.authorText.setText(favorite.getUser_name());

            // Passes the content type and id to the detail screen: types 1, 4 and 5 open
            // ImgTxtDetailActivity, 2 opens the video screen, and 3 opens the audio screen, all
            // with request code 1010.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("it_view_type", favorite.getContent_type());
                    intent.putExtra("it_content_id", favorite.getContent_id());
                    if (viewType == 5 || viewType == 4 || viewType == 1) {
                        intent.setClass(FavoriteActivity.this, ImgTxtDetailActivity.class);
                    } else if (viewType == 2) {
                        intent.setClass(FavoriteActivity.this, VideoDetailActivity.class);
                    } else if (viewType == 3) {
                        intent.setClass(FavoriteActivity.this, AudioDetailActivity.class);
                    }

                    startActivityForResult(intent, 1010);
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only once per inflated row.
         */
        private class ViewHolder {
            TextView authorText;
            TextView titleText;
            ImageView coverImage;
            ImageView selectIcon;
            ImageView videoAudioIcon;

            public ViewHolder(View view) {
                authorText = (TextView) view.findViewById(R.id.tv_item_act_favorite_author);
                titleText = (TextView) view.findViewById(R.id.tv_item_act_favorite_title);
                coverImage = (ImageView) view.findViewById(R.id.iv_item_act_favorite_icon);
                selectIcon = (ImageView) view.findViewById(R.id.iv_item_act_favorite_cb);
                videoAudioIcon = (ImageView) view.findViewById(R.id.iv_item_act_favorite_video_audio);

            }
        }
    }
}
