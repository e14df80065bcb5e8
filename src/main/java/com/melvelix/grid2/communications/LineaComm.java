/*
 * Serializable pair of origin and destination ids for a line, with a text id derived from them.
 */
package com.melvelix.grid2.communications;

import java.io.Serializable;

public class LineaComm implements Serializable{

    private int idOrigen;
    private int idDestino;

    private String id;

    public LineaComm(int idOrigen, int idDestino){
        this.idOrigen = idOrigen;
        this.idDestino = idDestino;

        // Joins the decimal texts, e.g. origin 12 and destination 5 give "125"; setId can later
        // replace it.
        id = Integer.toString(idOrigen) + Integer.toString(idDestino);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
