/*
 * A two-button prompt dialog in the PaiLeDialog style, centred on screen. Call setButtonTexts and
 * setListener before show: the texts are copied into the views once in onCreate, and each button
 * click calls the listener before dismissing.
 */
package com.quavovia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavovia.paile.R;

/**
 * Desc:<p>ERROR提示对话框     </p>
 */
public class ErrorDialog extends Dialog implements View.OnClickListener {
    private Button leftButton;
    private Button rightButton;
    private ButtonListener listener;
    private TextView messageView;
    private String message;
    private String leftText;
    private String rightText;

    public ErrorDialog(Context context) {
        super(context, R.style.PaiLeDialog);
    }

    private void initViews() {
        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        messageView = (TextView) findViewById(R.id.dialog_prompt_message);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // A null message or label keeps the layout's own text, so callers can override just some
        // of them. For example, setButtonTexts(msg, null, "OK") changes only the message and the
        // right button.
        if (message!=null){
            messageView.setText(message);
        }
        if (leftText!=null){
            leftButton.setText(leftText);
        }
        if (rightText!=null){
            rightButton.setText(rightText);
        }
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    public void setButtonTexts(String message, String leftText, String rightText) {
        this.message=message;
        this.leftText=leftText;
        this.rightText=rightText;

    }

    @Override
    public void onClick(View v) {
        // Both buttons are routed here, so the listener must be set before either is tapped.
        // dismiss runs after the callback, so the callback still sees the dialog showing.
        switch (v.getId()) {
            case R.id.btn_left: {
                listener.onLeftClick();
                dismiss();
            }
            break;

            case R.id.btn_right: {
                listener.onRightClick();
                dismiss();
            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_error);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        initViews();
    }

    public interface ButtonListener {
        void onLeftClick();

        void onRightClick();
    }

}
