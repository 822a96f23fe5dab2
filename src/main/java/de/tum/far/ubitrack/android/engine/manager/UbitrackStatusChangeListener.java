/*
 * Callback through which observers learn what changed and receive the changed value.
 */
package de.tum.far.ubitrack.android.engine.manager;

public interface UbitrackStatusChangeListener {
	
	public static enum UbitrackStatusType {ModulesChanged, StatusChanged, HardwareChanged};
	
	public void statusChanged(UbitrackStatusType status, Object newObject);
	
}
