/*
 * Checks the engine service from the outside. Host.prepare points the app's native library folder
 * at a temporary folder and routes the BIND intent to the real service, and the test then binds
 * and reads the library list, path and version. A second test sorts names directly with
 * UbitrackLibraryComparator to pin the rank order of the core libraries.
 */
package de.tum.far.ubitrack.android.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import de.tum.far.ubitrack.android.engine.manager.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UbitrackEngineServiceTest {

	@Rule
	public TemporaryFolder libs = new TemporaryFolder();

	@Test
	public void clientsGetTheLibrariesCoreFirstAndTheirPath() throws Exception {
		for (String name : new String[] {"libfoo.so", "libUbitrack.so", "libbar.so", "libutCore.so"}) {
			libs.newFile(name);
		}
		Host.prepare(libs.getRoot().getPath(), null);
		final UbitrackEngineInterface[] engine = new UbitrackEngineInterface[1];
		Application app = RuntimeEnvironment.getApplication();
		app.bindService(new Intent("de.tum.far.ubitrack.android.engine.BIND").setPackage(app.getPackageName()),
				new ServiceConnection() {
					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {
						engine[0] = UbitrackEngineInterface.Stub.asInterface(service);
					}

					@Override
					public void onServiceDisconnected(ComponentName name) {
					}
				}, Context.BIND_AUTO_CREATE);
		// bindService reports the connection through the main looper; without this idle
		// onServiceConnected never runs and engine[0] stays null.
		shadowOf(Looper.getMainLooper()).idle();

		// The non-core names are expected in this folder's File.list order, not sorted: with a
		// listing order of libfoo.so then libbar.so, the expected string ends in
		// libfoo.so;libbar.so;.
		String users = "";
		for (String name : libs.getRoot().list()) {
			users += name.equals("libfoo.so") || name.equals("libbar.so") ? name + ";" : "";
		}
		assertEquals("libutCore.so;libUbitrack.so;" + users, engine[0].getLibraryList());
		assertEquals(libs.getRoot().getPath(), engine[0].getLibPath());
		assertEquals(0, engine[0].getEngineVersion());
		// A folder that does not exist gives an empty list rather than an exception.
		assertEquals("", new UbitrackEngineServiceImpl(new File(libs.getRoot(), "missing").getPath()).getLibraryList());
	}

	@Test
	public void coreLibrariesSortByRankAndOthersKeepTheirOrder() {
		String[] names = {"libb.so", "libubitrack_dotnet_swig.so", "libUbitrack.so", "liba.so", "libutDataflow.so",
				"libutVision.so", "libutCore.so", "libc.so", "liblog4cpp.so", "libgnustl_shared.so"};
		List<UbitrackLibrary> libraries = new ArrayList<UbitrackLibrary>();
		for (String name : names) {
			libraries.add(new UbitrackLibrary(name));
		}
		Collections.sort(libraries, new UbitrackLibraryComparator());
		List<String> sorted = new ArrayList<String>();
		for (UbitrackLibrary library : libraries) {
			sorted.add(library.getName());
		}
		// Collections.sort is stable, so the unranked libb, liba and libc compare as equal and
		// keep their input order after the seven ranked names.
		assertEquals(Arrays.asList("libgnustl_shared.so", "liblog4cpp.so", "libutCore.so", "libutVision.so",
				"libutDataflow.so", "libUbitrack.so", "libubitrack_dotnet_swig.so", "libb.so", "liba.so", "libc.so"), sorted);
	}
}
