/*
 * JDBC access to matches, kept in the partida table and linked to players through has_partida
 * rows. createMatch inserts the match and two link rows, one for the creator and one for the
 * opponent, in a single transaction. deleteMatch and updateMatch first call findMatch, which finds
 * the id from creator, opponent and start date in either role order, then delete or rewrite on a
 * new connection. Each method opens its own connection through GridDAOFactory and closes it in a
 * finally block, and SQLExceptions are rethrown to the caller.
 */
package mirerex.grid.bbdd.impl.dao;

import mirerex.bbdd.bean.PartidaBean;
import mirerex.grid.bbdd.interfaz.dao.IPartidaDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class PartidaDAOImpl implements IPartidaDAO {

	/**
	 * Replaced by each method, including the nested findMatch call, which opens and closes its own
	 * connection before its caller opens another.
	 */
	private Connection conn;

	@Override
	public ArrayList<PartidaBean> obtenePartidas(String user)
			throws SQLException {

		PartidaBean bean;
		ArrayList<PartidaBean> arrayPartidas = new ArrayList<PartidaBean>();

		PreparedStatement sentencia = null;

		try {
			conn = GridDAOFactory.createConnection();
			// Joins the player's has_partida rows to partida, so the list holds every match the
			// player is linked to, as creator or as opponent.
			sentencia = conn
					.prepareStatement("select movimientos, num_movs, turno, acabada, resultado, "
							+ "oponente, fecha_inicio, fecha_fin, puntos_creador, puntos_oponente, "
							+ "creador "
							+ "from partida p, has_partida h "
							+ "where ((h.jugador = ?) & (h.id_partida = p.id_partida));");

			sentencia.setString(1, user);
			sentencia.executeQuery();

			ResultSet rs = sentencia.getResultSet();

			while (rs.next()) {
				bean = new PartidaBean();
				bean.setMovimientos(rs.getString("movimientos"));
				bean.setNumMovs(rs.getInt("num_movs"));
				bean.setTurno(rs.getInt("turno"));
				bean.setAcabada(rs.getBoolean("acabada"));
				bean.setResultado(rs.getString("resultado"));
				bean.setOponente(rs.getString("oponente"));
				// The creador column fills the bean's creator.
				bean.setCreator(rs.getString("creador"));
				bean.setFechaInicio(rs.getString("fecha_inicio"));
				bean.setFechaFin(rs.getString("fecha_fin"));
				bean.setPuntosCreador(rs.getInt("puntos_creador"));
				bean.setPuntosOponente(rs.getInt("puntos_oponente"));
				arrayPartidas.add(bean);
			}
		} catch (SQLException sqle) {
			throw sqle;
		} finally {
			GridDAOFactory.close(sentencia);
			GridDAOFactory.close(conn);
		}
		return arrayPartidas;
	}

	@Override
	public boolean createMatch(PartidaBean bean) throws SQLException {

		PreparedStatement sentencia = null;

		try {
			conn = GridDAOFactory.createConnection();

			// Desactivamos el auto-commit para hacer ambas inserciones en una transacción.
			conn.setAutoCommit(false);

			sentencia = conn
					.prepareStatement("insert into partida (creador, turno, oponente, fecha_inicio)"
							+ " values (?, ?, ?, ?)");

			sentencia.setString(1, bean.getCreator());
			// Only creator, turn, opponent and start date are inserted; every other partida column
			// gets its table default.
			sentencia.setInt(2, bean.getTurno());
			sentencia.setString(3, bean.getOponente());
			sentencia.setString(4, bean.getFechaInicio());

			sentencia.executeUpdate();

			// LAST_INSERT_ID() returns the id generated by the partida insert on this same
			// connection, which is why both statements must share conn.
			sentencia = conn
					.prepareStatement("insert into has_partida (jugador, id_partida)"
							+ " values (?, LAST_INSERT_ID())");

			// Inserta el creador
			sentencia.setString(1, bean.getCreator());
			sentencia.addBatch();

			// Inserta el oponente
			sentencia.setString(1, bean.getOponente());
			sentencia.addBatch();

			// Sends the creator's link row and then the opponent's together.
			sentencia.executeBatch();

			// Hace el commit.
			conn.commit();
		} catch (SQLException sqle) {
			// Undoes the partida insert if a link insert fails, so no match is left without its
			// links.
			conn.rollback();
			throw sqle;
		} finally {
			// Restores auto-commit before the connection is closed.
			conn.setAutoCommit(true);
			GridDAOFactory.close(sentencia);
			GridDAOFactory.close(conn);
		}

		return true;
	}

	/**
	 * Returns the id of the match with these players and this start date in either role order: a
	 * bean with creator "usuario1" and opponent "usuario2" also finds a row where usuario2 is
	 * creador and usuario1 is oponente. Returns -1 when there is none; if several rows match, the
	 * last one read is returned.
	 */
	public int findMatch(PartidaBean bean) throws SQLException {

		int res = -1;
		PreparedStatement sentencia = null;

		try {
			conn = GridDAOFactory.createConnection();

			sentencia = conn.prepareStatement("select (id_partida) from "
					+ "partida "
					+ "where (((creador = ?) && (oponente = ?) && "
					+ "(fecha_inicio = ?)) || ((creador = ?) && "
					+ "(oponente = ?) && (fecha_inicio = ?)) )");

			sentencia.setString(1, bean.getCreator());
			sentencia.setString(2, bean.getOponente());
			sentencia.setString(3, bean.getFechaInicio());
			sentencia.setString(4, bean.getOponente());
			sentencia.setString(5, bean.getCreator());
			sentencia.setString(6, bean.getFechaInicio());

			ResultSet set = sentencia.executeQuery();

			while (set.next()) {
				res = set.getInt("id_partida");
			}
		} catch (SQLException sqle) {
			conn.rollback();
			throw sqle;
		} finally {
			GridDAOFactory.close(sentencia);
			GridDAOFactory.close(conn);
		}

		return res;

	}

	@Override
	public boolean deleteMatch(PartidaBean bean) throws SQLException {

		
		// Looked up on findMatch's own connection, before this method's transaction starts.
		int id_partida = this.findMatch(bean);
		boolean res = true;
		
		// No match found means nothing is deleted and false is returned.
		if (id_partida != -1) {
			
			PreparedStatement sentencia = null;
			
			try {
				conn = GridDAOFactory.createConnection();
				// Ambos borrados en una transacción, como en createMatch.
				conn.setAutoCommit(false);
				// Link rows are deleted before the partida row they refer to, and both deletes are
				// committed together.
				sentencia = conn
						.prepareStatement("delete from has_partida where id_partida=?");
				
				sentencia.setInt(1, id_partida);
	            sentencia.execute();
	            
	            sentencia = conn
						.prepareStatement("delete from partida where id_partida=?");
	            sentencia.setInt(1, id_partida);
	            sentencia.execute();
	            conn.commit();
	            
			} catch (SQLException sqle) {
				conn.rollback();
				throw sqle;
			} finally {
				GridDAOFactory.close(sentencia);
				GridDAOFactory.close(conn);
			}
		} else {
			res = false;
		}
		return res;
	}

	@Override
	public boolean updateMatch(PartidaBean bean) throws SQLException {

		PreparedStatement sentencia = null;
		// If no match is found, the update runs with id -1.
		int id_partida = this.findMatch(bean);

		try {
			conn = GridDAOFactory.createConnection();

			// Rewrites every column, creator, opponent and start date included, so the key
			// findMatch uses can change with an update.
			sentencia = conn
					.prepareStatement("update partida set movimientos = ?, num_movs = ?, "
							+ "turno = ?, acabada = ?, resultado = ?, oponente = ?, fecha_inicio = ?, "
							+ "fecha_fin = ?, puntos_creador = ?, puntos_oponente = ?, creador = ? "
							+ "where id_partida = ?");

			sentencia.setString(1, bean.getMovimientos());
			sentencia.setInt(2, bean.getNumMovs());
			sentencia.setInt(3, bean.getTurno());
			sentencia.setBoolean(4, bean.isAcabada());
			sentencia.setString(5, bean.getResultado());
			sentencia.setString(6, bean.getOponente());
			sentencia.setString(7, bean.getFechaInicio());
			sentencia.setString(8, bean.getFechaFin());
			sentencia.setInt(9, bean.getPuntosCreador());
			sentencia.setInt(10, bean.getPuntosOponente());
			sentencia.setString(11, bean.getCreator());
			sentencia.setInt(12, id_partida);
			
			sentencia.executeUpdate();

		} catch (SQLException sqle) {
			conn.rollback();
			throw sqle;
		} finally {
			conn.setAutoCommit(true);
			GridDAOFactory.close(sentencia);
			GridDAOFactory.close(conn);
		}
		
		return true;
	}



}
