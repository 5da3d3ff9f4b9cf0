package com.box.satrizon.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the part of the Android system that runs an app's services (not app code): under
 * Robolectric, startService only records the intent. Here a started service of the app is created
 * and its onStartCommand called, it is listed as running (ActivityManager.getRunningServices) and
 * binds reach its binder; stopService destroys it.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowServiceHost extends ShadowContextImpl {
	private static final Map<String, ServiceController<? extends Service>> sRunning = new LinkedHashMap<>();
	private static int sStartId;

	/** Between tests, the services of the last test's app are forgotten. */
	@Resetter
	public static void reset() {
		synchronized (sRunning) {
			sRunning.clear();
			sStartId = 0;
		}
	}

	/** Destroys every running service, as the system does when the app's process ends. */
	public static void stopAll() {
		List<ServiceController<? extends Service>> all;
		synchronized (sRunning) {
			all = new ArrayList<>(sRunning.values());
			sRunning.clear();
			sStartId = 0;
		}
		for (ServiceController<? extends Service> c : all) c.destroy();
	}

	@Implementation
	@Override
	protected ComponentName startService(Intent service) {
		return host(service);
	}

	@Implementation
	@Override
	protected ComponentName startForegroundService(Intent service) {
		return host(service);
	}

	@Implementation
	@Override
	protected boolean stopService(Intent name) {
		final Class<? extends Service> cls = resolve(name);
		if (cls == null) return false;
		final ServiceController<? extends Service> c;
		synchronized (sRunning) {
			c = sRunning.remove(cls.getName());
			publish();
		}
		if (c != null) onMain(() -> c.destroy());
		return c != null;
	}

	private static ComponentName host(final Intent intent) {
		final Class<? extends Service> cls = resolve(intent);
		if (cls == null) return null;
		final Application app = RuntimeEnvironment.getApplication();
		final ComponentName cn = new ComponentName(app, cls);
		onMain(() -> {
			ServiceController<? extends Service> c;
			synchronized (sRunning) {
				c = sRunning.get(cls.getName());
			}
			if (c == null) {
				c = Robolectric.buildService(cls, intent).create();
				IBinder binder = c.get().onBind(intent);
				// a bind with the intent it was started with reaches this service alone
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(intent), cn, binder);
				synchronized (sRunning) {
					sRunning.put(cls.getName(), c);
					publish();
				}
			}
			c.withIntent(intent).startCommand(0, ++sStartId);
		});
		return cn;
	}

	/** The service runs on the main thread, as Android runs it; a start from another thread is posted there. */
	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) r.run();
		else new Handler(Looper.getMainLooper()).post(r);
	}

	private static void publish() {
		Application app = RuntimeEnvironment.getApplication();
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
		for (String name : sRunning.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app.getPackageName(), name);
			info.started = true;
			list.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
	}

	private static Class<? extends Service> resolve(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		String name = null;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
			if (ri != null && ri.serviceInfo != null) name = ri.serviceInfo.name;
		}
		if (name == null) return null;
		try {
			return Class.forName(name).asSubclass(Service.class);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
