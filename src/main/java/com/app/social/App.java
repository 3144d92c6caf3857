/*
 * Initializes process-wide services when the application starts and exposes the results through
 * static fields. onCreate sets up date-time support, crash reporting, the FH helper and a Timber
 * tree. It then records the screen dimensions, bumps a launch counter in StateHolder, and
 * configures the ActiveAndroid database for Item with three type serializers. The static context,
 * the size fields and getInstance are populated only once onCreate runs, so code that reads them
 * earlier sees null or zero.
 */
package com.app.social;

import io.fabric.sdk.android.Fabric;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import net.danlew.android.joda.JodaTimeAndroid;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.app.social.models.Item;
import com.app.social.models.serializers.AttachmentsSerializer;
import com.app.social.models.serializers.CountHolderSerializer;
import com.app.social.models.serializers.TextSerializer;
import com.app.social.utils.FH;
import com.app.social.utils.StateHolder;

public class App extends Application {

	@SuppressWarnings("StaticFieldLeak")
	public static Context context;
	public static int width;
	public static int height;
	public static int widthInDp;
	private static App sApplication;

	private Handler mMainThreadHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		JodaTimeAndroid.init(this);
		Fabric.with(this, new com.crashlytics.android.Crashlytics());

		// Assigned before FH.init and the display lookups below, which all read it.
		context = getApplicationContext();
		sApplication = App.this;
		mMainThreadHandler = new Handler(Looper.getMainLooper());

		FH.init(context, BuildConfig.F_KEY);
		timber.log.Timber.plant(new CrashReportingTree());

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The integer cast truncates: 1080 px at density 3.0 gives 360, and 1080 px at density
		// 2.625 gives 411.
		widthInDp = (int) (metrics.widthPixels / metrics.density);
		StateHolder mSettings = StateHolder.get(context);
		// A missing key reads as 0, so the first launch stores 1 and each later launch adds 1.
		mSettings.saveInt("app_first_start", mSettings.getInt("app_first_start", 0) + 1);

		// Keeps the last dot-separated segment of the application id, so an id a.b.c yields c.db.
		String dbName = BuildConfig.APPLICATION_ID.substring(BuildConfig.APPLICATION_ID.lastIndexOf(".") + 1) + ".db";
		timber.log.Timber.d("DB name: " + dbName);
		Configuration.Builder builder = new Configuration.Builder(this);
		builder.addModelClasses(Item.class);
		builder.setDatabaseName(dbName);
		builder.addTypeSerializer(AttachmentsSerializer.class);
		builder.addTypeSerializer(CountHolderSerializer.class);
		builder.addTypeSerializer(TextSerializer.class);
		ActiveAndroid.initialize(builder.create(), BuildConfig.DEBUG);
	}

	// Swallows all log output.
	private static class CrashReportingTree extends timber.log.Timber.Tree {
		@Override
		protected void log(int priority, String tag, String message, Throwable t) {
		}
	}

	public static App getInstance() {
		return sApplication;
	}

	public Handler getMainThreadHandler() {
		return mMainThreadHandler;
	}

}
