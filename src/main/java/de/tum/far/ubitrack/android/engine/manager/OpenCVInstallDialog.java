/*
 * Builds a two-button alert for the hosting activity: OK forwards INSTALL_OK and Cancel forwards
 * INSTALL_CANCEL to its installRequest. The fragment keeps no state of its own, so all follow-up
 * belongs to the activity.
 */
package de.tum.far.ubitrack.android.engine.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.tum.far.ubitrack.android.engine.R;

/**
 * Asks whether the missing OpenCV Manager is to be installed, and answers through the activity's
 * installRequest.
 */
public class OpenCVInstallDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The host activity must implement OpenCVInstallRequestInterface, or this cast throws
		// ClassCastException when the dialog is built; the activity is read anew each time the
		// dialog is created.
		final OpenCVInstallRequestInterface request = (OpenCVInstallRequestInterface) getActivity();
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.opencv_install_title)
				.setMessage(R.string.opencv_install_message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request.installRequest(OpenCVInstallRequestInterface.INSTALL_OK);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request.installRequest(OpenCVInstallRequestInterface.INSTALL_CANCEL);
					}
				})
				.create();
	}
}
