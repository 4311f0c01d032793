/*
 * Wires a TextView and an EditText as two faces of one value: a click on the TextView swaps in the
 * EditText, and losing focus swaps back. Only one of them is visible at a time, and the text is
 * copied across on each switch.
 */
package com.zalverio.mine.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Edit-in-place: a text shown in a TextView turns into its EditText when tapped.
 */
public class EditTextUtils {

    /**
     * Tapping the TextView hides it and shows the EditText with the same text, focused and with the
     * keyboard up. When the EditText loses focus the TextView comes back with the edited text.
     */
    public static void editTextSwitchTextView(final EditText editText, final TextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                editText.setText(textView.getText());
                editText.requestFocus();
                // Puts the cursor after the last character, so typing continues the existing text.
                editText.setSelection(editText.getText().length());
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Leading and trailing spaces are trimmed on the way back, e.g. " Tom " shows
                    // as "Tom"; the TextView gets the edit only when focus moves away.
                    textView.setText(editText.getText().toString().trim());
                    editText.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
