/*
 * A centred progress dialog that shows a message and defaults to the CustomProgressDialog style.
 */
package com.quavovia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.quavovia.paile.R;

/**
 * Desc:<p>loading对话框     </p>
 */
public class LoadingDialog extends Dialog{

    String message;

    public LoadingDialog(Context context, int theme,String message) {
        super(context, theme);
        this.message = message;
    }

    public LoadingDialog(Context context, String message) {
        this(context, R.style.CustomProgressDialog,message);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_customprogress);
        getWindow().getAttributes().gravity= Gravity.CENTER;
        TextView textView= (TextView) findViewById(R.id.ProgressText);
        // The text view is looked up by id and only set when found, so a layout without it still
        // shows.
        if (textView!=null){
            textView.setText(message);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        // Any loss of window focus closes the dialog, for example when another window comes to the
        // front.
        if (!hasFocus){
            dismiss();
        }
    }
}
