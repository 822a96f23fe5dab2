/*
 * Holds the current module names, the hardware text and an ordered log of status reports, and
 * tells the registered listeners synchronously about every change. Each setter, and updateStatus,
 * first stores the value and then calls each listener with the matching UbitrackStatusType and the
 * new value. The static pair flattens the status IDs and module names into one String array and
 * rebuilds an instance from it, recreating each report through a status factory.
 */
package de.tum.far.ubitrack.android.engine.manager.data;

import android.content.res.Resources;

import de.tum.far.ubitrack.android.engine.manager.UbitrackStatusChangeListener;
import de.tum.far.ubitrack.android.engine.manager.UbitrackStatusChangeListener.UbitrackStatusType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UbitrackInfo implements UbitrackInfoInterface{

	/**
	 * The add and remove methods keep each listener in this list at most once.
	 */
	List<UbitrackStatusChangeListener> listener = new ArrayList<UbitrackStatusChangeListener>();
	
	private String[] modules = new String[0];
	private String hardwareInfo = "";
	/**
	 * updateStatus appends to this list in arrival order, and getStatusList returns the list
	 * itself rather than a copy.
	 */
	private List<StatusReport> statusList = new ArrayList<StatusReport>();
	
	@Override
	public void addUbitrackStatusChangeListener(UbitrackStatusChangeListener newListener){
		if(!listener.contains(newListener))
			listener.add(newListener);
	}
	
	@Override
	public void removeUbitrackStatusChangeListener(UbitrackStatusChangeListener oldListener){
		if(listener.contains(oldListener))
			listener.remove(oldListener);
	}
	
	@Override
	public List<StatusReport> getStatusList() {
		return statusList;
	}

	@Override
	public String[] getModules() {
		return modules;
	}

	@Override
	public String getHardwareInfo() {
		return hardwareInfo;
	}
	
	public void setHardwareInfo(String hardwareInfo) {
		this.hardwareInfo = hardwareInfo;

		informListener(UbitrackStatusType.HardwareChanged, hardwareInfo);
	}

	public void setModules(String[] modules) {
		this.modules = modules;

		informListener(UbitrackStatusType.ModulesChanged, modules);	
	}

	public void updateStatus(StatusReport status) {
		statusList.add(status);
		
		informListener(UbitrackStatusType.StatusChanged, status);	
	}
	
	private void informListener(UbitrackStatusType status, Object newObject){
		for(UbitrackStatusChangeListener l : listener) {
			l.statusChanged(status, newObject);
		}
	}
	
	/**
	 * Writes the resource IDs as decimal strings, then the separator, then the module names. For
	 * example, IDs 5 and 7 with modules {"a"} give {"5","7",";","a"}, a length of 2+1+1. The
	 * hardware text is not stored.
	 */
	public static String[] backupUbitrackInfo(UbitrackInfoInterface modulesInfo) {
		List<StatusReport> statusList = modulesInfo.getStatusList();
		String[] modules = modulesInfo.getModules();
		
		// put everything in one String array
		String[] backup = new String[statusList.size()+1+modules.length];
		int counter = 0;
		for (StatusReport status : statusList) {
			backup[counter] = Integer.toString(status.getResourceID());
			counter++;
		}
		backup[counter] = UbitrackInfoInterface.BACKUP_VARIABLES_SEPERATOR;
		counter++;
		for(String module: modules) {
			backup[counter] = module;
			counter++;
		}
		return backup;
	}
	
	public static UbitrackInfo restoreInfoByBackup(String[] backup, UbitrackStatusFactoryInterface statusFactory, Resources resources) {
		UbitrackInfo ubitrackInfo = new UbitrackInfo();
		
		List<StatusReport> stati = new ArrayList<StatusReport>();
		int counter = 0;
		// A non-numeric entry before the separator returns the instance as it is, with no statuses
		// and no modules.
		for(String resourceID : backup) {
			if(UbitrackInfoInterface.BACKUP_VARIABLES_SEPERATOR.equals(resourceID)) 
				break;
			int id = 0;
			try {
				id = Integer.parseInt(resourceID);
			} catch (NumberFormatException e) {
				return ubitrackInfo;
			}
			stati.add(statusFactory.createStatus(id, resources));
			counter++;
		}
		// skip the seperator
		counter++;
				
		// For {"5","7",";","a"}, counter is 3 here, so modules become {"a"}. With no modules, or
		// no separator, counter reaches the length or passes it, and modules stay empty.
		if(counter < backup.length)
			ubitrackInfo.modules = Arrays.copyOfRange(backup, counter, backup.length);
		// The fields are set directly, so no listener is notified.
		ubitrackInfo.statusList = stati;
		
		return ubitrackInfo;
	}
}
