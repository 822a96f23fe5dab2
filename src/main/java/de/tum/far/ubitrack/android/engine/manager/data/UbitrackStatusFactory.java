/*
 * Builds a StatusReport from a string resource ID, and picks the error subtype when the resource
 * name contains Error.
 */
package de.tum.far.ubitrack.android.engine.manager.data;

import android.content.res.Resources;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UbitrackStatusFactory implements UbitrackStatusFactoryInterface {

	@Override
	public StatusReport createStatus(int resourceId, Resources resources) {
		String name = resources.getResourceName(resourceId);
		String message = resources.getString(resourceId);

		// extract the step from name.
		Pattern p = Pattern.compile("[0-9]+");
		Matcher m = p.matcher(name);
		// The step is the last run of digits in the full resource name, so a name ending in step12
		// gives 12; a name with no digits leaves 0.
		int step = 0;
		while (m.find()) {
			step = Integer.parseInt(m.group());
		}

		StatusReport result;
		if(name.contains("Error")) {
			String packageName = resources.getResourcePackageName(resourceId);
			String type = resources.getResourceTypeName(resourceId);

			// The help text is the resource named like this one with Help appended, in the same
			// type and package.
			int helpId = resources.getIdentifier(name+"Help", type, packageName);
			String help = resources.getString(helpId);

			result = new ErrorStatusReport(step, resourceId, message,help);
		} else { 
			result = new StatusReport(step, resourceId, message);
		}
		return result;
	}
	
	
}
