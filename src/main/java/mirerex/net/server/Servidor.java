package mirerex.net.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * <p>
 * Clase principal del servidor. Contiene un bucle de conexión en el cual acepta las conexiones de los clientes
 * y crea para cada una su propio hilo, que procesará la información recibida de manera independiente.
 * </p>
 * 
 **/
public class Servidor{

	private static boolean listening;
	private static int puerto;
	
	/**
	 * <p>
	 * Punto de entrada del servidor.
	 * </p>
	 * @param args puerto de escucha por el socket
	 */
	public static void main(String[] args) {
		listening=true;
		puerto=Integer.parseInt(args[0]);

		ServerSocket serverSocket=null;
		try{
			serverSocket = new ServerSocket(puerto);
			System.out.println("Escuchando en: " + puerto);
			while (listening) {
				Socket socket=serverSocket.accept();
				System.out.println("Cliente conectado: "+socket);
				new ServerThread(socket).start();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		finally{ 
			if (serverSocket!=null) {
				try {
					serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
