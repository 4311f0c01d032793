/*
 * A LinearLayout that inflates a layout containing one image view and adds it as its only child.
 * setBitmap swaps in the image that is displayed.
 */
package zalverio.com.record.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.asdf.app_record.R;

public class SelectImagView extends LinearLayout{
    private Context context;
    private ImageView videoImg;
    public SelectImagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        init();
    }

    public SelectImagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public SelectImagView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_select_img_view, null);
        videoImg = (ImageView) view.findViewById(R.id.video_img);
        // Because the layout was inflated without a parent, its root layout parameters from the
        // XML are not applied when it is added here.
        addView(view);//添加控件到LinearLayout
    }

    public void setBitmap(Bitmap bitmapImg){
        videoImg.setImageBitmap(bitmapImg);
    }
}
