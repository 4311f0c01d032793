/*
 * Screen for creating a playlist. The user types a name, may pick one cover image through the
 * "/pic/select" route, and taps create. createPlayList checks the trimmed name and the network,
 * then hands the name and cover path to the presenter, which answers through addPlayListSuccess or
 * addPlayListFail. On success a RefreshPlayListEvent goes out on the default EventBus so other
 * screens can reload, and the activity closes. mCoverPath is the only state carried from the
 * picker result to the create call.
 */
package zalverio.com.resource.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.RefreshPlayListEvent;
import zalverio.com.resource.R;
import zalverio.com.resource.ui.contract.CreatePlayListContract;
import zalverio.com.resource.ui.presenter.CreatePlayListPresenterImpl;
import zalverio.com.utilscollection.manager.ToastUtils;

/**
 * 新建播放列表：输入名称，可选一张封面（正方形裁剪），创建成功后通知列表刷新并关闭
 */
public class CreatePlayListActivity extends HBaseActivity<CreatePlayListContract.Presenter> implements CreatePlayListContract.View {

    private static final String TAG = "CreatePlayListActivity";
    /**
     * Request code for the picker; onActivityResult reads only results that come back with this
     * code.
     */
    private static final int REQUEST_COVER = 1050;
    /**
     * Limit on the trimmed name, counted in Java chars. A 21-char name is rejected before any
     * request is made.
     */
    public static final int NAME_MAX_LENGTH = 20;

    private EditText mEtName;
    private ImageView mIvCover;
    private TextView mTvCreate;
    /**
     * Local path of the picked cover. It is null when none was picked, and it is passed as is to
     * addPlayList.
     */
    private String mCoverPath;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_create_playlist;
    }

    @Override
    public CreatePlayListContract.Presenter onSetPresent() {
        return new CreatePlayListPresenterImpl(this);
    }

    @Override
    protected String setReportPagerName() {
        return TAG;
    }

    @Override
    public void initView() {
        super.initView();
        mEtName = (EditText) findViewById(R.id.et_playlist_name);
        mIvCover = (ImageView) findViewById(R.id.iv_playlist_cover);
        mTvCreate = (TextView) findViewById(R.id.tv_create_playlist);
    }

    @Override
    public void initData() {
    }

    @Override
    public void bindEvent() {
        findViewById(R.id.back_img).setOnClickListener(this);
        mIvCover.setOnClickListener(this);
        mTvCreate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_img) {
            finish();
        } else if (id == R.id.iv_playlist_cover) {
            Bundle args = new Bundle();
            args.putInt("it_content_type", Common.VIEW_TYPE_IMG);
            args.putBoolean("it_can_select_multi", false);
            // Asks the picker for a single image, cropped at a 1:1 aspect (aspectX and aspectY
            // both 1), so the cover comes back square.
            args.putBoolean("it_is_crop", true);
            args.putInt("aspectX", 1);
            args.putInt("aspectY", 1);
            // Navigating with a request code starts the picker for a result, which arrives in
            // onActivityResult tagged REQUEST_COVER.
            ARouter.getInstance().build("/pic/select").with(args).navigation(this, REQUEST_COVER);
        } else if (id == R.id.tv_create_playlist) {
            createPlayList();
        }
    }

    void createPlayList() {
        // Trimming first means a name of only spaces counts as empty, and the length check ignores
        // spaces at the edges.
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(R.string.please_input_playlist_name);
            return;
        }
        if (name.length() > NAME_MAX_LENGTH) {
            ToastUtils.showShort(R.string.playlist_name_too_long);
            return;
        }
        // checkHttp comes from the base class; when it returns false nothing is sent.
        if (!checkHttp()) {
            return;
        }
        // The third argument is always null from this screen.
        presenter.addPlayList(name, mCoverPath, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COVER && resultCode == RESULT_OK && data != null) {
            // Only the first returned path is kept. A null or empty list leaves any earlier cover
            // unchanged.
            ArrayList<String> paths = data.getStringArrayListExtra("it_bitmap_paths");
            if (paths != null && !paths.isEmpty()) {
                mCoverPath = paths.get(0);
                ImageLoader.getInstance().displayImage("file://" + mCoverPath, mIvCover);
            }
        }
    }

    @Override
    public void addPlayListSuccess() {
        hideLoadingDialog();
        ToastUtils.showShort(R.string.create_playlist_success);
        RefreshPlayListEvent event = new RefreshPlayListEvent();
        // eventType tells subscribers that this refresh comes from a newly created playlist.
        event.eventType = RefreshPlayListEvent.CreatePlayListSuccessEvent;
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    public void addPlayListFail() {
        ToastUtils.showShort(R.string.create_playlist_fail);
    }
}
