package com.selridex.ukraine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppHarness.startServer();
	}

	@Test
	public void startShowsTheServedRadiosThenTheCachedListAtOnce() throws Exception {
		final MainActivity a = AppHarness.launch().get();
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppHarness.shownRadios(a).size() >= 7;
			}
		});
		List<String> shown = AppHarness.shownRadios(a);
		System.out.println(shown);
		assertTrue(shown.contains("Radio Kyiv Pop"));
	}
}
