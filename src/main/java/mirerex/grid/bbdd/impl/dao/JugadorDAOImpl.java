/*
 * JDBC access to the player table. Each method opens a fresh connection through GridDAOFactory,
 * keeps it in the conn field and closes the statement and the connection in a finally block, while
 * SQLExceptions propagate to the caller. Passwords are stored as a PBKDF2 "salt$hash" string:
 * registrar makes a random salt and stores the result of hash, and testUserPass reads the salt
 * back out of the stored value and recomputes the hash with it. Failures of the hashing provider
 * are rethrown as SQLException, so callers handle a single exception type.
 */
package mirerex.grid.bbdd.impl.dao;

import mirerex.bbdd.bean.JugadorBean;
import mirerex.grid.bbdd.interfaz.dao.IJugadorDAO;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class JugadorDAOImpl implements IJugadorDAO {

	/**
	 * Replaced by the new connection that each method opens.
	 */
	private Connection conn;

	@Override
	public boolean registrar(JugadorBean jugadorBean) throws SQLException {

		PreparedStatement sentencia = null;

		try {
			conn = GridDAOFactory.createConnection();
			sentencia = conn.prepareStatement(
					"insert into grid.jugador (nick, password, email, ganadas, empatadas, perdidas, jugadas, abandonadas, caducadas) values (?,?,?,?,?,?,?,?,?)");

			sentencia.setString(1, jugadorBean.getNick());
			// A new 16-byte salt for each registration, so two players with the same password get
			// different stored strings.
			byte[] sal = new byte[16];
			new SecureRandom().nextBytes(sal);
			// A null password is stored as null, since hash returns null for it.
			sentencia.setString(2, hash(jugadorBean.getPassword(), sal));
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

		// True whenever the insert raised no exception.
		return true;
	}

	@Override
	public boolean deleteJugador(String nick) throws SQLException {

		boolean res = true;
		// A null nick returns false without touching the database; otherwise the result is true
		// even when no row matched, since the update count is not read.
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

		PreparedStatement st = null;
		try {
			// A null or empty filter drops the WHERE clause and returns every player.
			if (filtro == null || filtro.isEmpty()) {
				st = this.conn.prepareStatement("select * from jugador");
			} else {
				// Jugadores cuyo nick contiene el filtro
				st = this.conn.prepareStatement("select * from jugador where instr(nick, ?) > 0");
				// instr gives the 1-based position of the filter inside the nick, or 0 if absent;
				// with filter "usu", "usuario1" gives 1 and is kept.
				st.setString(1, filtro);
			}

			ResultSet rs = st.executeQuery();

			JugadorBean jugador;

			// The password column is not read, so the returned beans carry no password.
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
		} finally {
			GridDAOFactory.close(st);
			GridDAOFactory.close(conn);
		}

		return arrayJugadores;
	}

	@Override
	public boolean testUserPass(String user, String pass) throws SQLException {

		// La clave se guarda como sal$hash (PBKDF2): se lee la del jugador y se compara el hash.
		String query = "select password from jugador where nick=?;";
		this.conn = GridDAOFactory.createConnection();
		PreparedStatement statement = null;
		try {
			statement = conn.prepareStatement(query);
			statement.setString(1, user);
			ResultSet rs = statement.executeQuery();
			// An unknown nick returns false.
			if (rs.next()) {
				String guardada = rs.getString("password");
				// Base64 never produces '$', so the first '$' always separates the two parts; the
				// salt is decoded from the text before it.
				byte[] sal = Base64.getDecoder().decode(guardada.substring(0, guardada.indexOf('$')));
				// hash rebuilds the whole "salt$hash" string with the stored salt, so the full
				// strings are equal only if the hash parts match.
				return MessageDigest.isEqual(guardada.getBytes(StandardCharsets.UTF_8),
						String.valueOf(hash(pass, sal)).getBytes(StandardCharsets.UTF_8));
			} else {
				return false;
			}
		} finally {
			GridDAOFactory.close(statement);
			GridDAOFactory.close(conn);
		}
	}

	/**
	 * Hash PBKDF2 de la clave con la sal dada, como "sal$hash" en Base64; null si no hay clave.
	 */
	private static String hash(String pass, byte[] sal) throws SQLException {
		if (pass == null) return null;
		try {
			// 65536 iterations and a 256-bit key: the 16-byte salt encodes to 24 Base64 characters
			// and the 32-byte hash to 44, so the stored string is 69 characters long.
			PBEKeySpec spec = new PBEKeySpec(pass.toCharArray(), sal, 65536, 256);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
			return Base64.getEncoder().encodeToString(sal) + "$" + Base64.getEncoder().encodeToString(hash);
		} catch (GeneralSecurityException e) {
			// Wraps the provider failure so that callers only deal with SQLException.
			throw new SQLException(e);
		}
	}
}
