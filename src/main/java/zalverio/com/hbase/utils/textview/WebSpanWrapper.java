/*
 * A clickable text span drawn without underline in a fixed color; a tap routes through ARouter to
 * the "/hybrid/webviewactivity" path, passing the stored URL under the "it_url" key.
 */
package zalverio.com.hbase.utils.textview;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

public class WebSpanWrapper extends ClickableSpan {
    private String url;

    public WebSpanWrapper(String url) {
        this.url = url;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        ds.setColor(Color.parseColor("#576b95"));
    }

    @Override
    public void onClick(View widget) {
        // Any exception thrown while routing is swallowed, so a tap that cannot navigate does
        // nothing.
        try {
            ARouter.getInstance().build("/hybrid/webviewactivity")
                    .withString("it_url", url)
                    .navigation();
        } catch (Exception e) {
        }

    }
}
