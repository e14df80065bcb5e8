/*
 * Contract for building protocol messages. Request builders cover registering players, listing
 * matches or players, creating and deleting matches, and checking credentials. Paired builders
 * produce the matching responses, and each method returns a Message ready to send.
 */
package mirerex.protocol.data;

import mirerex.bbdd.bean.PartidaBean;

import java.util.ArrayList;

public interface IMessageManager {

	public Message registryPlayer(String nick, String password, String email);
	public Message getListMatches(String nick);
	public <T> Message obtenerPartidas(String nick,ArrayList<T> partidas);
	public Message jugadorRegistrado(String nick, String password, String email);
	public Message getListPlayers(String nick,String filter);
	public <T> Message listPlayersMessageServ(ArrayList<T> partidas);
	public Message deleteMatchMessage(PartidaBean partida);
	public Message deleteMatchMessageResp(boolean partida);
	public Message createMatchMessage(PartidaBean partida);
	public Message createMatchMessageResp(PartidaBean partida);
	public Message testUserAndPass(String nick,String pass);
	
}
