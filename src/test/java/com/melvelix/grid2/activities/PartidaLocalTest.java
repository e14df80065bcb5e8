/*
 * Plays local games through the real screens. A console button opens the match configuration, its
 * number picker sets how many grids win, and the game activity is then driven by touch events on
 * its board view and clicks on its control button. Board state is read from the activity's view
 * model, whose connection set holds each line as "from-to" strings. Helpers pick free lines
 * between neighbouring points and play them until the victory dialog appears. After that, the
 * counters in preferences and on the console are checked.
 */
package com.melvelix.grid2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.melvelix.grid2.PruebaAndroid;
import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.data.Punto;
import com.melvelix.grid2.views.VistaJuegoMyAndroid;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** Local play, started from the console as a user does: vs the machine and two on one device. */
public class PartidaLocalTest extends PruebaAndroid {

    static Grid2MyAndroid abrirPartida(int botonConsola, int grids) {
        return controlPartida(botonConsola, grids).get();
    }

    /**
     * Returns the controller rather than the activity, and runs idle() after opening the game so
     * work posted at start, such as the machine's opening move, has run.
     */
    static ActivityController<Grid2MyAndroid> controlPartida(int botonConsola, int grids) {
        ConsoleActivity consola = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        consola.findViewById(botonConsola).performClick();
        ConfigMatchActivity config = siguiente(consola, ConfigMatchActivity.class);
        ((NumberPicker) config.findViewById(R.id.config_match_numberPicker)).setValue(grids);
        config.findViewById(R.id.config_march_jugar_btn).performClick();
        ActivityController<Grid2MyAndroid> juego = abrir(config, Grid2MyAndroid.class);
        idle();
        return juego;
    }

    /**
     * Sends a down at the first point and a move and up at the second, all with the same
     * timestamp, drawing a pending line that still needs confirming.
     */
    static void trazar(Grid2MyAndroid juego, int desde, int hasta) {
        VistaJuegoMyAndroid vista = juego.findViewById(R.id.vistaJuegoMyAndroid);
        Punto a = vista.obtenerPunto(desde);
        Punto b = vista.obtenerPunto(hasta);
        long t = SystemClock.uptimeMillis();
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getX(), a.getY(), 0));
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, b.getX(), b.getY(), 0));
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, b.getX(), b.getY(), 0));
    }

    /**
     * Draws the line, then presses the control button to confirm it as a move.
     */
    static void jugada(Grid2MyAndroid juego, int desde, int hasta) {
        trazar(juego, desde, hasta);
        boton(juego).performClick();
    }

    static Button boton(Grid2MyAndroid juego) {
        return juego.findViewById(R.id.buttonControl);
    }

    /**
     * Copies the view model's set, so later moves don't change a set already taken.
     */
    static Set<String> lineas(Grid2MyAndroid juego) {
        return new HashSet<>(juego.mViewModel.getConnectionsSet());
    }

    /** The first free line between neighbouring points, as {from, to}. */
    static int[] lineaLibre(Grid2MyAndroid juego) {
        // Points are numbered 0 to 55 in rows of 8, and only the "p-q" direction with p lower is
        // checked. For example, p = 7 ends its row, so only 7-15 is tried for it.
        Set<String> hechas = lineas(juego);
        for (int p = 0; p < 56; p++) {
            if (p % 8 != 7 && !hechas.contains(p + "-" + (p + 1))) return new int[] {p, p + 1};
            // That gives 49 horizontal and 48 vertical lines, 97 in all.
            if (p + 8 < 56 && !hechas.contains(p + "-" + (p + 8))) return new int[] {p, p + 8};
        }
        throw new AssertionError("no free line");
    }

    /** Plays free lines until someone wins; returns the victory dialog. */
    static DialogFragment jugarHastaGanar(Grid2MyAndroid juego) {
        // The limit of 120 moves is more than the 97 lines on the board, so running out means the
        // game never ended.
        for (int i = 0; i < 120; i++) {
            DialogFragment victoria = (DialogFragment) juego.getSupportFragmentManager().findFragmentByTag("victoryDialog");
            if (victoria != null) return victoria;
            int[] linea = lineaLibre(juego);
            jugada(juego, linea[0], linea[1]);
            idle();
        }
        throw new AssertionError("nobody won");
    }

    @Test
    public void soloSeTrazaEntrePuntosVecinosLibresYLaMaquinaResponde() {
        Grid2MyAndroid juego;
        do {
            // Reopens the game until the machine has drawn its opening line, so the board isn't
            // empty.
            juego = abrirPartida(R.id.activity_console_btn_machine, 21);
        } while (lineas(juego).isEmpty()); // until Gridbot opens the game
        // Gridbot one grid from winning, and no grid has one line left
        juego.mViewModel.setScoreOponent(21 - 1);
        String usuario = juego.mViewModel.getUsuario();
        assertEquals(usuario, juego.mViewModel.getMovingPlayer());
        Set<String> antes = lineas(juego);

        // Two points apart and a diagonal are both refused, and the button never offers to commit.
        trazar(juego, 0, 2);
        trazar(juego, 0, 9);
        assertNotEquals(juego.getString(R.string.commit_move), boton(juego).getText().toString());

        // A line drawn again before confirming replaces the one drawn before it
        trazar(juego, 47, antes.contains("47-55") ? 46 : 55);
        int[] linea = lineaLibre(juego);
        trazar(juego, linea[0], linea[1]);
        assertEquals(juego.getString(R.string.commit_move), boton(juego).getText().toString());
        boton(juego).performClick();
        VistaJuegoMyAndroid vista = juego.findViewById(R.id.vistaJuegoMyAndroid);
        // Each line is stored in both directions, so the connection set holds twice as many
        // entries as the view draws lines.
        assertEquals(lineas(juego).size() / 2, vista.getLineasList().size());

        Set<String> despues = lineas(juego);
        assertTrue(despues.contains(linea[0] + "-" + linea[1]));
        despues.removeAll(antes);
        // Four new entries mean two lines, each stored in both directions.
        assertEquals("the user's line and one machine line", 4, despues.size());
        for (String conexion : despues) {
            String[] puntos = conexion.split("-");
            int diferencia = Math.abs(Integer.parseInt(puntos[0]) - Integer.parseInt(puntos[1]));
            assertTrue(conexion, diferencia == 1 || diferencia == 8);
        }
        // After the machine answers, the turn is back with the user and the button says so.
        assertEquals(usuario, juego.mViewModel.getMovingPlayer());
        assertEquals(juego.getString(R.string.te_toca_mover) + " " + usuario, boton(juego).getText().toString());

        Set<String> hechas = lineas(juego);
        // Tracing an existing line changes nothing and offers no commit.
        trazar(juego, linea[0], linea[1]);
        assertEquals(hechas, lineas(juego));
        assertNotEquals(juego.getString(R.string.commit_move), boton(juego).getText().toString());
    }

    @Test
    public void cadaGridCerradoPuntuaParaQuienMueveYLosTurnosAlternan() {
        Grid2MyAndroid juego = abrirPartida(R.id.activity_console_btn_in_android, 21);
        String primero = juego.mViewModel.getMovingPlayer();
        // A move that closes no grid passes the turn: 0-1 and 8-9 are played by the second player,
        // 0-8 by the first.
        jugada(juego, 0, 1);
        String segundo = juego.mViewModel.getMovingPlayer();
        assertNotEquals(primero, segundo);
        jugada(juego, 0, 8);
        jugada(juego, 8, 9);
        assertEquals(segundo, juego.mViewModel.getMovingPlayer());
        // 1-9 closes the grid 0, 1, 8, 9 for the second player. Their score text is read from
        // whichever side shows that player.
        jugada(juego, 1, 9);
        String of = juego.getString(R.string.of);
        String unoDeSegundo = segundo.equals(juego.mViewModel.getUsuario())
                ? texto(juego, R.id.grid2_my_android_scoreUser) : texto(juego, R.id.grid2_my_android_scoreOpponent);
        assertEquals("1 " + of + " 21", unoDeSegundo.trim());

        // These six lines surround grids 10, 11, 18, 19 and 11, 12, 19, 20 but leave out their
        // shared side, 11-19.
        for (int[] l : new int[][] {{10, 11}, {10, 18}, {18, 19}, {11, 12}, {12, 20}, {19, 20}}) {
            jugada(juego, l[0], l[1]);
        }
        String mueve = juego.mViewModel.getMovingPlayer();
        boolean usuario = mueve.equals(juego.mViewModel.getUsuario());
        int antes = usuario ? juego.mViewModel.getScoreUser() : juego.mViewModel.getScoreOponent();
        // 11-19 closes both grids at once, so the player who moves gains 2 and the two scores add
        // up to 3.
        jugada(juego, 11, 19);
        assertEquals(antes + 2, usuario ? juego.mViewModel.getScoreUser() : juego.mViewModel.getScoreOponent());
        assertEquals(1 + 2, juego.mViewModel.getScoreUser() + juego.mViewModel.getScoreOponent());
    }

    @Test
    public void contraLaMaquinaHastaLaVictoriaQueQuedaEnLasEstadisticas() {
        Grid2MyAndroid juego = abrirPartida(R.id.activity_console_btn_machine, 16);
        DialogFragment victoria = jugarHastaGanar(juego);
        assertTrue(victoria.getDialog().isShowing());
        // A toast must have appeared, which the message ties to one grid being left to win.
        assertNotNull("one grid to win", ShadowToast.getLatestToast());
        assertEquals(1, preferencias().getInt(GestorJuego.PREFERENCES_PARTIDAS_MAQUINA_JUGADAS, 0));
        // One machine game is recorded as played, and it counts as either a win or a loss.
        assertEquals(1, preferencias().getInt(GestorJuego.PREFERENCES_PARTIDAS_MAQUINA_GANADAS, 0)
                + preferencias().getInt(GestorJuego.PREFERENCES_PARTIDAS_MAQUINA_PERDIDAS, 0));

        // Leaving through the dialog's exit button returns to the console, which shows the machine
        // game in its played counter.
        victoria.getDialog().findViewById(R.id.grid_dialog_fragment_button_salir).performClick();
        ConsoleActivity consola = siguiente(juego, ConsoleActivity.class);
        assertEquals("1", texto(consola, R.id.activity_console_vs_machine_jugadas_value_tv));
    }

    @Test
    public void dosJugadoresEnElMismoDispositivoHastaLaVictoria() {
        Grid2MyAndroid juego = abrirPartida(R.id.activity_console_btn_in_android, 16);
        jugarHastaGanar(juego);
        assertEquals(1, preferencias().getInt(GestorJuego.PREFERENCES_PARTIDAS_MY_ANDROID_JUGADAS, 0));
        // The game is counted as same-device play only, not as a machine game.
        assertEquals(0, preferencias().getInt(GestorJuego.PREFERENCES_PARTIDAS_MAQUINA_JUGADAS, 0));
    }
}
