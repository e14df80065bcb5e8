/*
 * Drives the settings, how-to-play and contact screens from the console and checks what they save
 * and where they lead. Choices go through ConfigMatchTest.elegir, the same image picker the match
 * set-up uses, and saved values are read back from preferences or from a fresh match set-up
 * screen. Leaving each screen finishes it and starts a new console, which each test follows with
 * siguiente.
 */
package com.melvelix.grid2.activities;

import static com.melvelix.grid2.activities.ConfigMatchTest.elegir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvelix.grid2.PruebaAndroid;
import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings, how to play and contact, as the console opens them. */
public class AjustesTest extends PruebaAndroid {

    private static ConsoleActivity consola() {
        return Robolectric.buildActivity(ConsoleActivity.class).setup().get();
    }

    /**
     * Reads the drawable resource the flag image was created from, so a test can tell which flag
     * shows without comparing pixels.
     */
    private static int bandera(SettingsActivity ajustes) {
        ImageView bandera = ajustes.findViewById(R.id.settings_language_image);
        return shadowOf(bandera.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void losAjustesQuedanParaLaConfiguracionDeLaPartida() throws Exception {
        ConsoleActivity consola = consola();
        // The button is found by its word, so the lookup follows the current language; with no
        // saved language this screen is in English, as the title check further down shows.
        vistaConTexto(consola, R.string.ajustes).performClick();
        ActivityController<SettingsActivity> control = abrir(consola, SettingsActivity.class);
        SettingsActivity ajustes = control.get();

        // Position 4 of the avatar grid must show face_hair_male_brown at once, before anything is
        // saved.
        elegir(ajustes, R.id.settings_avatar_image, 4);
        assertEquals(R.drawable.face_hair_male_brown,
                shadowOf(((ImageView) ajustes.findViewById(R.id.settings_avatar_image)).getDrawable()).getCreatedFromResId());
        elegir(ajustes, R.id.settings_grid_color, 3);
        ((EditText) ajustes.findViewById(R.id.settings_nick_edit_text)).setText("Nuevo");
        ajustes.findViewById(R.id.settings_button_exit).performClick();
        assertTrue(ajustes.isFinishing());
        // Runs the rest of the lifecycle so anything written while pausing, stopping or destroying
        // is in preferences before the nick is read back.
        control.pause().stop().destroy();
        siguiente(ajustes, ConsoleActivity.class);
        assertEquals("Nuevo", preferencias().getString(GestorJuego.PREFERENCES_NICK, null));

        // A new match set-up opened from the console must show the chosen avatar, colour (position
        // 3 gives grid_red) and nick, so the settings carry over into the match.
        ConfigMatchActivity config = ConfigMatchTest.abrirConfig(R.id.activity_console_btn_machine);
        assertEquals(R.drawable.face_hair_male_brown, config.findViewById(R.id.config_match_user_image).getTag());
        assertEquals(R.drawable.grid_red, config.findViewById(R.id.config_match_grid_color_user).getTag());
        assertEquals("Nuevo", texto(config, R.id.config_match_user_text));
    }

    @Test
    public void elIdiomaElegidoReiniciaLaPantallaEnEseIdioma() throws Exception {
        SettingsActivity ajustes = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Settings", texto(ajustes, R.id.settings_title));
        // Position 0 of the language picker is Spanish, stored as "es"; the screen finishes and
        // starts itself again so the new language applies.
        elegir(ajustes, R.id.settings_language_image, 0);
        assertEquals("es", preferencias().getString(GestorJuego.PREFERENCES_LANGUAGE, null));
        assertTrue(ajustes.isFinishing());
        SettingsActivity enEspanol = siguiente(ajustes, SettingsActivity.class);
        assertEquals("Ajustes", texto(enEspanol, R.id.settings_title));
        assertEquals(R.drawable.flag_es, bandera(enEspanol));

        // Position 1 brings English back, stored as plain "en" with no country.
        elegir(enEspanol, R.id.settings_language_image, 1);
        assertEquals("en", preferencias().getString(GestorJuego.PREFERENCES_LANGUAGE, null));
        assertEquals("Settings", texto(siguiente(enEspanol, SettingsActivity.class), R.id.settings_title));
    }

    @Test
    public void elIdiomaGuardadoDaSusTextosYSuBandera() {
        // "en_US" carries a country after "_", so LocaleHelper builds the locale from both parts
        // and the US flag is chosen; "es" has only a language.
        preferencias().edit().putString(GestorJuego.PREFERENCES_LANGUAGE, "en_US").commit();
        SettingsActivity ingles = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(R.drawable.flag_enus, bandera(ingles));
        assertEquals("Settings", texto(ingles, R.id.settings_title));

        preferencias().edit().putString(GestorJuego.PREFERENCES_LANGUAGE, "es").commit();
        SettingsActivity espanol = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(R.drawable.flag_es, bandera(espanol));
        assertEquals("Ajustes", texto(espanol, R.id.settings_title));
        // The nick field's default text comes from the app's strings, so it switches to Spanish as
        // well.
        assertEquals("the application's texts follow too", "Jugador", texto(espanol, R.id.settings_nick_edit_text));
    }

    @Test
    public void sieteClicsSeguidosAbrenLaSorpresaYAtrasVuelveALaConsola() throws Exception {
        // The surprise needs seven title taps in a row, and a tap on the background resets the
        // count: 6 taps, background, 1 tap shows nothing; then background, 6 taps still nothing,
        // and the seventh opens the dialog.
        SettingsActivity ajustes = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int i = 0; i < 6; i++) {
            ajustes.findViewById(R.id.settings_title).performClick();
        }
        // The first child of the content frame is the layout's root view, tapped as the
        // background.
        android.view.View fondo = ((android.view.ViewGroup) ajustes.findViewById(android.R.id.content)).getChildAt(0);
        fondo.performClick();
        ajustes.findViewById(R.id.settings_title).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        fondo.performClick();
        for (int i = 0; i < 6; i++) {
            ajustes.findViewById(R.id.settings_title).performClick();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ajustes.findViewById(R.id.settings_title).performClick();
        AlertDialog sorpresa = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sorpresa.isShowing());

        // Back while the surprise shows finishes settings and starts the console.
        ajustes.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ajustes.isFinishing());
        siguiente(ajustes, ConsoleActivity.class);
    }

    @Test
    public void comoJugarMuestraSusTextosYVuelveALaConsola() {
        ConsoleActivity consola = consola();
        // The how-to dialog is a fragment added by a transaction, so the looper must run before it
        // can be found by its "howtoplay" tag.
        vistaConTexto(consola, R.string.como_jugar).performClick();
        idle();
        androidx.fragment.app.DialogFragment ayuda = (androidx.fragment.app.DialogFragment)
                consola.getSupportFragmentManager().findFragmentByTag("howtoplay");
        assertTrue(ayuda.getDialog().isShowing());
        assertEquals(consola.getString(R.string.como_jugar_texto), ((android.widget.TextView) ayuda.getDialog()
                .findViewById(R.id.grid_dialog_how_to_fragment_txt_message)).getText().toString());
        ayuda.getDialog().findViewById(R.id.grid_dialog_how_to_fragment_button_salir).performClick();
        // Closing the help dialog finishes this console and starts a new one.
        assertTrue(consola.isFinishing());
        siguiente(consola, ConsoleActivity.class);
    }

    @Test
    public void contactoOfreceElCorreoElEnlaceYVuelveALaConsola() {
        ConsoleActivity consola = consola();
        vistaConTexto(consola, R.string.contacto).performClick();
        ContactActivity contacto = siguiente(consola, ContactActivity.class);

        // Tapping the mail text starts a chooser wrapping an ACTION_SEND with the app's address
        // and subject, so the user picks which mail app sends it.
        vistaConTexto(contacto, R.string.contacto_texto_2).performClick();
        Intent elegir = shadowOf(contacto).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
        Intent correo = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertEquals(contacto.getString(R.string.grid_email), correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(contacto.getString(R.string.grid_email_subject), correo.getStringExtra(Intent.EXTRA_SUBJECT));

        // The image opens its web page with a plain ACTION_VIEW intent.
        contacto.findViewById(R.id.contact_image_soundcloud).performClick();
        Intent enlace = shadowOf(contacto).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, enlace.getAction());
        assertEquals("https://soundcloud.com/sample-artist", enlace.getDataString());

        contacto.findViewById(R.id.contact_button_exit).performClick();
        assertTrue(contacto.isFinishing());
        siguiente(contacto, ConsoleActivity.class);
        // With the console start already consumed, nothing else is queued, so the exit button
        // started only the console.
        assertNull(shadowOf(contacto).getNextStartedActivity());
    }
}
