/*
 * Fragment for the about page. Two buttons open web addresses taken from string resources in
 * whatever app handles them, and a text view is set to follow embedded links. It implements the
 * status listener but ignores every event.
 */
package de.tum.far.ubitrack.android.engine.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.tum.far.ubitrack.android.engine.R;

public class AboutFragment extends Fragment implements UbitrackStatusChangeListener {

    public AboutFragment() {
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        
        //add on click listener for button
        Button ubitrackButton = (Button) rootView.findViewById(R.id.aboutButtonUbitrack);
        Button githubButton = (Button) rootView.findViewById(R.id.aboutButtonGitHub);
        
        // A touch listener fires on every touch event, so the page opens only when the finger is
        // lifted, once per tap. Returning true consumes the event.
        ubitrackButton.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() != MotionEvent.ACTION_UP)
					return true;
				
				String ubitrackURL = getResources().getString(R.string.aboutButtonUbitrackURL);
				Uri uri = Uri.parse(ubitrackURL);  
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				// ACTION_VIEW with a URI lets the system choose the handling app, such as a
				// browser for an http address. If no app can handle it, startActivity throws
				// ActivityNotFoundException.
				startActivity(intent); 
				
				return true;
			}
       	   
          });
        
        githubButton.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() != MotionEvent.ACTION_UP)
					return true;
				
				// Same flow as the first button, with a different address resource.
				String githubURL = getResources().getString(R.string.aboutButtonGitHubURL);
				Uri uri = Uri.parse(githubURL);  
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(intent); 
				
				return true;
			}
       	   
          });
      //make the link clickable, otherwise nothing happens!
        TextView licenseView = (TextView)rootView.findViewById(R.id.TextView05);
  		licenseView.setMovementMethod(LinkMovementMethod.getInstance());
		return rootView;
	}

	/**
	 * Nothing on this page depends on engine status, so events are dropped.
	 */
	@Override
	public void statusChanged(UbitrackStatusType statusType, Object status) {
	}

}
