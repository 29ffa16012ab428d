/*
 * Countdown that locks a TextView during a verification-code wait and shows the remaining seconds
 * on each tick. When it finishes, it restores the clickable "get code" label and the round
 * background; the caller starts it with CountDownTimer.start().
 */
package com.quavovia.common.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.quavovia.paile.R;

public class VerifyCodeTimer extends CountDownTimer{  
    
	private TextView button;
    
    public VerifyCodeTimer(TextView button, long millisInFuture, long countDownInterval) {  
        super(millisInFuture, countDownInterval);  
        
        this.button = button;
    }  
    
    @Override  
    public void onFinish() {  
    	button.setText("点击获取");  
    	button.setClickable(true);
    	button.setBackgroundResource(R.drawable.circle_button);
    }  
    @Override  
    public void onTick(long millisUntilFinished) {  
    	button.setClickable(false);  
    	button.setText(millisUntilFinished / 1000 + "S");  
    	button.setBackgroundResource(R.drawable.login_nummber_press);
    	SpannableString spanString = new SpannableString(button.getText().toString());
    	ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
    	// Only the first two characters are colored white: "59S" colors "59", "9S" colors both
    	// characters, and "120S" colors only "12".
    	spanString.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    	button.setText(spanString);
    }  
}
