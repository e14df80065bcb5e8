/*
 * ButtonMio variant whose onMove paints the button orange and labels it commit_move. It also keeps
 * the context passed to its constructor and a ButtonMioListener set from outside.
 */
package com.melvelix.grid2.views;

import android.content.Context;
import android.util.AttributeSet;

import com.melvelix.grid2.R;
import com.melvelix.grid2.interfaces.ButtonMioListener;

public class ButtonMioMyAndroid extends ButtonMio {
    private ButtonMioListener buttonMioListener;
    private String user;
    private Context context;

    public ButtonMioMyAndroid(Context context) {
        super(context);
        this.context = context;
    }

    public ButtonMioMyAndroid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public ButtonMioMyAndroid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }



    /**
     * Stores the listener; a later call replaces the earlier one.
     */
    public void setButtonMioListener(ButtonMioListener buttonMioListener){
        this.buttonMioListener = buttonMioListener;
    }

    @Override
    public void onMove(){
        // Once the label already reads commit_move, further moves change nothing, so the
        // background is not set again on every move.
        if(this.getText().toString().compareTo(getResources().getString(R.string.commit_move))!=0){
            this.setBackgroundResource(R.drawable.drawable_btn_grid_orange);
            this.setText(getResources().getString(R.string.commit_move));
        }

    }

}
