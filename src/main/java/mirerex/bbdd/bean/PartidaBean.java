/*
 * Serializable record of one match as stored in the partida table: move string, move count, turn,
 * finished flag, result, creator, opponent, start and end dates as strings, and both players'
 * points. PartidaDAOImpl.obtenePartidas fills it from query rows, and createMatch, updateMatch and
 * findMatch read it back into SQL parameters. findMatch uses creator, opponent and start date
 * together as the key that identifies a match, so these three fields must be set before a delete
 * or update.
 */
package mirerex.bbdd.bean;

import java.io.Serializable;

public class PartidaBean implements Serializable {

	/**
	 * Fixed so that beans written by one side of the object stream can still be read by the other.
	 */
	private static final long serialVersionUID = 1L;

	private String movimientos;
	private int num_movs;
	private int turno;
	private boolean acabada;
	private String resultado;
	private String oponente;
	/**
	 * Dates are kept as text and passed unchanged to SQL with setString, so findMatch matches only
	 * on an exact string.
	 */
	private String fecha_inicio;
	private String fecha_fin;
	private int puntos_creador;
	private int puntos_oponente;
	/**
	 * Filled from the table's creador column.
	 */
	private String creator;
	private int gridsToWin;

	public String getMovimientos() {
		return movimientos;
	}

	public void setMovimientos(String movimientos) {
		this.movimientos = movimientos;
	}

	public int getNumMovs() {
		return num_movs;
	}

	public void setNumMovs(int num_movs) {
		this.num_movs = num_movs;
	}

	public boolean isAcabada() {
		return acabada;
	}

	public void setAcabada(boolean acabada) {
		this.acabada = acabada;
	}

	public String getResultado() {
		return resultado;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}

	public String getFechaFin() {
		return fecha_fin;
	}

	public void setFechaFin(String fecha_fin) {
		this.fecha_fin = fecha_fin;
	}

	public String getOponente() {
		return oponente;
	}

	public void setOponente(String oponente) {
		this.oponente = oponente;
	}

	public int getPuntosCreador() {
		return puntos_creador;
	}

	public void setPuntosCreador(int puntos_creador) {
		this.puntos_creador = puntos_creador;
	}

	public int getPuntosOponente() {
		return puntos_oponente;
	}

	public void setPuntosOponente(int puntos_oponente) {
		this.puntos_oponente = puntos_oponente;
	}

	public String getFechaInicio() {
		return fecha_inicio;
	}

	public void setFechaInicio(String fecha_inicio) {
		this.fecha_inicio = fecha_inicio;
	}

	public int getTurno() {
		return turno;
	}

	public void setTurno(int turno) {
		this.turno = turno;
	}

	public void setCreator(String creatorNick) {
		this.creator = creatorNick;
	}

	public String getCreator() {
		return creator;
	}

	public void setGridsToWin(int gridsToWin) {
		this.gridsToWin = gridsToWin;		
	}

}
