/*
 * Tests the console's exit question and the new-match screen. Back on the console opens a custom
 * yes/no dialog: no keeps the app open, yes finishes the console. The modes screen sends each
 * button's mode to the match set-up as TYPE_GAME, and the online mode depends on the static
 * GestorJuego.registrado flag, which the test sets directly.
 */
package com.melvelix.grid2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melvelix.grid2.PruebaAndroid;
import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.controller.GestorJuego.TypeGame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The console's exit dialog and the game-mode screen it opens. */
public class ConsolaYModosTest extends PruebaAndroid {

    @Test
    public void atrasEnLaConsolaPreguntaAntesDeCerrarLaApp() {
        ConsoleActivity consola = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        KeyEvent atras = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        consola.onKeyDown(KeyEvent.KEYCODE_BACK, atras);
        AlertDialog salir = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(consola.getString(R.string.question_exit_game),
                ((TextView) salir.findViewById(R.id.alert_dialog_layout_txt_message)).getText().toString());
        // No only closes the dialog; after the second back press, yes is clicked on the dialog
        // reference kept from the first one.
        salir.findViewById(R.id.alert_dialog_layout_button_no).performClick();
        assertFalse(salir.isShowing());
        assertFalse(consola.isFinishing());

        consola.onKeyDown(KeyEvent.KEYCODE_BACK, atras);
        salir.findViewById(R.id.alert_dialog_layout_button_yes).performClick();
        assertTrue(consola.isFinishing());
    }

    /**
     * Consumes the next start intent, checks it opens the match set-up and returns its TYPE_GAME
     * extra, so each button is checked before the next click.
     */
    private static String tipoPedido(CreateMatchActivity modos) {
        Intent intent = shadowOf(modos).getNextStartedActivity();
        assertEquals(ConfigMatchActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(GestorJuego.ParamsActivity.TYPE_GAME.toString());
    }

    @Test
    public void laPantallaDeModosAbreCadaConfiguracionYOnlineSoloRegistrado() {
        ConsoleActivity consola = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        vistaConTexto(consola, R.string.nueva_partida).performClick();
        CreateMatchActivity modos = siguiente(consola, CreateMatchActivity.class);

        modos.findViewById(R.id.create_match_activity_btn_machine).performClick();
        assertEquals(TypeGame.TYPE_GAME_MACHINE.toString(), tipoPedido(modos));
        modos.findViewById(R.id.create_match_activity_btn_in_android).performClick();
        assertEquals(TypeGame.TYPE_GAME_MY_ANDROID.toString(), tipoPedido(modos));

        // Unregistered, online starts nothing and shows a custom toast whose text view holds the
        // registration message; once the flag is true the same button opens the set-up in online
        // mode.
        GestorJuego.registrado = false;
        vistaConTexto(modos, R.string.online).performClick();
        assertTrue(shadowOf(modos).getNextStartedActivity() == null);
        TextView aviso = ShadowToast.getLatestToast().getView().findViewById(R.id.textView_toast_grid);
        assertEquals(modos.getString(R.string.msj_necestia_estar_registrado), aviso.getText().toString());
        GestorJuego.registrado = true;
        vistaConTexto(modos, R.string.online).performClick();
        assertEquals(TypeGame.TYPE_GAME_ONLINE.toString(), tipoPedido(modos));

        // Exit asks through the same yes/no dialog layout as the console, and yes finishes the
        // screen.
        modos.findViewById(R.id.create_match_activity_btn_salir).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_dialog_layout_button_yes).performClick();
        assertTrue(modos.isFinishing());
    }
}
