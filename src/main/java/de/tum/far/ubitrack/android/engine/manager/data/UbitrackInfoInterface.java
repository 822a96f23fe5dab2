/*
 * Read side of the module and status state, plus listener registration. The separator marks where
 * the status IDs end and the module names begin in the flattened backup array.
 */
package de.tum.far.ubitrack.android.engine.manager.data;

import de.tum.far.ubitrack.android.engine.manager.UbitrackStatusChangeListener;

import java.util.List;

public interface UbitrackInfoInterface {
	String BACKUP_VARIABLES_SEPERATOR = ";";
	
	public abstract void addUbitrackStatusChangeListener(
			UbitrackStatusChangeListener newListener);

	public abstract void removeUbitrackStatusChangeListener(
			UbitrackStatusChangeListener oldListener);

	public abstract List<StatusReport> getStatusList();

	public abstract String[] getModules();

	public abstract String getHardwareInfo();

}
