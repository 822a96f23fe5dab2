/*
 * Checks the Modules and About pages of the launcher activity. startWith writes loadable libraries
 * into a temporary folder, prepares a working OpenCV Manager through OpenCVManagerStandIn and runs
 * start-up to its end. The helpers then read the Modules list rows as the adapter's string items.
 */
package de.tum.far.ubitrack.android.engine.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import de.tum.far.ubitrack.android.engine.R;
import de.tum.far.ubitrack.android.engine.manager.data.UbitrackInfo;

import java.io.IOException;

import opencvmanager.OpenCVManagerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	@Rule
	public TemporaryFolder libs = new TemporaryFolder();

	private ActivityController<UbitrackManagerMainActivity> startWith(String... libraries) throws IOException {
		for (String library : libraries) {
			Host.library(libs.getRoot(), library, true);
		}
		Host.prepare(libs.getRoot().getPath(), new OpenCVManagerStandIn());
		return Host.start();
	}

	private static ListView modulesPage(UbitrackManagerMainActivity activity) {
		// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so
		// position 1 finds the Modules fragment without going through the adapter.
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")).getListView();
	}

	private static String[] rows(ListView list) {
		String[] rows = new String[list.getAdapter().getCount()];
		for (int row = 0; row < rows.length; row++) {
			rows[row] = (String) list.getAdapter().getItem(row);
		}
		return rows;
	}

	@Test
	public void modulesPageListsTheNamesSortedInBlack() throws IOException {
		ActivityController<UbitrackManagerMainActivity> controller = startWith("libzTracker.so", "libutCore.so", "libaTracker.so");
		ListView list = modulesPage(controller.get());
		// Rows drop the lib prefix and .so suffix and are sorted by name, unlike the stored load
		// order, which puts utCore first.
		String[] sorted = {"aTracker", "utCore", "zTracker"};
		assertArrayEquals(sorted, rows(list));
		TextView row = (TextView) list.getAdapter().getView(0, null, list);
		// getView with a null convertView builds a new row, and that row's text colour must be
		// black.
		assertEquals(Color.BLACK, row.getCurrentTextColor());

		// A pause and resume must neither duplicate nor reorder the rows.
		controller.pause().resume();
		assertArrayEquals(sorted, rows(list));
	}

	@Test
	public void aboutPageOpensItsUrlsAndHasAClickableLink() {
		UbitrackManagerMainActivity activity = Robolectric.buildActivity(UbitrackManagerMainActivity.class).setup().get();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
		// The idle lets the pager create and lay out the About page, which it jumped to without
		// animation.
		shadowOf(Looper.getMainLooper()).idle();

		int[][] buttons = {{R.id.aboutButtonUbitrack, R.string.aboutButtonUbitrackURL},
				{R.id.aboutButtonGitHub, R.string.aboutButtonGitHubURL}};
		for (int[] button : buttons) {
			// One tap: down, move, up
			for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
				activity.findViewById(button[0]).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
			}
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(activity.getString(button[1]), intent.getDataString());
			// A second poll must come back empty, so one tap starts exactly one activity.
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		TextView license = (TextView) activity.findViewById(R.id.TextView05);
		// LinkMovementMethod is what lets the span in the license text react to taps; the count
		// pins exactly one URLSpan.
		assertTrue(license.getMovementMethod() instanceof LinkMovementMethod);
		Spanned text = (Spanned) license.getText();
		assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
	}

	@Test
	public void recreationRestoresStatusesAndModulesWithoutLoading() throws Exception {
		ActivityController<UbitrackManagerMainActivity> controller = startWith("libutCore.so", "libmyTracker.so");
		// The backup is taken before recreation and compared with the restored info's own backup.
		String[] backup = UbitrackInfo.backupUbitrackInfo(controller.get().getUbitrackInfo());

		UbitrackManagerMainActivity activity = controller.recreate().get();
		// The pause gives any start-up thread time to run, so a second load would show up as
		// changed statuses; the idle runs what it posted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(backup, UbitrackInfo.backupUbitrackInfo(activity.getUbitrackInfo()));
		assertEquals(activity.getString(R.string.status6Success), ((TextView) activity.findViewById(R.id.TextView06)).getText().toString());
		// Restored rows are sorted too, so myTracker comes before utCore.
		assertArrayEquals(new String[] {"myTracker", "utCore"}, rows(modulesPage(activity)));
	}
}
