/*
 * Opens one TCP connection to a server and exchanges serialized Message objects with it, one
 * request and one reply at a time. The constructor resolves the host, connects and sets up the
 * object streams; sendMessage then writes a request and blocks until one reply object arrives. A
 * client must be constructed before sending, and sendMessage does nothing while the connection
 * flag is false.
 */
package flow.net.client;

import mirerex.protocol.constants.MessageType;
import mirerex.protocol.data.Message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class ClienteAndroid {

	/**
	 * Static, so every instance shares it; each constructor sets it true only after both streams
	 * exist and false on any failure.
	 */
	private static boolean conectado = false;
	private static boolean listening = false;
	private static int puerto;

	private ObjectOutputStream out;
	private ObjectInputStream in;

	public ClienteAndroid(String host, int port) {

		try {

			InetAddress.getByName(host);
			Socket socket = new Socket(host, port);
			socket.setKeepAlive(true);
			out = new ObjectOutputStream(socket.getOutputStream());
			// The flush pushes the stream header out now, because the peer's ObjectInputStream
			// constructor blocks until that header arrives.
			out.flush();
			in = new ObjectInputStream(socket.getInputStream());
			conectado = true;

		} catch (UnknownHostException e) {
			conectado = false;
			System.err.println("No se pudo conectar con el host " + host);
			e.printStackTrace();
		} catch (IOException e) {
			conectado = false;
			System.err
					.println("No se pudo obtener la E/S para la conexiÃ³n con el host "
							+ host);
			e.printStackTrace();
		}

	}

	public Message sendMessage(Message message) {

		Message res = null;
		// Sin conexión no se envía nada y la respuesta es null.
		if (message != null && conectado) {
			try {
				out.writeObject(message);
				out.flush();

				// Blocks until the server writes one object back.
				res = (Message) in.readObject();

				// comprobamos si el mensaje es un OK_OP:
				if (res != null && res.getTipo() == MessageType.OK_OP) {
					// An OK_OP reply is swapped for the sent request, so the caller gets its own
					// message back as confirmation; any other reply is returned as received.
					res = message;
				}

			} catch (ClassNotFoundException e) {
				System.out
						.println(ClienteAndroid.class.toString()
								+ " Fallo al realizar readObject() sobre el ObjectInputStream.");
				e.printStackTrace();
			} catch (IOException e) {
				System.out
						.println(ClienteAndroid.class.toString()
								+ " Fallo al escribir el mensaje en el ouput.");
				e.printStackTrace();
			}
		}
		// Null when there was no connection, the input was null, or writing or reading failed.
		return res;

	}

}
