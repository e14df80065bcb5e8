/*
 * A ListFragment that holds its own player list, starting empty on creation, hides the row divider
 * once its view exists, and shows a short toast with the nick of whichever row is tapped.
 */
package com.melvelix.grid2.fragment;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import mirerex.bbdd.bean.JugadorBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentListaBuscarJugadores extends ListFragment {

    /**
     * The click handler indexes this list by row position, so it must hold an entry for every
     * position the ListView can show.
     */
    private List<JugadorBean> listPlayers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listPlayers = new ArrayList<JugadorBean>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // disable listview divider for this fragment
        getListView().setDivider(null);
    }

    /**
     * Throws IndexOutOfBoundsException if the tapped position is past the end of listPlayers.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // retrieve the ListView item
        JugadorBean selectedItem = listPlayers.get(position);

        Toast.makeText(getActivity(), selectedItem.getNick(), Toast.LENGTH_SHORT).show();
    }

}
