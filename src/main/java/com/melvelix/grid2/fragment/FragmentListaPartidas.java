/*
 * Shows the matches passed in the "lista" argument in a single-choice ListView, reading the list
 * in onCreateView and attaching the adapter in onActivityCreated, once the layout is part of the
 * activity.
 */
package com.melvelix.grid2.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvelix.grid2.R;
import com.melvelix.grid2.adapters.AdapterListPartida;

import mirerex.bbdd.bean.PartidaBean;

import java.util.ArrayList;

public class FragmentListaPartidas extends Fragment{

    private ArrayList<PartidaBean> lista;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AdapterListPartida mAdapter = new AdapterListPartida(getActivity(), R.layout.listview_item_partidas_fecha,lista);

        ListView partidas = (ListView) getActivity().findViewById(R.id.fragment_lista_partidas_lv_partidas);
        // Single choice mode lets at most one match row be checked at a time.
        partidas.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        partidas.setAdapter(mAdapter);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Unchecked cast: the argument must have been stored as an ArrayList of PartidaBean.
        lista = (ArrayList<PartidaBean>) getArguments().getSerializable("lista");

        return inflater.inflate(R.layout.fragment_lista_partidas, container, false);
    }



}
