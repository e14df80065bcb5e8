/*
 * Holds one protocol request or response. The type sits in its own field, and every payload value
 * lives in one string-keyed map, so each getter and setter pair reads and writes a single map
 * entry. Entries that the builder did not set read back as null. ServerThread's input stream
 * resolves only classes under mirerex. or in java.lang, java.util, java.sql, java.time and
 * java.math, so values put in the map must come from those packages to be read by the server.
 */
package mirerex.protocol.data;

import mirerex.bbdd.bean.PartidaBean;
import mirerex.protocol.constants.MessageType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Clase que representa el protocolo de datos entre cliente y servidor.
 * Permite reenviar la información necesaria para el buen funcionamiento.
 * Tiene un único constructor y gestiona los diferentes tipos de mensaje de trasporte.
 * Los mensajes de este objeto son pasados a través de un ObjectOutputStream y leídos con un ObjectInputStream.
 * </p>
 **/
public class Message implements Serializable{

	/**
	 * Client and server must use the same value; a mismatch makes readObject fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	String movimiento;
	/**
	 * Kept outside the map, so the type survives even when no payload entry is set; ServerThread
	 * logs it for each received message.
	 */
	MessageType tipo;
	/**
	 * Map keys. The keys are all distinct strings, so setting one field never overwrites another.
	 */
	private final String ID_PARTIDA = "id_partida";
	private final String ID_JUGADOR = "id_jugador";

	private final String NICK = "nick";

	private final String PASSWORD = "password";

	private final String EMAIL = "email";

	private final String LISTA_PARTIDAS = "lista_partidas";

	private final String LISTA_JUGADORES = "lista_jugadores";

	private final String MOVIMIENTO = "movimiento";

	private final String OPONENT = "oponent";

	private final String PARTIDA_BEAN = "partida_bean";

	private final String PARTIDA_ELIMINADA = "partida_eliminada";

	private final String ERROR = "error";

	private final String DATETIME = "date_time";

	private final String ACCEPTED = "accepted_match";
	private final String RESULTADO = "resultado";
	private final String MENSAJE = "mensaje";
	private final String FILTER="filter";
	// Mapa con los datos que transporta el mensaje, indexados por las claves anteriores.
	private Map<String,Object> map;

	public Message() {
		map = new HashMap<String, Object>();
	}

	/**
	 * The cast is unchecked because generics are erased. A list with any element type comes back
	 * as requested, and a wrong element type fails with ClassCastException only where an element
	 * is used. Returns null if no list was set.
	 */
	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> getListaJugadores(){
		return (ArrayList<T>) map.get(LISTA_JUGADORES);
	}

	public <T> void setListaJugadores(ArrayList<T> lista) {
		 map.put(LISTA_JUGADORES, lista);
	}

	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> getListaPartidas(){
		return (ArrayList<T>) map.get(LISTA_PARTIDAS);
	}

	public <T> void setListaPartidas(ArrayList<T> lista) {
		 map.put(LISTA_PARTIDAS, lista);
	}

	public String getPassword(){
		return (String) map.get(PASSWORD);
	}

	public void setPassword(String password) {
		map.put(PASSWORD, password);
	}

	public String getEmail(){
		return (String) map.get(EMAIL);
	}

	public void setEmail(String email) {
		map.put(EMAIL, email);
	}

	/**
	 * Unboxes the stored Integer, so calling this before setIdPartida throws NullPointerException
	 * rather than returning 0.
	 */
	public int getIdPartida(){
		return (int) map.get(ID_PARTIDA);
	}

	public void setIdPartida(int idPartida) {
		map.put(ID_PARTIDA, idPartida);
	}

	public MessageType getTipo(){
		return tipo;
	}

	public void setTipo(MessageType tipo) {
		this.tipo = tipo;
	}

	/**
	 * Same unboxing rule as getIdPartida: an unset id throws NullPointerException.
	 */
	public int getIdJugador(){
		return (int) map.get(ID_JUGADOR);
	}

	public void setIdJugador(int idJugador) {
		map.put(ID_JUGADOR,idJugador);
	}

	public String getNick(){
		return (String) map.get(NICK);
	}

	public void setNick(String nick) {
		map.put(NICK,nick);
	}

	public String getMovimiento() {
		return (String) map.get(MOVIMIENTO);
	}

	public void setMovimiento(String movimiento) {
		map.put(MOVIMIENTO,movimiento);
	}

	public void setOponent(String oponent) {
		map.put(OPONENT, oponent);
	}
	public String getOponent(){
		return(String) map.get(OPONENT);
	}

	public void setPartidaBean(PartidaBean partida){
		map.put(PARTIDA_BEAN, partida);
	}
	public PartidaBean getPartidaBean(){
		return(PartidaBean)map.get(PARTIDA_BEAN);
	}

	/**
	 * Unboxes to a primitive, so an unset flag throws NullPointerException. By contrast,
	 * getAccepMatch and getResultado return Boolean and give null.
	 */
	public boolean getPartidaEliminada(){
		return (boolean) map.get(PARTIDA_ELIMINADA);
	}
	public void setPartidaEliminada(boolean eliminada){
		map.put(PARTIDA_ELIMINADA, eliminada);
	}

	public String getError() {
		return (String) map.get(ERROR);
	}
	public void  setError(String error) {
		map.put(ERROR, error);
	}
	public String getDateTime() {
		return (String) map.get(DATETIME);
	}
	public void setDateTime(String datetime) {
		map.put(DATETIME, datetime);
	}
	public Boolean getAccepMatch() {
		return (Boolean) map.get(ACCEPTED);
	}
	public void setAccepMatch(Boolean bool) {
		map.put(ACCEPTED, bool);
	}

	public void setResultado(boolean resultado) {
		map.put(RESULTADO, resultado);
	}
	public Boolean getResultado() {
		return (Boolean) map.get(RESULTADO);
	}

	public void setFilter(String filter) {
		map.put(FILTER, filter);
	}
	
	public String getFilter() {
		return (String) map.get(FILTER);
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
