/*
 * Binder that reports a fixed engine version, the native library directory it was built with, and
 * that directory's file names joined into one string.
 */
package de.tum.far.ubitrack.android.engine;

import android.os.RemoteException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UbitrackEngineServiceImpl extends UbitrackEngineInterface.Stub {
	
	private String libsPath;

	public UbitrackEngineServiceImpl(String nativeLibraryDir) {
		libsPath = nativeLibraryDir;
	}

	@Override
	public int getEngineVersion() throws RemoteException {
		return 0;
	}

	@Override
	public String getLibraryList() throws RemoteException {
		File libs = new File(libsPath);
		List<UbitrackLibrary> ubitrackLibs = new ArrayList<UbitrackLibrary>();
		String result = "";
		// An unreadable directory yields an empty string rather than an error.
		if(libs.canRead()){
			for(File currentFile : libs.listFiles()){
				ubitrackLibs.add(new UbitrackLibrary(currentFile.getName()));
			}
		}
		
		// Core libraries sort first, in the comparator's fixed order, and the sort is stable, so
		// other files keep their listing order. For example, libfoo.so, libutCore.so and
		// liblog4cpp.so become "liblog4cpp.so;libutCore.so;libfoo.so;".
		Collections.sort(ubitrackLibs, new UbitrackLibraryComparator());
		for(UbitrackLibrary currentLib : ubitrackLibs){
			result += currentLib.getName() + ";";
		}
		
		return result;
	}
	
	@Override
	public String getLibPath() throws RemoteException {
		return libsPath;
	}
}
