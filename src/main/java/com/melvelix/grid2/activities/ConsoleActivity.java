/*
 * The main menu screen. onCreate stores a tablet flag in the GestorJuego singleton, which later
 * screens read to fix orientation. It fills the win, loss and played counters from preferences,
 * wires the two game buttons to open ConfigMatchActivity with a TYPE_GAME extra, and builds an
 * exit confirmation dialog that the back key shows. Several navigation methods finish this
 * activity after starting the next screen, and those screens then return by launching it again.
 */
package com.melvelix.grid2.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.controller.GestorJuego.ParamsActivity;
import com.melvelix.grid2.controller.GestorJuego.TypeGame;
import com.melvelix.grid2.fragment.GridDialogHowToPlayFragment;
import com.melvelix.grid2.utils.LocaleHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ConsoleActivity extends FragmentActivity {
	
	/**
	 * Shared by onCreate, loadStatisticsFromProperties and createExitDialog, so it must be created
	 * before the latter two run.
	 */
	Typeface typeface;

	/**
	 * Built once by createExitDialog during onCreate and shown again on each back key press.
	 */
	private AlertDialog alert;
	
	private GestorJuego gestorJuego;
	
	/**
	 * Check if device is a tablet
	 */
	private boolean isTablet() {
		// Example: a large (3) or xlarge (4) screen size counts as a tablet; normal (2) and small
		// (1) do not.
		int screenLayout = getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE)
			return true;
		else
			return false;		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		gestorJuego = GestorJuego.getInstance(getApplicationContext());
		gestorJuego.setLanguage(this.getBaseContext());
		if (isTablet()) {
			// Stored in the singleton so ConfigMatchActivity can choose landscape or portrait
			// without repeating this check.
			gestorJuego.setIsTablet(true);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			gestorJuego.setIsTablet(false);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_console);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/LuckiestGuy-Regular.ttf");
		TextView tvGrid = (TextView) findViewById(R.id.activity_console_tv_grid);
		tvGrid.setTypeface(typeface);
		TextView tvGridSub= (TextView) findViewById(R.id.activity_console_tv_grid_sub);
		tvGridSub.setTypeface(typeface);
		TextView vsMachine= (TextView) findViewById(R.id.activity_console_vs_machine);
		vsMachine.setTypeface(typeface);
		TextView jugadasVsMachine= (TextView) findViewById(R.id.activity_console_vs_machine_jugadas_tv);
		jugadasVsMachine.setTypeface(typeface);
		TextView ganadasVsMachine= (TextView) findViewById(R.id.activity_console_vs_machine_ganadas_tv);
		ganadasVsMachine.setTypeface(typeface);
		TextView perdidasVsMachine= (TextView) findViewById(R.id.activity_console_vs_machine_perdidas_tv);
		perdidasVsMachine.setTypeface(typeface);
		TextView tvMyAndroid= (TextView) findViewById(R.id.partidas_mi_Android);
		tvMyAndroid.setTypeface(typeface);
		TextView jugadasMyAndroid= (TextView) findViewById(R.id.activity_console_in_my_android_jugadas_tv);
		jugadasMyAndroid.setTypeface(typeface);
		TextView ganadasMyAndroid= (TextView) findViewById(R.id.activity_console_in_my_android_ganadas_tv);
		ganadasMyAndroid.setTypeface(typeface);
		TextView perdidasMyAndroid= (TextView) findViewById(R.id.activity_console_in_my_android_perdidas_tv);
		perdidasMyAndroid.setTypeface(typeface);

		Button btnMyAndroid= (Button) findViewById(R.id.activity_console_btn_in_android);
		btnMyAndroid.setTypeface(typeface);
		// The click listeners only delegate, so subclasses can override the protected handlers.
		btnMyAndroid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				btnMyAndroidOnClick(clickedView);
			}
		});
		
		Button btnMachine= (Button) findViewById(R.id.activity_console_btn_machine);
		btnMachine.setTypeface(typeface);
		btnMachine.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				btnMachineOnClick(clickedView);
			}
		});
		
		// The counters are read only here in onCreate; onResume does not refresh them.
		loadStatisticsFromProperties();
		
		// Runs before both initAds calls, including the one for the dialog banner inside
		// createExitDialog.
		gestorJuego.initializeAds(this);
		AdView adView =(AdView) this.findViewById(R.id.console_adView);
		gestorJuego.initAds(this, adView);
		
		createExitDialog();
	}

	/**
	 * Create my own exit dialog
	 */
	private void createExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

	    LayoutInflater inflater = this.getLayoutInflater();
	    // Inflated with no parent, because the view is handed to the dialog builder.
	    View inflatedView = inflater.inflate(R.layout.alert_dialog_layout,null);
	    builder.setView(inflatedView);
	    alert = builder.create();
	    
	    AdView adView =(AdView) inflatedView.findViewById(R.id.alert_dialog_layout_adView);
		gestorJuego.initAds(this, adView);
	    
		TextView alertTitle = (TextView) inflatedView.findViewById(R.id.alert_dialog_layout_txt_title);
		// The title is left empty; only the message carries the question.
		alertTitle.setText("");
		
		TextView alertMessage = (TextView) inflatedView.findViewById(R.id.alert_dialog_layout_txt_message);
		alertMessage.setTypeface(typeface);
		alertMessage.setText(getResources().getString(R.string.question_exit_game));
		
		
		Button alertbtnYes = (Button) inflatedView.findViewById(R.id.alert_dialog_layout_button_yes);
		alertbtnYes.setTypeface(typeface);
		alertbtnYes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alert.dismiss();
				// Finishes the activity and removes its task from the recent apps list.
				ConsoleActivity.this.finishAndRemoveTask();
				
			}
		});
		Button alertbtnNo = (Button) inflatedView.findViewById(R.id.alert_dialog_layout_button_no);
		alertbtnNo.setTypeface(typeface);
		alertbtnNo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alert.dismiss();
				
			}
		});
		
	}

	private void initAds() {
		// Load an ad into the AdMob banner view
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Without personalised consent, the "npa" = "1" network extra asks AdMob for
		// non-personalised ads.
		boolean isPersonalized = gestorJuego.getConsentStatusPersonalized();
		if (isPersonalized)
			adRequest = new AdRequest.Builder().build();
		else {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}
		adView.loadAd(adRequest);
	}

	@Override
	public void onResume() {
        super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.partidas, menu);
		return true;
	}
	
	public void createMatch(View view) {
		Intent intent = new Intent(this, CreateMatchActivity.class);
	    startActivity(intent);
	    // Finishes, so CreateMatchActivity is expected to relaunch the console itself.
	    finish();
	}
	
	public void registry(View view) {
		Intent intent = new Intent(this, RegistryActivity.class);
	    // Not finished, so back from the registry screen returns here.
	    startActivity(intent);
	}

	/**
	 * Click en botón "Partida vs Máquina"
	 * 
	 * @param view vista asociada al control
	 */
	protected void btnMachineOnClick(View view) {
		
		Intent i = new Intent(this, ConfigMatchActivity.class);
		// ConfigMatchActivity.onCreate reads this extra, and its back key starts a new console
		// because this one finishes.
		i.putExtra(ParamsActivity.TYPE_GAME.toString(), TypeGame.TYPE_GAME_MACHINE.toString());
		startActivity(i);
		finish();
	}
	
	/**
	 * Click en botón "Partida dentro de mi Android"
	 * 
	 * @param view vista asociada al control
	 */
	protected void btnMyAndroidOnClick(View view) {
		
		Intent i = new Intent(this, ConfigMatchActivity.class);
		i.putExtra(ParamsActivity.TYPE_GAME.toString(), TypeGame.TYPE_GAME_MY_ANDROID.toString());
		startActivity(i);
		finish();
	}

	/**
	 * Click en botón de Estadísticas
	 * @param view
	 */
	public void imageEstadisticasOnClick(View view) {
		Intent i = new Intent(this, EstadisticasActivity.class);
		// Not finished, so the statistics screen returns here on back.
		startActivity(i);
	}

	/**
	 * Cargar las estadisticas
	 */
	private void loadStatisticsFromProperties() {
		SharedPreferences prefs = gestorJuego.getSharedPreferences();
		
		TextView jugadasMachine = (TextView) findViewById(R.id.activity_console_vs_machine_jugadas_value_tv);
		jugadasMachine.setTypeface(typeface);
		// Counters that were never written show 0.
		String jugadas = Integer.toString(prefs.getInt("PREFERENCES_PARTIDAS_MAQUINA_JUGADAS", 0));
		jugadasMachine.setText(jugadas);
		
		TextView ganadasMachine = (TextView) findViewById(R.id.activity_console_vs_machine_ganadas_value_tv);
		ganadasMachine.setTypeface(typeface);
		String ganadas = Integer.toString(prefs.getInt("PREFERENCES_PARTIDAS_MAQUINA_GANADAS", 0));
		ganadasMachine.setText(ganadas);
		
		TextView perdidasMachine = (TextView) findViewById(R.id.activity_console_vs_machine_perdidas_value_tv);
		perdidasMachine.setTypeface(typeface);
		String perdidas = Integer.toString(prefs.getInt("PREFERENCES_PARTIDAS_MAQUINA_PERDIDAS", 0));
		perdidasMachine.setText(perdidas);
		
		TextView jugadasMyAndroid = (TextView) findViewById(R.id.activity_console_in_my_android_jugadas_value_tv);
		jugadasMyAndroid.setTypeface(typeface);
		String jugadasJcjJugadas = Integer.toString(prefs.getInt("PREFERENCES_PARTIDAS_MY_ANDROID_JUGADAS", 0));
		jugadasMyAndroid.setText(jugadasJcjJugadas);
		
		TextView ganadasMyAndroid = (TextView) findViewById(R.id.activity_console_in_my_android_ganadas_value_tv);
		ganadasMyAndroid.setTypeface(typeface);
		String jugadasJcjGanadas = Integer.toString(prefs.getInt("PREFERENCES_PARTIDAS_MY_ANDROID_GANADAS", 0));
		ganadasMyAndroid.setText(jugadasJcjGanadas);
		
		TextView perdidasMyAndroid = (TextView) findViewById(R.id.activity_console_in_my_android_perdidas_value_tv);
		perdidasMyAndroid.setTypeface(typeface);
		String jugadasJcjPerdidas = Integer.toString(prefs.getInt("PREFERENCES_PARTIDAS_MY_ANDROID_PERDIDAS", 0));
		perdidasMyAndroid.setText(jugadasJcjPerdidas);
	}
	
	/**
	 * Click button configuration
	 * @param view
	 */
	public void editSettings(View view) {
		
		Intent intent = new Intent(this, SettingsActivity.class);
	    this.startActivity(intent);
	    // Finished like the game buttons; the settings screen has to restart the console.
	    finish();
	}
	
	/**
	 * Open dialog how to play
	 * @param view
	 */
	public void launchHowToPlayDialog(View view) {
		 // Create an instance of the dialog fragment and show it
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		GridDialogHowToPlayFragment gridDialogHowToPlayFragment = new GridDialogHowToPlayFragment();
		// The dialog is shown under the tag "howtoplay" through a fresh transaction.
		gridDialogHowToPlayFragment.show(ft, "howtoplay");
	}
	
	public void launchContact(View view) {
		
		Intent intent = new Intent(this, ContactActivity.class);
	    this.startActivity(intent);
	    // Finished like the settings and game buttons.
	    finish();
	}

	/*
	 * Back key asks for confirmation before exiting
	 * @see androidx.fragment.app.FragmentActivity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			launchAlertDialogAbandon();
	    }
	    // Back never closes the activity directly; other keys get their default handling.
	    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	private void launchAlertDialogAbandon() {
		// Relies on alert having been built in onCreate.
		alert.show();
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
	    // Applies the saved language to this activity's base context before it is created.
	    super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}
}
