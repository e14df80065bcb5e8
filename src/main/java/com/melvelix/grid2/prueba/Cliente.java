/*
 * Standalone test program that opens a TCP socket to a fixed local address and port, wraps it in
 * an auto-flushing writer and a line reader, sets the connected flag and then ends without sending
 * or reading anything. A host lookup failure or an I/O failure prints an error and a stack trace
 * and exits the process with status -1.
 */
package com.melvelix.grid2.prueba;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Una clase que implementa el cliente que conecta con un servidor y abre los canales de
 * entrada y salida.
 */
public class Cliente {
    private static String ipServidor = "127.0.0.1";
    private static int puertoServidor = 1232;
    private static int puerto;

    private static boolean listening, conectado;

    public static void main(String[] args) {
        try {
            // Conecta con el servidor
            InetAddress address = InetAddress.getByName(ipServidor);
            Socket s = new Socket(ipServidor, puertoServidor);
            s.setKeepAlive(true);

            // With autoflush on, each println is pushed to the socket at once without a manual
            // flush.
            PrintWriter out =
                    new PrintWriter(s.getOutputStream(),
                            true);                   // activa flush

            // Se inicia el lector
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(s.getInputStream()));

            conectado = true;
        } catch (UnknownHostException e) {
            conectado = false;
            System.err.println("No se pudo conectar con el host " + ipServidor);
            e.printStackTrace();
            System.exit(-1);
        } catch (IOException e) {
            conectado = false;
            System.err.println("No se pudo obtener la E/S para la conexión con el host " +
                    ipServidor);
            e.printStackTrace();
            System.exit(-1);
        }
    }
}
