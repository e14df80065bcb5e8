/*
 * Runs the game server end to end: one real server is started per class on a free local port, and
 * each test sends protocol messages through a fresh client and checks the typed replies. Some
 * tests also read the database directly, for stored passwords and open connection counts. The port
 * and the run suffix are static, so all tests share one server. Player and match names end with
 * that suffix, so data from earlier runs does not match.
 */
package mirerex.net.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import flow.net.client.ClienteAndroid;
import mirerex.bbdd.bean.JugadorBean;
import mirerex.bbdd.bean.PartidaBean;
import mirerex.grid.bbdd.impl.dao.GridDAOFactory;
import mirerex.grid.bbdd.impl.dao.PartidaDAOImpl;
import mirerex.protocol.constants.MessageType;
import mirerex.protocol.data.Message;
import mirerex.protocol.data.MessageManager;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The server as a client reaches it: a real Servidor on a free local port, over the MariaDB that
 * .ci/run prepares. Nicks carry a suffix of this run, so runs do not collide.
 */
public class ServidorTest {

    /**
     * The time in milliseconds modulo 1,000,000,000 is written in base 36. Any value up to
     * 999,999,999 fits in six characters, which keeps nicks short. The suffix repeats about every
     * 11.6 days.
     */
    private static final String RUN = Long.toString(System.currentTimeMillis() % 1000000000L, 36);
    private static int puerto;
    private final MessageManager mensajes = new MessageManager();

    @BeforeClass
    public static void arrancarServidor() throws Exception {
        // Binding port 0 lets the system pick a free port. The socket is closed before the server
        // starts so the server can bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            puerto = socket.getLocalPort();
        }
        arrancar(puerto);
    }

    private static void arrancar(int puerto) throws Exception {
        // The thread is a daemon so the JVM can exit when the tests finish, even though the server
        // loop never returns.
        Thread hilo = new Thread(() -> Servidor.main(new String[] {String.valueOf(puerto)}));
        hilo.setDaemon(true);
        hilo.start();
        // Probes the port until a connection succeeds. The assert fails at i = 100, which means
        // 101 failed attempts with about ten seconds of sleeping between them.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", puerto)) {
                return;
            } catch (java.io.IOException e) {
                assertTrue("the server did not start", i < 100);
                Thread.sleep(100);
            }
        }
    }

    private static Message enviar(Message message) {
        // A new client is built for each message and always targets the shared port, even after
        // another server is started on 1232.
        return new ClienteAndroid("127.0.0.1", puerto).sendMessage(message);
    }

    private Message registrar(String nick) {
        // The password and email are derived from the nick, so tests can rebuild the expected
        // values without storing them.
        return enviar(mensajes.registryPlayer(nick, "clave_" + nick, nick + "@grid.example"));
    }

    private static List<String> nicks(Message respuesta) {
        List<String> nicks = new ArrayList<>();
        // Player-list replies carry their players in the same list used for matches, so each
        // element is cast to a player bean.
        for (Object jugador : respuesta.getListaPartidas()) {
            nicks.add(((JugadorBean) jugador).getNick());
        }
        return nicks;
    }

    @Test
    public void registraAlJugadorConSuClaveYCorreoYRechazaUnNickRepetido() {
        String nick = "reg" + RUN;
        Message respuesta = registrar(nick);
        assertEquals(MessageType.REGISTRAR_JUGADOR_RESP, respuesta.getTipo());
        assertEquals(nick, respuesta.getNick());
        assertEquals("clave_" + nick, respuesta.getPassword());
        assertEquals(nick + "@grid.example", respuesta.getEmail());

        // Registering the same nick again must fail with the generic storage error rather than
        // overwrite the player.
        Message repetido = registrar(nick);
        assertEquals(MessageType.ERROR_OP, repetido.getTipo());
        assertEquals("Error storing player", repetido.getError());
    }

    @Test
    public void compruebaNickYClave() throws Exception {
        String nick = "test" + RUN;
        registrar(nick);
        Message bien = enviar(mensajes.testUserAndPass(nick, "clave_" + nick));
        assertEquals(MessageType.TEST_USER_PASS_RESP, bien.getTipo());
        assertTrue(bien.getResultado());
        assertFalse(enviar(mensajes.testUserAndPass(nick, "otra")).getResultado());
        // Reads the password column directly. It must not contain the plain password.
        assertFalse("the stored password is not the plain one", guardada(nick).contains("clave_" + nick));

        // Both counts include the connection this check opens itself, so they cancel out. Equal
        // counts after ten requests mean each request released its database connection.
        int abiertas = conexiones();
        for (int i = 0; i < 5; i++) {
            enviar(mensajes.testUserAndPass(nick, "clave_" + nick));
            enviar(mensajes.getListPlayers(null, nick));
        }
        assertEquals("logins and player lists close their connections", abiertas, conexiones());
    }

    private static String guardada(String nick) throws Exception {
        try (Connection c = GridDAOFactory.createConnection();
             PreparedStatement st = c.prepareStatement("select password from jugador where nick = ?")) {
            st.setString(1, nick);
            ResultSet rs = st.executeQuery();
            rs.next();
            return rs.getString(1);
        }
    }

    private static int conexiones() throws Exception {
        // Counts the server sessions of the database user 'grid'.
        try (Connection c = GridDAOFactory.createConnection();
             ResultSet rs = c.createStatement().executeQuery(
                     "select count(*) from information_schema.processlist where user = 'grid'")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void listaLosJugadoresQueContienenElFiltroOTodos() {
        registrar("ana" + RUN);
        registrar("bob" + RUN);
        // The filter is the full nick "ana" plus the suffix, so exactly one player is expected. An
        // empty filter returns every player.
        Message filtrada = enviar(mensajes.getListPlayers(null, "ana" + RUN));
        assertEquals(MessageType.OBTENER_LISTA_JUGADORES_RESP, filtrada.getTipo());
        assertEquals(List.of("ana" + RUN), nicks(filtrada));

        List<String> todos = nicks(enviar(mensajes.getListPlayers(null, "")));
        assertTrue(todos.contains("ana" + RUN) && todos.contains("bob" + RUN));
    }

    @Test
    public void unaPartidaAceptadaSeGuardaSeListaYSeElimina() throws Exception {
        PartidaBean partida = new PartidaBean();
        partida.setCreator("cre" + RUN);
        partida.setOponente("opo" + RUN);
        partida.setFechaInicio("2026/12/17");

        Message pendiente = mensajes.createMatchMessage(partida);
        // A plain creation request gets no reply; the match stays pending until the creator
        // answers.
        assertNull(enviar(pendiente));

        Message aceptada = mensajes.createMatchMessage(partida);
        // Sent back as the creator's notification reply with acceptance set, the request stores
        // the match and returns it.
        aceptada.setTipo(MessageType.NOTIFICACION_CREADOR_CREAR_PARTIDA_RESP);
        aceptada.setNick("cre" + RUN);
        aceptada.setAccepMatch(true);
        Message creada = enviar(aceptada);
        assertEquals(MessageType.CREAR_PARTIDA_RESP, creada.getTipo());
        assertEquals("opo" + RUN, creada.getPartidaBean().getOponente());

        // The match must be listed for both the creator and the opponent.
        for (String jugador : new String[] {"cre" + RUN, "opo" + RUN}) {
            Message lista = enviar(mensajes.getListMatches(jugador));
            assertEquals(MessageType.OBTENER_LIST_PARTIDAS_RESP, lista.getTipo());
            assertEquals(1, lista.getListaPartidas().size());
            assertEquals("2026/12/17", ((PartidaBean) lista.getListaPartidas().get(0)).getFechaInicio());
        }

        partida.setPuntosCreador(3);
        partida.setPuntosOponente(2);
        // The scores are written through the DAO, bypassing the server. Reading them back through
        // the server shows the list reflects stored rows.
        assertTrue(new PartidaDAOImpl().updateMatch(partida));
        PartidaBean actualizada = (PartidaBean) enviar(mensajes.getListMatches("opo" + RUN)).getListaPartidas().get(0);
        assertEquals(3, actualizada.getPuntosCreador());
        assertEquals(2, actualizada.getPuntosOponente());

        Message eliminada = enviar(mensajes.deleteMatchMessage(partida));
        assertEquals(MessageType.ELIMINAR_PARTIDA_RESP, eliminada.getTipo());
        assertTrue(eliminada.getPartidaEliminada());
        // A second delete finds no row and reports false.
        assertFalse(enviar(mensajes.deleteMatchMessage(partida)).getPartidaEliminada());
        assertTrue(enviar(mensajes.getListMatches("cre" + RUN)).getListaPartidas().isEmpty());
    }

    @Test
    public void daDeBajaAlJugador() {
        String nick = "baja" + RUN;
        registrar(nick);
        // The deregistration message is built by hand with only its type and nick.
        Message baja = new Message();
        baja.setTipo(MessageType.BAJA_JUGADOR);
        baja.setNick(nick);
        assertEquals(MessageType.BAJA_JUGADOR_RESP, enviar(baja).getTipo());
        // After deregistering, the old credentials no longer log in.
        assertFalse(enviar(mensajes.testUserAndPass(nick, "clave_" + nick)).getResultado());
    }

    @Test
    public void lasPruebasPequenasCorren() throws Exception {
        // Starts a second server on the fixed port 1232, separate from the shared one.
        arrancar(1232);
        PrintStream salida = System.out;
        ByteArrayOutputStream impreso = new ByteArrayOutputStream();
        // Captures standard output while the small programs run. The finally block restores it, so
        // later tests print normally even if a program throws.
        System.setOut(new PrintStream(impreso, true));
        try {
            mirerex.business.Probar.main(new String[0]);
            mirerex.protocol.constants.Prueba.main(new String[0]);
            com.melvelix.grid2.prueba.Cliente.main(new String[0]);
        } finally {
            System.setOut(salida);
        }
        // The captured output of the three programs must contain "fin".
        assertTrue(impreso.toString().contains("fin"));
    }
}
