/*
 * Drives the app under Robolectric the way a user would, reaching every screen from StartClass
 * after resetting Glide. Each click is followed by idling the main looper, so posted work such as
 * fragment transactions runs before anything is read. Anything fed by background threads is
 * awaited with waitUntil, which alternates idling with short sleeps until a condition holds or 20
 * seconds pass. Image checks compare a bitmap's centre pixel with ImageHost's colour for a number,
 * so the host must be running before any screen loads images.
 */
package com.DrasaZa.HD.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.util.concurrent.Callable;

import imagehost.ImageHost;

/** Opens the app's screens the way the app does, and waits for its background work. */
final class AppDriver {

	private AppDriver() {
	}

	static void startImageHost() throws IOException {
		try {
			// Only BindException is swallowed, and any other IOException from starting the server
			// still fails the caller.
			ImageHost.start(ImageHost.PORT);
		} catch (BindException alreadyServing) {
			// an earlier test class of this run started it
		}
	}

	/**
	 * Opens StartClass, taps the button and starts the activity that the tap asks for. Glide starts
	 * afresh: its singleton outlives a test, and a new load of an image that an earlier test left
	 * loading would join that load, whose result message Robolectric dropped.
	 */
	static <T extends Activity> T openFromStart(int buttonId, Class<T> screen) throws Exception {
		// Looked up reflectively and invoked with a null receiver, as a static method. If Glide
		// has no such method, getDeclaredMethod throws and the test errors.
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
		StartClass start = Robolectric.setupActivity(StartClass.class);
		start.findViewById(buttonId).performClick();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The screen is built from the captured intent, so it receives exactly the extras that
		// StartClass put in.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Opens MainActivity from the start screen and waits for its grid to be filled. */
	static RecyclerView openGrid() throws Exception {
		MainActivity activity = openFromStart(R.id.wallpaperbtn, MainActivity.class);
		final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
		waitUntil(() -> grid.getAdapter() != null);
		return grid;
	}

	static View cell(final RecyclerView grid, final int position) throws Exception {
		// A holder exists only after RecyclerView has laid out and bound that position. A position
		// past the adapter's end never gets one and times out.
		waitUntil(() -> grid.findViewHolderForAdapterPosition(position) != null);
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Taps the grid's cell at position and returns the full view ("slideshow") that it shows. */
	static Fragment tapCell(RecyclerView grid, int position) throws Exception {
		cell(grid, position).performClick();
		// Idling runs the work the click posted, such as a fragment transaction, before the lookup
		// by tag. Without a fragment so tagged, the result is null.
		shadowOf(Looper.getMainLooper()).idle();
		return ((Activity) grid.getContext()).getFragmentManager().findFragmentByTag("slideshow");
	}

	static ImageViewFragment openFullView(int position) throws Exception {
		return (ImageViewFragment) tapCell(openGrid(), position);
	}

	static ViewPager pager(Fragment fullView) {
		return (ViewPager) fullView.getView().findViewById(fullView instanceof ImageViewFragment
				? R.id.viewPager : R.id.viewPagerf);
	}

	/** The image of the page that the pager shows. */
	static ImageView pageImage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// ViewPager keeps neighbouring pages as children too. The page shown is the one whose
			// left edge equals the scroll offset: with no page margin, page 3 of a 1080-pixel-wide
			// pager sits at left 3240 while scrollX is 3240.
			if (page.getLeft() == pager.getScrollX()) {
				return (ImageView) page.findViewById(R.id.image_preview);
			}
		}
		throw new AssertionError("no page shown");
	}

	static void tap(Fragment fullView, int buttonId) {
		fullView.getView().findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the share chooser that the activity starts and returns the intent it offers. */
	static Intent waitForChooser(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		// The one-slot array lets the lambda keep what it polled. The wait stops at the first
		// started activity of any kind, and the assertion then requires it to be a chooser.
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
		return (Intent) started[0].getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Asserts that the bitmap is the image host's picture of that number, by its colour. */
	static void assertIsImage(int number, Bitmap bitmap) {
		assertEquals(ImageHost.WIDTH, bitmap.getWidth());
		assertEquals(ImageHost.HEIGHT, bitmap.getHeight());
		int expected = ImageHost.colorOf(number).getRGB();
		int actual = bitmap.getPixel(ImageHost.WIDTH / 2, ImageHost.HEIGHT / 2);
		// Checks blue, green and red (shifts 0, 8 and 16), each to within 8 of the expected value,
		// which allows for JPEG's small shifts of a solid colour. Alpha is not compared.
		for (int shift = 0; shift <= 16; shift += 8) {
			assertEquals((expected >> shift) & 0xff, (actual >> shift) & 0xff, 8);
		}
	}

	/** Runs the main looper until the condition holds, while background threads go on. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// One 20-second wall-clock budget covers the whole wait, not each round.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Idling runs whatever background threads have posted to the main looper so far, and
			// the 10 ms sleep gives them time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
