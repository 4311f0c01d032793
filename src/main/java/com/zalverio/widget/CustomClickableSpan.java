/*
 * A clickable text span that starts a given activity when tapped and draws its text in the app's
 * blue, without an underline.
 */
package com.zalverio.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import zalverio.com.widget.R;

public class CustomClickableSpan extends ClickableSpan {

    private Context mContext;
    private Intent mIntent;

    public CustomClickableSpan(Context context, Intent intent) {
        this.mContext = context;
        this.mIntent = intent;
    }

    @Override
    public void onClick(View widget) {
        mContext.startActivity(mIntent);
        // After launching, the tapped text view's background is set to transparent.
        widget.setBackgroundResource(android.R.color.transparent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Called whenever the span is drawn, so this colour and the no-underline style replace the
        // link defaults each time.
        ds.setColor(mContext.getResources().getColor(R.color.txt_blue));
        ds.setUnderlineText(false);
    }
}
