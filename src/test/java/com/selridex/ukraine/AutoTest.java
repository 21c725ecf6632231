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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoTest {

	// Robolectric's MediaSession/MediaController shadows route no transport controls: dispatch as the session service does.
	@Test
	public void browserGetsTheRadiosAsPlayableItemsAndPlaysTheChosenOne() throws Exception {
		AppHarness.startServer();
		android.app.Application app = RuntimeEnvironment.getApplication();
		final MyPlayerService s = org.robolectric.Robolectric.buildService(MyPlayerService.class).create().get();
		ComponentName cn = new ComponentName(app, MyPlayerService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(cn, s.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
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
		final List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
		b.subscribe(b.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
			public void onChildrenLoaded(String p, List<MediaBrowserCompat.MediaItem> c) {
				items.addAll(c);
			}
		});
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return items.size() >= 7;
			}
		});
		MediaBrowserCompat.MediaItem i = items.get(0);
		for (MediaBrowserCompat.MediaItem m : items) if (m.getMediaId().equals("2")) i = m;
		assertTrue(i.isPlayable());
		assertEquals("2", i.getMediaId());
		assertEquals("Lviv Rock FM", i.getDescription().getTitle().toString());
		MediaSession fw = (MediaSession) ((MediaSessionCompat) ReflectionHelpers.getField(s, "mediaSession")).getMediaSession();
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
}
