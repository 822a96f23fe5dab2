/*
 * A value holder for one library file name, set in the constructor and never changed afterwards.
 */
package de.tum.far.ubitrack.android.engine;

/**
 * One native library file of the engine, known by its file name, e.g. "libutCore.so".
 */
public class UbitrackLibrary {

	private String name;

	public UbitrackLibrary(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
