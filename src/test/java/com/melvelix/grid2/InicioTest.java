/*
 * Checks that the launcher activity is the initial screen, that it finishes at once and hands over
 * to the console, and that the console shows the saved machine and on-device tallies. The counts
 * are written to preferences before the first activity is built, so the console reads them when it
 * is created.
 */
package com.melvelix.grid2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvelix.grid2.activities.ConsoleActivity;
import com.melvelix.grid2.activities.InitialActivityRevision;
import com.melvelix.grid2.controller.GestorJuego;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InicioTest extends PruebaAndroid {

    @Test
    public void elLanzadorLlevaALaConsolaConSusCifras() {
        // Only three counters are seeded; the asserted zeros show that each unset counter reads as
        // 0, and the on-device losses (4) must land in their own field, not in the machine losses.
        preferencias().edit().putInt(GestorJuego.PREFERENCES_PARTIDAS_MAQUINA_JUGADAS, 3)
                .putInt(GestorJuego.PREFERENCES_PARTIDAS_MAQUINA_GANADAS, 2)
                .putInt(GestorJuego.PREFERENCES_PARTIDAS_MY_ANDROID_PERDIDAS, 4).commit();
        String lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melvelix.grid2").getComponent().getClassName();
        assertEquals(InitialActivityRevision.class.getName(), lanzador);

        InitialActivityRevision inicio = Robolectric.buildActivity(InitialActivityRevision.class).setup().get();
        assertTrue(inicio.isFinishing());
        ConsoleActivity consola = siguiente(inicio, ConsoleActivity.class);

        assertEquals("3", texto(consola, R.id.activity_console_vs_machine_jugadas_value_tv));
        assertEquals("2", texto(consola, R.id.activity_console_vs_machine_ganadas_value_tv));
        assertEquals("0", texto(consola, R.id.activity_console_vs_machine_perdidas_value_tv));
        assertEquals("0", texto(consola, R.id.activity_console_in_my_android_jugadas_value_tv));
        assertEquals("4", texto(consola, R.id.activity_console_in_my_android_perdidas_value_tv));
    }
}
