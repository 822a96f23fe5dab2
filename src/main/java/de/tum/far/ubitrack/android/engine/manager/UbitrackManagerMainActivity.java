package de.tum.far.ubitrack.android.engine.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import de.tum.far.ubitrack.android.engine.R;
import de.tum.far.ubitrack.android.engine.UbitrackEngineInterface;
import de.tum.far.ubitrack.android.engine.manager.data.UbitrackInfo;
import de.tum.far.ubitrack.android.engine.manager.data.UbitrackInfoInterface;
import de.tum.far.ubitrack.android.engine.manager.data.UbitrackStatusFactory;
import de.tum.far.ubitrack.android.engine.manager.data.UbitrackStatusFactoryInterface;

import java.io.File;
import java.util.Locale;

import org.opencv.android.InstallCallbackInterface;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

/**
 * Drives start-up in order: load OpenCV, bind the engine service to list its libraries, then load
 * them with System.load. Each step reports its state through mUbitrackInfo, which the tab
 * fragments listen to.
 */
public class UbitrackManagerMainActivity extends ActionBarActivity 
	implements OpenCVInstallRequestInterface {
	
	public enum TabPositions{
		TAB_POSITION_STATUS,
		TAB_POSITION_MODULES,
		TAB_POSITION_ABOUT
		
	}
	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments for each of the sections. We use a
	 * {@link android.support.v4.app.FragmentPagerAdapter} derivative, which
	 * will keep every loaded fragment in memory. If this becomes too memory
	 * intensive, it may be best to switch to a
	 * {@link android.support.v4.app.FragmentStatePagerAdapter}.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager mViewPager;
	
	//the saved instance id
	public static final String UBITRACK_INFO_SAVE_INSTANCE_ID = "ubitrackinfo";
	
	//the Ubitrack info
	private UbitrackInfo mUbitrackInfo;
	
	//helper for installing OpenCV via request
	InstallCallbackInterface mOpencvInstallCallback;
	
	private UbitrackEngineServiceConnection mServiceConnection;
	
	public UbitrackEngineInterface mEngineService;
	
	private UbitrackStatusFactoryInterface mStatusFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		//first load the status factory, so all following message show the correct status
		this.getStatusFactory();

		// use this callback for reacting on the install request.
		mOpencvInstallCallback = null;

		// Create the adapter that will return a fragment for each of the three
		// primary sections of the app.
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		
		

		// just remove the back button
		getActionBar().setHomeButtonEnabled(false);
		
		//check what to do
		if(savedInstanceState!= null){
			//load from saved instance state to avoid restarts
			String[] info =  savedInstanceState.getStringArray(UBITRACK_INFO_SAVE_INSTANCE_ID);
			// Restoring only rebuilds the shown state. The loading thread is not started again.
			mUbitrackInfo = UbitrackInfo.restoreInfoByBackup(info, getStatusFactory(), getResources());
		}
		else{
			//load OpenCV and ubitrack engine components from scratch
			//load everything in a seperate thread, so the UI is not blocked
			// and no annoying GUI freeze occurs whilst startup
			mUbitrackInfo = new UbitrackInfo();
			
			// mUbitrackInfo is assigned before the thread starts, so the loader never sees null.
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadOpenCVAndUbitrack();
				}
			}).start();

		}
	}
	
	@Override 
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		//save the current ubitrack info in a backup for reloading
		outState.putStringArray(UBITRACK_INFO_SAVE_INSTANCE_ID, 
				UbitrackInfo.backupUbitrackInfo(mUbitrackInfo));
	}
	
	/**
	 * The OpenCV loader callbacks below drive every later step.
	 */
	private void loadOpenCVAndUbitrack(){
		//first update the status to make the user aware of that something is happening
		mUbitrackInfo.updateStatus(this.getStatusFactory().createStatus(R.string.status1, getResources()));
		
		//now start loading OpenCV
		OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_2_4_8, getApplicationContext(),
				new LoaderCallbackInterface() {

					@Override
					public void onPackageInstall(int operation,
							InstallCallbackInterface callback) {

						switch (operation) {
						// The dialog answers through installRequest, which uses this stored
						// callback to install or cancel.
						case InstallCallbackInterface.NEW_INSTALLATION:
							// store callback to react on action later
							mOpencvInstallCallback = callback;
							//update the status
							mUbitrackInfo.updateStatus(getStatusFactory()
									.createStatus(R.string.status2ErrorMissing, getResources()));
							
							//now wait for the Dialog to return the result
							OpenCVInstallDialog dialog = new OpenCVInstallDialog();
							dialog.show(getSupportFragmentManager(), "opencv_install");
							break;
						case InstallCallbackInterface.INSTALLATION_PROGRESS:
							//update the status
							mUbitrackInfo.updateStatus(getStatusFactory()
									.createStatus(R.string.status2ErrorInstalling, getResources()));
							//continue
							callback.wait_install();
							break;
						default:
							break;
						}

					}

					@Override
					public void onManagerConnected(int status) {
						switch (status) {
						case LoaderCallbackInterface.SUCCESS:
							mUbitrackInfo.updateStatus(getStatusFactory()
									.createStatus(R.string.status2Success, getResources()));
							// Only a successful OpenCV load goes on to the engine service. Every
							// other result just records an error status.
							connectToUbitrackService();
							break;
						case LoaderCallbackInterface.INCOMPATIBLE_MANAGER_VERSION:
							mUbitrackInfo.updateStatus(getStatusFactory()
									.createStatus(R.string.status2ErrorIncompatible, getResources()));
							break;
						case LoaderCallbackInterface.INSTALL_CANCELED:
							mUbitrackInfo.updateStatus(getStatusFactory()
									.createStatus(R.string.status2ErrorCanceled, getResources()));
							break;
						case LoaderCallbackInterface.MARKET_ERROR:
							mUbitrackInfo.updateStatus(getStatusFactory()
									.createStatus(R.string.status2ErrorNoMarket, getResources()));
							break;
						case LoaderCallbackInterface.INIT_FAILED:
							mUbitrackInfo.updateStatus(getStatusFactory()
									.createStatus(R.string.status2ErrorInitFailed, getResources()));
							break;
						default:
							break;
						}
					}	
					

				});
	}
	
	protected void connectToUbitrackService(){
		mUbitrackInfo.updateStatus(getStatusFactory().createStatus(R.string.status3, getResources()));
		// Binding to the RemoteService
		mServiceConnection = new UbitrackEngineServiceConnection();
		// Setting the package limits the bind to this app's own service.
		Intent bindIntent = new Intent("de.tum.far.ubitrack.android.engine.BIND");
		bindIntent.setPackage(getPackageName());
		if (!bindService(bindIntent,
				mServiceConnection, Context.BIND_AUTO_CREATE)) {
			// create the right status response
			mUbitrackInfo.updateStatus(getStatusFactory().createStatus(R.string.status4ErrorFailed, getResources()));
		}
	}
	
	protected class UbitrackEngineServiceConnection implements ServiceConnection{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
				// The generated Stub.asInterface returns null only for a null binder.
				mEngineService = UbitrackEngineInterface.Stub.asInterface(service);
				
				if(mEngineService == null){
					mUbitrackInfo.updateStatus(getStatusFactory().createStatus(R.string.status4ErrorFailed, getResources()));
				}
				else{
					// The service is unbound after this single query, whether it succeeded or
					// failed.
					try {

						String foundUbitrackLibs = mEngineService.getLibraryList();
						// File names keep the service's order, core libraries first, so they are
						// loaded in that order. Split drops the trailing empty entry, e.g.
						// "libutCore.so;libfoo.so;" gives {libutCore.so, libfoo.so}.
						String[] modulesFileNames = foundUbitrackLibs.split(";");
						// Display names drop every "lib" and ".so", e.g. "libutCore.so" becomes
						// "utCore".
						String[] modules = foundUbitrackLibs.replace(".so", "").replace("lib", "").split(";");
						mUbitrackInfo.setModules(modules);
						String libPath = mEngineService.getLibPath();
						//yeaaa, we finished loading the engine
						mUbitrackInfo.updateStatus(getStatusFactory().createStatus(R.string.status4Success, getResources()));
						
						//now load ubitrack
						loadUbitrackLibs(modulesFileNames, libPath);
						
					} catch (Exception e) {
						
						//noting to do since we failed
						mUbitrackInfo.updateStatus(getStatusFactory().createStatus(R.string.status4ErrorRequest, getResources()));
					}

					//unbind
					unbindService(mServiceConnection);
				}
			
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {	
			//if it crashes just be happy, we are done
	    }
		
		/**
		 * Each file is loaded by absolute path in list order. A failing module is reported, but
		 * the remaining ones are still tried.
		 */
		private void loadUbitrackLibs(String[] modules, String libraryPath){
			//now that we have the path, it is time to load the libs on the current system
			
			mUbitrackInfo.updateStatus(getStatusFactory().createStatus(R.string.status5, getResources()));
			
			boolean success = true;
			for(String lib : modules){
				try{
					// The path is the directory, a separator, then the file name, e.g. dir "x" and
					// "libutCore.so" give "x/libutCore.so".
					System.load(libraryPath+File.separator+lib);
				}
				catch(UnsatisfiedLinkError e){
					mUbitrackInfo.updateStatus(getStatusFactory().createStatus(R.string.status6ErrorModule, getResources()));
					success = false;
				}
			}
			
			//check if everything worked
			if(success){
				// Success is reported only when no module failed.
				mUbitrackInfo.updateStatus(getStatusFactory().createStatus(R.string.status6Success, getResources()));
			}
		}
	}
	

	@Override
	public void installRequest(int code) {
		// Ignored unless OpenCV has asked for a new installation first.
		if(mOpencvInstallCallback != null){
			switch (code) {
			case OpenCVInstallRequestInterface.INSTALL_CANCEL:
				mOpencvInstallCallback.cancel();
				break;
			case OpenCVInstallRequestInterface.INSTALL_OK:
				mOpencvInstallCallback.install();
				break;
			default:
				break;
			}
		}	
	}
	
	//getter 
	public UbitrackInfoInterface getUbitrackInfo(){
		return mUbitrackInfo;
	}
	
	public UbitrackStatusFactoryInterface getStatusFactory(){
		// Created on the first call, whichever caller comes first, so every status comes from one
		// factory.
		if(mStatusFactory == null){
			mStatusFactory = new UbitrackStatusFactory();
		}
		
		return mStatusFactory;
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The tab count comes from resources. It must cover the positions used in getItem and
		 * getPageTitle.
		 */
		private Fragment[] ubitrackManagerFragments = new Fragment[getResources().getInteger(R.integer.tab_position_count)];

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each fragment is created once per adapter and registered as a listener at that
			// point. Later calls return the cached instance.
			Fragment result = ubitrackManagerFragments[position];
			if(result == null){
				int status = getResources().getInteger(R.integer.tab_position_status);
				int modules = getResources().getInteger(R.integer.tab_position_modules);
				int about = getResources().getInteger(R.integer.tab_position_about);
				// Positions come from resources here, while getPageTitle uses the fixed values 0,
				// 1 and 2, so both must agree.
				if(position == status){
					StatusFragment statusFragment = new StatusFragment();
					mUbitrackInfo.addUbitrackStatusChangeListener(statusFragment);
					ubitrackManagerFragments[position] = statusFragment;
					result = statusFragment;
					
				}
				else if(position == modules){
					ModulesFragment modulesFragment = new ModulesFragment();
	    			//add the listener, so the text is actually changed
	    			mUbitrackInfo.addUbitrackStatusChangeListener(modulesFragment);
	    			ubitrackManagerFragments[position] = modulesFragment;
					result = modulesFragment;
					
				}
				else if(position == about){
					AboutFragment aboutFragment = new AboutFragment();
	    			//add the listener, so the text is actually changed
	    			mUbitrackInfo.addUbitrackStatusChangeListener(aboutFragment);
	    			ubitrackManagerFragments[position] = aboutFragment;
					result = aboutFragment;
					
				}
				else{
					// An unknown position returns null and caches nothing.
					result = null;
				}
				
			}
			return result;
		}

		@Override
		public int getCount() {
			return ubitrackManagerFragments.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			String s;
			switch (position) {
			case 0:
				s = getString(R.string.title_section_status).toUpperCase(l);
				break;
			case 1:
				s = getString(R.string.title_section_modules).toUpperCase(l);
				break;
			case 2:
				s = getString(R.string.title_section_about).toUpperCase(l);
				break;
			default:
				s = null;
			}
			return s;
		}
	}	

	
}
