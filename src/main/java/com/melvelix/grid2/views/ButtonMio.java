/*
 * Button that reacts to board moves: on onMove it relabels itself from the mover string to the
 * enviar string and leaves any other text as it is. Subclasses override onMove to use other
 * labels.
 */
package com.melvelix.grid2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.melvelix.grid2.R;
import com.melvelix.grid2.interfaces.VistaJuegoListener;

public class ButtonMio extends Button implements VistaJuegoListener {

    public ButtonMio(Context context) {
        super(context);
    }

    public ButtonMio(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ButtonMio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMove() {
        // Resolved strings are compared, so the switch happens once; after it the text no longer
        // matches.
        if(this.getText()!=null && this.getText().toString().compareTo(getResources().getString(R.string.mover))==0)this.setText(getResources().getString(R.string.enviar));
    }

}
