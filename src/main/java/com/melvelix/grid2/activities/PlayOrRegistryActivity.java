/*
 * Entry choice screen with three buttons, each starting one activity: RegistryActivity,
 * StoreUserActivity or CreateMatchActivity. Only the play path adds data, a "USUARIO_REGISTRADO"
 * boolean extra set to false; the other two start their activity with a bare Intent.
 */
package com.melvelix.grid2.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.melvelix.grid2.R;
import com.melvelix.grid2.utils.LocaleHelper;

public class PlayOrRegistryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_play_or_registry_layout);

        Button btnRegistrate = (Button) findViewById(R.id.play_or_registry_btn_registrate);
        btnRegistrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrar();
            }
        });

        Button btnTengoUsuario = (Button) findViewById(R.id.play_or_registry_btn_tengo_usuario);
        btnTengoUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tengoUsuario();
            }
        });

        Button btnJugar = (Button) findViewById(R.id.play_or_registry_btn_jugar);
        btnJugar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jugar();
            }
        });
    }

    private void registrar() {
        Intent registry = new Intent(this, RegistryActivity.class);
        startActivity(registry);
    }

    protected void tengoUsuario() {
        Intent tengoUsuario = new Intent(this, StoreUserActivity.class);
        startActivity(tengoUsuario);
    }

    private void jugar(){
        Intent crearPartida = new Intent(this, CreateMatchActivity.class);
        // The flag is passed as a boolean false, so the receiving activity has to read it as a
        // boolean under this exact key.
        crearPartida.putExtra("USUARIO_REGISTRADO",false);
        startActivity(crearPartida);
    }

    /**
     * Utilizado para asignar el idioma a la activity
     * @param newBase
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the layout and its button texts are loaded from the context
        // LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
