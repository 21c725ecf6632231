/*
 * Tests of the consent block, banner placement, the update page, the campaign cell and analytics,
 * each driven by the parameters JSON that the local server hands out. setUp saves the server's
 * current parameters. tearDown writes them back and then sets CAMPAGNE to null, so a test may
 * change them. launchLoaded waits until the loading spinner is no longer visible and at least
 * seven cells are shown, so assertions run on a settled list.
 */
package com.selridex.ukraine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConsentAdsTest {
	String old;

	@Before
	public void setUp() throws Exception {
		AppHarness.startServer();
		old = AppHarness.server.getParametres();
	}

	@After
	public void tearDown() {
		AppHarness.server.setParametres(old);
		AppHarness.server.setParametres("{\"CAMPAGNE\":null}");
	}

	private static MainActivity launchLoaded() throws Exception {
		final MainActivity a = AppHarness.launch().get();
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The check is at least seven rather than exactly seven, because a campaign cell
				// adds an eighth entry.
				return a.findViewById(R.id.progressBar_loading_list_radio).getVisibility() != View.VISIBLE
						&& AppHarness.shownRadios(a).size() >= 7;
			}
		});
		return a;
	}

	private static View v(MainActivity a, int page, int id) {
		return a.findViewById(page).findViewById(id);
	}

	private static boolean hasBanner(MainActivity a, int id) {
		ViewGroup c = (ViewGroup) a.findViewById(id);
		// A container counts as holding the banner only when it has exactly one child and that
		// child is a BannerStandIn.
		return c.getChildCount() == 1 && c.getChildAt(0) instanceof io.presage.BannerStandIn;
	}

	@Test
	public void consentShowsUntilAcceptedThenNeverAgain() throws Exception {
		MainActivity a = AppHarness.launch().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.include_block_rgpd_page_1).getVisibility());
		v(a, R.id.include_block_rgpd_page_1, R.id.tv_accept).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.include_block_rgpd_page_1).getVisibility());
		// A fresh launch must still find the block hidden, so acceptance outlives a single
		// activity instance.
		a = AppHarness.launch().get();
		assertEquals(View.GONE, a.findViewById(R.id.include_block_rgpd_page_1).getVisibility());
	}

	@Test
	public void bannerGoesWhereParametersSayAndCollapsesWhileSearching() throws Exception {
		MainActivity a = launchLoaded();
		assertTrue(hasBanner(a, R.id.main_ad_bottom));
		// A non-zero height means the bottom container is given room for its banner.
		assertNotEquals(0, a.findViewById(R.id.main_ad_bottom).getLayoutParams().height);
		a.barSearch.etBarInputSearchText.setText("Kyiv");
		// With BANNIERE_POSITION set to TOP, the next launch puts the banner in the top container
		// and leaves the bottom one empty. The search typed on the first screen carries over, so
		// the top container's height is zero.
		AppHarness.server.setParametres("{\"BANNIERE_POSITION\":\"TOP\"}");
		final MainActivity b = AppHarness.launch().get();
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hasBanner(b, R.id.main_ad_top);
			}
		});
		assertEquals(0, ((ViewGroup) b.findViewById(R.id.main_ad_bottom)).getChildCount());
		assertEquals(0, b.findViewById(R.id.main_ad_top).getLayoutParams().height);
	}

	@Test
	public void updateParametersShowTheUpdatePageBlockedWithoutClose() throws Exception {
		// These three keys show the update page with the given title and a visible close control.
		AppHarness.server.setParametres("{\"UPDATE_URL\":\"http://127.0.0.1/app\",\"UPDATE_TITRE\":\"New version\",\"UPDATE_CLOSE\":\"Later\"}");
		MainActivity a = launchLoaded();
		int p = R.id.include_block_page_update_app;
		assertEquals(View.VISIBLE, a.findViewById(p).getVisibility());
		assertEquals("New version", ((TextView) v(a, p, R.id.tv_titre_update)).getText().toString());
		assertEquals(View.VISIBLE, v(a, p, R.id.tv_close_update).getVisibility());
		// With UPDATE_BLOCKED true the page still appears, but its close control is GONE, so the
		// page cannot be dismissed.
		AppHarness.server.setParametres("{\"UPDATE_BLOCKED\":true}");
		a = launchLoaded();
		assertEquals(View.VISIBLE, a.findViewById(p).getVisibility());
		assertEquals(View.GONE, v(a, p, R.id.tv_close_update).getVisibility());
	}

	@Test
	public void campaignShowsAsACellWhileTheSearchIsEmpty() throws Exception {
		// A campaign with an empty IMAGE and URL still appears as a cell named by NOM. Typing a
		// search removes it, leaving only the matching radio.
		AppHarness.server.setParametres("{\"CAMPAGNE\":{\"ID\":9,\"NOM\":\"Promo Kyiv\",\"IMAGE\":\"\",\"URL\":\"\"}}");
		MainActivity a = launchLoaded();
		assertTrue(AppHarness.shownRadios(a).contains("Promo Kyiv"));
		a.barSearch.etBarInputSearchText.setText("Kyiv");
		AppHarness.idle();
		assertEquals(Arrays.asList("Radio Kyiv Pop"), AppHarness.shownRadios(a));
	}

	@Test
	public void screenViewIsSentAndAUserActionResetsTheLaunchCounter() throws Exception {
		MainActivity a = launchLoaded();
		// The first hit sent through the app tracker must carry the main screen name under the &cd
		// key.
		assertEquals("Ecran principal", a.getTracker(MainActivity.TrackerName.APP_TRACKER).getSentHits().get(0).get("&cd"));
		// One launch has been counted without a click. Tapping the alarm icon counts as a user
		// action and resets the count to 0.
		assertEquals(1, a.myBddParam.getNbLaunchWithoutClick());
		v(a, R.id.include_bar_input_search, R.id.iv_alarm).performClick();
		assertEquals(0, a.myBddParam.getNbLaunchWithoutClick());
	}
}
