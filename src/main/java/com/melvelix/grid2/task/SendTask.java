/*
 * Runs one request-reply exchange off the UI thread. doInBackground takes the first Message given,
 * hands it to a new Cliente built with the server address and port read from GestorJuego, and
 * returns that client's reply. onPostExecute then passes the task id and the result to each
 * registered TaskListener in registration order. checkConnection reports whether the activity's
 * active network is connected.
 */
package com.melvelix.grid2.task;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.melvelix.grid2.communication.Cliente;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.interfaces.TaskListener;

import mirerex.protocol.data.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class SendTask extends AsyncTask<Message, Void, Message> {
    private Socket socketCliente;
    private ObjectInputStream in;
    private ObjectOutputStream out;
    private ArrayList<TaskListener> listenerAL;
    // IP, puerto
    private String ipServidor = GestorJuego.getInstance(null).getIpServidor();
    private int puertoServidor = GestorJuego.getInstance(null).getPuertoServidor();
    private Activity activity;
    private String id;

    public SendTask(String id, Activity activity) {
        this.activity = activity;
        this.id = id;
        listenerAL = new ArrayList<>();
    }

    @Override
    protected Message doInBackground(Message... messages) {
        Message mensaje = null;
        // With no arguments or a null first message the task returns null without any network
        // work; messages after the first are ignored.
        if(messages != null && messages.length > 0){
            mensaje = messages[0];
            if(mensaje != null){
                mensaje = send(mensaje);
            }
        }
        return mensaje;
    }

    private Message send(Message msj) {
        // A fresh Cliente is built for every send, and its reply becomes the task result passed to
        // onPostExecute.
        Cliente client = new Cliente(ipServidor, puertoServidor);
        return client.sendMessage(msj);
    }

    private void close(Socket s){
        // Cerrar el socket
        if(s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Log.println(Log.ERROR, SendTask.class.toString(), "Fallo al cerrar el Socket");
                e.printStackTrace();
            }
        }
    }

    private void close(ObjectInputStream in){
        // Cerrar canal de entrada
        if(in != null) {
            try {
                in.close();
            } catch (IOException e) {
                Log.println(Log.ERROR, SendTask.class.toString(), "Fallo al cerrar el ObjectInputStream");
                e.printStackTrace();
            }
        }
    }

    private void close(ObjectOutputStream out){
        // Cerrar canal de salida
        if(out != null) {
            try {
                out.close();
            } catch (IOException e) {
                Log.println(Log.ERROR, SendTask.class.toString(), "Fallo al cerrar el ObjectOutputStream");
                e.printStackTrace();
            }
        }
    }

    // Read the stream
    public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        Reader reader = null;
        reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len];
        reader.read(buffer);
        return new String(buffer);
    }

    public boolean checkConnection(){
        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Message message) {
        super.onPostExecute(message);
        for (TaskListener listener: listenerAL ) {
            try {
                // Each listener gets the task id and the value from get(), which is the result
                // computed by doInBackground.
                listener.taskFinished(id, get());
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listeners are kept in order, and one added twice is called twice; one added after
     * onPostExecute has run is not notified.
     */
    public void addTaskListener(TaskListener listener) {
        listenerAL.add(listener);
    }
}
