/*
 * Hosts a game board whose view reports to the send/wait button. The activity registers itself
 * with the GestorJuego singleton through setGrid, so the shared controller can call back into this
 * screen. The button moves one way, from send to wait, and then stays disabled. Both score hooks
 * are empty here.
 */
package com.melvelix.grid2.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.utils.LocaleHelper;
import com.melvelix.grid2.views.ButtonMio;
import com.melvelix.grid2.views.VistaJuego;

@SuppressWarnings("deprecation")
public class Grid2 extends GridAbstract {
	private Paint mPaint;
    private MaskFilter  mEmboss;
    private MaskFilter  mBlur;
	
	private GestorJuego gestorJuego;
	    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_grid2);
        VistaJuego vistaJuego = (VistaJuego)findViewById(R.id.vistaJuego1);
        ButtonMio buttonEnviar = (ButtonMio)findViewById(R.id.buttonEsperar);
        Intent intent = getIntent();
        intent.getStringExtra("BUTTON_TYPE");
        // The game view takes the button as its listener, so the board can act on the button
        // directly.
        vistaJuego.setVistaJuegoListener(buttonEnviar);
        
        gestorJuego = GestorJuego.getInstance(getApplicationContext());
        // Registered after the content view is set, so the controller only ever reaches an
        // activity whose views exist.
        gestorJuego.setGrid(this);
    }
    
    public void onClickButtonEsperar(View v) {
    	Button btn_bu = (Button)v;
    	String text = (String)btn_bu.getText();
    	// Compares against localized strings. With the send text the button switches to the wait
    	// text and is disabled. With the wait text, or any other text, nothing changes.
    	if (text.compareTo(getResources().getString(R.string.esperar))!=0) {
    		
    		if (text.compareTo(getResources().getString(R.string.enviar))==0) {
    			btn_bu.setText(getResources().getString(R.string.esperar));
    			btn_bu.setEnabled(false);
    		}
    	}
    }
    
    public void colorChanged(int color) {
        mPaint.setColor(color);
    }
    
    /**
     * Empty implementations of the score hooks, so score changes on this screen have no effect.
     */
    @Override
	public void increaseScoreUser() {
		
	}

	@Override
	public void increaseScoreOpp() {
		
	}
	
	@Override
	protected void attachBaseContext(final Context base) {
	    super.attachBaseContext(LocaleHelper.onAttach(base));
	}
}
