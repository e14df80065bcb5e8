/*
 * Holds one player's account data and game tallies as a serializable bean with plain getters and
 * setters and no checks, so a null nick, password or email and negative counts are stored as
 * given. The counters are separate fields: nothing here keeps jugadas equal to the sum of the
 * other outcomes, so callers must update each one themselves.
 */
package mirerex.bbdd.bean;

import java.io.Serializable;

public class JugadorBean implements Serializable {

	/**
	 * Fixed serialization id, so a stored player can still be read while the field set matches;
	 * changing the fields without changing this id can make old data fail to read.
	 */
	private static final long serialVersionUID = 1L;

	private String nick;
	private String password;
	private String email;
	private int ganadas;
	private int empatadas;
	private int perdidas;
	private int jugadas;
	private int abandonadas;
	private int caducadas;

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getGanadas() {
		return ganadas;
	}

	public void setGanadas(int ganadas) {
		this.ganadas = ganadas;
	}

	public int getEmpatadas() {
		return empatadas;
	}

	public void setEmpatadas(int empatadas) {
		this.empatadas = empatadas;
	}

	public int getPerdidas() {
		return perdidas;
	}

	public void setPerdidas(int perdidas) {
		this.perdidas = perdidas;
	}

	public int getJugadas() {
		return jugadas;
	}

	public void setJugadas(int jugadas) {
		this.jugadas = jugadas;
	}

	public int getAbandonadas() {
		return abandonadas;
	}

	public void setAbandonadas(int abandonadas) {
		this.abandonadas = abandonadas;
	}

	public int getCaducadas() {
		return caducadas;
	}

	public void setCaducadas(int caducadas) {
		this.caducadas = caducadas;
	}

}
