/*
 * Lets the user change their profile cover. The screen shows the current cover large, above a grid
 * where tile 0 opens an image picker and the other tiles are preset cover URLs passed in by the
 * intent. Choosing a preset sets imgUrl, while picking a local image sets list and clears imgUrl.
 * Confirm then either sends the preset URL straight to modifyUserInfo, or uploads the local image
 * first and calls modifyUserInfo from PostAppsZalverioUserCovers_Success. A successful update
 * stores the returned User in BaseApplication and closes the screen.
 */
package com.zalverio.mine.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalverio.mine.R;
import com.zalverio.mine.my.adapter.CoverReplaceAdapter;
import com.zalverio.mine.my.contract.CoverReplaceContract;
import com.zalverio.mine.my.presenter.CoverReplacePresenter;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.api.data.param.account.ModifyUserInfoParams;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.user.PostAppsZalverioUserCoversResponse;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.resource.pic.selector.PicSelectorActivity;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 背景更换
 */
public class CoverReplaceActivity extends HBaseActivity<CoverReplaceContract.Presenter> implements CoverReplaceContract.View {

    private NavigationBarView mNbv;
    private ImageView mBack_img;
    private CoverReplaceAdapter coverReplaceAdapter;
    private GridView cover_grid;
    /**
     * URL of the chosen preset cover. It is emptied when a local image is picked, which sends
     * confirm down the upload path.
     */
    private String imgUrl;
    private PostAppsZalverioUserCoversResponse coversResponse;
    /**
     * Set by the confirm handler: true for the preset-URL path, false for the upload path.
     */
    boolean isLoadImage = false;
    private String currentCover;
    /**
     * Local file paths returned by the picker. Only the first is previewed, and the whole list is
     * passed to the upload.
     */
    private ArrayList<String> list;
    private String mFromWhere;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_cover_repalce;
    }

    @Override
    public CoverReplaceContract.Presenter onSetPresent() {
        return new CoverReplacePresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        mBack_img = (ImageView) findViewById(R.id.backdrop);
        cover_grid = (GridView) findViewById(R.id.cover_grid);

        // Confirm stays disabled until a preset tile is tapped or an image is picked.
        mNbv.setRightEnabled(false);
        mNbv.setLeftTxtSize(16);
        mNbv.setLeftTxtColor(getResources().getColor(R.color.app_dark));
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    /**
     * Backing list for the grid. Index 0 is an empty placeholder for the upload tile, and the rest
     * are the passed-in covers, so grid position n shows coverList item n-1.
     */
    private List<String> mListData = new ArrayList<>();

    @Override
    public void initData() {
        mFromWhere = getIntent().getStringExtra("it_from_where");
        ArrayList<String> coverList = getIntent().getStringArrayListExtra("it_user_cover");//我的背景传过来的数据
        // The first passed-in cover is treated as the current one and shown as the large
        // background.
        if (null != coverList && !coverList.isEmpty()) {
            currentCover = coverList.get(0);
            ImageLoadUtils.loadImage(currentCover, mBack_img, R.mipmap.mine_backgroundimage);
        }

        //第一张图片显示上传图片
        if (coverList != null) {
            // When coverList is null this block is skipped, so mListData stays empty and the grid
            // has no upload tile either.
            String s = new String();
            mListData.add(s);
            mListData.addAll(coverList);
        }
        coverReplaceAdapter = new CoverReplaceAdapter(this, mListData);
        cover_grid.setAdapter(coverReplaceAdapter);

        // The confirm text is set only when the screen was opened with it_from_where equal to
        // "user_info_activity".
        if ("user_info_activity".equals(mFromWhere)) {
            mNbv.setRightTxtOrIcon(R.string.user_info_sure,0);
        }
    }

    @Override
    public void bindEvent() {
        //点击左边的返回按钮
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAnimFinish();
            }
        });

        //点击右上角的确定按钮
        mNbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A preset cover URL goes straight to modifyUserInfo. Otherwise the picked local
                // image is uploaded first, and PostAppsZalverioUserCovers_Success then calls
                // modifyUserInfo. With neither, the tap does nothing.
                if (!TextUtils.isEmpty(imgUrl)) {
                    isLoadImage = true;
                    ModifyUserInfoParams params = new ModifyUserInfoParams();
                    params.cover = imgUrl;
                    presenter.modifyUserInfo(params);
                } else {
                    isLoadImage = false;
                    if (list != null && !list.isEmpty()) {
                        presenter.PostAppsZalverioUserCovers(mContext, list);
                    }
                }
            }
        });

        //点击图片
        cover_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the upload tile and opens the picker with a 254:100 aspect ratio.
                if (position == 0) {
                    Intent intent = new Intent(CoverReplaceActivity.this, PicSelectorActivity.class);
                    intent.putExtra("aspectX", 254);
                    intent.putExtra("aspectY", 100);
                    startActivityForResult(intent, Common.REQ_CODE_PIC_SELECTOR);
                    overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in,
                            zalverio.com.baseui.R.anim.act_anim_start_out);
                } else {
                    // A preset also wins over an image picked earlier, because confirm checks
                    // imgUrl before list.
                    mNbv.setRightEnabled(true);
                    imgUrl = mListData.get(position);
                    ImageLoadUtils.loadImage(mListData.get(position), mBack_img, R.mipmap.mine_backgroundimage);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result closes this screen, except when the cover picker is backed out of.
        if (resultCode == RESULT_CANCELED && requestCode != Common.REQ_CODE_PIC_SELECTOR) {
            finish();
            return;
        } else {
            // Only a successful picker result with data is handled here; a cancelled picker leaves
            // the current choice as it was.
            if (requestCode == Common.REQ_CODE_PIC_SELECTOR && resultCode == RESULT_OK && data != null) {
                mNbv.setRightEnabled(true);
                list = data.getStringArrayListExtra("it_bitmap_paths");
                // Clearing imgUrl makes the next confirm take the upload path with these paths.
                imgUrl = "";
                ImageLoadUtils.loadImage("file://" + list.get(0), mBack_img, R.mipmap.mine_backgroundimage);
            }
        }

        // The superclass still sees every result except a cancelled non-picker result, which
        // returns early after finish().
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void PostAppsZalverioUserCovers_Success(PostAppsZalverioUserCoversResponse response) {
        coversResponse = response;
        // The cover URL returned by the upload becomes the profile update, chaining a second
        // request.
        ModifyUserInfoParams params = new ModifyUserInfoParams();
        params.cover = response.cover;
        presenter.modifyUserInfo(params);
    }

    @Override
    public void PostAppsZalverioUserCovers_Fail() {
        // On upload failure the screen stays open and confirm is left enabled, so the user can tap
        // again.
        ToastUtils.showShort("服务异常，请稍后重试");
    }

    @Override
    public void modifyUserInfoSuccess(User user) {
        BaseApplication.setUser(user);//更新本地User
        ToastUtils.showShort("提交成功");
        // Closes the screen only after the local User has been replaced.
        myAnimFinish();
    }

    @Override
    public void modifyUserInfoFail(Exception e) {
        // On update failure only a toast is shown; for the upload path, the next confirm uploads
        // the image again.
        ToastUtils.showShort("服务异常，请稍后重试");
    }

}
