package de.tum.far.ubitrack.android.engine;

interface UbitrackEngineInterface {
	int getEngineVersion();
	String getLibraryList();
	String getLibPath();
}
