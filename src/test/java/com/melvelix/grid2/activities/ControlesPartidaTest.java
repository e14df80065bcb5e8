/*
 * Tests in-game controls of Grid2MyAndroid, opened through PartidaLocalTest helpers: the sound
 * toggle and its saved flag, the abandon question on back, and the victory dialog's share and
 * repeat buttons. It also checks that Grid2's board turns a drag into a pending line and that two
 * other screens open. Private fields are read by reflection to reach the line sound's pool and the
 * board's preview flag.
 */
package com.melvelix.grid2.activities;

import static com.melvelix.grid2.activities.PartidaLocalTest.abrirPartida;
import static com.melvelix.grid2.activities.PartidaLocalTest.controlPartida;
import static com.melvelix.grid2.activities.PartidaLocalTest.jugada;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.media.SoundPool;

import androidx.fragment.app.DialogFragment;

import com.melvelix.grid2.PruebaAndroid;
import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.utils.AudioClip;
import com.melvelix.grid2.views.VistaJuego;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import java.io.File;

/** In-game controls: sound, abandon, the victory dialog; and the other game screens. */
public class ControlesPartidaTest extends PruebaAndroid {

    @Test
    public void elSonidoSeApagaYSeEnciendeYAtrasPreguntaAntesDeAbandonar() throws Exception {
        Grid2MyAndroid juego = abrirPartida(R.id.activity_console_btn_machine, 21);
        ShadowSoundPool linea = sonidoDeLinea(juego);
        ImageView sonido = juego.findViewById(R.id.grid2_my_android_sound);
        // The toggle writes PREFERENCES_SOUND_ON and swaps the icon; with sound off, drawing a
        // line must not play R.raw.line, and after turning it back on the next line does.
        sonido.performClick();
        assertFalse(preferencias().getBoolean(GestorJuego.PREFERENCES_SOUND_ON, true));
        assertEquals(R.drawable.sound_off, shadowOf(sonido.getDrawable()).getCreatedFromResId());
        PartidaLocalTest.trazar(juego, 0, 1);
        assertFalse(linea.wasResourcePlayed(R.raw.line));

        sonido.performClick();
        assertTrue(preferencias().getBoolean(GestorJuego.PREFERENCES_SOUND_ON, false));
        assertEquals(R.drawable.sound_on, shadowOf(sonido.getDrawable()).getCreatedFromResId());
        PartidaLocalTest.trazar(juego, 0, 8);
        assertTrue(linea.wasResourcePlayed(R.raw.line));

        juego.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog abandonar = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(abandonar.isShowing());
        abandonar.findViewById(R.id.alert_dialog_layout_button_no).performClick();
        assertFalse(abandonar.isShowing());
        assertFalse(juego.isFinishing());

        // Yes on the abandon question finishes the game and starts a new console.
        juego.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        abandonar.findViewById(R.id.alert_dialog_layout_button_yes).performClick();
        assertTrue(juego.isFinishing());
        siguiente(juego, ConsoleActivity.class);
    }

    /**
     * Reaches the activity's private "audioClipLine" and then AudioClip's private soundPool, so
     * the shadow can report which raw resources were played; renaming either field breaks this
     * helper.
     */
    private static ShadowSoundPool sonidoDeLinea(Grid2MyAndroid juego) throws Exception {
        Field clip = Grid2MyAndroid.class.getDeclaredField("audioClipLine");
        clip.setAccessible(true);
        Field pool = AudioClip.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(clip.get(juego)));
    }

    private static DialogFragment ganarContraLaMaquina(Grid2MyAndroid juego) {
        // In the 16-grid match the tests open, 16 user points end it, and once the looper runs the
        // dialog tagged "victoryDialog" is up.
        for (int i = 0; i < 16; i++) {
            juego.increaseScoreUser();
        }
        idle();
        return (DialogFragment) juego.getSupportFragmentManager().findFragmentByTag("victoryDialog");
    }

    @Test
    public void laVictoriaSeCompartePorElFileProvider() throws Exception {
        // On a device the public Documents folder lies in the external storage; Robolectric keeps
        // them apart unless told.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One temporary folder serves as both external storage and its public folder, so Documents
        // sits inside external storage as on a device and victory.jpg can be found there.
        java.nio.file.Path almacenamiento = java.nio.file.Files.createTempDirectory("almacenamiento");
        ShadowEnvironment.setExternalStorageDirectory(almacenamiento);
        ShadowEnvironment.setExternalStoragePublicDirectory(almacenamiento);
        File documentos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        assertTrue(documentos.isDirectory() || documentos.mkdirs());
        // Registers an activity that accepts ACTION_SEND of images, so the share has a target to
        // offer.
        ComponentName compartir = new ComponentName("com.example.share", "com.example.share.Share");
        shadowOf(juegoPm()).addActivityIfNotPresent(compartir);
        IntentFilter filtro = new IntentFilter(Intent.ACTION_SEND);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataType("image/*");
        shadowOf(juegoPm()).addIntentFilterForActivity(compartir, filtro);

        Grid2MyAndroid juego = abrirPartida(R.id.activity_console_btn_machine, 16);
        DialogFragment victoria = ganarContraLaMaquina(juego);
        // Tapping the post-it writes victory.jpg into Documents and starts a chooser whose inner
        // intent streams it through the app's FileProvider content URI.
        victoria.getDialog().findViewById(R.id.grid_dialog_fragment_image_postit).performClick();

        File imagen = new File(documentos, "victory.jpg");
        assertTrue(imagen.length() > 0);
        Intent elegir = shadowOf(juego).getNextStartedActivity();
        // The first start may be the storage permission request, in which case the chooser is the
        // one after it.
        if (!Intent.ACTION_CHOOSER.equals(elegir.getAction())) {
            elegir = shadowOf(juego).getNextStartedActivity(); // after the storage permission request
        }
        assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
        Uri uri = elegir.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.melvelix.grid2/documents/victory.jpg", uri.toString());
    }

    private static android.content.pm.PackageManager juegoPm() {
        return org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
    }

    @Test
    public void trasGanarGridbotSeVenLosBotonesYRepetirEmpiezaUnaPartidaNueva() {
        ActivityController<Grid2MyAndroid> control = controlPartida(R.id.activity_console_btn_machine, 16);
        DialogFragment victoria = PartidaLocalTest.jugarHastaGanar(control.get());
        // control.get() keeps returning the same activity, so each round reads the view model
        // again after repeat resets the match in place.
        while (control.get().mViewModel.getScoreOponent() < 16) { // the user won: again, until Gridbot wins
            victoria.getDialog().findViewById(R.id.grid_dialog_fragment_button_repetir).performClick();
            idle();
            victoria = PartidaLocalTest.jugarHastaGanar(control.get());
        }
        Button repetir = victoria.getDialog().findViewById(R.id.grid_dialog_fragment_button_repetir);
        // A height above zero means both buttons are laid out and showing in the dialog after the
        // machine wins.
        assertTrue(repetir.getHeight() > 0);
        assertTrue(victoria.getDialog().findViewById(R.id.grid_dialog_fragment_button_salir).getHeight() > 0);
        repetir.performClick();
        idle();
        Grid2MyAndroid juego = control.get();
        // After repeat, both scores are 0, the user moves first and the score text reads " 0 of
        // 16" with the localized word.
        assertEquals(0, juego.mViewModel.getScoreOponent());
        assertTrue(victoria.getDialog() == null || !victoria.getDialog().isShowing());
        assertEquals(0, juego.mViewModel.getScoreUser());
        assertEquals(juego.mViewModel.getUsuario(), juego.mViewModel.getMovingPlayer());
        assertEquals(" 0 " + juego.getString(R.string.of) + " 16", texto(juego, R.id.grid2_my_android_scoreUser));
    }

    @Test
    public void enGrid2TrazarPasaDeMoverAEnviarYPulsarAEsperar() throws Exception {
        Grid2 grid2 = Robolectric.buildActivity(Grid2.class).setup().get();
        idle();
        VistaJuego vista = grid2.findViewById(R.id.vistaJuego1);
        Button boton = grid2.findViewById(R.id.buttonEsperar);
        // The drag runs straight right from (20,20) by one separacion; with a width of 740, for
        // example, separacion is 100 and the finger lifts at (120,20).
        float separacion = (vista.getWidth() - 40) / 7f;
        long t = SystemClock.uptimeMillis();
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20 + separacion, 20, 0));
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20 + separacion, 20, 0));
        // After the drag the button offers to send, and the preview flag mCanDrawLine must be off
        // once the finger lifts; sending then shows the wait label and disables the button.
        assertEquals(grid2.getString(R.string.enviar), boton.getText().toString());
        Field vistaPrevia = VistaJuego.class.getDeclaredField("mCanDrawLine");
        vistaPrevia.setAccessible(true);
        assertFalse("the drag preview ends with the drag", vistaPrevia.getBoolean(vista));
        boton.performClick();
        assertEquals(grid2.getString(R.string.esperar), boton.getText().toString());
        assertFalse(boton.isEnabled());
    }

    @Test
    public void seAbrenLaPartidaContraLaMaquinaYRecuperarClave() {
        // Only checks that both screens build and show without throwing.
        assertTrue(Robolectric.buildActivity(GridMachineActivity.class).setup().get().getWindow().getDecorView().isShown());
        RecuperarPassActivity recuperar = Robolectric.buildActivity(RecuperarPassActivity.class).setup().get();
        assertTrue(recuperar.getWindow().getDecorView().isShown());
    }
}
