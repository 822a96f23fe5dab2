/*
 * Receives the answer to the OpenCV install question as one of the two codes below.
 */
package de.tum.far.ubitrack.android.engine.manager;

public interface OpenCVInstallRequestInterface {
	
	public static final int INSTALL_CANCEL = 0;
	public static final int INSTALL_OK = 1;
	
	void installRequest(int code);

}
