/*
 * Start-up relay with no layout of its own. It marks the static GestorJuego.registrado flag as
 * true, starts ConsoleActivity with the user name Anónimo, and finishes at once.
 */
package com.melvelix.grid2.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.utils.LocaleHelper;

public class InitialActivityRevision extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GestorJuego gestorJuego = GestorJuego.getInstance(getApplicationContext());
		gestorJuego.getUsuarioRegistrado();
		Intent intent = new Intent(this, ConsoleActivity.class);
		intent.putExtra("usuario","Anónimo");
		// Set before startActivity, so any screen that checks registrado sees it as true from its
		// first call.
		GestorJuego.registrado = true;
		startActivity(intent);
		// Finishing keeps this relay off the back stack, so Back from ConsoleActivity does not
		// return here.
		finish();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.initial, menu);
		return true;
	}
	
	@Override
	protected void attachBaseContext(final Context base) {
	    super.attachBaseContext(LocaleHelper.onAttach(base));
	}
}
