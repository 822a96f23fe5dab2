package de.tum.far.ubitrack.android.engine;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class UbitrackLibraryComparator implements Comparator<UbitrackLibrary>{
	
	/**
	 * Position in this list is the rank used to order core libraries. Names not listed count as
	 * user components.
	 */
	private static final Map<String, Integer> core_libs = createMap();
	
	private static Map<String, Integer> createMap(){
		Map<String, Integer> result = new HashMap<String, Integer>();
 	    String[] libs = {"libgnustl_shared.so", "liblog4cpp.so", "libutCore.so", "libutVision.so", "libutDataflow.so", "libUbitrack.so", "libubitrack_dotnet_swig.so"};
 	    for(int i=0;i<libs.length;i++){
 	    	result.put(libs[i], i);
 	    }
		return Collections.unmodifiableMap(result);
	}

	@Override
	public int compare(UbitrackLibrary lhs, UbitrackLibrary rhs) {
   	   // Core libraries sort before all others, and among themselves by rank. Two user components
   	   // compare equal, so the stable Collections.sort keeps their listing order.
   	   int  result = -1;  
   	   boolean lhsIsCore = core_libs.containsKey(lhs.getName());
   	   boolean rhsIsCore = core_libs.containsKey(rhs.getName());
   	   
   	   if(lhsIsCore && rhsIsCore){
   		   //both are core libraries, so compare based on the underlying map
   		   Integer left = core_libs.get(lhs.getName());
   		   Integer right = core_libs.get(rhs.getName());
   		   result = left<right ? -1 : (left==right ? 0 : 1);
   	   }
   	   else if(!lhsIsCore && rhsIsCore){
   		   //the right is a core library, so left is greater
   		   result = 1;
   	   }
   	   else if(lhsIsCore && !rhsIsCore){	   
   		   //left is core, so left is smaller
   		   result = -1;
   	   }
   	   else{	   
   		   //both are user components, no changes
   		   result = 0;
   	   }		
		
		return result;
	}
	
}
