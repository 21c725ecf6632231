package com.selridex.ukraine;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalretor.radiolib.utils.MyPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as a launcher and the system would do it under Robolectric: the stub web service on
 * 127.0.0.1 (one per JVM: WsApi reads its URL once), the player service bound to whoever binds it, the
 * media info of the stub streams for Robolectric's MediaPlayer, and MainActivity launched from the manifest.
 */
public class AppHarness {

	public static StubServer server;
	public static MyPlayerService service;

	public static void startServer() throws IOException {
		if (server == null) {
			server = StubServer.start(0);
		}
		server.applySystemProperties();
		service = null;
		for (int id = 1; id <= 7; id++) {
			DataSource ds = DataSource.toDataSource(server.baseUrl() + "stream/" + id);
			if (id == 7) {
				ShadowMediaPlayer.addException(ds, new IOException("404 Not Found"));
			} else {
				ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(3600000, 0));
			}
		}
	}

	/** The system's part: the service is created once and its binder handed to bindService. */
	public static MyPlayerService startPlayerService() {
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(MyPlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyPlayerService.class),
				service.onBind(new Intent(app, MyPlayerService.class)));
		return service;
	}

	/** Starts the app as a launcher does: the MAIN/LAUNCHER activity that the manifest declares. */
	@SuppressWarnings("unchecked")
	public static ActivityController<MainActivity> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		String name = found.get(0).activityInfo.name;
		launcher.setClassName(app, name);
		if (service == null) {
			startPlayerService();
		}
		ActivityController<MainActivity> c = Robolectric.buildActivity((Class<MainActivity>) Class.forName(name), launcher).setup();
		idle();
		return c;
	}

	/** Launches and waits until the list shows that many radios. */
	public static MainActivity started(final int nbRadios) throws Exception {
		final MainActivity a = launch().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shownRadios(a).size() == nbRadios;
			}
		});
		return a;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds (background requests answer on it), 10 s at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			Thread.sleep(20);
		}
	}

	/** The radio names the list shows, laid out as the screen does. */
	public static List<String> shownRadios(MainActivity a) {
		RecyclerView rv = (RecyclerView) a.findViewById(R.id.listView_radio);
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 5000);
		List<String> noms = new ArrayList<>();
		for (int i = 0; i < rv.getChildCount(); i++) {
			TextView tv = (TextView) rv.getChildAt(i).findViewById(R.id.tv_nom);
			noms.add(tv.getText().toString());
		}
		return noms;
	}

	/** The texts of the visible TextViews of a view tree, in order. */
	public static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE || v.getHeight() == 0) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
