/*
 * Robolectric tests of the app's countdown timer. Each test starts the harness server, launches
 * MainActivity with a zero Choreographer frame delay, and sets a duration on the timer page, which
 * opens from the search bar's clock icon. It then calls AppHarness.advance with millisecond counts
 * and checks the countdown text, the search bar's banner or the playback service.
 */
package com.selridex.ukraine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
	MainActivity a;

	@Before
	public void setUp() throws Exception {
		AppHarness.startServer();
		ShadowChoreographer.setFrameDelay(java.time.Duration.ZERO);
		a = AppHarness.launch().get();
	}

	private View v(int page, int id) {
		return a.findViewById(page).findViewById(id);
	}

	private void start(int heures, int pas) {
		a.barSearch.ivBarInputTimer.performClick();
		assertTrue(a.pageTimer.isDisplayed());
		// Each click on a spinner's third child adds one unit. start(1, 3) shows 01:15:00 and
		// start(0, 1) stops playback after 300 s, so one minute step is worth five minutes.
		for (int i = 0; i < heures; i++) ((ViewGroup) v(R.id.include_block_page_timer, R.id.spinner_heure)).getChildAt(2).performClick();
		for (int i = 0; i < pas; i++) ((ViewGroup) v(R.id.include_block_page_timer, R.id.spinner_minute)).getChildAt(2).performClick();
		v(R.id.include_block_page_timer, R.id.rl_ok).performClick();
		assertFalse(a.pageTimer.isDisplayed());
	}

	private String txt(int page, int id) {
		return ((TextView) v(page, id)).getText().toString();
	}

	@Test // clock button, back, 1 h + 3 steps -> 01:15:00 counting down in page and banner; reset hides
	public void timerCountsDownAndResetHides() throws Exception {
		a.barSearch.ivBarInputTimer.performClick();
		assertTrue(a.pageTimer.isDisplayed());
		a.onBackPressed();
		assertFalse(a.pageTimer.isDisplayed());
		start(1, 3);
		View banner = v(R.id.include_bar_input_search, R.id.ll_infos_timer_alarm);
		assertEquals("01:15:00", txt(R.id.include_block_page_timer, R.id.tv_text_decompte));
		assertEquals("1h15", txt(R.id.include_bar_input_search, R.id.tv_timer_countdown));
		assertEquals(View.VISIBLE, banner.getVisibility());
		// 61 s after 01:15:00 the page reads 01:13:59, while the banner drops the seconds and
		// shows 1h13.
		AppHarness.advance(61000);
		assertEquals("01:13:59", txt(R.id.include_block_page_timer, R.id.tv_text_decompte));
		assertEquals("1h13", txt(R.id.include_bar_input_search, R.id.tv_timer_countdown));
		a.barSearch.ivBarInputTimer.performClick();
		v(R.id.include_block_page_timer, R.id.rl_reset).performClick();
		AppHarness.advance(3000);
		assertEquals(View.INVISIBLE, v(R.id.include_block_page_timer, R.id.tv_text_decompte).getVisibility());
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test // a running radio stops when the countdown reaches zero
	public void playbackStopsAtZero() throws Exception {
		// The radio list fills from the server after launch, so the test waits for the station to
		// be shown. It then clicks the list row whose index shownRadios gives, which relies on
		// that list having the same order as the rows.
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppHarness.shownRadios(a).contains("Lviv Rock FM");
			}
		});
		((ViewGroup) a.findViewById(R.id.listView_radio)).getChildAt(AppHarness.shownRadios(a).indexOf("Lviv Rock FM")).performClick();
		AppHarness.idle();
		assertTrue(AppHarness.service.isPlaying());
		start(0, 1);
		// At 299 s into the 300 s countdown playback still runs; the last 1000 ms reaches zero and
		// stops it.
		AppHarness.advance(299000);
		assertTrue(AppHarness.service.isPlaying());
		AppHarness.advance(1000);
		assertFalse(AppHarness.service.isPlaying());
	}
}
