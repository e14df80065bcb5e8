/*
 * Shared base for the Robolectric tests: before each test it clears GestorJuego's static singleton
 * and registration flag, and it offers helpers to drain the main looper, wait for a condition,
 * follow the screen an activity started, find views by text or id, and start the server. The
 * server's port is kept in a system property, so later tests in the same JVM reuse the one running
 * process.
 */
package com.melvelix.grid2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvelix.grid2.controller.GestorJuego;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app under Robolectric: a fresh GestorJuego for each test, and the
 * project's server, started once as its own JVM on a free port for the tests that send messages.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaAndroid {

    /**
     * System property holding the port of the server already started; its presence is what makes
     * servidor() skip starting another.
     */
    private static final String PUERTO_SERVIDOR = "grid.pruebas.puerto";

    @Before
    public void nuevoGestorJuego() throws Exception {
        // The private static "gestorJuego" field is set to null by reflection so the next access
        // builds a new instance; without it, state from one test would carry into the next in the
        // same process.
        Field instancia = GestorJuego.class.getDeclaredField("gestorJuego");
        instancia.setAccessible(true);
        instancia.set(null, null);
        GestorJuego.registrado = false;
    }

    protected static SharedPreferences preferencias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(GestorJuego.PREFERENCES_FILE, 0);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as an answer from the server arrives. */
    protected static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Deadline of 30 seconds; the looper is drained before the first check so an answer
        // already posted is seen without sleeping.
        long fin = System.currentTimeMillis() + 30000;
        idle();
        while (!condicion.getAsBoolean()) {
            // Fails with "timed out" instead of looping forever; the 50 ms sleep gives the
            // background work time to post before the looper is drained again.
            assertTrue("timed out", System.currentTimeMillis() < fin);
            Thread.sleep(50);
            idle();
        }
    }

    /** Starts the screen that the given one asked for, as Android would. */
    protected static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        return abrir(desde, clase).get();
    }

    protected static <T extends Activity> ActivityController<T> abrir(Activity desde, Class<T> clase) {
        // Consumes the next recorded start intent and fails unless it targets the given class; the
        // activity is then built with that same intent so its extras reach it, and setup takes it
        // through create, start and resume.
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup();
    }

    /** The view showing the given string, as a user finds a button by its word. */
    protected static View vistaConTexto(Activity activity, int texto) {
        return buscar(activity.getWindow().getDecorView(), activity.getString(texto));
    }

    private static View buscar(View vista, String texto) {
        // Compares the whole text exactly, using contentEquals so styled text matches by its
        // characters; the search is depth first and returns the first match, or null when none
        // matches, so a caller that clicks the result throws on a missing string.
        if (vista instanceof TextView && texto.contentEquals(((TextView) vista).getText())) {
            return vista;
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                View encontrada = buscar(((ViewGroup) vista).getChildAt(i), texto);
                if (encontrada != null) return encontrada;
            }
        }
        return null;
    }

    protected static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the server (once) and points the app at it, on this machine. */
    protected static int servidor() throws Exception {
        String puerto = System.getProperty(PUERTO_SERVIDOR);
        if (puerto == null) {
            int libre;
            // Port 0 asks the system for any free port; only its number is kept, and the socket is
            // closed so the server process can bind it.
            try (ServerSocket socket = new ServerSocket(0)) {
                libre = socket.getLocalPort();
            }
            // The server runs from the compiled classes plus the dependency list in
            // target/runtime-classpath.txt, which must exist before the tests run; its output goes
            // to target/servidor-pruebas.log.
            String classpath = "target/classes" + File.pathSeparator
                    + new String(Files.readAllBytes(Paths.get("target/runtime-classpath.txt"))).trim();
            Process proceso = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classpath,
                    "mirerex.net.server.Servidor", String.valueOf(libre))
                    .redirectErrorStream(true).redirectOutput(new File("target/servidor-pruebas.log")).start();
            // The hook destroys the server process when the test JVM exits, since nothing else
            // stops it.
            Runtime.getRuntime().addShutdownHook(new Thread(proceso::destroy));
            long fin = System.currentTimeMillis() + 20000;
            // Polls every 100 ms until a connection succeeds, failing after 20 seconds or as soon
            // as the process has exited.
            while (true) {
                try (Socket socket = new Socket("127.0.0.1", libre)) {
                    break;
                } catch (java.io.IOException e) {
                    assertTrue("the server did not start", System.currentTimeMillis() < fin && proceso.isAlive());
                    Thread.sleep(100);
                }
            }
            puerto = String.valueOf(libre);
            System.setProperty(PUERTO_SERVIDOR, puerto);
        }
        // Runs on every call, not only the first, because Robolectric gives each test fresh
        // preferences while the server keeps running.
        preferencias().edit().putString(GestorJuego.PREFERENCES_IP_SERVIDOR, "127.0.0.1")
                .putInt(GestorJuego.PREFERENCES_PUERTO_SERVIDOR, Integer.parseInt(puerto)).commit();
        return Integer.parseInt(puerto);
    }
}
