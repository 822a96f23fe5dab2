/*
 * A status report for a failed step that also carries a help text, so isSuccess always answers
 * false.
 */
package de.tum.far.ubitrack.android.engine.manager.data;

public class ErrorStatusReport extends StatusReport {

	private String help;

	public ErrorStatusReport(int step, int resourceID, String message,
			String help) {
		super(step, resourceID, message);
		this.help = help;
	}

	public String getHelp() {
		return help;
	}

	@Override
	public boolean isSuccess() {
		return false;
	}
	
	
	
}
