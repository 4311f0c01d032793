package zalverio.com.resource.pic.viewer;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;

import zalverio.com.resource.R;

/**
 * 全屏看图（/pic/PicViewerActivity）：在 PicViewerActivity 的基础上接受调用方传来的原图位置
 * （left、top、it_img_width、it_img_height），拖动图片时隐藏返回按钮
 */
@Route(path = "/pic/PicViewerActivity")
public class DragPhotoActivity extends PicViewerActivity {

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (!intent.hasExtra("it_x") && intent.hasExtra("left")) {
            intent.putExtra("it_x", intent.getIntExtra("left", 0));
            intent.putExtra("it_y", intent.getIntExtra("top", 0));
            intent.putExtra("it_width", intent.getIntExtra("it_img_width", 0));
            intent.putExtra("it_height", intent.getIntExtra("it_img_height", 0));
        }
        super.initData();
    }

    /**
     * 拖动时隐藏（visible 为 true 表示正在拖动）
     */
    public void setCloseIconVisible(boolean visible) {
        View back = findViewById(R.id.back_bt);
        if (back != null) {
            back.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
