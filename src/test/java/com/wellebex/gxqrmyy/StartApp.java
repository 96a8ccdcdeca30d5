/*
 * Starts the app once for a look at it: first the local HospitalServer on port 18765, then
 * MainActivity built and resumed. It then runs the main looper for a fixed three seconds so
 * network replies arrive. Finally it prints the visible texts to standard output and saves a PNG
 * of the decor view, stopping the server in every case.
 */
package com.wellebex.gxqrmyy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.gxqrmyy.activity.MainActivity;
import com.wellebex.gxqrmyy.server.HospitalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app: the server stand-in, then the launcher; prints the screen's texts and saves target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		HospitalServer server = HospitalServer.start(18765);
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Sixty rounds of idling with 50 ms of real sleep each give the HTTP threads time to
			// post replies, which the next idle then runs.
			for (int i = 0; i < 60; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			View root = main.getWindow().getDecorView();
			print(root);
			Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} finally {
			server.stop();
		}
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		// Empty texts are skipped, and an invisible parent hides its whole subtree.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
