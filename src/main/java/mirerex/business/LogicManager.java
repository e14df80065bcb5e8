/*
 * Server-side handler for client requests: tratarMessage switches on the message type and hands it
 * to one handler, which calls a DAO from GridDAOFactory and builds the reply through
 * MessageManager. Any SQLException becomes an error reply addressed to the request's nick, so
 * database failures reach the client as messages. Match creation takes two steps: a CREAR_PARTIDA
 * request is stored in a map under a date-creator-opponent key and gets no reply, and a later
 * NOTIFICACION_CREADOR_CREAR_PARTIDA_RESP with acceptance set saves the match. A null result means
 * there is no reply to send.
 */
package mirerex.business;

import mirerex.bbdd.bean.JugadorBean;
import mirerex.bbdd.bean.PartidaBean;
import mirerex.grid.bbdd.impl.dao.GridDAOFactory;
import mirerex.protocol.constants.MessageType;
import mirerex.protocol.data.Message;
import mirerex.protocol.data.MessageManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class LogicManager {

	/**
	 * Joins the parts of the pending-request key; with dateTime "t1", nick "usuario1" and opponent
	 * "usuario2" the key is "t1-usuario1-usuario2".
	 */
	private String SEPARATOR = "-";

	private GridDAOFactory gridDAOFactory;
	private MessageManager messageManager;

	/*
	 * Usada para buscar el Message Solicitud Crear Partida por la clave
	 * fecha-creador-oponente
	 */
	private HashMap<String, Message> hashMapSolicitudCrearPartida;

	{
		// Instance initializer, so each LogicManager gets its own factory, its own message builder
		// and its own map of pending requests.
		gridDAOFactory = new GridDAOFactory();
		messageManager = new MessageManager();
		hashMapSolicitudCrearPartida = new HashMap<String, Message>();
	}

	/**
	 * The message must carry a type, because a switch on a null enum throws NullPointerException;
	 * a null message, an unlisted type or a handler with nothing to say all give null.
	 */
	public Message tratarMessage(Message message) {

		Message res = null;
		
		if (message != null) {
			MessageType messageType = message.getTipo();

			switch (messageType) {
			case ABANDONO:
				res = abandono(message);
				break;
			case BAJA_JUGADOR:
				res = bajaJugador(message);
				break;
			case MOVIMIENTO:
				res = move(message);
				break;
			case REGISTRAR_JUGADOR:
				res = registrarJugador(message);
				break;
			case OBTENER_LISTA_PARTIDAS:
				res = obtenerPartidas(message);
				break;
			case ELIMINAR_PARTIDA:
				res = eliminarPartida(message);
				break;
			case CREAR_PARTIDA:
				res = notificarOponenteSolicitudCrearPartida(message);
				break;
			case OBTENER_LISTA_JUGADORES:
				res = obtenerJugadores(message);
				break;
			case NOTIFICACION_OPONENTE_CREAR_PARTIDA_RESP:
				res = notificarOponenteCrearPartidaResp(message);
				break;
			case NOTIFICACION_CREADOR_CREAR_PARTIDA_RESP:
				res = notificarCreadorCrearPartidaResp(message);
				break;
			case TEST_USER_PASS:
				res = testUserPass(message);
				break;
			default:
				break;
			}
		}

		return res;
	}

	/**
	 * The reply carries whether the nick and password matched a stored player.
	 */
	private Message testUserPass(Message message) {
		Message res = null;

		if (message != null) {

			try {
				boolean userExists = this.gridDAOFactory.getJugadorDAO()
						.testUserPass(message.getNick(), message.getPassword());
				res = this.messageManager.testUserPassResp(message.getNick(),
						userExists);
			} catch (SQLException e) {
				res = this.messageManager.errorMessage(message.getNick(),
						"Error test user pass");
				e.printStackTrace();
			}
		}

		return res;
	}

	private Message eliminarPartida(Message message) {
		Message res = null;

		if (message != null) {

			try {
				// The DAO finds the match by its creator, opponent and start date; the reply
				// carries false when no such match exists.
				boolean matchDeleted = this.gridDAOFactory.getPartidaDAO()
						.deleteMatch(message.getPartidaBean());
				res = this.messageManager.deleteMatchMessageResp(matchDeleted);
			} catch (SQLException e) {
				res = this.messageManager.errorMessage(message.getNick(),
						"Error deleting match");
				e.printStackTrace();
			}
		}

		return res;
	}

	private Message obtenerPartidas(Message message) {
		Message res = null;

		// A nick is required because matches are listed per player.
		if (message != null && message.getNick() != null) {

			try {
				ArrayList<PartidaBean> arrayPartidas = this.gridDAOFactory
						.getPartidaDAO().obtenePartidas(message.getNick());
				res = this.messageManager.obtenerPartidas(message.getNick(),
						arrayPartidas);
			} catch (SQLException e) {
				res = this.messageManager.errorMessage(message.getNick(),
						"Error loading matches");
				e.printStackTrace();
			}
		}

		return res;
	}

	private Message obtenerJugadores(Message message) {
		Message res = null;

		if (message != null) {

			try {
				// A null or empty filter lists every player; otherwise only players whose nick
				// contains the filter are listed.
				ArrayList<JugadorBean> arrayJugadores = this.gridDAOFactory
						.getJugadorDAO().obtenerJugadores(message.getFilter());
				res = this.messageManager.listPlayersMessageServ(arrayJugadores);
			} catch (SQLException e) {
				res = this.messageManager.errorMessage(message.getNick(),
						"Error loading players.");
				e.printStackTrace();
			}
		}

		return res;
	}

	private Message registrarJugador(Message message) {
		Message res = null;

		if (message != null) {

			// Only nick, password and email come from the request; the other fields keep whatever
			// a new JugadorBean holds.
			JugadorBean jugador = new JugadorBean();
			jugador.setNick(message.getNick());
			jugador.setPassword(message.getPassword());
			jugador.setEmail(message.getEmail());

			try {
				this.gridDAOFactory.getJugadorDAO().registrar(jugador);
				// The reply echoes the submitted nick, password and email.
				res = this.messageManager.jugadorRegistrado(message.getNick(),
						message.getPassword(), message.getEmail());

			} catch (SQLException e) {
				res = this.messageManager.errorMessage(message.getNick(),
						"Error storing player");
				e.printStackTrace();
			}
		}

		return res;
	}

	private Message bajaJugador(Message message) {
		Message res = null;

		if (message != null && message.getNick() != null) {

			try {
				this.gridDAOFactory.getJugadorDAO()
						.deleteJugador(message.getNick());

				// The reply is built by hand rather than through MessageManager: a
				// BAJA_JUGADOR_RESP carrying the nick.
				res = new Message();
				res.setNick(message.getNick());
				res.setTipo(MessageType.BAJA_JUGADOR_RESP);

			} catch (SQLException e) {
				res = this.messageManager.errorMessage(message.getNick(),
						"Error deleting player");
				e.printStackTrace();
			}
		}

		return res;
	}

	private Message crearPartidaResp(Message message) {
		return null;
	}

	private Message notificarOponenteSolicitudCrearPartida(Message message) {
		// A second request with the same date, creator and opponent replaces the earlier one,
		// since HashMap.put overwrites the entry; returning null means the sender gets no reply.
		this.hashMapSolicitudCrearPartida.put(
				message.getDateTime() + SEPARATOR + message.getNick()
						+ SEPARATOR + message.getOponent(), message);

		return null;
	}

	private Message notificarOponenteCrearPartidaResp(Message message) {

		if (message != null && message.getTipo() != null
				&& message.getTipo().equals(MessageType.NOTIFICACION_OPONENTE_CREAR_PARTIDA_RESP)
				&& message.getNick() != null && message.getAccepMatch() != null	) {

			message.getAccepMatch().booleanValue();
		}

		return null;
	}

	private Message notificarCreadorCrearPartidaResp(Message message) {

		if (message != null && message.getTipo() != null
				&& message.getTipo().equals(MessageType.NOTIFICACION_CREADOR_CREAR_PARTIDA_RESP)
				&& message.getNick() != null && message.getAccepMatch() != null	) {

			// Only an accepted, complete response saves the match; a rejection or a missing field
			// yields null.
			if(message.getAccepMatch()) { // se crea la partida aceptada.
				return this.crearPartida(message);
			}
		}

		return null;
	}


	private Message crearPartida(Message message) {
		Message res = null;

		if (message != null && message.getTipo() != null
				&& message.getNick() != null) {
			try {
				// The match is saved from the bean carried in the message, and a false result is
				// reported with the same error text as an exception.
				boolean created = this.gridDAOFactory.getPartidaDAO()
						.createMatch(message.getPartidaBean());

				if (created) {
					res = this.messageManager
							.createMatchMessageResp(message.getPartidaBean());
				} else {
					res = this.messageManager.errorMessage(message.getNick(),
							"Error saving match");
				}

			} catch (SQLException e) {
				res = this.messageManager.errorMessage(message.getNick(),
						"Error saving match");
				e.printStackTrace();
			}
		}

		return res;
	}

	private int aleatoryTurn() {
		Random rn = new Random();
		int answer = rn.nextInt(2);
		return answer;
	}

	private Message move(Message message) {
		return null;
	}

	private Message abandono(Message message) {
		return null;
	}

}
