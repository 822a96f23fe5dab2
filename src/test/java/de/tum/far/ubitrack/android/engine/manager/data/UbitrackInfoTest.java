/*
 * Checks the string array backup of UbitrackInfo: status string resource IDs in order, then a lone
 * semicolon, then the module names. It also checks how restore rebuilds the statuses through
 * UbitrackStatusFactory, including on malformed input.
 */
package de.tum.far.ubitrack.android.engine.manager.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import de.tum.far.ubitrack.android.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UbitrackInfoTest {

	private final Resources resources = RuntimeEnvironment.getApplication().getResources();
	private final UbitrackStatusFactory factory = new UbitrackStatusFactory();

	private UbitrackInfo restore(String... backup) {
		return UbitrackInfo.restoreInfoByBackup(backup, factory, resources);
	}

	@Test
	public void backupHoldsStatusIdsThenTheSeparatorThenTheModules() {
		UbitrackInfo info = new UbitrackInfo();
		info.updateStatus(factory.createStatus(R.string.status1, resources));
		info.updateStatus(factory.createStatus(R.string.status6ErrorModule, resources));
		info.setModules(new String[] {"tracker"});
		String[] backup = UbitrackInfo.backupUbitrackInfo(info);
		// Two statuses and one module give four entries: the two IDs as decimal text, the
		// separator, then tracker.
		assertArrayEquals(new String[] {"" + R.string.status1, "" + R.string.status6ErrorModule, ";", "tracker"}, backup);

		UbitrackInfo restored = restore(backup);
		assertArrayEquals(backup, UbitrackInfo.backupUbitrackInfo(restored));
		StatusReport error = restored.getStatusList().get(1);
		// Restore derives the step, the failure and the help text from the resource ID alone.
		assertEquals(6, error.getStep());
		assertFalse(error.isSuccess());
		assertEquals(resources.getString(R.string.status6ErrorModuleHelp), ((ErrorStatusReport) error).getHelp());
		assertTrue(restored.getStatusList().get(0).isSuccess());
	}

	@Test
	public void restoreOfIncompleteOrBrokenBackupsGivesNoModules() {
		String status = "" + R.string.status3;
		// One entry that is not a number drops the whole restore: no statuses, not even the valid
		// first one, and no modules.
		assertEquals(0, restore(status, "x", ";", "tracker").getStatusList().size());
		assertEquals(0, restore(status, "x", ";", "tracker").getModules().length);
		// Without a separator the statuses are kept and the modules come back empty, as they also
		// do when nothing follows the separator.
		assertEquals(1, restore(status).getStatusList().size());
		assertEquals(0, restore(status).getModules().length);
		assertEquals(0, restore(status, ";").getModules().length);
	}
}
