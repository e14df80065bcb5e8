/*
 * Shows a fixed how-to-play dialog and applies the bundled display font to its title, both message
 * texts and its exit button. The exit button opens the console screen and finishes the host
 * activity. No data from the arguments is placed into the dialog.
 */
package com.melvelix.grid2.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.melvelix.grid2.R;
import com.melvelix.grid2.activities.ConsoleActivity;
import com.melvelix.grid2.controller.GestorJuego;

public class GridDialogHowToPlayFragment extends DialogFragment {

    private GestorJuego gestorJuego;
    AlertDialog.Builder builder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        View view;
        Button btnSalir;

        getArguments();


        //Set the style of the windows
        setStyle(DialogFragment.STYLE_NORMAL, 0);

        //Get the instance of gestor juego from activity
        gestorJuego = GestorJuego.getInstance(getActivity().getApplicationContext());

        // The layout is inflated without a parent because the AlertDialog supplies the window that
        // holds it.
        builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.grid_dialog_how_to_layout, null);
        builder.setView(view);

        // The font must be applied after inflation and before the dialog is created, since
        // initFont looks its views up in this inflated layout.
        initFont(view);

        btnSalir = (Button)view.findViewById(R.id.grid_dialog_how_to_fragment_button_salir);
        btnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSalir();
            }
        });

        return builder.create();
    }

    /**
     * Loads the font from assets on each call and sets it on the four text views found in the
     * given layout.
     */
    private void initFont(View v){
        //LuckiestGuy-Regular.ttf
        Typeface plain= Typeface.createFromAsset(getActivity().getAssets(),"fonts/LuckiestGuy-Regular.ttf");

        TextView txtTitle = (TextView)v.findViewById(R.id.grid_dialog_how_to_fragment_txt_title);
        txtTitle.setTypeface(plain);

        TextView txtMessage = (TextView) v.findViewById(R.id.grid_dialog_how_to_fragment_txt_message);
        txtMessage.setTypeface(plain);

        TextView txtMessageTwo = (TextView) v.findViewById(R.id.grid_dialog_how_to_fragment_txt_message_two);
        txtMessageTwo.setTypeface(plain);


        // This finds the same button that onCreateDialog wires to buttonSalir, so this typeface
        // and that listener act on one view.
        Button btnSalir = (Button)v.findViewById(R.id.grid_dialog_how_to_fragment_button_salir);
        btnSalir.setTypeface(plain);
    }


    /**
     * Finishing the host after starting ConsoleActivity leaves the console screen on top, without
     * the host underneath it.
     */
    private void buttonSalir(){
        Intent intent = new Intent(getActivity(), ConsoleActivity.class);
        startActivity(intent);
        getActivity().finish();
    }


}
