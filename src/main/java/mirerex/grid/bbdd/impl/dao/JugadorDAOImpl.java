package mirerex.grid.bbdd.impl.dao;

import mirerex.bbdd.bean.JugadorBean;
import mirerex.grid.bbdd.interfaz.dao.IJugadorDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class JugadorDAOImpl implements IJugadorDAO {

	private Connection conn;

	@Override
	public boolean registrar(JugadorBean jugadorBean) throws SQLException {

		PreparedStatement sentencia = null;

		try {
			conn = GridDAOFactory.createConnection();
			sentencia = conn.prepareStatement(
					"insert into grid.jugador (nick, password, email, ganadas, empatadas, perdidas, jugadas, abandonadas, caducadas) values (?,?,?,?,?,?,?,?,?)");

			sentencia.setString(1, jugadorBean.getNick());
			sentencia.setString(2, jugadorBean.getPassword());
			sentencia.setString(3, jugadorBean.getEmail());
			sentencia.setInt(4, jugadorBean.getGanadas());
			sentencia.setInt(5, jugadorBean.getEmpatadas());
			sentencia.setInt(6, jugadorBean.getPerdidas());
			sentencia.setInt(7, jugadorBean.getJugadas());
			sentencia.setInt(8, jugadorBean.getAbandonadas());
			sentencia.setInt(9, jugadorBean.getCaducadas());

			sentencia.executeUpdate();
		} catch (SQLException sqle) {
			throw sqle;
		} finally {
			GridDAOFactory.close(sentencia);
			GridDAOFactory.close(conn);
		}

		return true;
	}

	@Override
	public boolean deleteJugador(String nick) throws SQLException {

		boolean res = true;
		if (nick != null) {
			PreparedStatement sentencia = null;

			try {
				conn = GridDAOFactory.createConnection();
				sentencia = conn
						.prepareStatement("delete from grid.jugador where nick = ?");

				sentencia.setString(1, nick);
				sentencia.executeUpdate();
			} catch (SQLException sqle) {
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

	private void close(PreparedStatement sentencia) throws SQLException {
		if (sentencia != null)
			sentencia.close();
	}

	@Override
	public ArrayList<JugadorBean> obtenerJugadores(String filtro) throws SQLException {

		ArrayList<JugadorBean> arrayJugadores = new ArrayList<JugadorBean>();

		this.conn = GridDAOFactory.createConnection();

		PreparedStatement st;
		if (filtro == null || filtro.isEmpty()) {
			st = this.conn.prepareStatement("select * from jugador");
		} else {
			// Jugadores cuyo nick contiene el filtro
			st = this.conn.prepareStatement("select * from jugador where instr(nick, ?) > 0");
			st.setString(1, filtro);
		}

		ResultSet rs = st.executeQuery();

		JugadorBean jugador;

		while (rs.next()) {
			jugador = new JugadorBean();
			jugador.setAbandonadas(rs.getInt("abandonadas"));
			jugador.setCaducadas(rs.getInt("caducadas"));
			jugador.setEmail(rs.getString("email"));
			jugador.setEmpatadas(rs.getInt("empatadas"));
			jugador.setGanadas(rs.getInt("ganadas"));
			jugador.setJugadas(rs.getInt("jugadas"));
			jugador.setNick(rs.getString("nick"));
			jugador.setPerdidas(rs.getInt("perdidas"));
			arrayJugadores.add(jugador);
		}

		return arrayJugadores;
	}

	@Override
	public boolean testUserPass(String user, String pass) throws SQLException {

		String query = "select * from jugador where nick=? and password=?;";
		this.conn = GridDAOFactory.createConnection();
		PreparedStatement statement = conn.prepareStatement(query);
		statement.setString(1, user);
		statement.setString(2, pass);
		ResultSet rs = statement.executeQuery();
		if (rs.next()) {
			return true;
		} else {
			return false;
		}
	}
}
