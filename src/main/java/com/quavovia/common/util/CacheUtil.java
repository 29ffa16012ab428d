/*
 * Measures and clears the app's private storage: the cache directory, plus the databases and
 * shared_prefs directories under the app's data path, all located through MyApplication.instance.
 * clearAll runs the three clear steps in turn, and getCacheSize walks the same three locations and
 * adds up their file lengths.
 */
package com.quavovia.common.util;

import com.quavovia.paile.MyApplication;

import java.io.File;

public class CacheUtil {

	public static void clearAll() {
		clearCache();
		clearDatabases();
		clearSharedPrefs();
	}
	
	public static void deleteRecursively(File folder) {
		if (folder != null && folder.exists()) {
			// Only plain files are removed; directories are descended into and their files are
			// deleted, but the directory entries themselves are left in place.
			if (folder.isFile()) {
				folder.delete();
			} else if (folder.isDirectory()) {
				final File[] files = folder.listFiles();
				for (File file : files) {
					deleteRecursively(file);
				}
			}
		}
	}
	
	public static double getCacheSize() {
		long totalSize = 0;
		
		File cachePath = MyApplication.instance.getCacheDir();
		if (cachePath.exists()) {
			totalSize = getFileSize(cachePath);
		}
		
		File databasesPath = new File("/data/data/" + MyApplication.instance.getPackageName() + "/databases");
		if (databasesPath.exists()) {
			totalSize += getFileSize(databasesPath);
		}
		
		File sharedPrefsPath = new File("/data/data/" + MyApplication.instance.getPackageName() + "/shared_prefs");
		if (sharedPrefsPath.exists()) {
			totalSize += getFileSize(sharedPrefsPath);
		}
		
		// Integer division by 1024 drops partial kilobytes before the final division gives
		// megabytes: 5,000,000 bytes becomes 4882, then about 4.77.
		return totalSize/1024/1024.0;
	}
	
	private static long getFileSize(File folder) {
		long totalSize = 0;
		if (folder.isFile()) {
			totalSize = folder.length();
		} else {
			File[] files = folder.listFiles();
			// listFiles returns null for a folder it cannot list, and such a folder counts as zero
			// bytes.
			if (files != null) {
				for (File file : files) {
					totalSize += getFileSize(file);//递归.
				}
			}
		}
		
		return totalSize;
	}
	
	public static long clearCache() {
		long totalSize = 0;
		File cachePath = MyApplication.instance.getCacheDir();
		if (cachePath.exists()) {
			deleteRecursively(cachePath);
		}
		
		return totalSize;
	}
	
	public static long clearDatabases() {
		long totalSize = 0;
		File databasesPath = new File("/data/data/" + MyApplication.instance.getPackageName() + "/databases");
		if (databasesPath.exists()) {
			deleteRecursively(databasesPath);
		}
		
		return totalSize;
	}
	
	public static long clearSharedPrefs() {
		long totalSize = 0;
		File sharedPrefsPath = new File("/data/data/" + MyApplication.instance.getPackageName() + "/shared_prefs");
		if (sharedPrefsPath.exists()) {
			deleteRecursively(sharedPrefsPath);
		}
		
		return totalSize;
	}
}
