/*
 * Shows short toasts through one shared Toast instance and ignores null or empty text. A repeat of
 * the last message is shown again only when more than 2000 ms have passed since lastShowTime.
 */
package com.quavovia.common.util;

import android.content.Context;
import android.widget.Toast;

import com.quavovia.paile.MyApplication;

public class ToastUtil {

    protected static Toast toast = null;

    private static long lastShowTime = 0;
    private static long currentTime = 0;
    private static String lastMessage;


    public static void show(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }
    
    public static void showToast(Context context, String text, int duration) {
    	if (text == null || text.equals("")) {
			return;
		}
    	
    	// The first call creates the toast; later calls reuse it and change its text, so a new
    	// message replaces the one on screen instead of queueing another toast.
    	if (toast == null) {
    		toast = Toast.makeText(context, text, duration);
    		toast.show();
    		lastShowTime = System.currentTimeMillis();
    	} else {
    		currentTime = System.currentTimeMillis();
			if(text.equals(lastMessage)){
				if(currentTime - lastShowTime > 2000){
					toast.show();
				}
			}else{
				lastMessage = text;
				toast.setText(text);
				toast.show();
			}
		}
    	
    	lastShowTime = currentTime;
	}
    
    public static void showMessage(String text) {
        showToast(MyApplication.instance, text, Toast.LENGTH_SHORT);
    }

    public static void showGlobalMessage(String text) {
       
    	showToast(MyApplication.instance, text, Toast.LENGTH_SHORT);
    }
    
}
