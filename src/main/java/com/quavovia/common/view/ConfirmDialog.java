/*
 * A themed dialog with a title, a message and one confirm control; tapping confirm reports to the
 * listener and closes the dialog. Texts reach the views only in onCreate, so setTitle must be
 * called before the dialog is first shown.
 */
package com.quavovia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavovia.paile.R;

/**
 * <p>确认取消弹框</p>
 */

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private OnConfirmListener listener;
    private Context context;
    private String title;
    private String content;



    public ConfirmDialog(Context context, int theme, String content, OnConfirmListener listener) {
        super(context, theme);
        this.context = context;
        this.content = content;
        this.listener = listener;
    }


    private void setupViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_paileDg_title);
        TextView tv_content = (TextView) findViewById(R.id.tv_paileDg_content);
        TextView tv_confirm = (TextView) findViewById(R.id.tv_paileDg_confirm);
        tv_content.setText(content);
        tv_title.setText(title);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always reports true, and the constructor's listener must not be null. A tap
                // outside closes the dialog through setCanceledOnTouchOutside without calling the
                // listener.
                listener.onConfirm(ConfirmDialog.this, true);
                dismiss();
            }
        });
    }

    /**
     * Overloads Dialog.setTitle with a String parameter, so a String argument selects this method.
     * It only stores the text for the layout's title view and returns the dialog for chaining.
     */
    public ConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_paile_confirm);
        setCanceledOnTouchOutside(true);
        setupViews();
    }

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog, boolean confirm);
    }
}
