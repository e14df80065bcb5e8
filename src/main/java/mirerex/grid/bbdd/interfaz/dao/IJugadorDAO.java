/*
 * Declares the player persistence operations: list players by a filter string, delete by nick,
 * register a player bean, and check a nick and password pair.
 */
package mirerex.grid.bbdd.interfaz.dao;

import mirerex.bbdd.bean.JugadorBean;

import java.sql.SQLException;
import java.util.ArrayList;

public interface IJugadorDAO {

	public ArrayList<JugadorBean> obtenerJugadores(String filtro) throws SQLException;
	public boolean deleteJugador(String nick) throws SQLException;
	public boolean registrar(JugadorBean jugadorBean) throws SQLException;
	public boolean testUserPass(String nick, String pass) throws SQLException;
}
