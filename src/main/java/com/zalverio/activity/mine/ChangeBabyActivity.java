/*
 * Shows the user's babies in a list so the user can pick the current one or add a new one.
 * onCreate fills the shared babies list from the local database in reverse order, builds the
 * adapter on that list, and stores the default baby id under "sp_baby_id". Tapping a baby calls
 * selectBaby, which sends the choice to the server and closes the page with RESULT_OK. The add
 * item opens AddOrModifyBabyActivity with request code 1001. A RESULT_OK reply triggers
 * fetchBabies, which replaces both the list and the database rows with the server's data.
 */
package com.zalverio.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.adapter.BabyAdapter;
import com.zalverio.activity.BaseActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.entity.BabyEntity;
import com.zalverio.util.BabyConverter;
import com.zalverio.widget.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.hbase.listener.OnBabyItemClickListener;
import zalverio.com.utilscollection.info.NetWorkUtils;

@ContentView(R.layout.act_change_baby)
public class ChangeBabyActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_change_baby)
    private NavigationBarView navigationBar;
    @ViewInject(R.id.rv_act_change_baby)
    private RecyclerView recyclerView;

    /**
     * Created only in loadBabiesFromDb, and fetchBabies uses it without a null check, so the
     * database load in onCreate must run before any server refresh.
     */
    private BabyAdapter adapter;
    /**
     * Read from preferences in initData; fetchBabies skips the request when this is -100.
     */
    private int userId;
    private String token;

    /**
     * This list is handed to the adapter and is refilled in place by both loaders, and selectBaby
     * indexes it by adapter position, so list order must match display order.
     */
    private List<Baby> babies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("course.changeBaby"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("course.changeBaby");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code addBaby uses, so only a successful add reloads the list from
        // the server.
        if (requestCode == 1001 && resultCode == RESULT_OK){
            fetchBabies();
        }
    }

    private void initData() {
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        loadBabiesFromDb();
    }

    private void loadBabiesFromDb() {
        try {
            // If the query throws, the catch below only logs it, and no layout manager or adapter
            // is set on the RecyclerView.
            List<BabyEntity> babyList = getZalveRioApp().getDB().findAll(BabyEntity.class);
            if (babyList != null && !babyList.isEmpty()) {
                babies.clear();
                // Reads rows from last to first, so rows stored as [A, B, C] are shown as [C, B,
                // A].
                for (int i = babyList.size() - 1; i >= 0; i--) {
                    babies.add(BabyConverter.toBaby(babyList.get(i)));
                }
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new BabyAdapter(true, false, null, this, new OnBabyItemClickListener() {
                @Override
                public void onBabyItemClick(View view, int pos) {
                    selectBaby(pos);
                }

                @Override
                public void onAddItemClick(View view, int position) {
                    addBaby();
                }
            }, babies);
            recyclerView.setAdapter(adapter);

            // The first baby whose is_selected equals "1" becomes the default. If none matches,
            // the first shown baby is used and highlighted in the adapter.
            if (!babies.isEmpty()){
                boolean hasSetDefaultBaby = false;
                int defaultBabyId = -100;
                for (int i = 0; i < babies.size(); i++) {
                    Baby baby = babies.get(i);
                    if ("1".equals(baby.getIs_selected())) {
                        hasSetDefaultBaby = true;
                        defaultBabyId = baby.getBaby_id();
                        break;
                    }
                }
                if (hasSetDefaultBaby) {
                    getZalveRioApp().setIntData("sp_baby_id", defaultBabyId);
                } else {
                    getZalveRioApp().setIntData("sp_baby_id", babies.get(0).getBaby_id());
                    if (adapter != null) {
                        adapter.setSelectedPosition(0, false);
                    }
                }

            }else{
                // With no babies, -100 is written so an earlier baby id is not kept.
                getZalveRioApp().setIntData("sp_baby_id", -100);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    private void fetchBabies() {
       if (NetWorkUtils.isNetworkConnected()) {
            // When the user id is -100 or the token is empty, nothing is requested and no message
            // is shown.
            if (userId != -100 && !TextUtils.isEmpty(token)) {
            		ApiClient.getBabyList(userId, token, new ResponseCallback<List<Baby>>() {
                    @Override
                    public void onSuccess(List<Baby> data) {
                        // A null response leaves the current list as it is, but the adapter is
                        // still refreshed and the default is worked out again below.
                        if (data != null) {
                            babies.clear();
                            babies.addAll(data);

                            try {
                                //All old data will be removed and the new data will be saved in the local db.
                                getZalveRioApp().getDB().delete(BabyEntity.class);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                            // Each row is saved in its own try, so one failed save is logged and
                            // the remaining babies are still stored.
                            for (int i = 0; i < data.size(); i++) {
                                try {
                                    getZalveRioApp().getDB().save(BabyConverter.toEntity(data.get(i)));
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        adapter.setBabies(babies);

                        if (!babies.isEmpty()) {
                            boolean hasSetDefaultBaby = false;
                            int defaultBabyId = -100;
                            for (int i = 0; i < babies.size(); i++) {
                                Baby baby = babies.get(i);
                                if ("1".equals(baby.getIs_selected())) {
                                    hasSetDefaultBaby = true;
                                    defaultBabyId = baby.getBaby_id();
                                    break;
                                }
                            }
                            if (hasSetDefaultBaby) {
                                getZalveRioApp().setIntData("sp_baby_id", defaultBabyId);
                            } else {
                                getZalveRioApp().setIntData("sp_baby_id", babies.get(0).getBaby_id());
                                // Same fallback as the database load, but here the adapter gets
                                // true as its second argument.
                                adapter.setSelectedPosition(0, true);
                            }

                        }else{
                            getZalveRioApp().setIntData("sp_baby_id", -100);
                        }
                    }
                }, null);
            }
        }else {
          Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
        
    }


    private void initListeners() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /* Marks the baby at the given position as the selected one */
    private void selectBaby(int pos) {
        if (NetWorkUtils.isNetworkConnected()) {
        	   // Only the baby id and the value 1 are taken from this screen; the other arguments
        	   // are passed as null or -100. The stored id comes from the server response rather
        	   // than from the tapped item.
        	   ApiClient.modifyBaby(userId, token, babies.get(pos).getBaby_id(), null,null, -100,null,-100, 1, new ResponseCallback<Baby>() {
               @Override
               public void onSuccess(Baby response) {
                   getZalveRioApp().setIntData("sp_baby_id", response.getBaby_id());
                   setResult(RESULT_OK);
                   finish();
               }
           }, null);
        }else {
        	Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
       

    }

    @SuppressLint("InflateParams")
    private void addBaby() {
    		Intent intent = new Intent(this , AddOrModifyBabyActivity.class);
        intent.putExtra("it_user_id", userId);
        // Network access is checked before opening the add screen, so offline taps only show a
        // toast and the Intent is never used.
        if (NetWorkUtils.isNetworkConnected()) {
        		startActivityForResult(intent, 1001);	
        }else {
        	    Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_LONG).show();
        }
    }
}
