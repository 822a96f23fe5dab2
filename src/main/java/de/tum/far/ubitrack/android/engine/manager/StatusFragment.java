/*
 * Fragment showing start-up progress. Each StatusReport's step number selects a text view and
 * image view pair in the layout by name. The message goes into the text, and the icon becomes
 * green for success or black for failure. Tapping a failed step's text shows its help. On resume
 * it replays the host info's whole report list, and live reports arrive through statusChanged.
 */
package de.tum.far.ubitrack.android.engine.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.tum.far.ubitrack.android.engine.R;
import de.tum.far.ubitrack.android.engine.manager.data.ErrorStatusReport;
import de.tum.far.ubitrack.android.engine.manager.data.StatusReport;
import de.tum.far.ubitrack.android.engine.manager.data.UbitrackInfoInterface;

import java.util.List;

public class StatusFragment extends Fragment implements UbitrackStatusChangeListener {

    public StatusFragment() {
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status, container, false);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		UbitrackInfoInterface ubitrackInfo = ((UbitrackManagerMainActivity)getActivity()).getUbitrackInfo();
		// Reports are replayed in list order, so a later report for the same step overwrites the
		// text and icon set by an earlier one.
		List<StatusReport> stati = ubitrackInfo.getStatusList();
		
		for(StatusReport status : stati){
			setNewStatus(status);
		}
	}

	@Override
	public void statusChanged(UbitrackStatusType statusType, Object status) {
		switch(statusType){
		case StatusChanged:
			setNewStatus((StatusReport)status);
			
		default:
			break;
		}	
		
	}
	
	
	
	private void setNewStatus(StatusReport status){
		//no view yet or any more (off screen): onResume replays every status when it is shown
		if(getView() == null)
			return;
		// The package and type of a known id let getIdentifier find the sibling views by name.
		// Step 3, for example, looks up "TextView03" and "ImageView03". getIdentifier returns 0
		// when no resource has that name.
		String packageName = getResources().getResourcePackageName(R.id.TextView01);
		String type = getResources().getResourceTypeName(R.id.TextView01);
		int textViewId = getResources().getIdentifier("TextView0"+status.getStep(),type,packageName);
		TextView text = (TextView)getView().findViewById(textViewId);
		int imageViewId = getResources().getIdentifier("ImageView0"+status.getStep(),type,packageName);
		ImageView imgView = (ImageView)getView().findViewById(imageViewId);
		
		if(text != null && imgView != null) //only steps with matching views are shown
		{
			
			text.setText(status.getMessage());
			// A success only swaps the icon. No touch listener is set here.
			if(status.isSuccess()){
				imgView.setImageResource(R.drawable.ic_progressgreen);
				
			}
			else{
				//cast is ok, since only Error Versions of status can be unsuccessful
				final ErrorStatusReport err = (ErrorStatusReport)status;
				imgView.setImageResource(R.drawable.ic_progressblack);
				// Tapping the message of a failed step shows that step's help text as a long
				// toast, once when the finger is lifted.
				text.setOnTouchListener(new View.OnTouchListener(){

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() != MotionEvent.ACTION_UP)
							return true;
						
						Context context = v.getContext();
						// Each failure's listener captures its own report, so the toast shows the
						// help of the step that was tapped.
						CharSequence text = err.getHelp();
						int duration = Toast.LENGTH_LONG;

						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
						
						return true;
					}
		       	   
		          });
				
			}
		}
	}
}
