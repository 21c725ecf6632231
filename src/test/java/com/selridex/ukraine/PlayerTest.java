/*
 * Tests of playback from the radio list: start and stop, the player bar, the foreground
 * notification, stream errors, likes, volume, sharing, and stopping on headset unplug or an
 * answered call. State is read from mGestionRadio. AppHarness.service is driven directly and
 * stopped in tearDown, so nothing keeps playing into the next test. SongTest also uses the static
 * helpers: cell finds a list cell by radio name, play taps it and waits for the play state, and
 * rows lays out a RecyclerView and reads one text per child. nbLike reads a radio's like count
 * straight from the server's radio list.
 */
package com.selridex.ukraine;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalretor.radiolib.objet.UneRadio;
import com.selridex.objet.JsonData;
import com.selridex.utils.GestionRadio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static com.jalretor.radiolib.utils.MyPlayerService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@Before
	public void setUp() throws Exception {
		AppHarness.startServer();
	}

	@After
	public void tearDown() {
		if (AppHarness.service != null) AppHarness.service.stop();
	}

	static View cell(MainActivity a, String nom) {
		// This assumes the list's children follow the order of shownRadios. A name that is not
		// shown gives index -1, for which getChildAt returns null.
		return ((RecyclerView) a.findViewById(R.id.listView_radio)).getChildAt(AppHarness.shownRadios(a).indexOf(nom));
	}

	static List<String> rows(View rv, int id) {
		// Laying out at 1080 by 5000 makes the RecyclerView bind enough children to read every row
		// without scrolling.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 5000);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < ((RecyclerView) rv).getChildCount(); i++)
			l.add(((TextView) ((RecyclerView) rv).getChildAt(i).findViewById(id)).getText().toString());
		return l;
	}

	static int etat(MainActivity a) {
		return a.mGestionRadio.getEtatCourant();
	}

	static int icon(View v) {
		// Icons are compared by the resource id that Robolectric records for the drawable's
		// origin.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	static void play(MainActivity a, String nom) throws Exception {
		cell(a, nom).performClick();
		AppHarness.waitFor(() -> etat(a) == GestionRadio.ETAT_PLAY);
	}

	static int nbLike(String nom) throws Exception {
		// The \A delimiter makes next() return the whole response body. The body is parsed with
		// Gson into JsonData and searched by name, and -1 is returned if the radio is absent.
		String s = new Scanner(new URL(AppHarness.server.baseUrl() + "radio_light/ANDROID/t/ua/en/0/0/0/0").openStream(), "UTF-8").useDelimiter("\\A").next();
		for (UneRadio r : new Gson().fromJson(s, JsonData.class).RADIOS)
			if (r.getNom().equals(nom)) return r.NB_LIKE;
		return -1;
	}

	@Test // tap: buffering counts, then playing with pause icon and stream title; tap again stops
	public void tapPlaysThenTapAgainStops() throws Exception {
		// The stream is registered as 3600000 ms long with a 1000 ms preparation delay, so
		// preparing finishes only once the clock has moved past one second.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppHarness.server.baseUrl() + "stream/1"), new ShadowMediaPlayer.MediaInfo(3600000, 1000));
		MainActivity a = AppHarness.started(7);
		TextView buf = (TextView) a.findViewById(R.id.textView_valueBuffering);
		cell(a, "Radio Kyiv Pop").performClick();
		assertEquals("0%", buf.getText().toString());
		// At 600 ms of the 1000 ms delay the state is still buffering and the text reads 4% or 5%.
		// Another 500 ms passes the delay and playback starts.
		AppHarness.advance(600);
		assertEquals(GestionRadio.ETAT_BUFFERING, etat(a));
		assertTrue(buf.getText().toString().matches("[45]%"));
		AppHarness.advance(500);
		assertEquals(GestionRadio.ETAT_PLAY, etat(a));
		assertEquals(R.mipmap.pause, icon(a.barPlayer.ivBlockDetailLectureBtPlayPause));
		// The stream title arrives after playback starts, so the test waits for it. It is shown
		// apart from the radio name.
		AppHarness.waitFor(() -> a.barPlayer.barTitre.tv_titre.getText().toString().equals("Luna Vale - Golden Hours"));
		assertEquals("Radio Kyiv Pop", a.barPlayer.barTitre.tv_nom_radio.getText().toString());
		// Tapping the playing radio's cell a second time stops both the state and the service, and
		// the button icon returns to play.
		cell(a, "Radio Kyiv Pop").performClick();
		assertEquals(GestionRadio.ETAT_STOP, etat(a));
		assertFalse(AppHarness.service.isPlaying());
		assertEquals(R.mipmap.play, icon(a.barPlayer.ivBlockDetailLectureBtPlayPause));
	}

	@Test // screen destroyed while the service plays on: no ticker and no service listener keep it; a new start follows a pause
	public void destroyedScreenIsReleasedAndTheNextOneFollowsTheService() throws Exception {
		ActivityController<MainActivity> c = AppHarness.launch();
		MainActivity a = c.get();
		AppHarness.waitFor(() -> AppHarness.shownRadios(a).size() == 7);
		play(a, "Lviv Rock FM");
		// Tearing the screen down must cancel the buffering ticker's messages, clear the service's
		// listener and unbind the player, while the service keeps playing.
		c.pause().stop().destroy();
		assertFalse(a.handlerBuffering.hasMessages(0));
		assertNull(ReflectionHelpers.getField(AppHarness.service, "onPlayerServiceListener"));
		assertFalse((Boolean) ReflectionHelpers.getField(a.player, "mBound"));
		assertTrue(AppHarness.service.isPlaying());
		MainActivity b = AppHarness.started(7);
		// A new screen starts at state 0. It reaches 2 after the service handles ACTION_PAUSE,
		// which shows the new screen follows the running service.
		assertEquals(0, etat(b));
		AppHarness.service.onStartCommand(new Intent(ACTION_PAUSE), 0, 1);
		AppHarness.idle();
		assertEquals(2, etat(b));
	}

	@Test // the notification shows the radio, its actions, and its next action plays the next radio
	public void notificationNextPlaysNextRadio() throws Exception {
		MainActivity a = AppHarness.started(7);
		List<String> noms = AppHarness.shownRadios(a);
		play(a, noms.get(1));
		Notification n = shadowOf(AppHarness.service).getLastForegroundNotification();
		// The notification title must be the playing radio's name.
		assertEquals(noms.get(1), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		List<String> actions = new ArrayList<>();
		Intent next = null;
		// Each action's pending intent is unwrapped to its saved intent so the action names can be
		// listed and the next intent picked out.
		for (Notification.Action ac : n.actions) {
			Intent i = shadowOf(ac.actionIntent).getSavedIntent();
			actions.add(i.getAction());
			if (ACTION_NEXT.equals(i.getAction())) next = i;
		}
		assertTrue(actions.contains(ACTION_PAUSE) && actions.contains(ACTION_PREVIOUS));
		// Sending the next intent straight to the service must play the radio at index 2, and both
		// the service and the player bar must name it.
		AppHarness.service.onStartCommand(next, 0, 1);
		AppHarness.waitFor(() -> etat(a) == GestionRadio.ETAT_PLAY);
		assertEquals(noms.get(2), AppHarness.service.getRadio().getNom());
		assertEquals(noms.get(2), a.barPlayer.barTitre.tv_nom_radio.getText().toString());
	}

	@Test
	public void brokenStreamShowsErrorAndState3() throws Exception {
		MainActivity a = AppHarness.started(7);
		// This stream cannot be played. The state becomes the error state, the playback error
		// toast is shown, and the button stays on play.
		cell(a, "Broken Stream Radio").performClick();
		AppHarness.idle();
		assertEquals(GestionRadio.ETAT_ERROR, etat(a));
		assertEquals(a.getString(R.string.erreur_lecture_radio), ShadowToast.getTextOfLatestToast());
		assertEquals(R.mipmap.play, icon(a.barPlayer.ivBlockDetailLectureBtPlayPause));
	}

	@Test // like button: kept after a restart and counted by the API; long press removes it
	public void likeKeptAfterRestartAndLongPressToggles() throws Exception {
		String nom = "Odesa News 24";
		// The count is read before liking, so the test checks a change of one rather than a fixed
		// number.
		int nb = nbLike(nom);
		MainActivity a = AppHarness.started(7);
		play(a, nom);
		// Liking from the player bar switches the icon and raises the server's count by one. A new
		// screen then shows the like on the cell.
		a.barPlayer.ivBlockDetailLectureBtLike.performClick();
		assertEquals(R.mipmap.like, icon(a.barPlayer.ivBlockDetailLectureBtLike));
		AppHarness.waitFor(() -> nbLike(nom) == nb + 1);
		MainActivity b = AppHarness.started(7);
		assertEquals(R.mipmap.like, icon(cell(b, nom).findViewById(R.id.iv_like)));
		// A long press on the cell removes the like, switches the cell's icon back, and returns
		// the server's count to its starting value.
		cell(b, nom).performLongClick();
		AppHarness.idle();
		assertEquals(R.mipmap.unlike, icon(cell(b, nom).findViewById(R.id.iv_like)));
		AppHarness.waitFor(() -> nbLike(nom) == nb);
	}

	@Test // volume sets the music stream, share sends the store link, close hides the bar and stops
	public void volumeShareAndClose() throws Exception {
		MainActivity a = AppHarness.started(7);
		play(a, "Kharkiv Folk");
		a.barPlayer.seekBar_volume.setProgress(60);
		AudioManager am = a.getSystemService(AudioManager.class);
		// Progress is a percentage of the music stream's maximum, with integer division. For
		// example, with a maximum of 15, progress 60 gives 60 * 15 / 100 = 9.
		assertEquals(60 * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		a.barPlayer.iv_share.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, i.getAction());
		// Share sends the store page of the app's package as plain text.
		assertEquals("https://play.google.com/store/apps/details?id=com.selridex.ukraine", i.getStringExtra(Intent.EXTRA_TEXT));
		// Closing the player bar hides it and stops both the state and the service.
		a.barPlayer.iv_close.performClick();
		assertFalse(a.barPlayer.isDisplayed());
		assertEquals(GestionRadio.ETAT_STOP, etat(a));
		assertFalse(AppHarness.service.isPlaying());
	}

	@Test // a plugged headset changes nothing; unplugging it or answering a call stops playback
	public void headsetUnplugAndAnswerStop() throws Exception {
		MainActivity a = AppHarness.started(7);
		Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
		// Two cases run the same steps: an unplug with state 0, then an answered call. Before
		// each, playback restarts and a plug with state 1 must leave it playing.
		for (Intent i : new Intent[]{new Intent(plug).putExtra("state", 0), new Intent(Intent.ACTION_ANSWER)}) {
			play(a, "Dnipro Hits");
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(plug).putExtra("state", 1));
			AppHarness.idle();
			assertEquals(GestionRadio.ETAT_PLAY, etat(a));
			RuntimeEnvironment.getApplication().sendBroadcast(i);
			AppHarness.idle();
			assertEquals(GestionRadio.ETAT_STOP, etat(a));
			assertFalse(AppHarness.service.isPlaying());
		}
	}
}
