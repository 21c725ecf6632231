/*
 * Tests of start-up. They cover the served radio list, the cached list shown when the local server
 * is down, the search filter with its clear cross and the back key, and the grid's column count
 * after a switch to landscape. setUp starts the server for each test.
 */
package com.selridex.ukraine;

import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppHarness.startServer();
	}

	@Test
	public void startShowsTheServedRadiosAndNextStartTheCachedOnesWhenTheServerIsDown() throws Exception {
		assertEquals(Arrays.asList("Dnipro Hits", "Radio Kyiv Pop", "Lviv Rock FM", "Odesa News 24", "Kharkiv Folk", "Radio Chernihiv", "Broken Stream Radio"),
				AppHarness.shownRadios(AppHarness.started(7)));

		// The port is saved so the finally block can restart the server on the same port, even
		// when an assertion fails.
		int port = AppHarness.server.port();
		AppHarness.server.stop();
		try {
			final MainActivity a = AppHarness.launch().get();
			// With the server stopped, the seven radios from the earlier start still show. They
			// stay after the list failure toast appears.
			assertEquals(7, AppHarness.shownRadios(a).size());
			AppHarness.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return a.getString(R.string.echec_r_cup_ration_de_la_liste_des_radios).equals(ShadowToast.getTextOfLatestToast());
				}
			});
			assertEquals(7, AppHarness.shownRadios(a).size());
		} finally {
			AppHarness.server = StubServer.start(port);
		}
	}

	@Test
	public void typingFiltersTheListTheCrossAndBackClearIt() throws Exception {
		MainActivity a = AppHarness.started(7);
		// The filter ignores case, matches anywhere in the name and keeps ranking order. For
		// example, RADIO matches three names and kyiv p matches only one.
		a.barSearch.etBarInputSearchText.setText("RADIO");
		assertEquals(Arrays.asList("Radio Kyiv Pop", "Radio Chernihiv", "Broken Stream Radio"), AppHarness.shownRadios(a));
		a.barSearch.etBarInputSearchText.setText("kyiv p");
		assertEquals(Arrays.asList("Radio Kyiv Pop"), AppHarness.shownRadios(a));

		// A new screen keeps the typed search text. The cross clears it and brings back all seven
		// radios.
		MainActivity again = AppHarness.started(1);
		assertEquals("kyiv p", again.barSearch.etBarInputSearchText.getText().toString());
		again.barSearch.iv_effacerSearch.performClick();
		assertEquals(7, AppHarness.shownRadios(again).size());

		again.barSearch.etBarInputSearchText.setText("lviv");
		// A full back press, both down and up, empties the search field and lifts the filter.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("", again.barSearch.etBarInputSearchText.getText().toString());
		assertEquals(7, AppHarness.shownRadios(again).size());
	}

	@Test
	public void rotatingLaysTheListOutInTheConfiguredColumns() throws Exception {
		MainActivity a = AppHarness.started(7);
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// onConfigurationChanged is called directly with a landscape copy of the configuration.
		// The grid's span count must then equal gridview_nb_case, and all seven radios must stay
		// listed.
		a.onConfigurationChanged(land);
		RecyclerView.LayoutManager lm = ((RecyclerView) a.findViewById(R.id.listView_radio)).getLayoutManager();
		assertEquals(Integer.parseInt(a.getString(R.string.gridview_nb_case)), ((GridLayoutManager) lm).getSpanCount());
		assertEquals(7, AppHarness.shownRadios(a).size());
	}
}
