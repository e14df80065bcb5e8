/*
 * Shows match statistics from the SharedPreferences that GestorJuego hands out. It reads nine
 * integer counters, covering played, won and lost for each of three modes: against the machine, on
 * this device, and online. Each value is written as a decimal string into its own TextView once,
 * in onCreate, so changes made while the screen is open are not shown until it is recreated.
 */
package com.melvelix.grid2.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.utils.LocaleHelper;

public class EstadisticasActivity extends Activity {
	
	private GestorJuego gestorJuego;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme and the window feature are both set before setContentView; the window feature
		// would throw if requested later.
		setTheme(R.style.GridTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.estadisticas_activity_layout);
		
		gestorJuego = GestorJuego.getInstance(getApplicationContext());
		
		// Both this screen and the code that records results must use these exact key strings. A
		// key that has never been written reads as the default 0, so a fresh install shows all
		// zeros.
		SharedPreferences shared_preferences = gestorJuego.getSharedPreferences();
				
		((TextView)findViewById(R.id.estadisticas_vs_machine_jugadas_value_tv)).setText(Integer.toString(shared_preferences.getInt("PREFERENCES_PARTIDAS_MAQUINA_JUGADAS", 0)));
		((TextView)findViewById(R.id.estadisticas_vs_machine_ganadas_value_tv)).setText(Integer.toString(shared_preferences.getInt("PREFERENCES_PARTIDAS_MAQUINA_GANADAS", 0)));
		((TextView)findViewById(R.id.estadisticas_vs_machine_perdidas_value_tv)).setText(Integer.toString(shared_preferences.getInt("PREFERENCES_PARTIDAS_MAQUINA_PERDIDAS", 0)));
		((TextView)findViewById(R.id.estadisticas_in_my_android_jugadas_value_tv)).setText(Integer.toString(shared_preferences.getInt("PREFERENCES_PARTIDAS_MY_ANDROID_JUGADAS", 0)));
		((TextView)findViewById(R.id.estadisticas_in_my_android_ganadas_value_tv)).setText(Integer.toString(shared_preferences.getInt("PREFERENCES_PARTIDAS_MY_ANDROID_GANADAS", 0)));
		((TextView)findViewById(R.id.estadisticas_in_my_android_perdidas_value_tv)).setText(Integer.toString(shared_preferences.getInt("PREFERENCES_PARTIDAS_MY_ANDROID_PERDIDAS", 0)));
		((TextView)findViewById(R.id.estadisticas_online_jugadas_value_tv)).setText(Integer.toString(shared_preferences.getInt("PREFERENCES_PARTIDAS_ONLINE_JUGADAS", 0)));
		((TextView)findViewById(R.id.estadisticas_online_ganadas_value_tv)).setText(Integer.toString(shared_preferences.getInt("PREFERENCES_PARTIDAS_ONLINE_GANADAS", 0)));
		((TextView)findViewById(R.id.estadisticas_online_perdidas_value_tv)).setText(Integer.toString(shared_preferences.getInt("PREFERENCES_PARTIDAS_ONLINE_PERDIDAS", 0)));
		
	}
	
	@Override
	protected void attachBaseContext(final Context base) {
	    // Strings in the layout resolve through the context that LocaleHelper.onAttach returns.
	    super.attachBaseContext(LocaleHelper.onAttach(base));
	}
}
