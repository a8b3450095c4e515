/*
 * Application subclass that keeps the application context in a static field and supplies the
 * default SharedPreferences that PREFS reads and writes; at startup it logs the VK certificate
 * fingerprint and starts crash reporting and image loading.
 */
package com.app.pleasecard;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.vk.sdk.util.VKUtil;

import io.fabric.sdk.android.Fabric;

public class pleaseApplication extends Application
{
	private static Context sContext;
	private static SharedPreferences.OnSharedPreferenceChangeListener sListener;
	private static SharedPreferences sPreferences;

	public static SharedPreferences.OnSharedPreferenceChangeListener getSharedListener()
	{
		return sListener;
	}

	/**
	 * Builds the preferences from sContext on first call, so onCreate must have set it; the shared
	 * listener is registered again on each call.
	 */
	public static SharedPreferences getPreferences()
	{
		if(sPreferences == null)
			sPreferences = PreferenceManager.getDefaultSharedPreferences(sContext);
		sPreferences.registerOnSharedPreferenceChangeListener(getSharedListener());
		return sPreferences;
	}

	public static Context getContext()
	{
		return sContext;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		String[] fingerprints = VKUtil.getCertificateFingerprint(this, this.getPackageName());
		Log.d("VK Fingerprint", fingerprints[0]);


		sContext = this;
		Fabric.with(this, new Crashlytics());
		Fresco.initialize(this);

	}

}
