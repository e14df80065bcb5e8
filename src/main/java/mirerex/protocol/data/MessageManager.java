/*
 * Builds the protocol's messages. Each method creates a new Message, sets its MessageType and
 * copies its arguments into the matching map entries, keeping no state between calls. Requests
 * pair with responses: registryPlayer with jugadorRegistrado, getListMatches with obtenerPartidas,
 * getListPlayers with listPlayersMessageServ, the match create and delete builders with their Resp
 * forms, and testUserAndPass with testUserPassResp. errorMessage and testUserPassResp are not in
 * IMessageManager, so callers need this class type to reach them.
 */
package mirerex.protocol.data;

import mirerex.bbdd.bean.PartidaBean;
import mirerex.protocol.constants.MessageType;

import java.util.ArrayList;

public class MessageManager implements IMessageManager {

	public MessageManager() {
		
	}
	/* (non-Javadoc)
	 * @see mirerex.protocol.data.IMessageManager#registryPlayer(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public Message registryPlayer(String nick, String password, String email) {
		Message mensaje = new Message();
		mensaje.setTipo(MessageType.REGISTRAR_JUGADOR);
		mensaje.setNick(nick);
		mensaje.setPassword(password);
		mensaje.setEmail(email);
		return mensaje;
	}

	/* (non-Javadoc)
	 * @see mirerex.protocol.data.IMessageManager#getListMatches(java.lang.String)
	 */
	@Override
	public Message getListMatches(String nick) {
		Message mensaje = new Message();
		mensaje.setTipo(MessageType.OBTENER_LISTA_PARTIDAS);
		// Only the nick is set, so getFilter on this request returns null.
		mensaje.setNick(nick);
		return mensaje;
	}
	
	/* (non-Javadoc)
	 * @see mirerex.protocol.data.IMessageManager#getListPlayers(java.lang.String, java.lang.String)
	 */
	@Override
	public Message getListPlayers(String nick, String filter) {
		Message mensaje = new Message();
		mensaje.setTipo(MessageType.OBTENER_LISTA_JUGADORES);
		mensaje.setNick(nick);
		// A null filter is stored as a null entry, which reads back the same as an unset one.
		mensaje.setFilter(filter);
		return mensaje;
	}

	/* (non-Javadoc)
	 * @see mirerex.protocol.data.IMessageManager#listPlayersMessageServ(java.util.ArrayList)
	 */
	@Override
	public <T> Message listPlayersMessageServ(ArrayList<T> partidas) {
		Message mensaje = new Message();
		mensaje.setTipo(MessageType.OBTENER_LISTA_JUGADORES_RESP);
		// The list goes under the match-list key, so the receiver reads it with getListaPartidas;
		// getListaJugadores returns null on this message.
		mensaje.setListaPartidas(partidas);
		return mensaje;
	}
	/* (non-Javadoc)
	 * @see mirerex.protocol.data.IMessageManager#jugadorRegistrado(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public Message jugadorRegistrado(String nick, String password, String email) {
		// Sets the same three entries as registryPlayer and differs only in type, so the reply
		// repeats the request's credentials.
		Message mensaje = new Message();
		mensaje.setTipo(MessageType.REGISTRAR_JUGADOR_RESP);
		mensaje.setNick(nick);
		mensaje.setPassword(password);
		mensaje.setEmail(email);
		return mensaje;
	}

	/* (non-Javadoc)
	 * @see mirerex.protocol.data.IMessageManager#obtenerPartidas(java.lang.String, java.util.ArrayList)
	 */
	@Override
	public <T> Message obtenerPartidas(String nick, ArrayList<T> partidas) {
		Message mensaje = new Message();
		mensaje.setTipo(MessageType.OBTENER_LIST_PARTIDAS_RESP);
		mensaje.setNick(nick);
		mensaje.setListaPartidas(partidas);
		return mensaje;
	}

	public Message errorMessage(String nick,String error) {
		Message mensaje = new Message();
		// Only the nick and error text are set, so a receiver should check for ERROR_OP before
		// calling getters for lists or beans.
		mensaje.setTipo(MessageType.ERROR_OP);
		mensaje.setNick(nick);
		mensaje.setError(error);
		return mensaje;
	}

	/* (non-Javadoc)
	 * @see mirerex.protocol.data.IMessageManager#deleteMatchMessage(mirerex.bbdd.bean.PartidaBean)
	 */
	@Override
	public Message deleteMatchMessage(PartidaBean partida) {
		Message mensaje = new Message();
		mensaje.setTipo(MessageType.ELIMINAR_PARTIDA);
		mensaje.setPartidaBean(partida);
		return mensaje;
	}
	/* (non-Javadoc)
	 * @see mirerex.protocol.data.IMessageManager#deleteMatchMessageResp(boolean)
	 */
	@Override
	public Message deleteMatchMessageResp(boolean partida) {
		Message mensaje = new Message();
		mensaje.setTipo(MessageType.ELIMINAR_PARTIDA_RESP);
		// On any message not built here, getPartidaEliminada throws NullPointerException because
		// the entry is missing.
		mensaje.setPartidaEliminada(partida);
		return mensaje;
	}

	/* (non-Javadoc)
	 * @see mirerex.protocol.data.IMessageManager#createMatchMessage(mirerex.bbdd.bean.PartidaBean)
	 */
	@Override
	public Message createMatchMessage(PartidaBean partida) {
		Message mensaje = new Message();
		mensaje.setTipo(MessageType.CREAR_PARTIDA);
		mensaje.setPartidaBean(partida);
		return mensaje;
	}
	/* (non-Javadoc)
	 * @see mirerex.protocol.data.IMessageManager#createMatchMessageResp(mirerex.bbdd.bean.PartidaBean)
	 */
	@Override
	public Message createMatchMessageResp(PartidaBean partida) {
		Message mensaje = new Message();
		mensaje.setTipo(MessageType.CREAR_PARTIDA_RESP);
		mensaje.setPartidaBean(partida);
		return mensaje;
	}
	@Override
	public Message testUserAndPass(String nick, String pass) {
		Message mensaje = new Message();
		mensaje.setTipo(MessageType.TEST_USER_PASS);
		mensaje.setNick(nick);
		mensaje.setPassword(pass);
		return mensaje;
	}	
	
	/**
	 * The result is always stored, so getResultado on this reply never returns null.
	 */
	public Message testUserPassResp(String nick, boolean resultado) {
		Message mensaje = new Message();
		mensaje.setTipo(MessageType.TEST_USER_PASS_RESP);
		mensaje.setNick(nick);
		mensaje.setResultado(resultado);
		return mensaje;
	}
}
