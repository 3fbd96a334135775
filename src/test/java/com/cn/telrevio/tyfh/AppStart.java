/*
 * Renders the launcher screen once for a person to look at and asserts nothing. start starts the
 * server, builds MainActivity, lets it settle, captures and saves the screen, then hands the decor
 * view to print, which walks it depth-first.
 */
package com.cn.telrevio.tyfh;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.telrevio.tyfh.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: starts the server stand-in on loopback, points
 * the app at it, launches MainActivity (the launcher) and writes what the screen shows to
 * target/start.png and the texts on screen to standard output.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		System.out.println("server stand-in at " + Stand.server().base());
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Fifty rounds of idling with 20 ms sleeps give about a second for replies from other
		// threads to post to the main thread.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and native graphics mode makes the draw
		// put real pixels in it.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/start.png");
		print(root);
	}

	static void print(View v) {
		// A view that is not visible hides all its children, so the walk skips its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
