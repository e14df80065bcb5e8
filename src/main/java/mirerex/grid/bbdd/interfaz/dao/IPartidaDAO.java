/*
 * Declares the match persistence operations, which read a player's matches and create, update or
 * delete a match bean. Each operation may throw SQLException.
 */
package mirerex.grid.bbdd.interfaz.dao;

import mirerex.bbdd.bean.PartidaBean;

import java.sql.SQLException;
import java.util.ArrayList;

public interface IPartidaDAO {

	/**
	 * Unlike GameState, this enum also includes JUGANDO.
	 */
	enum estado{
		EMPATE,
		ABANDONO,
		GANADA,
		CADUCADA,
		JUGANDO
	}
	public ArrayList<PartidaBean> obtenePartidas(String nick) throws SQLException;
	public boolean createMatch(PartidaBean partida)throws SQLException;
	public boolean updateMatch(PartidaBean partida)throws SQLException;
	public boolean deleteMatch(PartidaBean partida)throws SQLException;
}
