/*
 * Tests of the side drawer menu. tap opens the drawer with the menu button, checks the entry is
 * shown, taps it, checks the drawer closed, and returns the next activity the screen started, or
 * null if there is none. The drawer only moves while drawing, so slid advances the clock and draws
 * one frame before reading the open state. Other tests cover the privacy policy dialog, the unpaid
 * remove-ads path, and the podcasts entry that shows only when the parameters give a link.
 */
package com.selridex.ukraine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	MainActivity a;

	@Before
	public void setUp() throws Exception {
		AppHarness.startServer();
	}

	// the drawer slides in computeScroll, called while drawing: a frame drawn once the slide's time is over
	private boolean slid() {
		AppHarness.advance(1000);
		a.getWindow().getDecorView().draw(new Canvas());
		AppHarness.idle();
		return a.menuLayout.isDrawerOpen(Gravity.RIGHT);
	}

	// menu button opens the drawer, the entry is shown, is tapped and closes it
	private Intent tap(int id) {
		a.barSearch.iv_menu.performClick();
		assertTrue(slid());
		View entry = a.findViewById(R.id.include_menu_side).findViewById(id);
		// isShown also checks every ancestor's visibility, which proves the entry is really
		// visible inside the open drawer.
		assertTrue(entry.isShown());
		entry.performClick();
		assertFalse(slid());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void menuEntriesDoTheirJobAndCloseTheDrawer() throws Exception {
		a = AppHarness.started(7);
		// The share text and the rate link below both reuse this package-based store path.
		String store = "details?id=" + a.getPackageName();
		tap(R.id.tv_timer);
		assertTrue(a.pageTimer.isDisplayed());
		tap(R.id.tv_alarm);
		assertTrue(a.pageAlarm.isDisplayed() && !a.pageTimer.isDisplayed());
		Intent share = tap(R.id.tv_share);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent in = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/" + store, in.getStringExtra(Intent.EXTRA_TEXT));
		// Rating is not marked done before the rate entry is tapped, and is marked done after it.
		assertFalse(a.myBddParam.isRatingDone());
		assertEquals("market://" + store, tap(R.id.tv_rate_this_app).getDataString());
		assertTrue(a.myBddParam.isRatingDone());
		assertTrue(tap(R.id.tv_all_ours_apps).getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
		// The close icon must also shut the drawer, and tap asserts that it does.
		tap(R.id.iv_close);
	}

	private void policyShownThenOk() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		TextView tv = d.findViewById(R.id.tv_text_privacy);
		// The policy text is fetched after the dialog opens, so the test waits for a known phrase
		// instead of reading the text at once.
		AppHarness.waitFor(() -> tv.getText().toString().contains("stores your liked radios"));
		d.findViewById(R.id.rating_button_ok).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void policyIconAndMenuEntryShowTheFetchedPolicy() throws Exception {
		(a = AppHarness.started(7)).findViewById(R.id.imageView_policy).performClick();
		policyShownThenOk();
		tap(R.id.tv_privacy_policy);
		policyShownThenOk();
	}

	@Test
	public void removeAdsUnpaidKeepsTheAds() throws Exception {
		ViewGroup ban = (a = AppHarness.started(7)).findViewById(R.id.main_ad_bottom);
		assertEquals(1, ban.getChildCount());
		// The purchase does not complete here. A toast says so, the ads flag stays false, and the
		// banner keeps its single child.
		tap(R.id.tv_remove_ads);
		assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
		assertFalse(a.myBddParam.isAdsRemoved());
		assertEquals(1, ban.getChildCount());
	}

	@Test
	public void podcastsEntryShownOnlyWithALink() throws Exception {
		// Without LIEN_PODCASTS the entry stays GONE. With a link it becomes visible after
		// loading, and tapping it starts an activity whose data is that link.
		assertEquals(View.GONE, (a = AppHarness.started(7)).findViewById(R.id.ll_podcasts).getVisibility());
		AppHarness.server.setParametres("{\"LIEN_PODCASTS\":\"http://127.0.0.1/p\"}");
		try {
			View p = (a = AppHarness.started(7)).findViewById(R.id.ll_podcasts);
			AppHarness.waitFor(() -> p.getVisibility() == View.VISIBLE);
			assertEquals("http://127.0.0.1/p", tap(R.id.ll_podcasts).getDataString());
		} finally {
			// finally resets the link to empty even when an assertion fails, so later launches
			// find the entry hidden again.
			AppHarness.server.setParametres("{\"LIEN_PODCASTS\":\"\"}");
		}
	}
}
