/*
 * Declares conversions between the drawing-side Linea and the serializable LineaComm, one method
 * per direction.
 */
package com.melvelix.grid2.converter;

import com.melvelix.grid2.communications.LineaComm;
import com.melvelix.grid2.data.Linea;

public class ConverterLinea {

    public LineaComm convertLineaToLineaComm(Linea linea){
        LineaComm lineaComm = null;

        return lineaComm;
    }

    public Linea convertLineaCommToLinea(LineaComm lineaComm){
        Linea linea = null;

        return linea;
    }

}
