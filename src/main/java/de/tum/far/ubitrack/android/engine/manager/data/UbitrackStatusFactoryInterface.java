/*
 * Creates a StatusReport for a resource ID from the given Resources.
 */
package de.tum.far.ubitrack.android.engine.manager.data;

import android.content.res.Resources;

public interface UbitrackStatusFactoryInterface {
		 
	StatusReport createStatus(int resourceId, Resources resources);

}
