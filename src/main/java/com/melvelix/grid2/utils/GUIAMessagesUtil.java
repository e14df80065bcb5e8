/*
 * Shows one spinner dialog and centered long toasts for an Activity. startProgressBar cancels any
 * dialog it already holds before showing a new indeterminate one. stopProgressBar cancels the
 * current dialog, which also ends the polling loop started for it.
 */
package com.melvelix.grid2.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.widget.Toast;

public class GUIAMessagesUtil {

	private ProgressDialog progress;
	private Toast toast;
	
	public void startProgressBar(Activity activity, String sms){

		if(activity != null){
			if(progress != null){
				stopProgressBar();
			}
            progress = new ProgressDialog(activity);

			progress.setMessage(sms);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setIndeterminate(true);
			progress.show();
			// Every 200 ms adds 5 to the progress value. The loop reads the field rather than a
			// local copy, so it runs while whichever dialog the field holds is showing.
			new Thread(){
				public void run(){
					int i = 0;
					while(progress.isShowing()){
						try {
							sleep(200);
							progress.setProgress(i += 5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	}
	
    public void stopProgressBar() {
        if(progress != null){
    	    progress.cancel();
        }
    }
    
    public void showToast(Activity activity,String sms){
    	Toast toast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
    	
    	toast.setGravity(Gravity.CENTER, 0, 0);

    	toast.setText(sms);
    	
    	toast.show();
    }

}
