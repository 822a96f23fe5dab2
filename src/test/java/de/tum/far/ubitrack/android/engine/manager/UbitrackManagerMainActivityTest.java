/*
 * Builds the launcher activity without any Host setup and checks only its frame: the action bar,
 * the three pages and their titles, and that jumping to the last page puts that fragment's view on
 * screen.
 */
package de.tum.far.ubitrack.android.engine.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import de.tum.far.ubitrack.android.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UbitrackManagerMainActivityTest {

	@Test
	public void startShowsActionBarAndThreePages() {
		UbitrackManagerMainActivity activity = Robolectric.buildActivity(UbitrackManagerMainActivity.class).setup().get();
		assertTrue(activity.getActionBar().isShowing());
		assertFalse((activity.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		String[] titles = {"STATUS", "MODULES", "ABOUT"};
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
		}
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// PagerTitleStrip's children 0, 1 and 2 are the previous, current and next titles, so
		// child 1 shows the page just selected.
		PagerTitleStrip strip = (PagerTitleStrip) pager.getChildAt(0);
		assertEquals("ABOUT", ((TextView) strip.getChildAt(1)).getText().toString());
		// This holds only if getItem(2) returns the fragment the pager already shows; a fresh
		// fragment would have no view.
		assertTrue(activity.mSectionsPagerAdapter.getItem(2).getView().isShown());
	}
}
