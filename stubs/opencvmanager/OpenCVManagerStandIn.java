/*
 * Answers OpenCV's loader with fixed values: version 3, one library name, and installVersion
 * always false.
 */
package opencvmanager;

import java.io.File;

import org.opencv.engine.OpenCVEngineInterface;

/**
 * Stand-in for the OpenCV Manager app, another app on the device that is not rebuilt here. OpenCV's
 * own loader binds it and loads the OpenCV native library it names: the one that
 * org.openpnp:opencv holds for this machine, unpacked by the build into the folder that the
 * system property opencv.native.dir gives.
 */
public class OpenCVManagerStandIn extends OpenCVEngineInterface.Stub {

	public static final String LIBRARY = "libopencv_java490.so";

	@Override
	public int getEngineVersion() {
		return 3;
	}

	@Override
	public String getLibPathByVersion(String version) {
		String arch = System.getProperty("os.arch");
		String machine = arch.equals("aarch64") ? "ARMv8" : "x86_64";
		return new File(System.getProperty("opencv.native.dir"), machine).getAbsolutePath();
	}

	@Override
	public boolean installVersion(String version) {
		return false;
	}

	@Override
	public String getLibraryList(String version) {
		return LIBRARY;
	}
}
