/*
 * Checks that the statistics screen, opened from the console's statistics icon, shows each of the
 * nine stored game counters in its own text view. Counters for machine, same-device and online
 * play (played, won and lost for each) are written to the preferences before the console is built.
 * Each view is then compared with the value written under the key at the same index.
 */
package com.melvelix.grid2.activities;

import static org.junit.Assert.assertEquals;

import com.melvelix.grid2.PruebaAndroid;
import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EstadisticasTest extends PruebaAndroid {

    @Test
    public void muestraLasNueveCifras() {
        // claves and vistas are parallel arrays: the key at index i must show up in the view at
        // index i, so the two orders have to stay matched.
        String[] claves = {GestorJuego.PREFERENCES_PARTIDAS_MAQUINA_JUGADAS, GestorJuego.PREFERENCES_PARTIDAS_MAQUINA_GANADAS,
                GestorJuego.PREFERENCES_PARTIDAS_MAQUINA_PERDIDAS, GestorJuego.PREFERENCES_PARTIDAS_MY_ANDROID_JUGADAS,
                GestorJuego.PREFERENCES_PARTIDAS_MY_ANDROID_GANADAS, GestorJuego.PREFERENCES_PARTIDAS_MY_ANDROID_PERDIDAS,
                GestorJuego.PREFERENCES_PARTIDAS_ONLINE_JUGADAS, GestorJuego.PREFERENCES_PARTIDAS_ONLINE_GANADAS,
                GestorJuego.PREFERENCES_PARTIDAS_ONLINE_PERDIDAS};
        int[] vistas = {R.id.estadisticas_vs_machine_jugadas_value_tv, R.id.estadisticas_vs_machine_ganadas_value_tv,
                R.id.estadisticas_vs_machine_perdidas_value_tv, R.id.estadisticas_in_my_android_jugadas_value_tv,
                R.id.estadisticas_in_my_android_ganadas_value_tv, R.id.estadisticas_in_my_android_perdidas_value_tv,
                R.id.estadisticas_online_jugadas_value_tv, R.id.estadisticas_online_ganadas_value_tv,
                R.id.estadisticas_online_perdidas_value_tv};
        for (int i = 0; i < claves.length; i++) {
            // Each key gets its own value, 10 plus its index, so a view bound to the wrong key
            // fails. The last key, online losses, holds 18.
            preferencias().edit().putInt(claves[i], 10 + i).commit();
        }
        ConsoleActivity consola = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        consola.findViewById(R.id.activity_console_iv_estadisticas).performClick();
        EstadisticasActivity estadisticas = siguiente(consola, EstadisticasActivity.class);
        for (int i = 0; i < vistas.length; i++) {
            assertEquals(String.valueOf(10 + i), texto(estadisticas, vistas[i]));
        }
    }
}
