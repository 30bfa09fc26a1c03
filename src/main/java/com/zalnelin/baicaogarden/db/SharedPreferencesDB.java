/*
 * Singleton wrapper over one preferences file that holds the user id, the phone number and the
 * update download URL. Each setter commits synchronously. Getters return 0 or an empty string when
 * nothing is stored. UpdateDialog reads the URL from here to find its download.
 */
package com.zalnelin.baicaogarden.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class SharedPreferencesDB {
	
	private static SharedPreferencesDB sharedPreferencesDB = null; 
	
	private Context context = null;
	private SharedPreferences prefs = null;

	private SharedPreferencesDB(Context cxt) {
		context = cxt;
		try {
			// Reaches the file through a package context for the app's own package. If that lookup
			// throws, prefs stays null and later getters and setters fail on it.
			prefs = cxt.createPackageContext(cxt.getPackageName(),
					Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("baicaogarden.prefs",
					Context.MODE_PRIVATE);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}
	
	public synchronized static SharedPreferencesDB getInstance(Context context){
		if (sharedPreferencesDB == null) {
			// Keeps the application context, so the singleton holds no Activity.
			sharedPreferencesDB = new SharedPreferencesDB(context.getApplicationContext());
		}
		return sharedPreferencesDB;
	}

	public int getUserId(){
		return prefs.getInt("userId", 0);
	}
	public void setUserId(int userId){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("userId", userId);
		// commit writes before returning and reports success as a boolean, which is ignored here.
		edit.commit();
	}

	public String getPhone(){
		return prefs.getString("phone", "");
	}
	public void setPhone(String phone){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("phone", phone);
		edit.commit();
	}

	/**
	 * 获取 的更新的地址url
	 */
	public String getUpdateUrl() {
		return prefs.getString("url", "");
	}

	/**
	 * 设置url
	 *
	 * @param url
	 */
	public void setUpdateUrl(String url) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("url", url);
		edit.commit();
	}
}
