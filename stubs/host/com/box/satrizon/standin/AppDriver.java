package com.box.satrizon.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.PrintStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in for the person using the phone (not app code): it launches the launcher activity under
 * Robolectric, follows the app's own navigation (each started activity is created from the intent
 * the app sent; results go back through the app's own setResult), carries out steps such as
 * "click", "type", "row", "dialog", "back", "wait" and prints each screen as text.
 */
public class AppDriver {
	/** The default SharedPreferences key that points the app's fixed hosts at this machine. */
	public static final String ADDRESS_KEY = "DEBUG_SERVER_ADDRESS";

	static class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;
		final Screen parent;
		boolean shown = true;
		/** Results of screens that finished while this one was not on top: {intent, code, data}. */
		final List<Object[]> pending = new ArrayList<>();

		Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Screen parent) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
			this.parent = parent;
		}

		Activity activity() {
			return controller.get();
		}
	}

	private final Deque<Screen> mStack = new ArrayDeque<>();
	private final PrintStream mOut;
	private int mToastCount;
	/** When the finger last touched the screen, and the view that "press" holds it on. */
	private long mDownTime;
	private View mPressed;

	public AppDriver(PrintStream out) {
		mOut = out;
	}

	/**
	 * The phone's setup: runtime permissions granted, Wi-Fi connected on 127.0.0.1/8 (the only
	 * network in range), a position from GPS and network, sounds of a second, today's date, the
	 * address setting.
	 */
	public static void preparePhone(String address) {
		Application app = RuntimeEnvironment.getApplication();
		// the phone's clock shows today (Robolectric's starts in 1970)
		SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
		shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
				android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (address != null) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ADDRESS_KEY, address).commit();
		}
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("\"HomeWiFi\"");
		shadowOf(info).setBSSID("02:00:00:00:00:01");
		shadowOf(info).setMacAddress("02:00:00:00:00:02");
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		try {
			shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		shadowOf(wifi).setConnectionInfo(info);
		ScanResult home = new ScanResult();
		home.SSID = "HomeWiFi";
		home.BSSID = "02:00:00:00:00:01";
		home.capabilities = "[WPA2-PSK-CCMP][ESS]";
		home.level = -50;
		home.frequency = 2437;
		shadowOf(wifi).setScanResults(new ArrayList<>(List.of(home)));
		// sounds that the app plays last a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;   // 127.0.0.1, little-endian as Android keeps it
		dhcp.netmask = 0x000000ff;     // 255.0.0.0
		dhcp.gateway = 0x0100007f;
		shadowOf(wifi).setDhcpInfo(dhcp);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(ni);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			shadowOf(lm).setProviderEnabled(provider, true);
			Location here = new Location(provider);
			here.setLatitude(25.0330);
			here.setLongitude(121.5654);
			here.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(here);
		}
	}

	/**
	 * The state an earlier login leaves: the installer's phone (as the login screen stores it, e.g.
	 * 886911000001) and, when not null, the customer's phone, stored through the app's own client.
	 */
	public static void signedIn(String userPhone, String clientPhone) {
		com.box.satrizon.netclient.CSTBLocalClient local =
				new com.box.satrizon.netclient.CSTBLocalClient(RuntimeEnvironment.getApplication());
		local.setUserPhoneNumber(userPhone);
		if (clientPhone != null) local.setClientPhoneNumber(clientPhone);
		local.close();
	}

	/**
	 * Starts the launcher activity of the manifest, as the home screen would; an app that still
	 * has screens comes back to the front instead.
	 */
	public void launch() {
		Screen s = mStack.peek();
		if (s != null) {
			if (!s.shown) s.controller.restart().resume();
			s.shown = true;
			settle(1000);
			return;
		}
		Application app = RuntimeEnvironment.getApplication();
		Intent it = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (it == null) {
			it = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			it = new Intent(it).setClassName(app, "com.box.satrizon.iotmhomeplusdev.ActivityUserLogo2");
		}
		open(it, -1, null);
		settle(3000);
	}

	public Activity top() {
		Screen s = mStack.peek();
		return s == null ? null : s.activity();
	}

	/** An intent as the receiving screen gets it from Android: a copy, its extras serialized. */
	private static Intent copy(Intent it) {
		if (it == null) return null;
		Parcel p = Parcel.obtain();
		try {
			it.writeToParcel(p, 0);
			p.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(p);
		} finally {
			p.recycle();
		}
	}

	private void open(Intent it, int requestCode, Screen parent) {
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (Exception e) {
			mOut.println("[driver] started outside the app: " + it);
			return;
		}
		if (parent != null && parent.shown) parent.controller.pause();
		it = copy(it);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, it);
		mStack.push(new Screen(c, it, requestCode, parent));
		c.setup();
		if (parent != null && parent.shown && !parent.activity().isFinishing()) parent.controller.stop();
		if (parent != null) parent.shown = false;
		mOut.print(dump());
	}

	/** Runs the main looper and the app's threads for about ms, following navigation as it happens. */
	public void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			followNavigation();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end && !mStack.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		followNavigation();
	}

	/** Settles until the screen shows text or ms pass; returns that screen (a toast is in one dump only). */
	public String waitFor(String text, long ms) {
		long end = System.currentTimeMillis() + ms;
		String screen;
		do {
			settle(500);
			screen = dump();
		} while (!screen.contains(text) && System.currentTimeMillis() < end);
		return screen;
	}

	/** Settles until done holds or ms pass; a slower machine gets the time that its replies take. */
	public boolean until(java.util.function.BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) settle(250);
		return done.getAsBoolean();
	}

	private void followNavigation() {
		boolean changed = true;
		while (changed) {
			changed = false;
			// Robolectric records each start twice, without its request code and then with it (a
			// start from another thread may be in the first record only yet): each start is
			// opened from the second record, and its twin in the first is dropped
			ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
			ShadowActivity.IntentForResult next = app.getNextStartedActivityForResult();
			if (next != null) {
				app.getNextStartedActivity();
				open(next.intent, next.requestCode, mStack.peek());
				changed = true;
			}
			for (Screen s : new ArrayList<>(mStack)) {
				if (s.activity().isFinishing()) {
					close(s);
					changed = true;
					break;
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void close(Screen s) {
		boolean wasTop = mStack.peek() == s;
		mStack.remove(s);
		ShadowActivity sa = shadowOf(s.activity());
		if (s.shown) s.controller.pause().stop();
		s.controller.destroy();
		Screen back = mStack.peek();
		if (!wasTop && s.requestCode >= 0 && mStack.contains(s.parent)) {
			// its caller gets the result when it comes on top again
			s.parent.pending.add(new Object[] {s.intent, sa.getResultCode(), copy(sa.getResultIntent())});
		}
		if (back != null && wasTop) {
			// as Android delivers it to an app of this target: the results first, then the restart
			for (Object[] r : back.pending) {
				shadowOf(back.activity()).receiveResult((Intent) r[0], (Integer) r[1], (Intent) r[2]);
			}
			back.pending.clear();
			if (s.requestCode >= 0 && s.parent == back) {
				shadowOf(back.activity()).receiveResult(s.intent, sa.getResultCode(), copy(sa.getResultIntent()));
			}
			// a screen that finished itself on the result is not shown again
			if (!back.activity().isFinishing()) {
				back.controller.restart().resume();
				back.shown = true;
			}
		}
		if (mStack.isEmpty()) mOut.println("[driver] the app has closed");
	}

	/**
	 * Ends the app as the system ends its process: every screen and service is destroyed and the
	 * client singleton is dropped, so that the next test starts the app anew.
	 */
	public void close() {
		while (!mStack.isEmpty()) {
			Screen s = mStack.pop();
			try {
				if (!s.activity().isFinishing()) s.activity().finish();
				if (s.shown) s.controller.pause().stop();
				s.controller.destroy();
			} catch (RuntimeException e) {
				mOut.println("[driver] closing " + s.activity().getClass().getSimpleName() + ": " + e);
			}
		}
		ShadowServiceHost.stopAll();
		try {
			java.lang.reflect.Field self = com.box.satrizon.netclient.CSTBNetClient.class.getDeclaredField("mSelf");
			self.setAccessible(true);
			self.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	// ---- the person's hands ----

	private View root() {
		Dialog d = topDialog();
		if (d != null) return d.getWindow().getDecorView();
		Activity a = top();
		return a == null ? null : a.getWindow().getDecorView();
	}

	private static Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (visible(shown.get(i))) return shown.get(i);
		}
		return null;
	}

	/** A dialog shows while it is open and its screen still stands. */
	private static boolean visible(Dialog d) {
		Activity owner = d.getOwnerActivity();
		return d.isShowing() && (owner == null || !(owner.isFinishing() || owner.isDestroyed()));
	}

	/** A view by its id name, else by its exact text, in the dialog on top or the top screen. */
	public View find(String key) {
		View root = root();
		if (root == null) throw new IllegalStateException("no screen");
		Context ctx = RuntimeEnvironment.getApplication();
		int id = ctx.getResources().getIdentifier(key, "id", ctx.getPackageName());
		if (id == 0) id = ctx.getResources().getIdentifier(key, "id", "android");
		View v = id != 0 ? root.findViewById(id) : null;
		if (v == null) v = findByText(root, key);
		if (v == null) throw new IllegalArgumentException("no view '" + key + "' on " + top().getClass().getSimpleName());
		return v;
	}

	private static View findByText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findByText(g.getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Carries out one step line; returns false for an unknown step. */
	public boolean step(String line) {
		String[] p = line.trim().split("\\s+", 3);
		if (p[0].isEmpty() || p[0].startsWith("#")) return true;
		mOut.println("> " + line.trim());
		switch (p[0]) {
			case "click":
				clickAsTouched(find(line.trim().substring(6).trim()));
				break;
			case "longclick":
				find(line.trim().substring(10).trim()).performLongClick();
				break;
			case "type": {
				EditText e = (EditText) find(p[1]);
				e.requestFocus();
				e.setText(p.length > 2 ? p[2] : "");
				break;
			}
			case "row": {
				AdapterView<?> list = (AdapterView<?>) find(p[1]);
				int n = Integer.parseInt(p[2]);
				// a finger finds no row that the list doesn't show (yet)
				if (list.getAdapter() == null || n >= list.getAdapter().getCount()) throw new IllegalArgumentException("no row " + n + " in " + p[1]);
				View child = list.getChildAt(n - list.getFirstVisiblePosition());
				if (!list.performItemClick(child, n, list.getItemIdAtPosition(n)) && list instanceof android.widget.Spinner) {
					list.setSelection(n);
				}
				break;
			}
			case "dialog": {
				Dialog d = topDialog();
				if (d == null) throw new IllegalStateException("no dialog open");
				String text = line.trim().substring(7).trim();
				View b = null;
				if (d instanceof AlertDialog) {
					for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
						Button btn = ((AlertDialog) d).getButton(which);
						if (btn != null && text.contentEquals(btn.getText())) b = btn;
					}
				}
				if (b == null) b = findByText(d.getWindow().getDecorView(), text);
				if (b == null) throw new IllegalArgumentException("no button '" + text + "' in the dialog");
				clickAsTouched(b);
				break;
			}
			case "date": {
				// the date picker dialog on top: y m d, then its OK button
				String[] ymd = line.trim().substring(5).trim().split("\\s+");
				DatePickerDialog d = (DatePickerDialog) topDialog();
				d.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
				d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				break;
			}
			case "time": {
				// the time picker dialog on top: h m, then its OK button
				TimePickerDialog d = (TimePickerDialog) topDialog();
				d.updateTime(Integer.parseInt(p[1]), Integer.parseInt(p[2]));
				d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				break;
			}
			case "wifi": {
				// the phone joins another Wi-Fi network (a box's own SK-... or SIOTSetting_... network);
				// Android broadcasts each state that Wi-Fi passes: the old network lost, the new one up
				Application app = RuntimeEnvironment.getApplication();
				WifiManager w = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = w.getConnectionInfo();
				shadowOf(info).setSSID("\"" + p[1] + "\"");
				shadowOf(w).setConnectionInfo(info);
				ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
				for (NetworkInfo.DetailedState st : new NetworkInfo.DetailedState[] {NetworkInfo.DetailedState.DISCONNECTED,
						NetworkInfo.DetailedState.CONNECTING, NetworkInfo.DetailedState.AUTHENTICATING, NetworkInfo.DetailedState.OBTAINING_IPADDR,
						NetworkInfo.DetailedState.VERIFYING_POOR_LINK, NetworkInfo.DetailedState.CONNECTED}) {
					boolean up = st == NetworkInfo.DetailedState.CONNECTED;
					NetworkInfo ni = ShadowNetworkInfo.newInstance(st, ConnectivityManager.TYPE_WIFI, 0, true,
							up ? NetworkInfo.State.CONNECTED : st == NetworkInfo.DetailedState.DISCONNECTED ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTING);
					shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
					shadowOf(cm).setActiveNetworkInfo(up ? ni : null);
					Intent it = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni);
					if (up) it.putExtra(WifiManager.EXTRA_BSSID, info.getBSSID()).putExtra(WifiManager.EXTRA_WIFI_INFO, info);
					app.sendBroadcast(it);
					shadowOf(Looper.getMainLooper()).idle();
				}
				break;
			}
			case "tap": {
				// a finger's tap at x y (pixels from the view's top left)
				View v = find(p[1]);
				String[] xy = p[2].split("\\s+");
				touch(v, MotionEvent.ACTION_DOWN, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				touch(v, MotionEvent.ACTION_UP, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				break;
			}
			case "swipe": {
				// a finger put down at x1 y1 of the view, drawn to x2 y2 and lifted
				View v = find(p[1]);
				String[] xy = p[2].split("\\s+");
				float x1 = Float.parseFloat(xy[0]), y1 = Float.parseFloat(xy[1]), x2 = Float.parseFloat(xy[2]), y2 = Float.parseFloat(xy[3]);
				touch(v, MotionEvent.ACTION_DOWN, x1, y1);
				for (int i = 1; i <= 10; i++) touch(v, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
				touch(v, MotionEvent.ACTION_UP, x2, y2);
				break;
			}
			case "press": {
				// a finger put down on the middle of the view and held there (until "release")
				mPressed = find(line.trim().substring(6).trim());
				touch(mPressed, MotionEvent.ACTION_DOWN, mPressed.getWidth() / 2f, mPressed.getHeight() / 2f);
				break;
			}
			case "release":
				// the finger lifted where it was put down
				touch(mPressed, MotionEvent.ACTION_UP, mPressed.getWidth() / 2f, mPressed.getHeight() / 2f);
				break;
			case "home": {
				// the home key: the screen on top goes to the background, the app keeps running
				Screen s = mStack.peek();
				if (s != null && s.shown) s.controller.pause().stop();
				if (s != null) s.shown = false;
				break;
			}
			case "notification":
				tapNotification();
				break;
			case "back": {
				Dialog d = topDialog();
				if (d != null) d.onBackPressed();
				else top().onBackPressed();
				break;
			}
			case "wait":
				settle(Long.parseLong(p[1]));
				return true;
			case "launch":
				launch();
				return true;
			case "dump":
				break;
			default:
				mOut.println("[driver] unknown step: " + line);
				return false;
		}
		settle(600);
		return true;
	}

	/**
	 * A finger's touch on v lands on v or its first parent that takes a click, or on its row of a
	 * list; where none takes it (a word laid over a button), the window hands it to the view beneath.
	 */
	private void clickAsTouched(View v) {
		View t = v;
		while (!t.isClickable() && t.getParent() instanceof View && !(t.getParent() instanceof AdapterView)) t = (View) t.getParent();
		if (!t.isClickable() && t.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) t.getParent();
			int n = list.getPositionForView(t);
			list.performItemClick(t, n, list.getItemIdAtPosition(n));
		} else if (!t.isClickable()) {
			touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
			touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
		} else {
			t.performClick();
		}
	}

	/**
	 * A finger's touch event at x y of v, handed to v's window as Android hands it, which passes
	 * it down to the view under the finger; time goes on 16 ms, as between a screen's touch reports.
	 */
	private void touch(View v, int action, float x, float y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) mDownTime = now;
		MotionEvent ev = MotionEvent.obtain(mDownTime, now, action, at[0] + x, at[1] + y, 0);
		ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		v.getRootView().dispatchTouchEvent(ev);
		ev.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	/**
	 * Taps the latest notification: its content intents start as Android starts them, in a new
	 * task in place of the app's screens when the first asks to clear the task.
	 */
	private void tapNotification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		StatusBarNotification latest = null;
		for (StatusBarNotification n : nm.getActiveNotifications()) if (latest == null || n.getPostTime() >= latest.getPostTime()) latest = n;
		if (latest == null) throw new IllegalStateException("no notification");
		Bundle shown = latest.getNotification().extras;
		mOut.println("[driver] tapped notification: " + shown.getCharSequence(Notification.EXTRA_TITLE)
				+ " / " + shown.getCharSequence(Notification.EXTRA_TEXT));
		Intent[] intents = shadowOf(latest.getNotification().contentIntent).getSavedIntents();
		if ((intents[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!mStack.isEmpty()) {
				Screen s = mStack.pop();
				s.activity().finish();
				if (s.shown) s.controller.pause().stop();
				s.controller.destroy();
			}
		}
		for (Intent it : intents) open(it, -1, mStack.peek());
	}

	// ---- the person's eyes ----

	/** The top screen as text: activity, visible texts, checked states, list rows, dialogs and toasts. */
	public String dump() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		if (a == null) {
			sb.append("== (no screen: the app has closed)\n");
		} else {
			sb.append("== ").append(a.getClass().getSimpleName()).append('\n');
			dumpView(a.getWindow().getDecorView(), sb, "  ");
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (!visible(d)) continue;
			sb.append("  [dialog]\n");
			dumpView(d.getWindow().getDecorView(), sb, "    ");
		}
		if (ShadowToast.shownToastCount() > mToastCount) {
			mToastCount = ShadowToast.shownToastCount();
			sb.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return sb.toString();
	}

	public void print() {
		mOut.print(dump());
		mOut.flush();
	}

	private void dumpView(View v, StringBuilder sb, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		String id = "";
		if (v.getId() != View.NO_ID) {
			try {
				id = v.getResources().getResourceEntryName(v.getId());
			} catch (Exception e) {
				id = "";
			}
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String kind = v instanceof EditText ? "edit" : v instanceof CompoundButton ? "check"
					: v instanceof Button ? "button" : "text";
			CharSequence text = t.getText();
			if (text.length() > 0 || v instanceof EditText || v instanceof CompoundButton) {
				sb.append(indent).append(kind).append(' ').append(id.isEmpty() ? "" : id + ": ").append(text);
				if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
				sb.append('\n');
			}
			return;
		}
		if (v instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) v;
			Adapter ad = av.getAdapter();
			int n = ad == null ? 0 : ad.getCount();
			sb.append(indent).append("list ").append(id).append(" (").append(n).append(" rows");
			if (av instanceof android.widget.Spinner) sb.append(", selected ").append(av.getSelectedItemPosition());
			sb.append(")\n");
			for (int i = 0; i < n; i++) {
				StringBuilder row = new StringBuilder();
				try {
					View rv = ad.getView(i, null, av);
					if (rv != null) collectTexts(rv, row);
				} catch (RuntimeException e) {
					row.append(String.valueOf(ad.getItem(i)));
				}
				sb.append(indent).append("  ").append(i).append(": ").append(row.toString().trim()).append('\n');
			}
			return;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dumpView(g.getChildAt(i), sb, indent);
		}
	}

	private static void collectTexts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x]" : "[ ]") : "").append(" | ");
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), sb);
		}
	}
}
