package com.selridex.ukraine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start command (README): the stub server on 127.0.0.1, then MainActivity launched from the manifest
 * as a launcher would; prints the first screen's texts and saves it as target/start-screen.png.
 * Not one of the tests: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHarness.startServer();
		System.out.println("Stub server: " + AppHarness.server.baseUrl());
		final MainActivity a = AppHarness.launch().get();
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !AppHarness.shownRadios(a).isEmpty();
			}
		});
		View screen = a.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 1080, 1920);
		List<String> texts = new ArrayList<>();
		AppHarness.texts(screen, texts);
		System.out.println("First screen:");
		for (String t : texts) {
			System.out.println("  " + t);
		}
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved: target/start-screen.png");
	}
}
