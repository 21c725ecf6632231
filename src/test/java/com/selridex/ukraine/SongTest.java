/*
 * Tests of the song history kept while a radio plays. Recognised titles are saved through
 * MyGestionChansonsITunes, counted in the player bar's bubble and listed in its popup, while an
 * unrecognised title is not saved. PlayerTest's helpers start a radio and read RecyclerView rows,
 * and the service is stopped after each test.
 */
package com.selridex.ukraine;

import android.view.View;
import android.widget.TextView;

import com.jalretor.radiolib.objet.ChansonITunes;
import com.selridex.utils.MyGestionChansonsITunes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongTest {

	@Before
	public void setUp() throws Exception {
		AppHarness.startServer();
	}

	@After
	public void tearDown() {
		if (AppHarness.service != null) AppHarness.service.stop();
	}

	@Test // a catalogue song: saved, count 1, download link; the bubble's popup lists it after a restart
	public void catalogueSongSavedCountedAndListedAfterRestart() throws Exception {
		MainActivity a = AppHarness.started(7);
		PlayerTest.play(a, "Radio Kyiv Pop");
		TextView nb = a.barPlayer.barTitre.tv_nb_song;
		View dl = a.findViewById(R.id.tv_download_song);
		// The count and the download link appear asynchronously once the title is matched, so the
		// test waits for both together.
		AppHarness.waitFor(() -> nb.getText().toString().equals("1") && dl.getVisibility() == View.VISIBLE);
		dl.performClick();
		assertEquals("https://music.example/track/101", shadowOf(a).getNextStartedActivity().getDataString());
		// Tapping the cell again stops playback before a new screen starts. That screen must still
		// show a count of 1, read from storage.
		PlayerTest.cell(a, "Radio Kyiv Pop").performClick();
		MainActivity b = AppHarness.started(7);
		assertEquals("1", b.barPlayer.barTitre.tv_nb_song.getText().toString());
		b.findViewById(R.id.ll_nuange_song).performClick();
		View pop = b.findViewById(R.id.container_popup_historique);
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertEquals("[Golden Hours]", PlayerTest.rows(pop.findViewById(R.id.rv_histo), R.id.tv_titre_song).toString());
		pop.findViewById(R.id.iv_close).performClick();
		assertEquals(View.GONE, pop.getVisibility());
	}

	@Test // the two catalogue titles before it are saved, the unknown one is not
	public void titleNotInCatalogueSavesNothing() throws Exception {
		MainActivity a = AppHarness.started(7);
		PlayerTest.play(a, "Lviv Rock FM");
		AppHarness.waitFor(() -> a.barPlayer.barTitre.tv_titre.getText().toString().equals("Unknown Band - Not In Catalogue"));
		long t = System.currentTimeMillis();
		// The test waits 700 ms of wall time after the unknown title appears, so a save for it
		// would have had time to happen before the list is read.
		AppHarness.waitFor(() -> System.currentTimeMillis() > t + 700);
		List<ChansonITunes> l = new MyGestionChansonsITunes(a.myBddParam).getList();
		// Only the two earlier titles are stored, and the download link stays hidden for the
		// unknown one.
		assertEquals(2, l.size());
		assertEquals(View.GONE, a.findViewById(R.id.tv_download_song).getVisibility());
	}
}
