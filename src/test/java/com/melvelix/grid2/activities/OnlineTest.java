/*
 * Drives the online screens against the server started by servidor(), whose return value is its
 * port. Some tests also send messages straight to that server through ClienteAndroid, so players
 * and matches exist without going through the UI. The tests cover registration and its field
 * checks, storing an existing user with a failed-attempt lockout kept in preferences, listing and
 * deleting the user's matches, the no-matches screen, and searching for and challenging a rival.
 * Results are read from SharedPreferences, from Robolectric's dialog and toast shadows and from
 * the next started activity, and esperar is given the conditions that the asynchronous replies
 * must meet.
 */
package com.melvelix.grid2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvelix.grid2.PruebaAndroid;
import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.fragment.FragmentListaPartidas;
import com.melvelix.grid2.fragment.FragmentNotMatches;

import flow.net.client.ClienteAndroid;
import mirerex.bbdd.bean.JugadorBean;
import mirerex.bbdd.bean.PartidaBean;
import mirerex.protocol.constants.MessageType;
import mirerex.protocol.data.Message;
import mirerex.protocol.data.MessageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Registration, the stored user, the match list and the online challenge, against the server. */
public class OnlineTest extends PruebaAndroid {

    /**
     * Suffix added to every nick so each run uses fresh names on the server. It is nanoTime
     * reduced below 10^9 and written in base 36, so it has at most six characters.
     */
    private static final String RUN = Long.toString(System.nanoTime() % 1000000000L, 36);

    /**
     * Opens a client to localhost on the given port, sends one message and returns the reply,
     * which sets up players or matches without any screen.
     */
    private static Message alServidor(int puerto, Message message) {
        return new ClienteAndroid("127.0.0.1", puerto).sendMessage(message);
    }

    private static void escribir(android.app.Activity activity, int id, String texto) {
        EditText campo = activity.findViewById(id);
        campo.requestFocus();
        campo.setText(texto);
    }

    @Test
    public void elRegistroGuardaNickYClaveYAbreLasPartidas() throws Exception {
        servidor();
        ConsoleActivity consola = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        vistaConTexto(consola, R.string.registrarse).performClick();
        RegistryActivity registro = siguiente(consola, RegistryActivity.class);
        escribir(registro, R.id.edit_nick, "nuevo" + RUN);
        escribir(registro, R.id.edit_clave, "clave1");
        escribir(registro, R.id.edit_repite_clave, "clave1");
        escribir(registro, R.id.edit_email, "nuevo@grid.com");
        registro.findViewById(R.id.button_registrar).performClick();

        // The clock starts after the click. The stored nick has to appear within five seconds, so
        // a reply that is only handled after a long delay fails the check.
        long inicio = System.currentTimeMillis();
        esperar(() -> ("nuevo" + RUN).equals(preferencias().getString(GestorJuego.PREFERENCES_NICK, null)));
        assertTrue("the reply is handled at once", System.currentTimeMillis() - inicio < 5000);
        assertEquals("clave1", preferencias().getString("password", null));
        // A successful registration opens the match list, not the console.
        assertEquals(PartidasActivity.class.getName(),
                shadowOf(registro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void elFormularioDeRegistroRevisaCadaCampoYNoEnviaSiFalla() throws Exception {
        RegistryActivity registro = Robolectric.buildActivity(RegistryActivity.class).setup().get();
        EditText nick = registro.findViewById(R.id.edit_nick);
        // "ab" is rejected as a nick. The error shows up once focus moves on to the password
        // field.
        escribir(registro, R.id.edit_nick, "ab");
        escribir(registro, R.id.edit_clave, "clave1");
        assertEquals(registro.getString(R.string.error_nick), nick.getError().toString());
        nick.setText("abcd");
        assertNull("typing a valid nick clears the error", nick.getError());

        // The repeated password differs, and writing the email moves focus off it, which shows its
        // error.
        escribir(registro, R.id.edit_repite_clave, "clave2");
        escribir(registro, R.id.edit_email, "mal@correo");
        EditText email = registro.findViewById(R.id.edit_email);
        assertEquals(registro.getString(R.string.error_repite_clave),
                ((EditText) registro.findViewById(R.id.edit_repite_clave)).getError().toString());

        // With an invalid email and mismatched passwords, the click marks the email, toasts the
        // password mismatch, and moves focus to the repeat field. No progress dialog is created,
        // so nothing goes to the server.
        registro.findViewById(R.id.button_registrar).performClick();
        assertEquals(registro.getString(R.string.error_email), email.getError().toString());
        assertEquals(registro.getString(R.string.error_repite_clave), ShadowToast.getTextOfLatestToast());
        assertTrue(registro.findViewById(R.id.edit_repite_clave).hasFocus());
        assertNull("nothing is sent", ShadowDialog.getLatestDialog());

        // Valid fields, a dotted address with a country domain, and no server listening
        ((EditText) registro.findViewById(R.id.edit_repite_clave)).setText("clave1");
        escribir(registro, R.id.edit_email, "ana.perez@correo.es");
        // Moving focus away checks the email again, and the dotted address with a country domain
        // passes.
        registro.findViewById(R.id.edit_nick).requestFocus();
        assertNull(email.getError());
        int cerrado;
        // Binding port 0 picks a free port, and closing the socket leaves it unused, so the
        // registration below connects to a port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            cerrado = socket.getLocalPort();
        }
        preferencias().edit().putString(GestorJuego.PREFERENCES_IP_SERVIDOR, "127.0.0.1")
                .putInt(GestorJuego.PREFERENCES_PUERTO_SERVIDOR, cerrado).commit();
        registro.findViewById(R.id.button_registrar).performClick();
        // The condition holds once a dialog exists and has been dismissed, meaning the progress
        // dialog closed after the connection failed. Neither a nick nor a new screen may follow.
        esperar(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(preferencias().getString(GestorJuego.PREFERENCES_NICK, null));
        assertNull(shadowOf(registro).getNextStartedActivity());
    }

    private StoreUserActivity guardarUsuario() {
        PlayOrRegistryActivity inicio = Robolectric.buildActivity(PlayOrRegistryActivity.class).setup().get();
        inicio.findViewById(R.id.play_or_registry_btn_tengo_usuario).performClick();
        return siguiente(inicio, StoreUserActivity.class);
    }

    /**
     * Resetting the shadow first keeps a dialog from an earlier try from being read as this try's
     * result.
     */
    private static String probar(StoreUserActivity guardar, String nick, String clave) throws Exception {
        ShadowAlertDialog.reset();
        escribir(guardar, R.id.store_user_et_usuario, nick);
        escribir(guardar, R.id.store_user_et_pass, clave);
        guardar.findViewById(R.id.store_user_activity_btn_registrar).performClick();
        // ProgressDialog is itself an AlertDialog, so the wait skips the progress dialog shown
        // during the check and stops at the result dialog, whose message is returned.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void unUsuarioExistenteSeGuardaSiElServidorLoConfirma() throws Exception {
        int puerto = servidor();
        String nick = "guarda" + RUN;
        // Registers the nick directly on the server, so only the stored-user screen is exercised
        // below.
        alServidor(puerto, new MessageManager().registryPlayer(nick, "clave1", "g@grid.com"));
        PlayOrRegistryActivity inicio = Robolectric.buildActivity(PlayOrRegistryActivity.class).setup().get();
        // The start screen's other two buttons are checked on the way: register opens the
        // registration form and play opens game-mode selection.
        inicio.findViewById(R.id.play_or_registry_btn_registrate).performClick();
        assertEquals(RegistryActivity.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
        inicio.findViewById(R.id.play_or_registry_btn_jugar).performClick();
        assertEquals(CreateMatchActivity.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
        StoreUserActivity guardar = guardarUsuario();

        assertEquals(guardar.getString(R.string.msj_usuario_no_almacenado), probar(guardar, nick, "mala"));
        // A wrong password counts one failed attempt and stores no nick.
        assertEquals(1, preferencias().getInt(GestorJuego.PREFERENCES_ATTEMPTS_TESTING_USER_PASS, 0));
        assertNull(preferencias().getString(GestorJuego.PREFERENCES_NICK, null));

        assertEquals(guardar.getString(R.string.msj_usuario_almacenado), probar(guardar, nick, "clave1"));
        assertEquals(nick, preferencias().getString(GestorJuego.PREFERENCES_NICK, null));
        // The default of -1 makes the check fail if the counter key were removed rather than reset
        // to 0.
        assertEquals(0, preferencias().getInt(GestorJuego.PREFERENCES_ATTEMPTS_TESTING_USER_PASS, -1));
    }

    @Test
    public void trasTresFallosSeRechazaCincoMinutosSinPreguntarAlServidor() throws Exception {
        servidor();
        // Two failures are already recorded, so the wrong password below is the third, which
        // starts the lockout.
        preferencias().edit().putInt(GestorJuego.PREFERENCES_ATTEMPTS_TESTING_USER_PASS, 2).commit();
        StoreUserActivity guardar = guardarUsuario();
        assertEquals(guardar.getString(R.string.msj_usuario_no_almacenado), probar(guardar, "nadie" + RUN, "mala"));
        assertEquals(3, preferencias().getInt(GestorJuego.PREFERENCES_ATTEMPTS_TESTING_USER_PASS, 0));

        ShadowAlertDialog.reset();
        // With three attempts recorded, the click shows the too-many-attempts message at once. It
        // is still the latest dialog of any kind, which proves no progress dialog was opened for a
        // check.
        guardar.findViewById(R.id.store_user_activity_btn_registrar).performClick();
        AlertDialog rechazo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(guardar.getString(R.string.msj_superado_numero_intentos), shadowOf(rechazo).getMessage().toString());
        assertSame("no check is sent", rechazo, ShadowDialog.getLatestDialog());

        // Moving the last attempt more than five minutes into the past (CINCO_MINUTOS plus one
        // second) lifts the lockout. The next failure is then checked by the server and restarts
        // the count at 1.
        preferencias().edit().putLong(GestorJuego.PREFERENCES_LAST_TIME_TESTING_USER_PASS,
                System.currentTimeMillis() - GestorJuego.CINCO_MINUTOS - 1000).commit();
        assertEquals(guardar.getString(R.string.msj_usuario_no_almacenado), probar(guardar, "nadie" + RUN, "mala"));
        assertEquals(1, preferencias().getInt(GestorJuego.PREFERENCES_ATTEMPTS_TESTING_USER_PASS, 0));
    }

    @Test
    public void lasPartidasDelUsuarioSeListanYSeEliminan() throws Exception {
        int puerto = servidor();
        String nick = "lista" + RUN;
        // Creates two matches on the server for the user, one against each rival.
        for (String rival : new String[] {"uno" + RUN, "dos" + RUN}) {
            PartidaBean partida = new PartidaBean();
            partida.setCreator(nick);
            partida.setOponente(rival);
            partida.setFechaInicio("2026/12/1");
            Message aceptada = new MessageManager().createMatchMessage(partida);
            // The create-match message is turned into the creator's notification answer with the
            // match accepted. The server answers CREAR_PARTIDA_RESP, which confirms the match was
            // stored.
            aceptada.setTipo(MessageType.NOTIFICACION_CREADOR_CREAR_PARTIDA_RESP);
            aceptada.setNick(nick);
            aceptada.setAccepMatch(true);
            assertEquals(MessageType.CREAR_PARTIDA_RESP, alServidor(puerto, aceptada).getTipo());
        }
        preferencias().edit().putString(GestorJuego.PREFERENCES_NICK, nick).commit();

        InitialActivity inicio = Robolectric.buildActivity(InitialActivity.class).setup().get();
        // With a nick stored, the initial activity moves straight on to the match list.
        PartidasActivity partidas = siguiente(inicio, PartidasActivity.class);
        esperar(() -> partidas.getFragmentManager().findFragmentByTag("lista_partidas") != null);
        assertTrue(partidas.getFragmentManager().findFragmentByTag("lista_partidas") instanceof FragmentListaPartidas);
        assertEquals(2, filas(partidas).getAdapter().getCount());
        // The row view built for position 0 is passed as the reused view for position 1, so the
        // adapter has to rebind every field rather than keep row 0's values. A new match shows a 0
        // - 0 score.
        View primera = filas(partidas).getAdapter().getView(1, fila(partidas, 0), filas(partidas)); // a reused row
        assertEquals(partidas.getString(R.string.marcador) + " 0 - 0",
                ((TextView) primera.findViewById(R.id.textMarcador)).getText().toString());
        String borrada = ((TextView) primera.findViewById(R.id.textOponente)).getText().toString();
        // The order of the two matches in the list isn't fixed, so the match that must remain is
        // worked out from the row that gets deleted.
        String queda = borrada.equals("uno" + RUN) ? "dos" + RUN : "uno" + RUN;

        primera.findViewById(R.id.ic_close).performClick();
        AlertDialog borrar = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(partidas.getString(R.string.eliminar_partida_preg), shadowOf(borrar).getMessage().toString());
        // Confirming the delete removes the match on the server. The test then waits for the
        // reloaded list to hold a single row.
        borrar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The list is loaded again for the registered user and shows the match that is left.
        esperar(() -> filas(partidas).getAdapter().getCount() == 1);
        assertEquals(queda, ((TextView) fila(partidas, 0).findViewById(R.id.textOponente)).getText().toString());
        // The server itself confirms that one match is left for the user.
        assertEquals(1, alServidor(puerto, new MessageManager().getListMatches(nick)).getListaPartidas().size());

        partidas.findViewById(R.id.partidas_activity_iv_estadisticas).performClick();
        assertEquals(EstadisticasActivity.class.getName(),
                shadowOf(partidas).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sinPartidasSeMuestraQueNoHay() throws Exception {
        servidor();
        preferencias().edit().putString(GestorJuego.PREFERENCES_NICK, "sinpartidas" + RUN).commit();
        PartidasActivity partidas = Robolectric.buildActivity(PartidasActivity.class).setup().get();
        // A user with no matches gets the not_matches fragment, whose buttons are used below.
        esperar(() -> partidas.getFragmentManager().findFragmentByTag("not_matches") instanceof FragmentNotMatches);

        partidas.findViewById(R.id.create_match_activity_btn_machine).performClick();
        // Each mode button starts the game setup with its mode passed as the TYPE_GAME extra, as
        // the TypeGame name.
        assertEquals(GestorJuego.TypeGame.TYPE_GAME_MACHINE.toString(), shadowOf(partidas).getNextStartedActivity()
                .getStringExtra(GestorJuego.ParamsActivity.TYPE_GAME.toString()));
        partidas.findViewById(R.id.create_match_activity_btn_in_android).performClick();
        assertEquals(GestorJuego.TypeGame.TYPE_GAME_MY_ANDROID.toString(), shadowOf(partidas).getNextStartedActivity()
                .getStringExtra(GestorJuego.ParamsActivity.TYPE_GAME.toString()));
        partidas.findViewById(R.id.create_match_activity_btn_salir).performClick();
        // The yes button of the exit dialog finishes the match list.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_dialog_layout_button_yes).performClick();
        assertTrue(partidas.isFinishing());
    }

    /**
     * The list is looked up again on every call, so a list view that replaced an earlier one is
     * still found.
     */
    private static ListView filas(PartidasActivity partidas) {
        return partidas.findViewById(R.id.fragment_lista_partidas_lv_partidas);
    }

    /**
     * Builds a fresh row view for the position, passing no view to reuse.
     */
    private static View fila(PartidasActivity partidas, int posicion) {
        return filas(partidas).getAdapter().getView(posicion, null, filas(partidas));
    }

    /**
     * Types the nick and taps search, then waits until the first row holds exactly that nick. That
     * way, rows left from an earlier search can't meet the condition.
     */
    private static ListView buscarJugadores(CreateOnlineMatchActivitiy online, String nick) throws Exception {
        ((EditText) online.findViewById(R.id.create_online_match_edtxt_buscar)).setText(nick);
        vistaConTexto(online, R.string.buscar).performClick();
        esperar(() -> {
            ListView jugadores = online.findViewById(R.id.fragment_lista_buscar_jugadores_list_view);
            return jugadores != null && jugadores.getAdapter() != null && jugadores.getAdapter().getCount() > 0
                    && nick.equals(((JugadorBean) jugadores.getAdapter().getItem(0)).getNick());
        });
        return online.findViewById(R.id.fragment_lista_buscar_jugadores_list_view);
    }

    @Test
    public void seBuscaUnRivalYSeLeRetaComoElUsuarioRegistrado() throws Exception {
        int puerto = servidor();
        String yo = "reta" + RUN;
        String rival = "retado" + RUN;
        // Two players are registered, so the second search below has to replace the first search's
        // rows rather than add to them.
        alServidor(puerto, new MessageManager().registryPlayer(rival, "clave1", "r@grid.com"));
        alServidor(puerto, new MessageManager().registryPlayer("otro" + RUN, "clave1", "o@grid.com"));
        preferencias().edit().putString(GestorJuego.PREFERENCES_NICK, yo).commit();

        // From the launcher, as the app marks the user registered before the console opens.
        ConsoleActivity consola = siguiente(Robolectric.buildActivity(InitialActivityRevision.class).setup().get(),
                ConsoleActivity.class);
        vistaConTexto(consola, R.string.nueva_partida).performClick();
        CreateMatchActivity modos = siguiente(consola, CreateMatchActivity.class);
        vistaConTexto(modos, R.string.online).performClick();
        ConfigMatchActivity config = siguiente(modos, ConfigMatchActivity.class);
        config.findViewById(R.id.config_march_jugar_btn).performClick();
        CreateOnlineMatchActivitiy online = siguiente(config, CreateOnlineMatchActivitiy.class);

        buscarJugadores(online, "otro" + RUN);
        // Only one row may remain, the searched rival, even though a different player was listed
        // just before.
        ListView jugadores = buscarJugadores(online, rival); // the second search replaces the first one's rows
        assertEquals(1, jugadores.getAdapter().getCount());
        // Tapping the row asks for confirmation with the rival's nick followed by a question mark.
        jugadores.performItemClick(null, 0, 0);
        AlertDialog retar = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(online.getString(R.string.match_confirm_txt) + " " + rival + "?", shadowOf(retar).getMessage().toString());

        // The server keeps a challenge pending and answers nothing: a listener here reads what is sent.
        try (ServerSocket escucha = new ServerSocket(0)) {
            // Only the stored port is changed, so the app's challenge reaches this listener and
            // not the server.
            preferencias().edit().putInt(GestorJuego.PREFERENCES_PUERTO_SERVIDOR, escucha.getLocalPort()).commit();
            CompletableFuture<Message> enviado = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = escucha.accept()) {
                    // The output stream is created and flushed before the input stream is opened.
                    // ObjectInputStream reads the peer's header while it is being built, so this
                    // order keeps both sides from waiting on each other's header.
                    ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                    out.flush();
                    Message message = (Message) new ObjectInputStream(socket.getInputStream()).readObject();
                    // The listener answers the single message it reads with null, as the comment
                    // above describes.
                    out.writeObject(null);
                    return message;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            retar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // Waits at most 20 seconds for the sent message, so a challenge that is never sent
            // fails the test instead of hanging it.
            Message reto = enviado.get(20, TimeUnit.SECONDS);
            assertEquals(MessageType.CREAR_PARTIDA, reto.getTipo());
            assertEquals(yo, reto.getPartidaBean().getCreator());
            assertEquals(rival, reto.getPartidaBean().getOponente());
            Calendar hoy = Calendar.getInstance();
            // Calendar months start at 0, so 1 is added. The expected date has no zero padding, so
            // a single-digit month or day is one digit.
            assertEquals(hoy.get(Calendar.YEAR) + "/" + (hoy.get(Calendar.MONTH) + 1) + "/" + hoy.get(Calendar.DATE),
                    reto.getPartidaBean().getFechaInicio());
        }

        // recreate() destroys the screen and builds it again, as a configuration change would. The
        // container must still hold only one fragment view.
        CreateOnlineMatchActivitiy rotada = Robolectric.buildActivity(CreateOnlineMatchActivitiy.class).setup().recreate().get();
        assertEquals("a recreated screen keeps one fragment", 1,
                ((ViewGroup) rotada.findViewById(R.id.create_online_matche_frag_container)).getChildCount());
    }
}
