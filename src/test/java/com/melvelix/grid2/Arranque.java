/*
 * Boots the launcher screen under Robolectric, follows each screen that the current one starts
 * until one starts nothing, then walks the final window's view tree and prints every non-empty
 * text. arrancar builds each next activity from the intent that started it, and imprimir recurses
 * through view groups. Nothing is asserted, so the run passes whenever no step throws.
 */
package com.melvelix.grid2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvelix.grid2.activities.InitialActivityRevision;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, from the launcher, and prints the screen it lands on
 * and the texts that screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Activity pantalla = Robolectric.buildActivity(InitialActivityRevision.class).setup().get();
        Intent siguiente;
        while ((siguiente = shadowOf(pantalla).getNextStartedActivity()) != null) {
            // The class comes from the intent's component name, so only explicit intents can be
            // followed; an intent without a component throws here.
            Class<? extends Activity> clase = Class.forName(siguiente.getComponent().getClassName())
                    .asSubclass(Activity.class);
            pantalla = Robolectric.buildActivity(clase, siguiente).setup().get();
        }
        System.out.println("Screen: " + pantalla.getClass().getSimpleName());
        imprimir(pantalla.getWindow().getDecorView());
    }

    private static void imprimir(View vista) {
        // A TextView with empty text prints nothing, and because a TextView is not a ViewGroup its
        // branch never recurses; buttons are TextViews, so their labels print too.
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println("  " + ((TextView) vista).getText());
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimir(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
