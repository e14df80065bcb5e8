package mirerex.net.server;

import mirerex.business.LogicManager;
import mirerex.protocol.data.Message;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;

/**
 * <p>
 * Hilo servicio que gestiona las peticiones de los clientes al servidor.
 * Cada cliente que realiza una nueva conexión al servidor, le crea su propio hilo.
 * De manera que cada instancia podrá trabajar con los datos solicitados por el cliente sin afectar
 * a la gestión de los datos.
 * </p>
 **/
public class ServerThread extends Thread{

	private ObjectInputStream in;
	private ObjectOutputStream out;
	private Socket socket;
	private LogicManager logicManager;
	
	/**
	 * <p>
	 * Constructor principal
	 * </p>
	 * @param socket extremo de la conexión
	 */
	public ServerThread(Socket socket) {
		super("ServerThread-"+socket);
		this.socket=socket;
		logicManager = new LogicManager();
	}


	public void run(){
		try{
			out= new ObjectOutputStream(socket.getOutputStream());
			out.flush(); //enviamos la cabecera
			in = crearObjectInputStream(socket.getInputStream());
			while (!socket.isClosed()){
				Message inMessage = null;
				try {
					inMessage = (Message) in.readObject();
					System.out.println("Cadena recibida:"+(inMessage!=null?inMessage.getTipo():"null"));
					Message outMessage= logicManager.tratarMessage(inMessage);
					out.writeObject(outMessage);
				} catch (EOFException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				finally {
					// Tras atender la petición se cierra la conexión.
					close (out);
					close (in);
					close (socket);
				}
			}
		}catch(IOException e){
			e.printStackTrace();
			// Si falla antes de atender la petición, también se cierra la conexión.
			close (out);
			close (socket);
		}   
	}
		
	/**
	 * <p>
	 * Crea el ObjectInputStream que solo admite las clases del protocolo y de la plataforma.
	 * </p>
	 * @param input flujo de entrada del socket
	 */
	private static ObjectInputStream crearObjectInputStream(InputStream input) throws IOException {
		return new ObjectInputStream(input) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!clasePermitida(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Clase no permitida");
				}
				return super.resolveClass(desc);
			}
		};
	}

	private static boolean clasePermitida(String nombre) {
		String n = nombre;
		while (n.startsWith("[")) n = n.substring(1);
		if (n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		} else if (n.length() == 1) {
			return true;
		}
		if (n.startsWith("mirerex.")) return true;
		int punto = n.lastIndexOf('.');
		String paquete = punto < 0 ? "" : n.substring(0, punto);
		return paquete.equals("java.lang") || paquete.equals("java.util") || paquete.equals("java.sql")
				|| paquete.equals("java.time") || paquete.equals("java.math");
	}

	/**
	 * <p>
	 * Procedimiento para cerrar el socket.
	 * </p>
	 * @param socket
	 */
	private void close (Socket socket) {
		try {
			if (socket!=null) socket.close();
		} catch (IOException e) {
			System.out.println("Fallo al cerrar el Socket "+ServerThread.class.toString());
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Procedimiento para cerrar el ObjectInputStream.
	 * </p>
	 * @param in
	 */
	private void close (ObjectInputStream in) {
		try {
			if (in!=null) in.close();
		} catch (IOException e) {
			System.out.println("Fallo al cerrar el ObjectInputStream "+ServerThread.class.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * <p>
	 * Procedimiento para cerrar el ObjectOutputStream.
	 * </p>
	 * @param out
	 */
	private void close (ObjectOutputStream out) {
		try {
			if (out!=null) out.close();
		} catch (IOException e) {
			System.out.println("Fallo al cerrar el ObjectOutputStream "+ServerThread.class.toString());
			e.printStackTrace();
		}
	}
}
