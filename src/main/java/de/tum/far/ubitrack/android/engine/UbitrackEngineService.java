/*
 * Bound service that builds one engine binder per service instance from the app's native library
 * directory and returns it to binding clients. Unbinding drops the reference.
 */
package de.tum.far.ubitrack.android.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UbitrackEngineService extends Service {
	
	private IBinder mEngineInterface= null;

	@Override
	public void onCreate() {
		super.onCreate();
		mEngineInterface = new UbitrackEngineServiceImpl(getApplicationInfo().nativeLibraryDir);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mEngineInterface;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		mEngineInterface = null;
		 // Returning false means onRebind is not called when clients bind again.
		 return false; 
	}
}
