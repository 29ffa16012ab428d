/*
 * Wires an EditText to its clear icon: the icon's visibility follows the text, and a tap on it
 * empties the field. The watcher and click listener keep the input and icon they were given.
 */
package com.quavovia.login.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Input helpers shared by the login, find-password and bind-phone screens.
 */
public class LoginViewUtils {

    /**
     * Shows deleteIcon while input holds text and hides it when the field is empty; a tap on the
     * icon clears the field. The callers also pass the field's underline, which this leaves as it
     * is.
     */
    public static void setupClearableInput(Context context, final EditText input, final View deleteIcon, View underline) {
        // Set once up front, because the watcher reacts only to later edits; prefilled text shows
        // the icon at once.
        deleteIcon.setVisibility(input.length() > 0 ? View.VISIBLE : View.GONE);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs for every change, including setText from code.
                deleteIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the watcher, which then hides the icon, so no explicit hide is
                // needed.
                input.setText("");
            }
        });
    }
}
