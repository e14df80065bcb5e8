package com.melvelix.grid2.task;

import android.os.AsyncTask;

import com.melvelix.grid2.communications.ConstComm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Sends one text line per connection and waits for the server to answer "ok".
 */
public class SendTask2 extends AsyncTask<Boolean, Void, Void> {
    private String ipServidor;
    private int puertoServidor;
    private boolean conectado;
    private Socket socketCliente;
    private String cadenaAEnviar;

    private PrintWriter out;
    private BufferedReader in;

    private static final String OK = "ok";

    // IP, puerto
    public SendTask2(String ipServidor, int puertoServidor, String cadenaAEnviar){
        this.ipServidor = ipServidor;
        this.puertoServidor = puertoServidor;
        this.cadenaAEnviar = cadenaAEnviar;
        this.conectado = false;
    }

    protected Boolean doInBackground() throws Exception {
        Boolean response = false;
        // Primero conectar con el servidor
        boolean conectOk = conectar();
        // Enviar la cadena
        if(conectOk){
            // Confirmar la correcta recepción
            String s = "";
            int cont = 0;
            // Resends the string until the reply is "ok", the server closes the connection (null
            // reply) or three attempts have been made, whether or not each read succeeds.
            while(s != null && s.compareTo(OK) != 0 && cont < 3) {
                out.println(cadenaAEnviar);
                cont++;
                try {
                    s = in.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Any reply other than "ok", including the third failed attempt, leaves the result
            // false.
            if(OK.equals(s)) {
                response = true;
            }

            // Desconectar con el servidor
            desconectar();
        }else{
            System.out.println("El cliente no está conectado con el servidor.");
        }
        return response;
    }

    /**
     * Envía una cadena de texto (en el formato de la API) al servidor
     * @param s Cadena con el formato de la API
     * @return true si el servidor confirmó la recepción
     */
    public boolean enviar(String s){
        boolean enviado = false;
        // Primero conectar con el servidor
        boolean conectOk = conectar();
        // Enviar la cadena
        if(conectOk){
            // Confirmar la correcta recepción
            String r = "";
            int cont = 0;
            while(r != null && r.compareTo(OK) != 0 && cont < 3) {
                out.println(s);
                cont++;
                try {
                    r = in.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(OK.equals(r)) {
                enviado = true;
            }

            // Desconectar con el servidor
            desconectar();
        }else{
            System.out.println("El cliente no estó conectado con el servidor.");
        }

        return enviado;
    }

    /**
     * Desconecta al cliente del servidor
     */
    public boolean desconectar() {
        boolean salida = false;
        // Avisar al servidor por la conexión abierta
        if (out != null)
            out.println(Integer.toString(ConstComm.DESCONECTAR));

        try {
            if (out != null)
                out.close();
            if (in != null)
                in.close();
            // socketCliente is only set by conectar(), so this must run after a call to it.
            socketCliente.close();
            salida = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return salida;
    }

    public boolean conectar(){
        boolean salida = false;
        // A lookup or I/O failure returns false.
        try {
            InetAddress address = InetAddress.getByName(ipServidor);
            socketCliente = new Socket(ipServidor, puertoServidor);
            socketCliente.setKeepAlive(true);

            out = new PrintWriter(socketCliente.getOutputStream(), true);
            in = new BufferedReader(new InputStreamReader(socketCliente.getInputStream()));

            conectado = true;
            salida = true;
        } catch (UnknownHostException e) {
            conectado = false;
            System.err.println("No se pudo conectar con el host " + ipServidor);
            e.printStackTrace();
        } catch (IOException e) {
            conectado = false;
            System.err.println("No se pudo obtener la E/S para la conexión con el host " +
                    ipServidor);
            e.printStackTrace();
        }
        return salida;
    }

    @Override
    protected Void doInBackground(Boolean... n) {
        return null;
    }
}
