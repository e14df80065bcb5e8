/*
 * Shows the match-type menu. Each mode button starts ConfigMatchActivity with a TYPE_GAME extra
 * naming its mode: machine, on this device, or online. Online play is allowed only when the static
 * GestorJuego.registrado flag is true, and the initial activities set that flag. When it is false,
 * a centered custom toast explains that registration is needed. Back does nothing on this screen,
 * so the user leaves it through a mode button or the exit dialog, which asks for confirmation
 * before closing the app.
 */
package com.melvelix.grid2.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.controller.GestorJuego.ParamsActivity;
import com.melvelix.grid2.controller.GestorJuego.TypeGame;
import com.melvelix.grid2.utils.LocaleHelper;
import com.google.android.gms.ads.AdView;

public class CreateMatchActivity extends Activity {

	private GestorJuego gestorJuego;

		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before the window feature and the layout, so the inflated views pick it
		// up.
		setTheme(R.style.GridTheme);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_match);
		gestorJuego = GestorJuego.getInstance(getApplicationContext());
		AdView adview = (AdView)findViewById(R.id.create_match_adView);
		gestorJuego.initAds(this, adview);
		
		Typeface tp = Typeface.createFromAsset(getAssets(), "fonts/LuckiestGuy-Regular.ttf");
		
		Button btn_in_android = (Button)findViewById(R.id.create_match_activity_btn_in_android);
		btn_in_android.setTypeface(tp);
		// Every button gets the same typeface, and each listener only forwards to a named handler,
		// which keeps the actions overridable.
		btn_in_android.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                /*
                 * Call the button action
                 */
                btnMyAndroidOnClick(v);
               
            }
        });
		
		Button btn_machine = (Button)findViewById(R.id.create_match_activity_btn_machine);
		btn_machine.setTypeface(tp);
		btn_machine.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                /*
                 * Call the button action
                 */
                btnMachineOnClick(v);
               
            }
        });
		
		Button btn_msalir = (Button)findViewById(R.id.create_match_activity_btn_salir);
		btn_msalir.setTypeface(tp);
		btn_msalir.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                /*
                 * Call the button action
                 */
                btnSalirOnClick(v);
               
            }
        });
				
	}
	
	/**
	 * Back is swallowed on purpose; leaving goes through the exit dialog instead.
	 */
	@Override
	public void onBackPressed() {
	  //do nothing
	 }
	
	protected void btnMachineOnClick(View v) {
		Intent intent = new Intent(CreateMatchActivity.this, ConfigMatchActivity.class);
        // The mode travels as the enum's toString under the key
        // ParamsActivity.TYPE_GAME.toString(), so ConfigMatchActivity must read it back with the
        // same key.
        intent.putExtra(ParamsActivity.TYPE_GAME.toString(), TypeGame.TYPE_GAME_MACHINE.toString());
		startActivity(intent);
	}
	
	protected void btnMyAndroidOnClick(View v) {
		Intent intent = new Intent(CreateMatchActivity.this, ConfigMatchActivity.class);
        intent.putExtra(ParamsActivity.TYPE_GAME.toString(), TypeGame.TYPE_GAME_MY_ANDROID.toString());
		startActivity(intent);
	}
	
	protected void btnSalirOnClick(View v) {
		launchAlertDialogExitGame();
	}
	
	/**
	 * Uses a custom layout in place of the builder's title and buttons; yes closes the app, no
	 * closes only the dialog.
	 */
	private void launchAlertDialogExitGame(){
		AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(this);
		
		LayoutInflater inflater = getLayoutInflater();
		// Inflating with a null root drops any layout params on the layout's root view; the dialog
		// supplies its own.
		View alert_dialog_view = inflater.inflate(R.layout.alert_dialog_layout, null);
		alert_dialog_builder.setView(alert_dialog_view);
		final AlertDialog alert_dialog = alert_dialog_builder.create();
		
		((TextView)alert_dialog_view.findViewById(R.id.alert_dialog_layout_txt_title)).setText("");
		((TextView)alert_dialog_view.findViewById(R.id.alert_dialog_layout_txt_message)).setText(getResources().getString(R.string.question_exit_game));
		((Button)alert_dialog_view.findViewById(R.id.alert_dialog_layout_button_yes)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finishAffinity closes this activity and those below it in the task that share
				// its affinity, which in effect exits the app.
				finishAffinity();
			}
		});
		((Button)alert_dialog_view.findViewById(R.id.alert_dialog_layout_button_no)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog has to be final so the listener can reach it.
				alert_dialog.dismiss();
			}
		});
		
		alert_dialog.show();
	}
	
	public void btnOnlineOnClick(View v) {
		// For example, with registrado false the toast appears and no activity starts; with true,
		// ConfigMatchActivity opens in online mode.
		if (GestorJuego.registrado) {
	        Intent intent = new Intent(CreateMatchActivity.this, ConfigMatchActivity.class);
	        intent.putExtra(ParamsActivity.TYPE_GAME.toString(), TypeGame.TYPE_GAME_ONLINE.toString());
			startActivity(intent);
		} else {
			launchGridToast(getResources().getString(R.string.msj_necestia_estar_registrado));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.create_match, menu);
		return true;
	}
	
	/**
	 * Muestra un mensaje por pantalla
	 * @param msj Mensaje a mostrar
	 */
	private void launchGridToast(String msj){
		//Preparar context
		Context context = getApplicationContext();
		
		LayoutInflater inflater = getLayoutInflater();
		View view_toast = inflater.inflate(R.layout.toast_grid_layout , null);
		// The toast is built from the application context, with a custom view in place of the
		// plain text.
		Toast toast = new Toast(context);
		TextView tv_msj = (TextView)view_toast.findViewById(R.id.textView_toast_grid);
		tv_msj.setText(msj);
		toast.setView(view_toast);
		// Gravity CENTER with zero offsets puts the toast in the middle of the screen instead of
		// the default bottom spot.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	@Override
	protected void attachBaseContext(final Context base) {
	    // Resources come from whatever context LocaleHelper.onAttach returns for the base.
	    super.attachBaseContext(LocaleHelper.onAttach(base));
	}

}
