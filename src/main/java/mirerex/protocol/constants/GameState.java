package mirerex.protocol.constants;

/**
 * <p>
 * Enumeración que serviran para filtrar el estado de la partida entre otras que se crearan para mostrar los tipos de partidas que ya registradas puede 
 * ver para registrarse un usuario.
 * </p>
 **/
public enum GameState{
	EMPATE,
	ABANDONO,
	GANADA,
	CADUCADA;
}
