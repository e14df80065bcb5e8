package com.melvelix.grid2.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.melvelix.grid2.R;
import com.melvelix.grid2.adapters.ImageAdapter;
import com.melvelix.grid2.controller.GestorJuego;

/**
 * Dialog para seleccionar los avatar disponibles
 */

public class SelectAvatarLanguageDialogFragment extends DialogFragment {
    /**
     * The "selection" argument picks what the grid shows, and onResume sizes the dialog from it.
     */
    private String selection;

    private GestorJuego gestorJuego;

    /* The activity that creates an instance of this dialog fragment must
 * implement this interface in order to receive event callbacks. */
    public interface NoticeDialogListener {
        public void onSelectAvatar(int idDrawable);
    }

    // Use this instance of the interface to deliver action events
    NoticeDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        this.gestorJuego = GestorJuego.getInstance(getActivity().getApplicationContext());
        this.gestorJuego.setLanguage(getActivity().getBaseContext());

        Bundle mArgs = getArguments();
        if (mArgs != null) {
            selection = mArgs.getString("selection");
        }

        final FragmentActivity activity = getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.select_avatar_dialog_fragment_layout, null);
        GridView gridView = (GridView) rootView
                .findViewById(R.id.select_avatar_dialog_fragment_gridview);

        SharedPreferences sharedPref = this.gestorJuego.getSharedPreferences();
        // Uses an empty string when no language has been saved under "PREFERENCES_LANGUAGE".
        gridView.setAdapter(new ImageAdapter(getContext(), selection,sharedPref.getString("PREFERENCES_LANGUAGE","")));
        builder.setView(rootView);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The grid position is passed as idDrawable, so the host must map it through the
                // same order that ImageAdapter uses.
                listener.onSelectAvatar(position);
                dismiss();
            }
        });

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(selection.equals("LANGUAGE")){
            // Only LANGUAGE and COLOR get this fixed size in pixels, and any other selection keeps
            // the default dialog size.
            getDialog().getWindow().setLayout(690,790);
        }else{
            if(selection.equals("COLOR")){
                getDialog().getWindow().setLayout(690,790);
            }
        }
    }

    // Override the Fragment.onAttach() method to instantiate the NoticeDialogListener
    @Override
    public void onAttach(Context context) {
        // The host activity must implement NoticeDialogListener, otherwise attaching fails with a
        // ClassCastException that names the activity.
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            listener = (NoticeDialogListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement NoticeDialogListener");
        }
    }
}
