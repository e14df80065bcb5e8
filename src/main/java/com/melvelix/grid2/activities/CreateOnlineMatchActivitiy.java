package com.melvelix.grid2.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.fragment.FragmentListaBuscarJugadores2;
import com.melvelix.grid2.fragment.FragmentSeleccionAleatorio;
import com.melvelix.grid2.utils.LocaleHelper;

import mirerex.bbdd.bean.JugadorBean;

import java.util.ArrayList;

/**
 * Hosts one fragment container. It starts with the random-selection fragment and switches to the
 * player list once search results load.
 */
public class CreateOnlineMatchActivitiy extends Activity {

	private GestorJuego gestorJuego;
	private FragmentListaBuscarJugadores2 fragJugadores = null;
	private FragmentSeleccionAleatorio fragAleatorio = null;
	
	/**
	 * Created lazily and then reused, so every search result set goes into the same fragment
	 * instance.
	 */
	public FragmentListaBuscarJugadores2 getFragJugadores() {
		if (fragJugadores == null)
			fragJugadores = new FragmentListaBuscarJugadores2();
		return fragJugadores;
	}

	public FragmentSeleccionAleatorio getFragAleatorio() {
		if (fragAleatorio == null)
			fragAleatorio = new FragmentSeleccionAleatorio();
		return fragAleatorio;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_online_match_frag);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.create_online_matche_frag_container, getFragAleatorio() , "aleatorio");
			ft.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.create_online_match_activitiy, menu);
		return true;
	}

	/**
	 * gestorJuego is only assigned here, so getGestorJuego returns null until the search button
	 * has been clicked once.
	 */
	public void onClickLupa(View view) {
		gestorJuego = GestorJuego.getInstance(getApplicationContext());
		Intent inte = getIntent();
		// Null if the starting intent carried no "usuario" extra.
		String usuario = inte.getStringExtra("usuario");
		EditText tview_jugador = (EditText) findViewById(R.id.create_online_match_edtxt_buscar);
		String jugador = tview_jugador.getText().toString();
		gestorJuego.getListPlayers(this, usuario, jugador);
	}
	
	public void loadPlayers(ArrayList<JugadorBean> players){
		Bundle data_bundle = new Bundle();
        // The list goes in as a Serializable under "lista", and the fragment has to read it back
        // with that key.
        data_bundle.putSerializable("lista", players);
        FragmentListaBuscarJugadores2 frag = getFragJugadores();
        // An added fragment may not take new arguments: its own bundle gets the new list.
        if (frag.getArguments() == null) frag.setArguments(data_bundle);
        else frag.getArguments().putAll(data_bundle);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A shown list is detached at once, then attached, so its view is rebuilt with the new
        // players (replace with the same fragment does nothing).
        if (frag.isAdded()) {
            fm.beginTransaction().detach(frag).commitNow();
            ft.attach(frag);
        } else {
            // replace removes whatever is in the container at that moment, including the
            // random-selection fragment.
            ft.replace(R.id.create_online_matche_frag_container, frag);
        }
        ft.commit();
	}
	
	public GestorJuego getGestorJuego(){
		return gestorJuego;
	}
	
	@Override
	protected void attachBaseContext(final Context base) {
	    super.attachBaseContext(LocaleHelper.onAttach(base));
	}

}
