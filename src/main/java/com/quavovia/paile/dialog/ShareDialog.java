/*
 * Bottom-anchored choice dialog. onCreate lays it out, applies the optional width and wires three
 * buttons. onClick closes it and maps the tapped button to a scene for the listener.
 */
package com.quavovia.paile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavovia.paile.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Lets the user pick where to share: a WeChat friend (WXSceneSession) or the WeChat timeline
 * (WXSceneTimeline); the type is the WeChat scene.
 * A width above 0 sets the dialog width in pixels; 0 keeps the theme's width.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    public interface ShareListener {
        void onShareTypeSelected(int type);
    }

    private final int width;
    private final ShareListener listener;

    public ShareDialog(Context context, int themeResId, int width, ShareListener listener) {
        super(context, themeResId);
        this.width = width;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            if (width > 0) {
                // setAttributes below applies the changed width; editing this object alone does
                // not update the window.
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = width;
                window.setAttributes(params);
            }
        }
        // All three ids must exist in dialog_share, or findViewById returns null here.
        findViewById(R.id.share_wechat_friend).setOnClickListener(this);
        findViewById(R.id.share_wechat_timeline).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissed before any callback, so every button, cancel included, closes the dialog, and
        // a null listener still closes it.
        dismiss();
        if (listener == null) {
            return;
        }
        // Cancel matches neither branch, so it reports nothing to the listener.
        if (id == R.id.share_wechat_friend) {
            listener.onShareTypeSelected(SendMessageToWX.Req.WXSceneSession);
        } else if (id == R.id.share_wechat_timeline) {
            listener.onShareTypeSelected(SendMessageToWX.Req.WXSceneTimeline);
        }
    }
}
