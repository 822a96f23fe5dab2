/*
 * Read-only record of one step: its number, the resource ID it was built from and the message
 * text. It counts as a success unless a subclass overrides isSuccess.
 */
package de.tum.far.ubitrack.android.engine.manager.data;

public class StatusReport {

	private int step;
	private String message;
	private int resourceID;

	public StatusReport(int step, int resourceID, String message) {
		this.step = step;
		this.resourceID = resourceID;
		this.message = message;
	}

	public int getStep() {
		return step;
	}

	public String getMessage() {
		return message;
	}
	
	public boolean isSuccess() {
		return true;
	}

	public int getResourceID() {
		return resourceID;
	}
	
}
