/*
 * Tests the match set-up screen in the machine and two-player modes, and holds two helpers other
 * tests reuse: abrirConfig opens the screen from a console button, and elegir picks an image from
 * the picker dialog. elegir waits for the first image before clicking because the images load off
 * the main thread. The play button's intent and the preferences it writes are checked field by
 * field.
 */
package com.melvelix.grid2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.melvelix.grid2.PruebaAndroid;
import com.melvelix.grid2.R;
import com.melvelix.grid2.adapters.ImageAdapter;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.controller.GestorJuego.ParamsActivity;
import com.melvelix.grid2.controller.GestorJuego.TypeGame;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The match set-up screen, as the console opens it. */
public class ConfigMatchTest extends PruebaAndroid {

    /**
     * The console button decides the mode: the machine button gives a fixed opponent, the
     * on-device one an editable opponent.
     */
    static ConfigMatchActivity abrirConfig(int botonConsola) {
        ConsoleActivity consola = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        consola.findViewById(botonConsola).performClick();
        return siguiente(consola, ConfigMatchActivity.class);
    }

    /** Opens the picker from the given view and chooses the image at the given position. */
    static GridView elegir(android.app.Activity activity, int vista, int posicion) throws InterruptedException {
        // The tap opens the picker as a DialogFragment tagged "fragment_edit_name", the tag looked
        // up for avatar, colour and language pickers alike.
        activity.findViewById(vista).performClick();
        idle();
        DialogFragment selector = (DialogFragment) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        GridView imagenes = selector.getDialog().findViewById(R.id.select_avatar_dialog_fragment_gridview);
        // Glide loads the images off the main thread and posts them back.
        esperar(() -> imagenes.getChildCount() > 0
                && ((ImageView) imagenes.getChildAt(0)).getDrawable() != null);
        // Position, row id and child index are all the same number; the child must already be laid
        // out, which the wait above ensures. The picker must then remove itself, hence the isAdded
        // check.
        imagenes.performItemClick(imagenes.getChildAt(posicion), posicion, posicion);
        idle();
        assertFalse(selector.isAdded());
        return imagenes;
    }

    private static Object etiqueta(ConfigMatchActivity config, int id) {
        return config.findViewById(id).getTag();
    }

    @Test
    public void contraLaMaquinaSeEligenGridsAvatarYColorYSeJuega() throws Exception {
        ConfigMatchActivity config = abrirConfig(R.id.activity_console_btn_machine);
        // The number of grids can be set from 16 to 21.
        NumberPicker grids = config.findViewById(R.id.config_match_numberPicker);
        assertEquals(16, grids.getMinValue());
        assertEquals(21, grids.getMaxValue());
        EditText oponente = config.findViewById(R.id.config_match_oponent_text);
        // Against the machine the opponent's name is fixed to the game's own string and cannot be
        // edited.
        assertFalse(oponente.isEnabled());
        assertEquals(config.getString(R.string.oponente_grid), oponente.getText().toString());

        GridView avatares = elegir(config, R.id.config_match_user_image, 3);
        // The avatar grid offers 34 images through ImageAdapter; position 3 is
        // face_hair_female_yellow.
        assertEquals(34, avatares.getAdapter().getCount());
        assertTrue(avatares.getAdapter() instanceof ImageAdapter);
        assertEquals(R.drawable.face_hair_female_yellow, etiqueta(config, R.id.config_match_user_image));

        // User colour blue (position 2) moves the opponent to red, and a user choice of position 0
        // turns the opponent blue, so in both cases shown the opponent ends up with a colour other
        // than the user's.
        elegir(config, R.id.config_match_grid_color_user, 2);
        assertEquals(R.drawable.grid_blue, etiqueta(config, R.id.config_match_grid_color_user));
        assertEquals(R.drawable.grid_red, etiqueta(config, R.id.config_match_grid_color_oponent));
        elegir(config, R.id.config_match_grid_color_user, 0);
        assertEquals(R.drawable.grid_blue, etiqueta(config, R.id.config_match_grid_color_oponent));

        // Play passes the picker value as NUM_GRIDS and the mode as TYPE_GAME, and stores avatar
        // and colour as full resource names of the form package:type/name.
        grids.setValue(18);
        config.findViewById(R.id.config_march_jugar_btn).performClick();
        Intent juego = shadowOf(config).getNextStartedActivity();
        assertEquals(Grid2MyAndroid.class.getName(), juego.getComponent().getClassName());
        assertEquals(18, juego.getIntExtra(ParamsActivity.NUM_GRIDS.toString(), 0));
        assertEquals(TypeGame.TYPE_GAME_MACHINE.toString(), juego.getStringExtra(ParamsActivity.TYPE_GAME.toString()));
        assertEquals("com.melvelix.grid2:drawable/face_hair_female_yellow",
                preferencias().getString(GestorJuego.PREFERENCES_AVATAR_TEMPORAL_IMAGE, null));
        // The last colour picked was position 0, grid_green, so that is the one stored.
        assertEquals("com.melvelix.grid2:drawable/grid_green",
                preferencias().getString(GestorJuego.PREFERENCES_COLOR_GRID_TEMPORAL_USER, null));
        assertTrue(config.isFinishing());
    }

    @Test
    public void paraDosJugadoresElOponenteSeEditaYAtrasVuelveALaConsola() throws Exception {
        // In on-device mode the opponent field is editable; its name and image (position 5,
        // face_hair_female_brown) are saved when play is pressed.
        ConfigMatchActivity config = abrirConfig(R.id.activity_console_btn_in_android);
        EditText oponente = config.findViewById(R.id.config_match_oponent_text);
        assertTrue(oponente.isEnabled());
        oponente.setText("Lucia");
        elegir(config, R.id.config_match_oponent_image, 5);
        config.findViewById(R.id.config_march_jugar_btn).performClick();
        assertEquals("Lucia", preferencias().getString(GestorJuego.PREFERENCES_OPONENT_NAME, null));
        assertEquals("com.melvelix.grid2:drawable/face_hair_female_brown",
                preferencias().getString(GestorJuego.PREFERENCES_OPONENT_IMAGE, null));
        assertEquals(TypeGame.TYPE_GAME_MY_ANDROID.toString(), shadowOf(config).getNextStartedActivity()
                .getStringExtra(ParamsActivity.TYPE_GAME.toString()));

        ConfigMatchActivity otra = abrirConfig(R.id.activity_console_btn_in_android);
        // Back on the set-up screen finishes it and starts a new console.
        otra.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(siguiente(otra, ConsoleActivity.class));
        assertTrue(otra.isFinishing());
    }
}
