/*
 * Static helpers shared across the app: request form bodies with fixed app-wide fields,
 * Java-serialized objects stored in the cache directory, number formatting, dialog sizing, a
 * one-second click throttle, a network check and version lookups. Request building and version
 * lookup read global state from MyApplication, and the click throttle keeps its last timestamp in
 * a static field shared by every caller.
 */
package com.quavovia.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import okhttp3.FormBody;

import com.quavovia.paile.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.Map;

public class AppUtils {

	private static long lastClickTime;
	
	/**
	 * 构建参数列表
	 */
	
	public static FormBody.Builder buildParams(Map<String,String> paras){
		// The fixed fields come first: version name, os, an empty channel and the selected city
		// id. A token is added only when a user is set and also flagged as logged in, and then
		// each caller entry is appended in the map's iteration order.
		String sign = "";
		FormBody.Builder mParams = new FormBody.Builder();
		mParams.add("version", getVersionName(MyApplication.instance));
		mParams.add("os", "android");
		mParams.add("channel", "");
		mParams.add("city", MyApplication.selectedCityId);
		
		if(MyApplication.loginUser != null && MyApplication.isLoggedIn){
			mParams.add("token", MyApplication.loginUser.token);
		}
		
		for(String key: paras.keySet()){
			sign = sign + paras.get(key);
			mParams.add(key, paras.get(key));
		}
		
		String accessToken = null;
		if (!TextUtils.isEmpty(accessToken)) {
			mParams.add("access_token", accessToken);
		}
		
		return mParams;
	}
	
	/**
	 * 获取Cache中存储的对象
	 */
	public static Object readObjectFromCache(Context context, String fileName) {
		Object obj = null;
		// The file name is appended directly to the cache directory path with no separator added,
		// so a name such as "/user" gives a file inside the cache directory.
		File cachePath = new File(context.getCacheDir() + fileName);
		if(cachePath.exists()){
			try (FileInputStream fin = new FileInputStream(cachePath);
				 ObjectInputStream ois = new ObjectInputStream(fin)) {
				// A read or class-lookup failure is logged and leaves the result null, the same
				// result as a missing file.
				obj = ois.readObject();
				Log.e("保存用户信息：","read object success!");
			} catch (IOException e) {
				Log.e("保存用户信息：", "read object failed");
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return obj;
	}
	
	/**
	 * 按指定的小数位数格式化数字字符串，空字符串返回空
	 * 
	 */
	public static String formatNumber(String from, int toDecimal) {
		if (from == null || from.length() < 1) {
			return "";
		} else {
			// Throws NumberFormatException for text that is not a number; only null and empty
			// input return an empty string.
			double convert = Double.parseDouble(from);
			DecimalFormat df = null;
			if (toDecimal == 0) {
				// With zero decimals DecimalFormat rounds half-even to a whole number, so 3.6
				// gives "4" and 2.5 gives "2"; with two decimals the pattern "##0.00" turns "0.5"
				// into "0.50".
				df = new DecimalFormat("###");
			} else {
				StringBuffer decimal = new StringBuffer();
				decimal.append("##0.");
				for (int i = 0; i < toDecimal; i++) {
					decimal.append("0");
				}
				df = new DecimalFormat(decimal.toString());
			}
			return df.format(convert);
		}
	}
	
	public static void setDialogWidth(Context context,Dialog dialog,Double coefficient){
		Window window = dialog.getWindow();  
        LayoutParams lp = window.getAttributes();  
        lp.height = LayoutParams.WRAP_CONTENT;  
        // The width is a fraction of the screen width in pixels: 0.8 on a 1080-pixel screen gives
        // 864. A null coefficient throws on unboxing.
        lp.width = (int) (getScreenWidth(context) * coefficient);  
        window.setAttributes(lp);  
	}
	
	/**
	 * 保存对象到Cache中
	 * 
	 * @return void
	 */
	public static void saveObjectToCache(Context context, String fileName, Object obj) {
		// Uses the same path rule as readObjectFromCache, so an object saved here under a name is
		// read back there under the same name. obj must be Serializable, or the write fails and
		// the failure is only logged.
		File cachePath = new File(context.getCacheDir() + fileName);
		if (!cachePath.exists()) {
			try {
				cachePath.createNewFile();
				try (FileOutputStream fout = new FileOutputStream(cachePath);
					 ObjectOutputStream oos = new ObjectOutputStream(fout)) {
					oos.writeObject(obj);
					oos.flush();
					Log.e("保存用户信息：","write object success!");
				} catch (IOException e) {
					Log.e("保存用户信息：", "write object failed");
					e.printStackTrace();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}

		}else{
			
			// An existing file is deleted and recreated first; the write then follows the same
			// steps as the branch above.
			cachePath.delete();
			
			try {
				cachePath.createNewFile();
				try (FileOutputStream fout = new FileOutputStream(cachePath);
					 ObjectOutputStream oos = new ObjectOutputStream(fout)) {
					oos.writeObject(obj);
					oos.flush();
					Log.e("保存用户信息：","write object success!");
				} catch (IOException e) {
					Log.e("保存用户信息：", "write object failed");
					e.printStackTrace();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 距上次调用至少1秒时返回true
	 */
	public static boolean isClickAllowed() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        // lastClickTime is updated on every call, allowed or not. Taps at 0, 600 and 1500 ms are
        // allowed, refused (600 ms gap) and refused (900 ms gap).
        if ((currentClickTime-lastClickTime) >= 1000) {      
            flag = true;
        }
        lastClickTime = currentClickTime;
        return flag;
    }
	
	/**
	 * 检测当前网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		// Reached both for a null context and when no network is connected, so every false result
		// also shows the warning toast.
		ToastUtil.show(context, "无网络，请检查网络设置");
		return false;
	}
	

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			// If the lookup fails, the error is printed and the empty string is returned.
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
