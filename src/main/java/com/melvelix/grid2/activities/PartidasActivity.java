/*
 * Main match screen: after a title-less layout is set up, its three buttons and a statistics image
 * each forward to a small handler that either starts another activity (ConfigMatchActivity with a
 * game-type extra, CreateMatchActivity or EstadisticasActivity) or opens an exit confirmation
 * dialog. On creation it asks the shared GestorJuego to load matches from the server, passing
 * itself. The fragment container is filled either by updateListMatches, which hands the list to a
 * cached FragmentListaPartidas through its arguments, or by notListMatches, which adds a cached
 * FragmentNotMatches. Both fragments are created lazily and kept in fields so the same instances
 * are reused across calls.
 */
package com.melvelix.grid2.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.fragment.FragmentListaPartidas;
import com.melvelix.grid2.fragment.FragmentNotMatches;
import com.melvelix.grid2.utils.LocaleHelper;

import mirerex.bbdd.bean.PartidaBean;

import java.util.ArrayList;

public class PartidasActivity extends Activity {
    private GestorJuego gestorJuego;

    /**
     * Held so repeated updates reuse one fragment instance, which lets updateListMatches ask
     * whether it is already added and reuse its arguments.
     */
    private FragmentListaPartidas fragmentListaPartidas;
    private FragmentNotMatches fragmentNotMatches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window features requested after
        // the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.partidas_activity_2);

        gestorJuego = GestorJuego.getInstance(getApplicationContext());

        // One typeface loaded from assets is applied to all three buttons below.
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/LuckiestGuy-Regular.ttf");

        //PONGO LETRA A LOS BOTONES
        Button btnMyAndroid = (Button) findViewById(R.id.create_match_activity_btn_in_android);
        btnMyAndroid.setTypeface(myFont);

        btnMyAndroid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnMyAndroidOnClick(v);
            }
        });

        Button btnMachine = (Button) findViewById(R.id.create_match_activity_btn_machine);
        btnMachine.setTypeface(myFont);

        btnMachine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnMachineOnClick(v);
            }
        });

        Button btnSalir = (Button)findViewById(R.id.create_match_activity_btn_salir);
        btnSalir.setTypeface(myFont);

        btnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSalirOnClick(v);
            }
        });

        //listener en el imageview para ir a estadisticas
        ImageView iv_estadisticas = (ImageView) findViewById(R.id.partidas_activity_iv_estadisticas);
        iv_estadisticas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageEstadisticasOnClick(view);
            }
        });

        // Started last in onCreate, after every view and listener exists, with this activity
        // handed to the manager.
        this.gestorJuego.loadMatchesFromServer(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.partidas, menu);
        return true;
    }

    public void updateListMatches(ArrayList<PartidaBean> matches){
        //Cargar la lista de partidas
        Bundle bundle = new Bundle();
        // Stored under the key "lista"; ArrayList implements Serializable, which putSerializable
        // requires.
        bundle.putSerializable("lista",matches);
        FragmentListaPartidas frg_matches = getFragmentListaPartidas();

        // Once the fragment has arguments, the same Bundle is cleared and refilled instead of
        // calling setArguments again, which android.app.Fragment refuses once the fragment is
        // active; on a second call the old "lista" entry is replaced by the new list inside that
        // same Bundle.
        if(frg_matches.getArguments() == null){
            frg_matches.setArguments(bundle);
        }else{
            frg_matches.getArguments().clear();
            frg_matches.getArguments().putAll(bundle);
        }

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // A detach committed at once, then the attach, rebuilds the fragment's view so it reads the
        // new list (in one transaction the two cancel out); adding it a second time would fail
        // because it is already added.
        if (frg_matches.isAdded()) {
            fragmentManager.beginTransaction().detach(frg_matches).commitNow();
            fragmentTransaction.attach(frg_matches);
        } else {
            fragmentTransaction.add(R.id.partidas_activity_frame_container, frg_matches,"lista_partidas");
        }
        // commit is asynchronous, so the attach or add is applied on a later main-thread pass,
        // unlike the detach above, which commitNow applied at once.
        fragmentTransaction.commit();
    }

    /**
     * Opens CreateMatchActivity with no extras, unlike the ConfigMatchActivity handlers below.
     */
    public void createMatch(View view){
        Intent intent = new Intent(this,CreateMatchActivity.class);
        startActivity(intent);
    }

    protected void imageEstadisticasOnClick(View v) {
        Intent intent = new Intent(this,EstadisticasActivity.class);
        startActivity(intent);
    }

    /**
     * Puts the no-matches fragment into the same container the list uses, tagged "not_matches",
     * with a commit that is applied asynchronously.
     */
    public void notListMatches(){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.partidas_activity_frame_container, getFragmentNotMatches(), "not_matches");
        fragmentTransaction.commit();
    }

    /**
     * Creates the fragment on the first call and returns that same instance on every later call.
     */
    public FragmentNotMatches getFragmentNotMatches(){
        if(fragmentNotMatches == null){
            fragmentNotMatches = new FragmentNotMatches();
        }

        return fragmentNotMatches;
    }

    /**
     * Same lazy caching; returning one instance is what lets updateListMatches rely on isAdded and
     * getArguments between calls.
     */
    public FragmentListaPartidas getFragmentListaPartidas(){
        if(fragmentListaPartidas == null){
            fragmentListaPartidas = new FragmentListaPartidas();
        }

        return fragmentListaPartidas;
    }

    /**
     * The two game-mode handlers differ only in the TYPE_GAME value; both key and value are the
     * enum constants' toString text, so ConfigMatchActivity receives plain strings.
     */
    protected void btnMachineOnClick(View v) {
        Intent intent = new Intent(this, ConfigMatchActivity.class);
        intent.putExtra(GestorJuego.ParamsActivity.TYPE_GAME.toString(), GestorJuego.TypeGame.TYPE_GAME_MACHINE.toString());
        startActivity(intent);
    }

    protected void btnMyAndroidOnClick(View v) {
        Intent intent = new Intent(this,ConfigMatchActivity.class);
        intent.putExtra(GestorJuego.ParamsActivity.TYPE_GAME.toString(), GestorJuego.TypeGame.TYPE_GAME_MY_ANDROID.toString());
        startActivity(intent);
    }

    protected void btnSalirOnClick(View v) {
        launchAlertDialogExitGame();
    }

    /**
     * Builds the exit confirmation from a custom layout instead of the builder's own title,
     * message and buttons.
     */
    private void launchAlertDialogExitGame(){

        //////LANZAR ALERTA: SALIR APLICACIÓN
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_layout, null);
        alertDialogBuilder.setView(dialogView);

        // The dialog is created before the button listeners are set so the No listener can capture
        // it as a final local and dismiss it.
        final AlertDialog alert = alertDialogBuilder.create();

        //SETEAR VALORES
        TextView tx_titulo = (TextView) dialogView.findViewById(R.id.alert_dialog_layout_txt_title);
        TextView tx_message = (TextView) dialogView.findViewById(R.id.alert_dialog_layout_txt_message);
        Button btnSi = (Button) dialogView.findViewById(R.id.alert_dialog_layout_button_yes);
        Button btnNo = (Button) dialogView.findViewById(R.id.alert_dialog_layout_button_no);


        // The title is left blank; only the localized exit question is shown.
        tx_titulo.setText("");
        tx_message.setText(getResources().getString(R.string.question_exit_game));

        // Yes calls finishAffinity, which finishes this activity and those below it in the task
        // sharing its affinity, not just this screen.
        btnSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity(); //Saltar todas las activities anteriores
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        // Mostrar el AlertDialog
        alert.show();
    }

    /**
     * Utilizado para asignar el idioma a la activity
     * @param newBase
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every string this activity loads, including the exit question,
        // comes from the context LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
