/*
 * Builds and shows a bottom-anchored dialog that lists the given texts as tappable rows above a
 * cancel button, and returns the Dialog it showed. The first text uses the top-item layout, the
 * last uses the bottom-item layout, and any texts in between use the center layout, so three texts
 * give a top, a center and a bottom row. Tapping a row dismisses the dialog and then reports that
 * row's text and zero-based index to the listener. The cancel button and a touch outside only
 * dismiss.
 */
package com.quavovia.person.ui.lists;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovia.paile.R;

public class ChoiceDialog {
    /**
     * An empty texts array adds no rows, which leaves only the cancel button.
     */
    public static Dialog show(Context context, int screenWidth, final OnChoiceListener listener, final String... texts){
        final Dialog dialog = new Dialog(context, R.style.Dialog_Transparent_Theme);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_choice, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialogContent);
        for (int i = 0; i < texts.length; i++) {
            // Index 0 is checked first, so a single text is drawn with the top-item layout and the
            // bottom branch is never reached.
            if (i == 0) {
                View topView = LayoutInflater.from(context).inflate(R.layout.dialog_top_item, null);
                TextView textView = (TextView) topView.findViewById(R.id.dialog_top);
                textView.setText(texts[0]);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关闭窗口
                        dialog.dismiss();
                        // dismiss runs before the null check, so a null listener still closes the
                        // dialog, just without a callback.
                        if (listener != null)
                            listener.onChoice(texts[0], 0);
                    }
                });
                layout.addView(topView);
            } else if (i == texts.length - 1) {
                View bottomView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_item, null);
                TextView textView = (TextView) bottomView.findViewById(R.id.dialog_bottom);
                textView.setText(texts[texts.length - 1]);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关闭窗口
                        dialog.dismiss();
                        if (listener != null)
                            listener.onChoice(texts[texts.length - 1], texts.length-1);
                    }
                });
                layout.addView(bottomView);
            } else {
                View centerView = LayoutInflater.from(context).inflate(R.layout.dialog_center_item, null);
                TextView textView = (TextView) centerView.findViewById(R.id.dialog_center_item);
                textView.setText(texts[i]);
                // Copies the loop index into a final local so the click listener reports its own
                // row's position, e.g. 1 for the second of three texts.
                final int position = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关闭窗口
                        dialog.dismiss();
                        if (listener != null)
                            listener.onChoice(texts[position], position);
                    }
                });
                layout.addView(centerView);
            }
        }
        //设置取消按钮的点击事件
        View cancelBtn = view.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        // Touching outside dismisses without calling the listener, the same as the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Integer math on pixels: a screen 1080 wide gives 1080 * 9 / 10 = 972.
        lp.width = screenWidth * 9 / 10;
        window.setWindowAnimations(R.style.popupAnimation);

        // Gravity and width only take effect once the changed attributes are written back to the
        // window here.
        window.setAttributes(lp);
        dialog.show();

        return dialog;
    }
}
