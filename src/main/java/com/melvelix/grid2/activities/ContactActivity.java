/*
 * Shows the contact and credits screen, all in one custom font loaded from assets. From here the
 * user can open a music page, send an email through a mail app chooser, or return to
 * ConsoleActivity. The Back key and the exit path both go through salir, which starts
 * ConsoleActivity and closes this screen. Language and ads are set up through the shared
 * GestorJuego singleton before the layout is used.
 */
package com.melvelix.grid2.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.utils.LocaleHelper;
import com.google.android.gms.ads.AdView;

public class ContactActivity extends Activity {

	private GestorJuego gestorJuego;
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestorJuego = GestorJuego.getInstance(getApplicationContext());
		gestorJuego.setLanguage(getBaseContext());
		// requestWindowFeature has to run before setContentView; Android throws if a window
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contact_layout);
		// initFont looks views up by id, so it needs the layout to be set first.
		initFont();
		AdView adview = (AdView)findViewById(R.id.contact_adView);
		gestorJuego.initAds(this, adview);
	}

	private void initFont() {
		Typeface tp = Typeface.createFromAsset(getAssets(), "fonts/LuckiestGuy-Regular.ttf");
		((TextView)findViewById(R.id.contact_title)).setTypeface(tp);
		((TextView)findViewById(R.id.contact_txt)).setTypeface(tp);
		((TextView)findViewById(R.id.contact_txt_next)).setTypeface(tp);
		((TextView)findViewById(R.id.contact_txt_next_2)).setTypeface(tp);
		TextView tv_credits_link = ((TextView)findViewById(R.id.contact_credits_link));
		tv_credits_link.setTypeface(tp);
		// LinkMovementMethod makes links inside the text respond to taps; without it they are
		// drawn but inert.
		tv_credits_link.setMovementMethod(LinkMovementMethod.getInstance());
		((TextView)findViewById(R.id.contact_credits_locati)).setTypeface(tp);
		ImageView imageview_soundcloud = (ImageView)findViewById(R.id.contact_image_soundcloud);
		imageview_soundcloud.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// ACTION_VIEW with a web URI lets the system pick a browser or a matching app to
				// show the page.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://soundcloud.com/sample-artist"));
				startActivity(intent);
			}
		});
		TextView tv_apache_licence = ((TextView)findViewById(R.id.contact_apache_license));
		tv_apache_licence.setTypeface(tp);
		tv_apache_licence.setMovementMethod(LinkMovementMethod.getInstance());		
		((TextView)findViewById(R.id.contact_copyright)).setTypeface(tp);
		Button b_exit = (Button)findViewById(R.id.contact_button_exit);
		b_exit.setTypeface(tp);
	}


	/**
	 * Public, with a single View parameter, which is the signature Android needs for a layout
	 * onClick handler; the view itself is not used.
	 */
	public void launchContact (View v) {
		Intent contact_intent = new Intent(Intent.ACTION_SEND);
		contact_intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ getApplication().getApplicationContext().getResources().getString(R.string.grid_email) });
		contact_intent.putExtra(Intent.EXTRA_SUBJECT, getApplication().getApplicationContext().getResources().getString(R.string.grid_email_subject) );
		// The message/rfc822 type narrows the chooser to apps that handle email.
		contact_intent.setType("message/rfc822");
		// createChooser shows the picker on every call, titled from resources, even when the user
		// has a default mail app.
		startActivity(Intent.createChooser(contact_intent, getApplication().getApplicationContext().getResources().getString(R.string.contact_chooser) ));
	}
	
	/**
	 * Finishing after the start keeps this screen off the back stack; v is ignored, so onKeyDown
	 * can pass null.
	 */
	public void salir(View v){
		Intent intent = new Intent(ContactActivity.this, ConsoleActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			salir(null);
		}
        // Back returns true so the default Back handling does not also run after salir; any other
        // key, such as volume, goes to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void attachBaseContext(final Context base) {
	    // The base context goes through LocaleHelper.onAttach before it is attached, so resources
	    // are looked up in the context that call returns.
	    super.attachBaseContext(LocaleHelper.onAttach(base));
	}
}
