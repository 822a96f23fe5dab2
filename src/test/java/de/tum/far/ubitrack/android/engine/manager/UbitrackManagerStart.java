/*
 * Copies every file from the -Dlibs folder into a fresh temporary folder and points start-up at it
 * with a working OpenCV Manager. It then prints each status step with its icon colour, followed by
 * every Modules row, for a person to read; it asserts nothing.
 */
package de.tum.far.ubitrack.android.engine.manager;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import de.tum.far.ubitrack.android.engine.R;

import java.io.File;
import java.nio.file.Files;

import opencvmanager.OpenCVManagerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the launcher activity with the native libraries of the folder given as -Dlibs,
 * then prints what the Status and Modules pages show. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class UbitrackManagerStart {

	@Test
	public void start() throws Exception {
		File nativeLibraryDir = Files.createTempDirectory("lib").toFile();
		// Without -Dlibs, getProperty gives null and new File(null) throws NullPointerException; a
		// path that is not a folder makes listFiles return null.
		for (File library : new File(System.getProperty("libs")).listFiles()) {
			Files.copy(library.toPath(), new File(nativeLibraryDir, library.getName()).toPath());
		}
		Host.prepare(nativeLibraryDir.getPath(), new OpenCVManagerStandIn());
		UbitrackManagerMainActivity activity = Host.start().get();

		View status = activity.mSectionsPagerAdapter.getItem(0).getView();
		System.out.println("STATUS");
		for (int step = 1; step <= 6; step++) {
			TextView text = (TextView) status.findViewById(
					activity.getResources().getIdentifier("TextView0" + step, "id", activity.getPackageName()));
			ImageView icon = (ImageView) status.findViewById(
					activity.getResources().getIdentifier("ImageView0" + step, "id", activity.getPackageName()));
			// An icon with no drawable gives id 0 and prints as none.
			int iconId = icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
			String color = iconId == R.drawable.ic_progressgreen ? "green" : iconId == R.drawable.ic_progressblack ? "black" : "none";
			System.out.println("  " + step + " [" + color + "] " + text.getText());
		}
		System.out.println("MODULES");
		// The adapter's items are the row texts, printed in the sorted order the page shows.
		ListAdapter modules = ((ListFragment) activity.mSectionsPagerAdapter.getItem(1)).getListAdapter();
		for (int row = 0; row < modules.getCount(); row++) {
			System.out.println("  " + modules.getItem(row));
		}
	}
}
