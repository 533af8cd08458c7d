/*
 * Keeps a home-screen widget up to date: its five tabs each open MainActivity with their own
 * action string, and the IM tab is shown or hidden. onUpdate and the two custom broadcasts handled
 * in onReceive all call updateAll, which rebuilds the views of every installed instance of this
 * provider. isIMPSTurnedOn decides whether the IM tab is visible, using the preferences file
 * PREFS_NAME. There the "serviceStarted" flag, set by the start-up broadcast, switches the source
 * from setting defaults to intent extras or a cached value. Lifecycle events are sent to analytics
 * for non-debug free or market-licensed builds.
 */
package com.lanvino.voip.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RemoteViews;

import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.gooddynamics.GoodStateHandler;
import com.lanvino.common.controller.license.EBaseLicenseType;
import com.lanvino.common.controller.license.LicenseUtil;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.defaults.SettingDefaults;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.MainActivity;

public class SmartphoneAppWidgetProvider extends AppWidgetProvider {
	
	private static final String LOG_TAG = "SmartphoneAppWidgetProvider";
	
	/**
	 * The shared preferences file holding the "serviceStarted" flag and the cached "isIMPSFeature"
	 * value that isIMPSTurnedOn reads.
	 */
	public static final String PREFS_NAME = "SmartphoneWidgetPrefs"; 
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		reportStateChange(context, "on_update");
		
		Log.d(LOG_TAG, "smartphone:onUpdate");
		Log.d(LOG_TAG, "smartphone:onUpdate appWidgetIds size: " + appWidgetIds.length);
		
		for(int i = 0; i < appWidgetIds.length; ++i){
			Log.d(LOG_TAG, "smartphone:onUpdate j: " + appWidgetIds[i]);
		}
		
	    // Re-queries every widget id of this provider, so all instances are refreshed even when
	    // the system passes only some of them in appWidgetIds.
	    ComponentName compName = new ComponentName(context, SmartphoneAppWidgetProvider.class);
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(compName);
		Log.d(LOG_TAG, "smartphone:onUpdate allWidgetIds size: " + allWidgetIds.length);
		for(int i = 0; i < allWidgetIds.length; ++i){
			Log.d(LOG_TAG, "smartphone:onUpdate k: " + allWidgetIds[i]);
		}

		updateAll(allWidgetIds, context, appWidgetManager, null);
	}

	@Override
	public void onEnabled(Context context) {
		reportStateChange(context, "on_enabled");
		
		Log.d(LOG_TAG, "smartphone:onEnabled");
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A locked Good Dynamics build drops every broadcast before super.onReceive, so the
		// standard callbacks such as onUpdate are not dispatched either.
		if (Utils.Build.isGoodDynamicsBuild(context) && GoodStateHandler.get().getAppState() == GoodStateHandler.EGoodAppState.LOCKED) {
			return;
		}
		
		Log.d(LOG_TAG, "smartphone:onReceive");
		Log.d(LOG_TAG, "smartphone:onReceive intent: " + intent.getAction());
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName compName = new ComponentName(context, SmartphoneAppWidgetProvider.class);
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(compName);
		
		// The intent is handed to updateAll so that, once the service has started, its
		// "IMPSFeature" extra decides the IM tab's visibility.
		if("ACTION_WIDGET_SMP_SETTINGS_CHANGED".equals(intent.getAction())) {
			updateAll(allWidgetIds, context, appWidgetManager, intent);
			
			// Analytics are reported only when at least one widget instance is on screen.
			if(allWidgetIds.length > 0) {
				reportStateChange(context, "on_receive");
			}
		}
		else if("ACTION_WIDGET_SMP_UPDATE_AT_START".equals(intent.getAction())) {
			if (Utils.Build.isGoodDynamicsBuild(context) && GoodStateHandler.get().getAppState() == GoodStateHandler.EGoodAppState.LOCKED) {
				Log.d(LOG_TAG, "Application is locked, cannot execute UPDATE_AT_START.");
				return;
			}
			
			if (Utils.Build.isGoodDynamicsBuild(context)) {
				Log.d(LOG_TAG, "Application is in " + GoodStateHandler.get().getAppState() + " Good Dynamics state.");
			}
			
			// The flag must be written before updateAll, because isIMPSTurnedOn checks it to
			// choose between setting defaults and the intent extra.
			SharedPreferences prefs = Factories.getIOFactory().getSharedPreferences(context, PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("serviceStarted", true);
			edit.commit();
			
			updateAll(allWidgetIds, context, appWidgetManager, intent);

			if(allWidgetIds.length > 0) {
				reportStateChange(context, "on_receive");
			}		
		}
		
		// Runs after the custom handling so that standard widget actions still reach onUpdate,
		// onDeleted, onEnabled and onDisabled.
		super.onReceive(context, intent);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		reportStateChange(context, "on_deleted");
		
		Log.d(LOG_TAG, "smartphone:onDeleted");
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		reportStateChange(context, "on_disabled");
		
		Log.d(LOG_TAG, "smartphone:onDisabled");
		super.onDisabled(context);
	}

	/**
	 * intent is null when called from onUpdate, which makes isIMPSTurnedOn fall back to the cached
	 * preference. Each id gets fresh RemoteViews; updateAppWidget is repeated after each tab is
	 * bound, and the final call carries the complete set.
	 */
	private void updateAll(int[] allWidgetIds, 	Context context, AppWidgetManager appWidgetManager, Intent intent) {
		RemoteViews views = null;
		Intent myIntent = null;
		
		boolean isIMPSFeatureSupp = isIMPSTurnedOn(context, intent);

		for(int i=0; i<allWidgetIds.length; i++) {
			views = new RemoteViews(context.getPackageName(), R.layout.widget);
			
			myIntent = new Intent(context, MainActivity.class);
			myIntent.setAction("ACTION_WIDGET_SMP_PHONE");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);	
			// All tab PendingIntents share request code 0 with FLAG_CANCEL_CURRENT. They stay
			// distinct only because their actions differ; giving two tabs the same action would
			// cancel the earlier one.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			views.setOnClickPendingIntent(R.id.widget_tab_phone, pendingIntent);
			appWidgetManager.updateAppWidget(allWidgetIds[i], views);
			
			myIntent = new Intent(context, MainActivity.class);
			myIntent.setAction("ACTION_WIDGET_SMP_CONTACTS");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			views.setOnClickPendingIntent(R.id.widget_tab_contacts, pendingIntent);
			appWidgetManager.updateAppWidget(allWidgetIds[i], views);
			
			myIntent = new Intent(context, MainActivity.class);
			myIntent.setAction("ACTION_WIDGET_SMP_CALL_LOG");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			views.setOnClickPendingIntent(R.id.widget_tab_call_log, pendingIntent);
			appWidgetManager.updateAppWidget(allWidgetIds[i], views);

			
			myIntent = new Intent(context, MainActivity.class);
			
			// Only visibility is toggled; the click intent is bound to the IM tab even when it is
			// hidden.
			if (isIMPSFeatureSupp) {
				views.setViewVisibility(R.id.widget_tab_im, View.VISIBLE);
			} else {
				views.setViewVisibility(R.id.widget_tab_im, View.GONE);
			}
			
			myIntent.setAction("ACTION_WIDGET_SMP_IM");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			views.setOnClickPendingIntent(R.id.widget_tab_im, pendingIntent);
			appWidgetManager.updateAppWidget(allWidgetIds[i], views);
			
			myIntent = new Intent(context, MainActivity.class);
			myIntent.setAction("ACTION_WIDGET_SMP_SETTINGS");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			views.setOnClickPendingIntent(R.id.widget_tab_settings, pendingIntent);
			appWidgetManager.updateAppWidget(allWidgetIds[i], views);
		}
	}


	/**
	 * Returns false when the Good Dynamics app is locked. Before the service starts, the result
	 * comes from setting defaults. After that, it comes from the intent extra, which is also
	 * cached, or from the cached value when there is no intent.
	 */
	private boolean isIMPSTurnedOn(Context context, Intent intent) {
		
		if (Utils.Build.isGoodDynamicsBuild(context) && GoodStateHandler.get().getAppState() == GoodStateHandler.EGoodAppState.LOCKED) {
			return false;
		}
		
		SharedPreferences prefs = Factories.getIOFactory().getSharedPreferences(context, PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		
		boolean isIMPSFeatureSupp = false;
		
		boolean serviceStarted = prefs.getBoolean("serviceStarted", false);
		
		if (!serviceStarted) {
			// Before the service has started, fall back to the default settings
			boolean isIMPSFeature = SettingDefaults.get(context).getBool(ESetting.FeatureImps);
			boolean im = SettingDefaults.get(context).getBool(ESetting.ImPresence);
			boolean sms = SettingDefaults.get(context).getBool(ESetting.Sms);
			
			// For example, FeatureImps true, ImPresence false and Sms true give true; with
			// FeatureImps false the result is false whatever the other two are.
			isIMPSFeatureSupp = isIMPSFeature && (im||sms);
			
			edit.putBoolean("isIMPSFeature", isIMPSFeatureSupp);
			
		} else {
			if (intent != null) {
				isIMPSFeatureSupp = intent.getBooleanExtra("IMPSFeature", false);
				edit.putBoolean("isIMPSFeature", isIMPSFeatureSupp);
				edit.commit();
			} else {
				// Reached from onUpdate; yields false if no value has been stored yet.
				isIMPSFeatureSupp = prefs.getBoolean("isIMPSFeature", false);
			}
			
		}
		
		return isIMPSFeatureSupp;
	}

	/**
	 * Counts eFree and eAndroidMarket licenses as demo; events are sent only for those and only
	 * outside debug mode.
	 */
	private void reportStateChange(@NonNull Context context, @NonNull String state) {
		EBaseLicenseType appBaseLicenseType = LicenseUtil.getAppBaseLicenseType(context);
		boolean isDemo = appBaseLicenseType == EBaseLicenseType.eFree || appBaseLicenseType == EBaseLicenseType.eAndroidMarket;
		
		if (!ClientConfig.get().isDebugMode() && isDemo) {
			Analytics.contextSend(context, "widget_state_changed", "widget_state", state);
		}
	}
}
