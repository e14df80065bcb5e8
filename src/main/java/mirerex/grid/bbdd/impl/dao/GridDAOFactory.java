package mirerex.grid.bbdd.impl.dao;

import mirerex.grid.bbdd.interfaz.dao.IJugadorDAO;
import mirerex.grid.bbdd.interfaz.dao.IPartidaDAO;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * <p>
 * Crea las conexiones a la base de datos grid y los DAO que las usan. La URL, el usuario y la
 * clave se leen de grid-bbdd.properties.
 * </p>
 **/
public class GridDAOFactory {

	private static final String CONFIGURACION = "/grid-bbdd.properties";

	private static Properties propiedades;

	public static Connection createConnection() throws SQLException {
		Properties config = getPropiedades();
		return DriverManager.getConnection(config.getProperty("url"), config.getProperty("usuario"),
				config.getProperty("password"));
	}

	private static synchronized Properties getPropiedades() throws SQLException {
		if (propiedades == null) {
			try (InputStream in = GridDAOFactory.class.getResourceAsStream(CONFIGURACION)) {
				Properties config = new Properties();
				config.load(in);
				propiedades = config;
			} catch (IOException e) {
				throw new SQLException("No se pudo leer " + CONFIGURACION, e);
			}
		}
		return propiedades;
	}

	/** Cierra una sentencia o una conexión, si la hay. */
	public static void close(AutoCloseable recurso) {
		try {
			if (recurso != null)
				recurso.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public IJugadorDAO getJugadorDAO() {
		return new JugadorDAOImpl();
	}

	public IPartidaDAO getPartidaDAO() {
		return new PartidaDAOImpl();
	}
}
