/*
 * Shows the player's matches as list rows with the opponent, whose turn it is, the score and the
 * start date, plus a close icon per row that asks before deleting. getView reuses rows through
 * ItemPartidaHolder and reads each match from the data field. The row count comes from the
 * ArrayAdapter's own list, so upDateEntries keeps the two in step. A confirmed delete goes through
 * GestorJuego, empties the adapter and asks GestorJuego to load the list again for the activity.
 */
package com.melvelix.grid2.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;

import mirerex.bbdd.bean.PartidaBean;

import java.util.ArrayList;

public class AdapterListPartida extends ArrayAdapter<PartidaBean> {

	int layoutResourceId;
	/**
	 * Must be an Activity, because getView casts it to get the layout inflater.
	 */
	private Context context;
	private ArrayList<PartidaBean> data = null;
	private Activity activity;

	public AdapterListPartida(Activity mainActivity, int layoutResourceId, ArrayList<PartidaBean> data) {
		super(mainActivity, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = mainActivity;
		this.data = data;
		this.activity = mainActivity;
	}

	public AdapterListPartida(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.layoutResourceId = textViewResourceId;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemPartidaHolder holder = null;

		// A new row is inflated and its views are cached in a holder set as the tag. A recycled
		// row gives its holder back from the tag, which skips the findViewById lookups.
		if (convertView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(layoutResourceId, parent, false);
			holder = new ItemPartidaHolder();
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.icono_partida);
			holder.oponente = (TextView) convertView.findViewById(R.id.textOponente);
			holder.turno = (TextView) convertView.findViewById(R.id.textTurno);
			holder.marcador = (TextView) convertView.findViewById(R.id.textMarcador);
			holder.fechaInicio = (TextView) convertView.findViewById(R.id.textFecha);
			convertView.setTag(holder);

		} else {
			holder = (ItemPartidaHolder) convertView.getTag();
		}
		final PartidaBean partidaBean = data.get(position);

		holder.imgIcon.setImageResource(R.drawable.icono_partida);

		String textTurno = "Te toca mover";
		// A turn value of 1 means it is the player's move; any other value names the opponent as
		// the one to move.
		if (partidaBean.getTurno() != 1) {
			textTurno = "Le toca mover a " + partidaBean.getOponente();
		}
		holder.turno.setText(textTurno);
		holder.oponente.setText(partidaBean.getOponente());
		// The score reads as the marcador string followed by, for example, 3 - 1 for 3 creator
		// points and 1 opponent point.
		holder.marcador.setText(context.getString(R.string.marcador) + " " + partidaBean.getPuntosCreador() + " - "
				+ partidaBean.getPuntosOponente());
		holder.fechaInicio.setText(partidaBean.getFechaInicio());

		ImageView iconClose = (ImageView) convertView.findViewById(R.id.ic_close);
		// The listener is set on every call, so a recycled row deletes the match it now shows and
		// not the one it was first built for.
		iconClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showConfirmatioMessage(partidaBean);
			}
		});

		return convertView;

	}

	public void upDateEntries(ArrayList<PartidaBean> entries) {
		// The adapter's own list gives the row count, so it takes the new entries too.
		clear();
		addAll(entries);
		this.data = entries;
	}

	static class ItemPartidaHolder {
		ImageView imgIcon;
		TextView turno;
		TextView oponente;
		TextView marcador;
		TextView fechaInicio;
	}

	/**
	 * MSG ELIMINAR PARTIDA
	 */
	public boolean showConfirmatioMessage(final PartidaBean partida) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);

		dialog.setMessage(this.context.getResources().getString(R.string.eliminar_partida_preg));

		dialog.setPositiveButton(this.context.getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes the match, empties the adapter, then reloads the list for
						// the registered user.
						GestorJuego gestorJuego = GestorJuego.getInstance(context);
						gestorJuego.deleteMatch(partida);

						// limpiar
						clear();

						// recuperar la lista
						gestorJuego.getListMatches(activity, gestorJuego.getUsuarioRegistrado());
					}
				});

		dialog.setNegativeButton(this.context.getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(AdapterListPartida.this.context, "No pulsado", Toast.LENGTH_SHORT).show();

					}
				});

		dialog.show();

		// Returns false right after showing the dialog, before the user answers; the choice is
		// handled in the button listeners.
		return false;
	}

	public void closeMatch(View view) {
	}

}
