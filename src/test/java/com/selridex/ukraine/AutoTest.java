/*
 * Robolectric tests for the player service acting as a media browser service. A MediaBrowserCompat
 * is bound to a freshly built MyPlayerService and subscribes to its root. It must then either
 * receive the radios as playable items and start the one chosen by media id, or get onError when
 * the stub server is down. connected binds the service's binder and runs the main looper until
 * onConnected fires.
 */
package com.selridex.ukraine;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Bundle;

import com.jalretor.radiolib.utils.MyPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoTest {

	/** A media browser connected to the service, as Android Auto connects. */
	static MediaBrowserCompat connected(MyPlayerService s) throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		ComponentName cn = new ComponentName(app, MyPlayerService.class);
		// The binder is taken from onBind with the browser service action, the intent a media
		// browser client binds with.
		shadowOf(app).setComponentNameAndServiceForBindService(cn, s.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
		// The one-element array lets the anonymous callback set a flag that the wait below reads.
		final boolean[] connected = {false};
		final MediaBrowserCompat b = new MediaBrowserCompat(app, cn, new MediaBrowserCompat.ConnectionCallback() {
			public void onConnected() {
				connected[0] = true;
			}
		}, null);
		b.connect();
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return connected[0];
			}
		});
		return b;
	}

	// Robolectric's MediaSession/MediaController shadows route no transport controls: dispatch as the session service does.
	@Test
	public void browserGetsTheRadiosAsPlayableItemsAndPlaysTheChosenOne() throws Exception {
		AppHarness.startServer();
		final MyPlayerService s = org.robolectric.Robolectric.buildService(MyPlayerService.class).create().get();
		final MediaBrowserCompat b = connected(s);
		final List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
		b.subscribe(b.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
			public void onChildrenLoaded(String p, List<MediaBrowserCompat.MediaItem> c) {
				items.addAll(c);
			}
		});
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Seven matches the stream ids 1 to 7 that startServer registers on the stub
				// server.
				return items.size() >= 7;
			}
		});
		MediaBrowserCompat.MediaItem i = items.get(0);
		// Selecting by media id rather than by position keeps the check independent of list order.
		for (MediaBrowserCompat.MediaItem m : items) if (m.getMediaId().equals("2")) i = m;
		assertTrue(i.isPlayable());
		assertEquals("2", i.getMediaId());
		assertEquals("Lviv Rock FM", i.getDescription().getTitle().toString());
		// Reads the private mediaSession field by reflection and unwraps the framework session
		// beneath the compat wrapper.
		MediaSession fw = (MediaSession) ((MediaSessionCompat) ReflectionHelpers.getField(s, "mediaSession")).getMediaSession();
		// Calls the hidden dispatch method reflectively, with a remote caller identity, so the
		// service's play-from-media-id callback runs as if a remote controller had asked.
		ReflectionHelpers.callInstanceMethod(fw, "dispatchPlayFromMediaId",
				ClassParameter.from(MediaSessionManager.RemoteUserInfo.class, new MediaSessionManager.RemoteUserInfo("com.google.android.projection.gearhead", 0, 1000)),
				ClassParameter.from(String.class, "2"), ClassParameter.from(Bundle.class, null));
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return s.isPlaying();
			}
		});
		assertEquals(2, s.getRadio().getId());
	}

	@Test // no network: the browser is told of the failed request instead of waiting for items
	public void failedRequestReachesTheBrowserAsAnError() throws Exception {
		AppHarness.startServer();
		MediaBrowserCompat b = connected(org.robolectric.Robolectric.buildService(MyPlayerService.class).create().get());
		int port = AppHarness.server.port();
		// Stopping the server after the connection is made leaves only the subscription's request
		// to fail.
		AppHarness.server.stop();
		try {
			final boolean[] error = {false};
			b.subscribe(b.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
				public void onError(String p) {
					error[0] = true;
				}
			});
			AppHarness.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return error[0];
				}
			});
		} finally {
			// Restarting on the same port in finally keeps AppHarness.server at the same base URL
			// for the tests that follow.
			AppHarness.server = StubServer.start(port);
		}
	}
}
