/*
 * Lets the player enter a nick and password and have GestorJuego check them, with a limit on
 * failed tries. The register button first asks isTestingPossible; when allowed,
 * registrarUsuarioEnDispositivo sends both texts to testUserAndPass. storeUser takes the outcome:
 * on success it saves nick and password, and either way it updates the attempt count and time,
 * then shows a message.
 */
package com.melvelix.grid2.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.utils.LocaleHelper;

public class StoreUserActivity extends Activity {

	EditText etNick, etPassword;
	private GestorJuego gestorJuego;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// remove title bar
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_store_user_layout);

		gestorJuego = GestorJuego.getInstance(getApplicationContext());
		etNick = (EditText) findViewById(R.id.store_user_et_usuario);
		etPassword = (EditText) findViewById(R.id.store_user_et_pass);
		Button btnRegistrar = (Button) findViewById(R.id.store_user_activity_btn_registrar);

		btnRegistrar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isTestingPossible()) {
					registrarUsuarioEnDispositivo();
				} else {
					String msgError = getApplicationContext().getResources().getString(
							R.string.msj_superado_numero_intentos);

					gestorJuego.showAlertDialog(StoreUserActivity.this, msgError);
				}

			}
		});

	}

	protected void registrarUsuarioEnDispositivo() {

		// Only null text is filtered here; empty strings are still sent for checking.
		if (etNick.getText() != null && etPassword.getText() != null) {

			gestorJuego = GestorJuego.getInstance(getApplicationContext());

			gestorJuego.testUserAndPass(this, etNick.getText().toString(), etPassword.getText().toString());
		}
	}


	public void storeUser(String resultado, Boolean success) {
		String msg;
		if (success) {
			gestorJuego.storeNickAndPass(this, resultado, etPassword.getText().toString());
			msg = getApplicationContext().getResources().getString(R.string.msj_usuario_almacenado);

			// A success clears the count, so a later failure starts again from 1.
			gestorJuego.setAttemptOfTesting(0);
			gestorJuego.setLastTimeOfTesting(System.currentTimeMillis());

		} else {

			msg = getApplicationContext().getResources().getString(R.string.msj_usuario_no_almacenado);
			gestorJuego.setAttemptOfTesting(gestorJuego.getAttemptOfTesting() + 1);
			// The time is renewed on each failure, so the wait is measured from the last failed
			// try.
			gestorJuego.setLastTimeOfTesting(System.currentTimeMillis());

		}
		gestorJuego.showAlertDialog(StoreUserActivity.this, msg);

	}

	/**
	 * The block applies while the count is NUMBER_MAXIMUM_ATTEMPTS or more. Once CINCO_MINUTOS
	 * have passed, the count returns to 0.
	 */
	private boolean isTestingPossible() {
		boolean isPossible = true;
		int attempt = gestorJuego.getAttemptOfTesting();
		if (attempt >= GestorJuego.NUMBER_MAXIMUM_ATTEMPTS) {
			long diff = System.currentTimeMillis() - gestorJuego.getLastTimeOfTesting();
			// diff is in milliseconds, as both times come from System.currentTimeMillis.
			if (diff < GestorJuego.CINCO_MINUTOS) {
				isPossible = false;
			} else {
				// The count is reset only when this check runs after the wait; nothing else clears
				// it while blocked.
				gestorJuego.setAttemptOfTesting(0);
			}
		}

		return isPossible;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleHelper.onAttach(base));
	}

}
