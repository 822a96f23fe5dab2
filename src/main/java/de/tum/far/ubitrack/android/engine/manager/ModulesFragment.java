/*
 * List fragment that shows the engine's module names sorted alphabetically in black text. It fills
 * the list from the host activity's info on create and again on every resume. On create it falls
 * back to the bundle backup when the activity has no info yet. A ModulesChanged event appends the
 * names it carries.
 */
package de.tum.far.ubitrack.android.engine.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.tum.far.ubitrack.android.engine.manager.data.UbitrackInfo;
import de.tum.far.ubitrack.android.engine.manager.data.UbitrackInfoInterface;

import java.util.Arrays;

public class ModulesFragment extends ListFragment 
	implements UbitrackStatusChangeListener{

	ArrayAdapter<String> adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Rows use the platform one-line layout. getView only forces the text color to black.
		adapter = new ArrayAdapter<String>(getActivity()
				.getApplicationContext(),
				android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(android.R.id.text1))
						.setTextColor(Color.BLACK);

				return view;
			}
		};
		
		setListAdapter(adapter);
		
		//ensure the list is filled correctly
		adapter.clear();
		// The host must be UbitrackManagerMainActivity, or this cast throws ClassCastException.
		UbitrackManagerMainActivity activity = (UbitrackManagerMainActivity)getActivity();
		UbitrackInfoInterface ubitrackInfo = getUbitrackInfo();
		
		//restore data from the saved state
		if(ubitrackInfo == null && savedInstanceState != null){
			String[] backup =  savedInstanceState.getStringArray(UbitrackManagerMainActivity.UBITRACK_INFO_SAVE_INSTANCE_ID);
			ubitrackInfo = UbitrackInfo.restoreInfoByBackup(backup, activity.getStatusFactory(), getResources());
		}
		if(ubitrackInfo != null){
			addModules(ubitrackInfo.getModules());
		}
	}
	
	private UbitrackInfoInterface getUbitrackInfo(){
		UbitrackManagerMainActivity activity = (UbitrackManagerMainActivity)getActivity();
		// getActivity is null before the fragment is attached and after it is detached, so callers
		// get null then.
		return activity == null ? null : activity.getUbitrackInfo();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		if(getUbitrackInfo() != null){
			outState.putStringArray(UbitrackManagerMainActivity.UBITRACK_INFO_SAVE_INSTANCE_ID, 
					UbitrackInfo.backupUbitrackInfo(getUbitrackInfo()));
		}
	}
	
	private void addModules(String[] modules){
		if(adapter != null && modules != null){
			
			// Sorting a copy leaves the caller's array in its order. Sorting is case-sensitive:
			// "utCore", "Ubitrack", "log4cpp" become "Ubitrack", "log4cpp", "utCore", because
			// uppercase letters sort before lowercase.
			String[] sortedModules = new String[modules.length];
			System.arraycopy(modules, 0, sortedModules, 0, modules.length);
			Arrays.sort(sortedModules);
			adapter.addAll(sortedModules);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clearing first keeps a resume from listing every module twice.
		adapter.clear();
		UbitrackInfoInterface ubitrackInfo = getUbitrackInfo();
		if(ubitrackInfo != null){
			addModules(ubitrackInfo.getModules());
		}
	}

	@Override
	public void statusChanged(UbitrackStatusType statusType, Object status) {
		switch (statusType) {
		case ModulesChanged:
			// New names are added to the existing rows without clearing them.
			addModules((String[])status);
		default:
			break;
		}	
	}

}
