/*
 * Runs LogicManager.tratarMessage once with an OBTENER_LISTA_PARTIDAS request for "usuario1",
 * ignores the reply and prints "fin".
 */
package mirerex.business;

import mirerex.protocol.constants.MessageType;
import mirerex.protocol.data.Message;

public class Probar {

	public static void main(String[] args) {
		testTratarMessage();
	}

	public static final void testTratarMessage() {

		LogicManager logicManager = new LogicManager();
		Message message = new Message();
		message.setNick("usuario1");
		message.setTipo(MessageType.OBTENER_LISTA_PARTIDAS);
		logicManager.tratarMessage(message);
		System.out.println("fin");
	}


}
