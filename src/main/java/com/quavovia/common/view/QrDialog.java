/*
 * Shows an image loaded from a URL into a Fresco SimpleDraweeView, with a description text, and
 * closes on an outside touch. The URL comes from the constructor and the description from
 * setDescription. Both are read once in onCreate, so they must be set before the dialog is first
 * shown.
 */
package com.quavovia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavovia.paile.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * <p>二维码</p>
 */

public class QrDialog extends Dialog implements View.OnClickListener {

    private QrListener listener;
    private Context context;
    private String imageUrl;
    private String description;

    public QrDialog(Context context, int themeResId,String imageUrl,QrListener listener) {
        super(context, themeResId);
        this.context = context;
        this.imageUrl = imageUrl;
        this.listener = listener;
    }


    private void initViews() {

        SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.iv_dialogQR_content);
        TextView tv = (TextView) findViewById(R.id.tv_dialogQR_des);
        imageView.setImageURI(imageUrl);
        // If setDescription was never called the field is null, which TextView shows as empty
        // text.
        tv.setText(description);
    }


    public QrDialog setDescription(String description) {
        this.description = description;
        return this;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qr);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    public interface QrListener {
    }


}
