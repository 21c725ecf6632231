/*
 * Robolectric tests of the category page and the trending and ranking tabs of MainActivity, run
 * against the local server that AppHarness starts. Each test begins from a screen that already
 * shows the RANKING list, since setUp waits for it. The helpers drive the UI. open taps the
 * category bar and returns the loaded cells keyed by label, shows waits until the radio list
 * equals an expected order, and keyboard resizes the display so the tests can check which bars
 * appear.
 */
package com.selridex.ukraine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
	/**
	 * This is the order shown right after launch. The All category and the ranking tab must both
	 * restore exactly this list, including its order and all seven entries.
	 */
	static final List<String> RANKING = Arrays.asList("Dnipro Hits", "Radio Kyiv Pop", "Lviv Rock FM", "Odesa News 24", "Kharkiv Folk", "Radio Chernihiv", "Broken Stream Radio");
	MainActivity a;

	@Before
	public void setUp() throws Exception {
		AppHarness.startServer();
		a = AppHarness.launch().get();
		shows(RANKING);
	}

	private void shows(List<String> l) throws Exception {
		// The list is filled by an asynchronous load, so the helper waits instead of asserting
		// once. equals also checks order and count, so an extra or missing cell fails.
		AppHarness.waitFor(() -> AppHarness.shownRadios(a).equals(l));
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// the keyboard stand-in reads the window's visible frame: a display half the window's height is an open keyboard
	private void keyboard(boolean open) {
		// The target height is derived from the decor view's current height, so h / 2 halves
		// whatever the window measured. requestLayout plus idle let the re-layout run before the
		// caller checks which bars are shown.
		int h = a.getWindow().getDecorView().getHeight();
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(open ? h / 2 : h);
		a.getWindow().getDecorView().requestLayout();
		AppHarness.idle();
	}

	// taps the category bar, waits for the load to end, gives the page's cells by name
	private Map<String, View> open() throws Exception {
		a.barCategorie.root.performClick();
		assertTrue(a.pageCategorie.isDisplayed());
		View pb = a.findViewById(R.id.pb_cat);
		// The bar click starts the category load, and the progress bar turning GONE marks its end.
		// The failure test depends on it turning GONE as well.
		AppHarness.waitFor(() -> pb.getVisibility() == View.GONE);
		RecyclerView rv = a.findViewById(R.id.rv_categorie);
		// An explicit measure and layout at 1080 by 3000 makes the RecyclerView create its
		// children; without it getChildCount can stay at zero. The 3000 height is enough to hold
		// all five category cells.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 3000);
		// LinkedHashMap keeps the cells in screen order, so keySet can be compared with an ordered
		// list. Two cells with the same label would collapse into one entry.
		Map<String, View> m = new LinkedHashMap<>();
		for (int i = 0; i < rv.getChildCount(); i++)
			m.put(((TextView) rv.getChildAt(i).findViewById(R.id.tv_libelle_cat)).getText().toString(), rv.getChildAt(i));
		return m;
	}

	@Test
	public void choosingACategoryFiltersTheListAndAllShowsEveryRadio() throws Exception {
		Map<String, View> c = open();
		assertEquals(Arrays.asList("All", "Pop", "Rock", "News", "Folk"), new ArrayList<>(c.keySet()));
		// Choosing Rock must close the page and narrow the list to three radios, kept in their
		// ranking order.
		c.get("Rock").performClick();
		assertFalse(a.pageCategorie.isDisplayed());
		shows(Arrays.asList("Dnipro Hits", "Lviv Rock FM", "Broken Stream Radio"));
		assertEquals("Rock", text(R.id.tv_cat_selected));
		// Opening and then closing the keyboard must bring the category bar back, because open
		// taps it to reach All.
		keyboard(true);
		keyboard(false);
		assertTrue(a.barCategorie.isDisplayed());
		open().get("All").performClick();
		shows(RANKING);
		assertEquals("All", text(R.id.tv_cat_selected));
	}

	@Test
	public void trendingAndRankingTabsGiveTheStubOrdersAndComeBackAfterASearch() throws Exception {
		int on = ContextCompat.getColor(a, R.color.trending_on);
		a.findViewById(R.id.ll_by_trending).performClick();
		shows(Arrays.asList("Radio Chernihiv", "Lviv Rock FM", "Kharkiv Folk", "Odesa News 24", "Dnipro Hits", "Radio Kyiv Pop", "Broken Stream Radio"));
		assertEquals(on, ((TextView) a.findViewById(R.id.tv_trending)).getCurrentTextColor());
		keyboard(true);
		assertTrue(a.barCategorie.isDisplayed() && !a.barTrending.isDisplayed());
		a.barSearch.etBarInputSearchText.setText("kyiv");
		a.barSearch.iv_effacerSearch.performClick();
		keyboard(false);
		assertTrue(!a.barCategorie.isDisplayed() && a.barTrending.isDisplayed());
		a.findViewById(R.id.ll_by_ranking).performClick();
		shows(RANKING);
		assertEquals(on, ((TextView) a.findViewById(R.id.tv_ranking)).getCurrentTextColor());
	}

	@Test
	public void categoryLoadFailureHidesTheProgressAndThePageStaysUsable() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// With no active network info the category load fails. A toast reports it, the page holds
		// only the All cell, and that cell still closes the page.
		shadowOf(cm).setActiveNetworkInfo(null);
		Map<String, View> c = open();
		assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("All"), new ArrayList<>(c.keySet()));
		c.get("All").performClick();
		assertFalse(a.pageCategorie.isDisplayed());
		// Restoring the saved network info lets a second open load all five categories again.
		shadowOf(cm).setActiveNetworkInfo(ni);
		assertEquals(5, open().size());
	}
}
