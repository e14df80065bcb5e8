/*
 * Client that talks to a game server by exchanging serialized Message objects over a TCP socket.
 * sendMessage drives the flow: it calls conectar to resolve the host, open the socket and wrap it
 * in object streams, then writes one request, reads one reply and closes the socket, so each
 * exchange uses a fresh connection. desconectar writes a CLOSE message on the streams left by the
 * last conectar. checkConnection separately asks Android whether a network is active.
 */
package com.melvelix.grid2.communication;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import mirerex.protocol.constants.MessageType;
import mirerex.protocol.data.Message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Cliente extends Thread
{
    private String ipServidor;
    private boolean conectado;
    private Socket socketCliente;
    private int puertoServidor;
    private ObjectOutputStream out;
    private ObjectInputStream in;
    private final String OK = "OK";

    /**
     * Only stores the target; no network activity happens until conectar.
     */
    public Cliente(String ipServidor, int puertoServidor)
    {
        this.ipServidor = ipServidor;
        this.puertoServidor = puertoServidor;
    }

    /**
     * True only when the system reports an active network that is connected; a null active
     * network, as with no connectivity, gives false.
     */
    public boolean checkConnection(Activity activity) {
        ConnectivityManager conMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public boolean conectar()
    {
        boolean exito = true;
        try
        {
            // Resolving first makes an unknown host fail here with UnknownHostException, handled
            // by the first catch, before any socket is attempted.
            InetAddress.getByName(this.ipServidor);
            this.socketCliente = new Socket(this.ipServidor, this.puertoServidor);
            this.socketCliente.setKeepAlive(true);
            this.out = new ObjectOutputStream(this.socketCliente.getOutputStream());
            // The output header is flushed before the input stream is built because
            // ObjectInputStream's constructor blocks until it reads the peer's header; if both
            // sides waited for input first, neither would proceed.
            this.out.flush();
            this.in = new ObjectInputStream(this.socketCliente.getInputStream());
            conectado = true;
            return exito;
        }
        catch (UnknownHostException e)
        {
            this.conectado = false;
            System.err.println("No se pudo conectar con el host " + this.ipServidor);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            this.conectado = false;
            System.err.println("No se pudo obtener la E/S para la conexión con el host " + this.ipServidor);
            e.printStackTrace();
        }

        return false;
    }

    public boolean desconectar()
    {
        Message msg = new Message();
        msg.setTipo(MessageType.CLOSE);
        try
        {
            // Writes to the streams of the last successful conectar, so that call must come first.
            out.writeObject(msg);
            out.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public Message sendMessage(Message msg)
    {
        // Each call opens its own connection; the reply is null when connecting fails, msg is
        // null, or writing or reading throws, since msgRespuesta is only set after readObject
        // returns.
        boolean conexionOk = this.conectar();

        Message msgRespuesta = null;
        if(conexionOk && msg != null)
        {
            try{
                out.writeObject(msg);
                out.flush();
                msgRespuesta = (Message) in.readObject();

                if(msgRespuesta != null)
                {
                    MessageType tipo = msgRespuesta.getTipo();
                    if(tipo == MessageType.OK_OP)
                    {
                    }
                }
            }
            catch (ClassNotFoundException e)
            {
                Log.println(Log.ERROR, Cliente.class.toString(), "Fallo al realizar readObject() sobre el ObjectInputStream.");
                e.printStackTrace();
            }
            catch (IOException e)
            {
                Log.println(Log.ERROR, Cliente.class.toString(), "Fallo al escribir el mensaje en el ouput.");
                e.printStackTrace();
            }
            finally
            {
                // Cada mensaje usa su propia conexión, que se cierra tras la respuesta.
                try { this.socketCliente.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
        return msgRespuesta;
    }
}
