/*
 * Shows one baby's profile: the avatar, name, age and sex, the reading count, days and rank with a
 * progress ring, and a list of learning records. onCreate injects the views, then initData sends
 * two independent HTTP requests keyed by the baby id from the intent. The profile response is kept
 * in mBabyData for the edit screen. The learning-record response fills both the header views and
 * mListData, which the inner adapter reads directly. initViews wires the navigation bar and a
 * three-item popup that dispatches to edit, delete or share, and an edited profile comes back
 * through onActivityResult under request code 1001 to refresh the header.
 */
package com.zalverio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.BabyBean;
import com.zalverio.bean.LearningRecordBean;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_LEARNING_RECORD;
import com.zalverio.http.CommonURL;
import com.zalverio.view.ActionItem;
import com.zalverio.view.AdjustImageView;
import com.zalverio.view.ExpandListView;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.QuickAction;
import com.zalverio.view.RoundImageView;
import com.zalverio.view.RoundProgressBarWithText;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Description:宝贝资料页面的要求界面为：1,界面顶部头像和基本信息。2，宝贝积分等级条。3，学习记录列表，分为图文，音频，视频三种
 */
public class BabyInfoActivity extends BaseActivity {

    private static final String TAG = BabyInfoActivity.class.getSimpleName();

    /**
     * Action ids given to each ActionItem and compared in the popup listener; ID_SHARE is never
     * compared directly, because any id other than modify or delete falls into the share branch.
     */
    private static final int ID_MODIFY = 0;
    private static final int ID_DELETE = 1;
    private static final int ID_SHARE = 2;

    @ViewInject(R.id.nbv_act_baby_info)
    private NavigationBarView nbv;

    @ViewInject(R.id.riv_act_baby_info_avatar)
    private RoundImageView riv_avatar;
    @ViewInject(R.id.tv_act_baby_info_name)
    private TextView tv_username;
    @ViewInject(R.id.tv_act_baby_info_birthday)
    private TextView tv_birthday;
    @ViewInject(R.id.tv_act_baby_info_sex)
    private TextView tv_sex;

    @ViewInject(R.id.tv_act_baby_info_read_count)
    private TextView tv_read_count;
    @ViewInject(R.id.tv_act_baby_info_days)
    private TextView tv_day;
    @ViewInject(R.id.tv_act_baby_info_rank)
    private TextView tv_rank;

    @ViewInject(R.id.rpbwt_act_baby_info)
    private RoundProgressBarWithText rpbwt;

    @ViewInject(R.id.elv_act_baby_info)
    private ExpandListView elv;

    /**
     * Popup menu built once in initViews; popupMoreWindow only shows it, anchored to the tapped
     * view.
     */
    private QuickAction quickAction;
    /**
     * Two loaders with different placeholder images: utilsAvatar for the round header avatar,
     * utilsRect for the record covers in the list rows.
     */
    private BitmapUtils utilsAvatar;
    private BitmapUtils utilsRect;
    /**
     * Created on the first delete tap and reused afterwards, so its confirm and cancel listeners
     * are built only once per activity.
     */
    private Dialog mDeleteDialog;
    /**
     * Backing list for BabyInfoAdapter, which reads this field directly; it stays the same
     * instance and is refilled in place (clear, then addAll) so the adapter sees each new result.
     */
    private ArrayList<LearningRecordBean> mListData = new ArrayList<LearningRecordBean>();

    /**
     * Set by the profile request and replaced by the edit screen's result; handed to the edit
     * screen as its starting data.
     */
    private BabyBean mBabyData;
    private BabyInfoAdapter mAdapter;
    private RESPONSE_LEARNING_RECORD mLearningRecordData;

    /**
     * Read from stored preferences once in initData and used for the profile request; the delete
     * handler reads them again at click time.
     */
    private String mCurrentUserId;
    private String mCurrentToken;
    private String mCurrentBabyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_baby_info);
        // Injection must follow setContentView, because the @ViewInject fields are looked up in
        // the inflated layout, and must precede initData, which calls elv.setAdapter on an
        // injected field.
        ViewUtils.inject(this);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking are paired: each start and resume call here has a matching end
        // and pause call in onPause.
        MobclickAgent.onPageStart("BabyInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BabyInfoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result of modifyBabyInfo, which starts the edit screen with request code 1001,
        // is handled; a result other than RESULT_OK, such as a cancelled edit, leaves the header
        // unchanged.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data != null) {
                mBabyData = (BabyBean) data.getSerializableExtra("it_baby_item");
                // Same avatar rule as the learning-record callback: a non-empty avatar URL is
                // loaded through utilsAvatar, otherwise the default picture is chosen by sex,
                // where "男" selects the boy image and any other value, null included, the girl
                // image.
                if (!TextUtils.isEmpty(mBabyData.getAvatar())) {
                    utilsAvatar.display(riv_avatar, mBabyData.getAvatar());
                } else {
                    if ("男".equals(mBabyData.getSex())) {
                        riv_avatar.setImageResource(R.drawable.default_baby_avatar_boy);
                    } else {
                        riv_avatar.setImageResource(R.drawable.default_baby_avatar_girl);
                    }
                }
                tv_username.setText(mBabyData.getName());
                // The birthday view is filled from getAge() here, while the learning-record
                // callback fills the same view from getBabyAge().
                tv_birthday.setText(mBabyData.getAge());
                tv_sex.setText(mBabyData.getSex());
            }
        }
    }

    /**
     * 数据加载
     */
    private void initData() {
        // The adapter is attached before any request starts, so the list shows zero rows until the
        // learning-record callback fills mListData.
        mAdapter = new BabyInfoAdapter();
        elv.setAdapter(mAdapter);

        mCurrentUserId = getData("sp_user_id");
        mCurrentToken = getData("sp_token");

        utilsAvatar = new BitmapUtils(this)
                .configDefaultLoadFailedImage(R.drawable.default_baby_icon_red)
                .configDefaultLoadingImage(R.drawable.default_baby_icon_red);
        utilsRect = new BitmapUtils(this)
                .configDefaultLoadFailedImage(R.drawable.icon_unloaded)
                .configDefaultLoadingImage(R.drawable.icon_unloaded);
        // The same baby id is used by the profile, learning-record and delete requests.
        mCurrentBabyId = getIntent().getStringExtra("it_baby_id");
        //获取宝宝信息
        CommonURL.getBabyInfo(mCurrentBabyId, mCurrentUserId, mCurrentToken, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // Any status below 300 counts as success and the body is parsed as a BabyBean;
                // otherwise the body is parsed as a failure object and its message is toasted,
                // with empty toast text when parsing yields null.
                if (response.statusCode < 300) {
                    String result = response.result;
                    Gson gson = new Gson();
                    mBabyData = gson.fromJson(result, new TypeToken<BabyBean>() {
                    }.getType());
                } else {
                    String result = response.result;
                    Gson gson = new Gson();
                    RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                    }.getType());
                    Toast.makeText(BabyInfoActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                }
            }

            // A transport failure shows no message and leaves mBabyData as it was.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });

        //获取宝宝学习记录
        CommonURL.getBabyLearningRecord(mCurrentBabyId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                if (response.statusCode < 300) {
                    String result = response.result;
                    Gson gson = new Gson();
                    mLearningRecordData = gson.fromJson(result, new TypeToken<RESPONSE_LEARNING_RECORD>() {
                    }.getType());
                    // A null items list leaves mListData empty after the clear, so the list then
                    // shows no rows.
                    ArrayList<LearningRecordBean> temp = mLearningRecordData.getItems();
                    mListData.clear();
                    if (temp != null) {
                        mListData.addAll(temp);
                    }
                    mAdapter.notifyDataSetChanged();

                    //设置继续初始化ui
                    if (!TextUtils.isEmpty(mLearningRecordData.getAvatar())) {
                        utilsAvatar.display(riv_avatar, mLearningRecordData.getAvatar());
                    } else {
                        if ("男".equals(mLearningRecordData.getSex())) {
                            riv_avatar.setImageResource(R.drawable.default_baby_avatar_boy);
                        } else {
                            riv_avatar.setImageResource(R.drawable.default_baby_avatar_girl);
                        }
                    }
                    tv_username.setText(mLearningRecordData.getName());
                    tv_birthday.setText(mLearningRecordData.getBabyAge());
                    tv_sex.setText(mLearningRecordData.getSex());
                    tv_read_count.setText(String.valueOf(mLearningRecordData.getReadCount()));
                    tv_day.setText(String.valueOf(mLearningRecordData.getDays()));
                    // The server's rank string already contains the percent sign, so it goes into
                    // the rank_2 format unchanged; an empty rank is shown as "0%".
                    if (!TextUtils.isEmpty(mLearningRecordData.getReadRank())) {
                        tv_rank.setText(getString(R.string.rank_2, mLearningRecordData.getReadRank()));//getReadRank 含有%
                    } else {
                        tv_rank.setText(getString(R.string.rank_2, "0%"));
                    }
                    //设置进度条进度
                    int progress = TextUtils.isEmpty(mLearningRecordData.getReadRank()) ? 0
                            : (int) Double.parseDouble(mLearningRecordData.getReadRank().replace("%", ""));
                    rpbwt.setProgress(progress);
                } else {
                    String result = response.result;
                    Gson gson = new Gson();
                    RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                    }.getType());
                    Toast.makeText(BabyInfoActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * ui 初始化
     */
    private void initViews() {
        // The left bar button closes this screen; the right one opens the action popup.
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMoreWindow(v);
            }
        });

        //popMoreWindow
        ActionItem modifyItem = new ActionItem(ID_MODIFY, getString(R.string.baby_info_modify), getResources().getDrawable(R.drawable.ic_pen_black));
        ActionItem deleteItem = new ActionItem(ID_DELETE, getString(R.string.baby_info_delete), getResources().getDrawable(R.drawable.ic_delete_black));
        ActionItem shareItem = new ActionItem(ID_SHARE, getString(R.string.baby_info_share), getResources().getDrawable(R.drawable.ic_share));

        // The listener dispatches on actionId rather than on pos, so the order of the
        // addActionItem calls only affects how the items are listed.
        quickAction = new QuickAction(this, 1);
        quickAction.addActionItem(modifyItem);
        quickAction.addActionItem(deleteItem);
        quickAction.addActionItem(shareItem);
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == ID_MODIFY) {
                    modifyBabyInfo();
                } else if (actionId == ID_DELETE) {
                    deleteBabyInfo();
                } else {//分享
                    showShare();
                }
            }
        });
    }

    private void popupMoreWindow(View v) {
        quickAction.show(v);
    }

    /**
     * 修改宝宝信息
     */
    private void modifyBabyInfo() {
        // Sends the current profile and the it_from_where value 2008 to the edit screen; the reply
        // arrives under request code 1001 in onActivityResult.
        Intent intent = new Intent(this, AddOrModifyBabyActivity.class);
        intent.putExtra("it_baby_item", mBabyData);
        intent.putExtra("it_from_where", 2008);
        startActivityForResult(intent, 1001);
    }

    /**
     * 删除宝宝信息
     */
    @SuppressLint("InflateParams")
    private void deleteBabyInfo() {
        if (mDeleteDialog == null) {
            mDeleteDialog = getConfirmDialog(BabyInfoActivity.this, getString(R.string.dialog_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Credentials are read from preferences when the user confirms, not taken from
                    // the fields filled in initData.
                    String user_Id = getData("sp_user_id");
                    String mToken = getData("sp_token");
                    CommonURL.deleteBaby(user_Id, mToken, mCurrentBabyId, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            if (response.statusCode < 300) {
                                // On success the dialog is dismissed, a toast confirms the
                                // deletion, and RESULT_OK is set before finish so the activity
                                // that started this one receives it.
                                mDeleteDialog.dismiss();

                                Toast.makeText(BabyInfoActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                BabyInfoActivity.this.finish();
                            } else {//返回数据出错
                                String result = response.result;
                                Gson gson = new Gson();
                                RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                                }.getType());
                                Toast.makeText(BabyInfoActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }
                    });
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only dismisses; the dialog object is kept and shown again on the next
                    // delete tap.
                    if (mDeleteDialog != null) {
                        mDeleteDialog.dismiss();
                    }
                }
            });
        }
        mDeleteDialog.show();
    }

    /**
     * 弹出分享窗口，内部使用sharesdk进行分享
     */
    private void showShare() {

        // The share image must already exist on disk, so the app icon is decoded and written by
        // saveBitmap before setImagePath points at that same file.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 非静默分享
        oks.setSilent(false);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        // title标题
        oks.setTitle(getString(R.string.app_name));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.picturebooks.example/");
        // text是分享文本
        oks.setText("这是我开发的一款应用，大家觉得好的话就点个赞吧！");
        //如果是在Resource目录下的Bitamp文件可以通过BitmapFactory.decodeResource()方法获取到Bitmap对象。
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_app);
        // saveBitmap writes to the external-storage folder haibaoxuetang as icon_app.png, which
        // must match the path given to setImagePath on the next line.
        saveBitmap(bitmap);
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/haibaoxuetang/icon_app.png");
        // url
        oks.setUrl("http://www.picturebooks.example/");
        // comment是我对这条分享的评论
        oks.setComment("还算漂亮吧？");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.picturebooks.example/");

        // 启动分享GUI
        oks.show(this);

    }

    /**
     * 保存bitmap到外部存储的haibaoxuetang/icon_app.png
     */
    private void saveBitmap(Bitmap bm) {
        // mkdir creates only the last directory level, so the storage root returned here must
        // already exist; an existing icon_app.png is overwritten.
        String path = Environment.getExternalStorageDirectory().toString();

        File dir = new File(path + "/haibaoxuetang/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File f = new File(path + "/haibaoxuetang/", "icon_app.png");
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality argument of 100 has no effect on the output; I/O
            // exceptions are only printed, and sharing then continues with whatever file is at the
            // path.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制listView中的学习记录
     */
    private class BabyInfoAdapter extends BaseAdapter {

        /**
         * The count follows mListData directly, so it changes as soon as the learning-record
         * callback refills the list and calls notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids.
            return position;
        }

        /**
         * diary_type为0时按图文(4)处理
         */
        @Override
        public int getItemViewType(int position) {
            // Maps diary_type to a view type: 0 becomes 4 (image and text), any other value is
            // returned unchanged, e.g. 2 for video and 3 for audio; ListView requires each type to
            // lie between 0 and getViewTypeCount() minus one.
            return mListData.get(position).getDiary_type() == 0 ? 4 : mListData.get(position).getDiary_type();
        }

        @Override
        public int getViewTypeCount() {
            // Five slots cover the types 0 to 4, so the remapped image-and-text type 4 fits.
            return 5;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LearningRecordBean item = mListData.get(position);
            ViewHolder holder;
            // A holder is built only for a newly inflated row; a recycled row keeps the holder and
            // badge set up when it was inflated, and ListView only hands back views of the same
            // view type.
            if (convertView == null) {
                convertView = LayoutInflater.from(BabyInfoActivity.this).inflate(R.layout.item_act_learning_record, parent, false);

                // 2: 视频, 3: 音频, 4: 图文
                int type = 4;
                switch (getItemViewType(position)) {
                    case 4:
                        type = 4;
                        break;
                    case 3:
                        type = 3;
                        break;
                    case 2:
                        type = 2;
                        break;
                }
                holder = new ViewHolder(convertView, type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cover, title, day and month are set on every bind because recycled rows still show
            // the previous item's values.
            utilsRect.display(holder.aiv_icon, item.getCover_thumb());
            holder.tv_content.setText(item.getTitle());
            holder.tv_day.setText(item.getDay());
            holder.tv_month.setText(item.getMonth());
            // Replaced on every bind so the click uses this row's position; type 4 opens the
            // image-and-text detail, 3 and 2 open the audio/video detail with it_view_type 3 or 2,
            // and any other type does nothing.
            holder.aiv_icon_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    switch (getItemViewType(position)) {
                        case 4:
                            intent = new Intent(BabyInfoActivity.this, ImgAndTxtDetailActivity.class);
                            startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(BabyInfoActivity.this, AudioAndVideoDetailActivity.class);
                            //进入语音详情页面
                            intent.putExtra("it_view_type", 3);
                            startActivity(intent);
                            break;
                        case 2://进入视频详情页面
                            intent = new Intent(BabyInfoActivity.this, AudioAndVideoDetailActivity.class);
                            intent.putExtra("it_view_type", 2);
                            startActivity(intent);
                            break;
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views so each lookup happens once per inflated row.
         */
        class ViewHolder {
            TextView tv_day;
            TextView tv_month;
            TextView tv_content;
            AdjustImageView aiv_icon;
            AdjustImageView aiv_icon_1;

            public ViewHolder(View v, int type) {
                // For types 3 and 2 the overlay icon is made visible with the audio or video
                // badge; for type 4 it is hidden.
                switch (type) {//视频与图文除了item的icon不同其他都相同
                    case 3:
                        tv_month = (TextView) v.findViewById(R.id.tv_item_act_learning_record_month);
                        tv_day = (TextView) v.findViewById(R.id.tv_item_act_learning_record_day);
                        tv_content = (TextView) v.findViewById(R.id.tv_item_act_learning_record_content);
                        aiv_icon = (AdjustImageView) v.findViewById(R.id.aiv_item_act_learning_record_icon);
                        aiv_icon_1 = (AdjustImageView) v.findViewById(R.id.aiv_item_act_learning_record_icon_1);
                        aiv_icon_1.setVisibility(View.VISIBLE);
                        aiv_icon_1.setImageResource(R.drawable.record_audio);
                        break;
                    case 2:
                        tv_month = (TextView) v.findViewById(R.id.tv_item_act_learning_record_month);
                        tv_day = (TextView) v.findViewById(R.id.tv_item_act_learning_record_day);
                        tv_content = (TextView) v.findViewById(R.id.tv_item_act_learning_record_content);
                        aiv_icon = (AdjustImageView) v.findViewById(R.id.aiv_item_act_learning_record_icon);
                        aiv_icon_1 = (AdjustImageView) v.findViewById(R.id.aiv_item_act_learning_record_icon_1);
                        aiv_icon_1.setVisibility(View.VISIBLE);
                        aiv_icon_1.setImageResource(R.drawable.record_video);
                        break;
                    case 4:
                        tv_month = (TextView) v.findViewById(R.id.tv_item_act_learning_record_month);
                        tv_day = (TextView) v.findViewById(R.id.tv_item_act_learning_record_day);
                        tv_content = (TextView) v.findViewById(R.id.tv_item_act_learning_record_content);
                        aiv_icon = (AdjustImageView) v.findViewById(R.id.aiv_item_act_learning_record_icon);
                        aiv_icon_1 = (AdjustImageView) v.findViewById(R.id.aiv_item_act_learning_record_icon_1);
                        aiv_icon_1.setVisibility(View.GONE);
                        break;
                    case 5:
                        aiv_icon = (AdjustImageView) v.findViewById(R.id.aiv_item_act_learning_record_first_img);
                        break;
                }
            }
        }
    }
}
