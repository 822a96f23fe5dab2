/*
 * Drives start-up through its six steps and checks how each outcome is recorded. Each test writes
 * libraries, calls Host.prepare with or without an OpenCV Manager binder, and starts the activity.
 * It then reads the status list as string resource IDs, the step texts and icons by resource name,
 * and the install dialog by its fragment tag. Several tests call prepare and start again, so each
 * case gets a fresh service and cleared OpenCV state.
 */
package de.tum.far.ubitrack.android.engine.manager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.tum.far.ubitrack.android.engine.R;
import de.tum.far.ubitrack.android.engine.UbitrackEngineService;
import de.tum.far.ubitrack.android.engine.manager.data.StatusReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import opencvmanager.OpenCVManagerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Rule
	public TemporaryFolder libs = new TemporaryFolder();

	private void library(String name, boolean loads) throws IOException {
		Host.library(libs.getRoot(), name, loads);
	}

	private static List<Integer> statuses(UbitrackManagerMainActivity activity) {
		List<Integer> result = new ArrayList<Integer>();
		for (StatusReport status : activity.getUbitrackInfo().getStatusList()) {
			result.add(status.getResourceID());
		}
		return result;
	}

	/**
	 * Gives the newest status; the list must not be empty, or get(-1) throws.
	 */
	private static int last(UbitrackManagerMainActivity activity) {
		List<Integer> statuses = statuses(activity);
		return statuses.get(statuses.size() - 1);
	}

	private static TextView text(UbitrackManagerMainActivity activity, int step) {
		// The id name is TextView0 followed by the step, so only steps 1 to 9 map; step 4 gives
		// TextView04.
		return (TextView) activity.findViewById(activity.getResources().getIdentifier("TextView0" + step, "id", activity.getPackageName()));
	}

	private static int icon(UbitrackManagerMainActivity activity, int step) {
		ImageView view = (ImageView) activity.findViewById(activity.getResources().getIdentifier("ImageView0" + step, "id", activity.getPackageName()));
		// getCreatedFromResId gives the drawable resource the icon was set from, which is how
		// green and black progress icons are told apart.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static void answerInstallDialog(UbitrackManagerMainActivity activity, int button) {
		// The dialog must be showing under the tag opencv_install, or getDialog gives null; the
		// idle then runs what the answer posts.
		OpenCVInstallDialog dialog = (OpenCVInstallDialog) activity.getSupportFragmentManager().findFragmentByTag("opencv_install");
		((AlertDialog) dialog.getDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startUpShowsEveryStepAndSetsTheModules() throws IOException {
		library("libutCore.so", true);
		library("libmyTracker.so", true);
		Host.prepare(libs.getRoot().getPath(), new OpenCVManagerStandIn());
		UbitrackManagerMainActivity activity = Host.start().get();

		List<Integer> steps = asList(R.string.status1, R.string.status2Success, R.string.status3,
				R.string.status4Success, R.string.status5, R.string.status6Success);
		assertEquals(steps, statuses(activity));
		for (int step = 1; step <= 6; step++) {
			assertEquals(activity.getString(steps.get(step - 1)), text(activity, step).getText().toString());
			assertEquals(R.drawable.ic_progressgreen, icon(activity, step));
		}
		// The stored modules keep load order, with utCore first; only the Modules page sorts them.
		assertArrayEquals(new String[] {"utCore", "myTracker"}, activity.getUbitrackInfo().getModules());

		// No install was asked for, so an install request does nothing.
		activity.installRequest(OpenCVInstallRequestInterface.INSTALL_OK);
		assertEquals(6, statuses(activity).size());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aModuleThatWillNotLoadIsReportedAndTheRestAreTried() throws IOException {
		library("libutCore.so", false);
		library("libutVision.so", true);
		library("libUbitrack.so", false);
		Host.prepare(libs.getRoot().getPath(), new OpenCVManagerStandIn());
		UbitrackManagerMainActivity activity = Host.start().get();

		// utCore and Ubitrack are text files and fail, giving one status6ErrorModule each, while
		// utVision between them still loads; one failure does not stop the rest.
		assertEquals(asList(R.string.status1, R.string.status2Success, R.string.status3, R.string.status4Success,
				R.string.status5, R.string.status6ErrorModule, R.string.status6ErrorModule), statuses(activity));
		assertEquals(R.drawable.ic_progressblack, icon(activity, 6));

		// A lone ACTION_UP, with no DOWN before it, is enough to show the step's help as a long
		// toast.
		text(activity, 6).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(activity.getString(R.string.status6ErrorModuleHelp), ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void engineFailuresAreRecorded() throws IOException {
		// No library folder: the engine's request throws.
		Host.prepare(null, new OpenCVManagerStandIn());
		UbitrackManagerMainActivity activity = Host.start().get();
		assertEquals(R.string.status4ErrorRequest, last(activity));
		assertEquals(R.drawable.ic_progressblack, icon(activity, 4));

		// The library folder is valid again, but the BIND route now hands out a null binder, which
		// start-up records as status4ErrorFailed.
		Host.prepare(libs.getRoot().getPath(), new OpenCVManagerStandIn());
		Intent bind = new Intent("de.tum.far.ubitrack.android.engine.BIND").setPackage(activity.getPackageName());
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(activity, UbitrackEngineService.class), null);
		assertEquals(R.string.status4ErrorFailed, last(Host.start().get()));

		// With the action unbindable, bindService fails outright; this also ends as
		// status4ErrorFailed, and this start reuses the routes set up above.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(bind.getAction());
		assertEquals(R.string.status4ErrorFailed, last(Host.start().get()));
	}

	@Test
	public void openCVManagerAnswersAreRecorded() {
		String folder = libs.getRoot().getPath();
		Host.prepare(folder, null);
		// The in-progress flag is set after prepare, which clears it, and no OpenCV Manager is
		// routed; together these lead to status2ErrorInstalling.
		ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
				"org.opencv.android.AsyncServiceHelper"), "mServiceInstallationProgress", true);
		UbitrackManagerMainActivity activity = Host.start().get();
		assertEquals(R.string.status2ErrorInstalling, last(activity));
		assertEquals(R.drawable.ic_progressblack, icon(activity, 2));
		// wait_install opens the market again
		assertEquals("market", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getScheme());

		// prepare clears the flag again, so this start asks to install. checkActivities(true)
		// makes Robolectric's startActivity throw ActivityNotFoundException for the market intent,
		// which nothing resolves, so the OK answer ends as status2ErrorNoMarket.
		Host.prepare(folder, null);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity = Host.start().get();
		answerInstallDialog(activity, AlertDialog.BUTTON_POSITIVE);
		assertEquals(R.string.status2ErrorNoMarket, last(activity));

		// A reported engine version of 1, instead of OpenCVManagerStandIn's 3, gives
		// status2ErrorIncompatible.
		Host.prepare(folder, new OpenCVManagerStandIn() {
			@Override
			public int getEngineVersion() {
				return 1;
			}
		});
		assertEquals(R.string.status2ErrorIncompatible, last(Host.start().get()));

		// A library list naming a file that does not exist makes OpenCV's init fail, which is
		// recorded as status2ErrorInitFailed.
		Host.prepare(folder, new OpenCVManagerStandIn() {
			@Override
			public String getLibraryList(String version) {
				return "libmissing.so";
			}
		});
		assertEquals(R.string.status2ErrorInitFailed, last(Host.start().get()));
	}

	@Test
	public void missingOpenCVManagerAsksToInstall() {
		Host.prepare(libs.getRoot().getPath(), null);
		UbitrackManagerMainActivity activity = Host.start().get();
		// With no route for OpenCV's bind, step 2 reports the manager missing and the install
		// dialog opens; OK then starts a market intent.
		assertEquals(R.string.status2ErrorMissing, last(activity));
		answerInstallDialog(activity, AlertDialog.BUTTON_POSITIVE);
		assertEquals("market", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getScheme());

		Host.prepare(libs.getRoot().getPath(), null);
		activity = Host.start().get();
		// The answer comes while the Status page is off screen and has no view; it shows on return.
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Page 2 is About; with ViewPager's default off-screen limit of one page, the Status
		// page's view is torn down.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		answerInstallDialog(activity, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(R.string.status2ErrorCanceled, last(activity));
		pager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The canceled answer was kept in the status list and shows once the Status page's view is
		// built again.
		assertEquals(activity.getString(R.string.status2ErrorCanceled), text(activity, 2).getText().toString());
	}
}
