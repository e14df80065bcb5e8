/*
 * Shows a list of players from the fragment arguments and asks for confirmation before starting an
 * online match against the one tapped. onCreateView reads the serialized list and inflates the
 * layout. onActivityCreated then wraps that list in an adapter, attaches it to the ListView and
 * registers this fragment as the click listener. A confirmed click passes the player's nick and
 * the grid count from the host activity's intent to GestorJuego.createMatch.
 */
package com.melvelix.grid2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvelix.grid2.R;
import com.melvelix.grid2.activities.CreateOnlineMatchActivitiy;
import com.melvelix.grid2.adapters.AdapterListPlayers;
import com.melvelix.grid2.controller.GestorJuego;

import mirerex.bbdd.bean.JugadorBean;

import java.util.ArrayList;

public class FragmentListaBuscarJugadores2 extends Fragment implements AdapterView.OnItemClickListener{

    ArrayList<JugadorBean> lista;
    AdapterListPlayers mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        System.out.println("DataListFragment.onActivityCreated");

        // The lifecycle runs onCreateView before onActivityCreated, so lista is already filled
        // from the arguments here.
        AdapterListPlayers adapter = new AdapterListPlayers(getActivity(), R.layout.listview_item_jugador,lista);

        // The list is looked up through the activity, so the inflated fragment layout must already
        // be attached to the activity's view tree, which holds by onActivityCreated.
        ListView list = (ListView) getActivity().findViewById(R.id.fragment_lista_buscar_jugadores_list_view);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        lista = (ArrayList<JugadorBean>) getArguments().getSerializable("lista");

        return inflater.inflate(R.layout.fragment_lista_buscar_jugadores, container, false);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taken from the adapter rather than lista, so it matches whatever the adapter shows at
        // that position.
        final JugadorBean jugadorBean = (JugadorBean) parent.getItemAtPosition(position);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.match_confirm_title);
        builder.setMessage(getActivity().getResources().getString(R.string.match_confirm_txt) + " " +jugadorBean.getNick()+"?");
        // Back or an outside tap cannot close the dialog, so the user must answer yes or no.
        builder.setCancelable(false);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host must be CreateOnlineMatchActivitiy, or this cast throws
                        // ClassCastException.
                        Activity a = (CreateOnlineMatchActivitiy) getActivity();
                        // If the intent has no NUM_GRIDS extra, the grid count passed on is 0.
                        GestorJuego.getInstance(((CreateOnlineMatchActivitiy)getActivity()).getApplicationContext()).createMatch(jugadorBean.getNick(),
                                a.getIntent().getIntExtra(GestorJuego.ParamsActivity.NUM_GRIDS.toString(),0));
                    }
                });

        // No action is taken, and the AlertDialog closes itself when the button is pressed.
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
