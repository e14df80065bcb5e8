/*
 * Serializable holder pairing a LineaComm with an int subject code.
 */
package com.melvelix.grid2.communications;

import java.io.Serializable;

public class CommData implements Serializable {

    private LineaComm linea;
    private int asunto;
}
