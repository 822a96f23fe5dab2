/*
 * Call prepare before start in every test, since the activity binds the engine and OpenCV Manager
 * while it starts. Calling prepare again builds a fresh service and registers its route anew, and
 * library fills the folder that prepare names.
 */
package de.tum.far.ubitrack.android.engine.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import de.tum.far.ubitrack.android.engine.UbitrackEngineService;
import de.tum.far.ubitrack.android.engine.manager.data.StatusReport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the device's part that Robolectric leaves out, and no more: the app's native library folder,
 * the app's BIND intent routed to its real engine service, and OpenCV's bind routed to the given
 * OpenCV Manager (or to nothing, for "not installed").
 */
public class Host {

	public static void prepare(String nativeLibraryDir, IBinder openCVManager) {
		// OpenCV keeps "installation under way" in a static field, which would outlive a test.
		ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Host.class.getClassLoader(),
				"org.opencv.android.AsyncServiceHelper"), "mServiceInstallationProgress", false);
		Application app = RuntimeEnvironment.getApplication();
		// The service reads this folder, and the engine test shows getLibPath returning exactly
		// this value; null here makes the engine's library request throw.
		app.getApplicationInfo().nativeLibraryDir = nativeLibraryDir;
		Intent bind = new Intent("de.tum.far.ubitrack.android.engine.BIND").setPackage(app.getPackageName());
		// The service is created and its binder fixed now, so a later bind reaches this instance
		// rather than one built by the bind.
		UbitrackEngineService service = Robolectric.setupService(UbitrackEngineService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, UbitrackEngineService.class), service.onBind(bind));
		if (openCVManager != null) {
			Intent openCV = new Intent("org.opencv.engine.BIND").setPackage("org.opencv.engine");
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(openCV,
					new ComponentName("org.opencv.engine", "org.opencv.engine.OpenCVEngineService"), openCVManager);
		}
	}

	/** Puts a real shared library of this machine under a module's file name, or else a text file. */
	public static void library(File folder, String name, boolean loads) throws IOException {
		if (loads) {
			// Copies the JDK's own libzip.so, which does load on the machine running the JVM; this
			// relies on a JDK that keeps .so libraries under java.home/lib.
			Files.copy(Paths.get(System.getProperty("java.home"), "lib", "libzip.so"), new File(folder, name).toPath());
		} else {
			Files.write(new File(folder, name).toPath(), "no library".getBytes());
		}
	}

	/** Starts the launcher activity and lets its start-up thread and what it posts run to their end. */
	public static ActivityController<UbitrackManagerMainActivity> start() {
		ActivityController<UbitrackManagerMainActivity> controller = Robolectric.buildActivity(UbitrackManagerMainActivity.class).setup();
		List<StatusReport> statuses = controller.get().getUbitrackInfo().getStatusList();
		// Start-up records its statuses from another thread, so the loop idles the main looper
		// until at least two are listed or 10000 ms pass; it does not throw on timeout, and the
		// tests' own assertions then fail.
		long end = System.currentTimeMillis() + 10000;
		while (statuses.size() < 2 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		// A last idle runs whatever was posted after the second status arrived.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}
}
