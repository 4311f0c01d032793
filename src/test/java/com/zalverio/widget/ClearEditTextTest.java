/*
 * Checks that `ClearEditText` shows its clear button (`iv`) only while the field holds text. It
 * also checks that an outside `TextWatcher` added through `addTextChangedListener` sees the
 * field's own `Editable` on every change. Clicking the button empties the field, hides the button,
 * and still notifies the watcher.
 */
package com.zalverio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalverio.com.widget.R;

/**
 * The clear button follows the text and empties the field; the outside watcher sees every change.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    @Test
    public void clearButtonFollowsTextAndClears() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearEditText cet = new ClearEditText(activity);
        ImageView clear = (ImageView) cet.findViewById(R.id.iv);
        // A one-element array lets the anonymous watcher store the last `Editable` it saw.
        final Editable[] seen = new Editable[1];
        cet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                seen[0] = s;
            }
        });

        cet.setText("13800000000");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // `assertSame` proves the watcher receives the field's own `Editable`, not a copy.
        assertSame(cet.getText(), seen[0]);

        // null and non-positive ids leave the text as it is.
        cet.setText((String) null);
        // 0 selects the `int` overload, and a non-positive value leaves the text unchanged.
        cet.setText(0);
        assertEquals("13800000000", cet.getText().toString());

        clear.performClick();
        assertEquals("", cet.getText().toString());
        // `INVISIBLE`, not `GONE`, so the hidden button keeps its layout space.
        assertEquals(View.INVISIBLE, clear.getVisibility());
        // The watcher also saw the clearing, so it was notified with an empty `Editable`.
        assertEquals(0, seen[0].length());
    }
}
