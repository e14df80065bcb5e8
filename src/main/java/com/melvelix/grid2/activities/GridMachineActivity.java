/*
 * Game screen for play against the machine. It reads the signed-in user from GestorJuego and the
 * number of grids needed to win from the launching intent. Both score hooks are empty.
 */
package com.melvelix.grid2.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.controller.GestorJuego.ParamsActivity;
import com.melvelix.grid2.utils.LocaleHelper;

public class GridMachineActivity extends GridAbstract {

	private int numGridsWin;
	private String usuario;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid_machine);
		
		GestorJuego gestorJuego = GestorJuego.getInstance(getApplicationContext());
		
		usuario = gestorJuego.getUsuarioRegistrado();
		Intent intent = getIntent();
		// When the caller sends no NUM_GRIDS extra, the target falls back to
		// GestorJuego.MAX_NUM_GRIDS_CFG.
		numGridsWin = intent.getIntExtra(ParamsActivity.NUM_GRIDS.toString(), GestorJuego.MAX_NUM_GRIDS_CFG);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.grid_machine, menu);
		return true;
	}

	@Override
	public void increaseScoreUser() {
		
	}

	@Override
	public void increaseScoreOpp() {
		
	}
	
	@Override
	protected void attachBaseContext(final Context base) {
	    super.attachBaseContext(LocaleHelper.onAttach(base));
	}

}
