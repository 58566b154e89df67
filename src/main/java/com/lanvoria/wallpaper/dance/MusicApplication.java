/*
 * Application that keeps a persisted full-version flag and starts the billing screen. On startup
 * it reads the flag from private preferences into memory. Granting full version updates both the
 * in-memory copy and the stored value.
 */
package com.lanvoria.wallpaper.dance;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanvoria.wallpaper.dance.setting.CONSTANTS;
import com.lanvoria.wallpaper.dance.utility.BillingActivity;

public class MusicApplication extends Application implements CONSTANTS {
	/**
	 * Static so the preferences opened in onCreate stay reachable from every later call; it is
	 * null until onCreate runs.
	 */
	private static SharedPreferences sharedpreferences; 
	
	private boolean mFullVersionSupported = false;
	
	public boolean ismFullVersionSupported() {
		return mFullVersionSupported;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

		checkVersionSupported();
	}

	private void checkVersionSupported() {
		// Defaults to false when the key has never been written.
		mFullVersionSupported = sharedpreferences.getBoolean("full_version", false);
		
	}
	
	public void setFullVesionSupport()
	{
		mFullVersionSupported = true;

		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putBoolean("full_version", mFullVersionSupported);
		// commit writes synchronously, so the flag is on disk before this method returns.
		editor.commit();
	}
	
	public void startBillingProcess()
	{
		Intent myIntent = new Intent(this, BillingActivity.class);
		// The application context is not an Activity, so Android requires a new task flag to start
		// an activity from it.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(myIntent);
	}
}
