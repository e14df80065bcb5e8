/*
 * Lists players by nick. It inflates listview_item_jugador rows and keeps the name TextView in
 * ItemPlayerHolder, so recycled rows skip the lookup.
 */
package com.melvelix.grid2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvelix.grid2.R;

import mirerex.bbdd.bean.JugadorBean;

import java.util.ArrayList;

public class AdapterListPlayers extends ArrayAdapter<JugadorBean> {

	public AdapterListPlayers(Context context, int resource, ArrayList<JugadorBean> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemPlayerHolder holder = null;

		/* if no covertview hold new object */
		if (convertView == null) {
			// Inflated against the parent but not attached to it, because the ListView adds the
			// row itself.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_jugador, parent, false);
			/* Initilalize Item Player Holder */
			holder = new ItemPlayerHolder();
			holder.name = (TextView) convertView.findViewById(R.id.listview_item_jugador_txt_nombre);
			convertView.setTag(holder);
		} else {
			holder = (ItemPlayerHolder) convertView.getTag();
		}
		// getItem reads the list given to the constructor, so row count and contents come from the
		// same list.
		JugadorBean player = getItem(position);

		holder.name.setText(player.getNick());

		return convertView;
	}

	private static class ItemPlayerHolder {
		TextView name;
	}

}
