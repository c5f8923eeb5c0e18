/*
 * Prints the home screen's texts in tree order and then renders the decor view into an ARGB
 * bitmap. Native graphics mode is on so that the drawing produces real pixels.
 */
package com.velmedor.appchart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (see README): runs the replacement server, starts the app as Android does, prints the
 * home screen's texts and writes its screenshot to target/appchart-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		SummaryActivity activity = AppTestSupport.startApp();
		View root = activity.getWindow().getDecorView();
		System.out.println("=== " + activity.getSupportActionBar().getTitle());
		print(root);
		// The bitmap takes the decor view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory. FileOutputStream throws if the target
		// directory is missing.
		OutputStream out = new FileOutputStream("target/appchart-home.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("=== screenshot: target/appchart-home.png");
	}

	/**
	 * Walks the tree depth-first and prints each visible TextView's non-empty text, Buttons
	 * included. A view that is not visible is skipped along with all its children.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
