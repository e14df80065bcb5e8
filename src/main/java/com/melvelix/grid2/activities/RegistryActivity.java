/*
 * Registration form with four fields, nick, password, repeated password and email, each given at
 * least one TextValidatorChangedListener with a pattern or comparison field and an error string.
 * sendUserRegistry first moves focus onto the register button, then validarCampos checks the
 * fields in order and, if none reports a problem, passes nick, password and email to
 * GestorJuego.registryPlayer with a progress message. initComponents must run in onCreate before
 * any send, since it sets the field references the checks read.
 */
package com.melvelix.grid2.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.listener.TextValidatorChangedListener;
import com.melvelix.grid2.utils.LocaleHelper;

public class RegistryActivity extends Activity {
    private EditText etNick;
    private EditText etClave;
    private EditText etRepiteClave;
    private EditText etEmail;

    private GestorJuego gestorJuego;

    private ProgressDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registry);

        initComponents();

        gestorJuego = GestorJuego.getInstance(getApplicationContext());
        progress = new ProgressDialog(this);

        // Shows the manager's stored registered-user value as a long toast each time this screen
        // is created.
        String usuarioRegistrado = gestorJuego.getUsuarioRegistrado();
        Toast.makeText(getApplicationContext(),usuarioRegistrado, Toast.LENGTH_LONG).show();
    }

    private void initComponents(){
        //COMPROBAMOS LA VALIDEZ DEL USUARIO
        this.etNick = (EditText) findViewById(R.id.edit_nick);
        // "(\\w){4,17}" accepts 4 to 17 letters, digits or underscores: "ab_1" fits, while "abc"
        // or an 18-character nick does not. The nick gets one validator per trigger, so it is
        // checked while typing and again on focus change.
        this.etNick.addTextChangedListener(new TextValidatorChangedListener(this.etNick,"(\\w){4,17}",this.etNick.getContext().getResources().getString(R.string.error_nick)));
        this.etNick.setOnFocusChangeListener(new TextValidatorChangedListener(this.etNick,"(\\w){4,17}",this.etNick.getContext().getResources().getString(R.string.error_nick)));

        this.etClave = (EditText) findViewById(R.id.edit_clave);
        // The password uses the same 4 to 17 word-character rule and both triggers.
        this.etClave.setOnFocusChangeListener(new TextValidatorChangedListener(this.etClave,"(\\w){4,17}",this.etClave.getContext().getResources().getString(R.string.error_clave)));
        this.etClave.addTextChangedListener(new TextValidatorChangedListener(this.etClave,"(\\w){4,17}",this.etClave.getContext().getResources().getString(R.string.error_clave)));

        this.etClave.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Cada vez q cambiamos el password reseteamos el contenido del password repetido
                if( etRepiteClave.getTextSize() != 0){
                    etRepiteClave.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.etRepiteClave = (EditText) findViewById(R.id.edit_repite_clave);
        String passwordRepetido = this.etClave.getText().toString();
        // The repeated password gets the constructor taking the original password field instead of
        // a pattern, and only a focus trigger, so it is compared when focus changes.
        this.etRepiteClave.setOnFocusChangeListener(new TextValidatorChangedListener(this.etRepiteClave, this.etClave,this.etRepiteClave.getContext().getResources().getString(R.string.error_repite_clave)));

        this.etEmail = (EditText) findViewById(R.id.edit_email);
        // The pattern ends with "|", an empty alternative, and validarCampos checks this field
        // only for an error, not for blank text, unlike the other three.
        this.etEmail.setOnFocusChangeListener(new TextValidatorChangedListener(this.etEmail, "\\w+([.-]\\w+)*@\\w+([.-]\\w+)*\\.[a-zA-Z]{2,}|", this.etEmail.getContext().getResources().getString(R.string.error_email)));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_registry, menu);
        return true;
    }

    /**
     * Making the button focusable and taking focus pulls focus off the field being edited, so that
     * field's focus listener runs before validarCampos reads the error states.
     */
    public void sendUserRegistry(View view){
        Button btnRegistrar = (Button) findViewById(R.id.button_registrar);
        btnRegistrar.setFocusableInTouchMode(true);
        btnRegistrar.requestFocus();

        // The registration is sent only when validarCampos passes; otherwise it has already shown
        // a toast and focused the offending field.
        if (validarCampos()){
            String message = getResources().getString(R.string.get_matches_progress);
            gestorJuego.registryPlayer(this, this.etNick.getText().toString(), this.etClave.getText().toString(),
                    this.etEmail.getText().toString(), message);
        }
    }

    /**
     * Checks nick, password, repeated password, then email, and stops at the first failure: with
     * an empty nick and a bad email, only the nick message is shown and the nick gets focus.
     */
    private boolean validarCampos(){
        String message = null;

        //Validamos informacíón de usuario
        if( this.etNick.getError() != null || this.etNick.getText().toString().equals("")){
            message = this.etNick.getContext().getResources().getString(R.string.error_nick);
            this.etNick.requestFocus();
        }else if( this.etClave.getError() != null || this.etClave.getText().toString().equals("")){
            message = this.etClave.getContext().getResources().getString(R.string.error_clave);
            this.etClave.requestFocus();
        }else if( this.etRepiteClave.getError() != null || this.etRepiteClave.getText().toString().equals("")){
            message = this.etRepiteClave.getContext().getResources().getString(R.string.error_repite_clave);
            this.etRepiteClave.requestFocus();
        }else if( this.etEmail.getError() != null){
            message = this.etEmail.getContext().getResources().getString(R.string.error_email);
            this.etEmail.requestFocus();
        }

        if( message != null){
            Toast toast = Toast.makeText(this.etNick.getContext(), message, Toast.LENGTH_LONG);
            // One centered long toast carries the single message chosen above, and false stops
            // sendUserRegistry from sending.
            toast.setGravity(Gravity.CENTER,0, 0);
            toast.show();
            return false;
        }

        return true;
    }

    /**
     * Utilizado para asignar el idioma a la activity
     * @param newBase
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the error strings read in initComponents and validarCampos come
        // from the context LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
