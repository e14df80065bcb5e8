/*
 * Groups integer codes used in communication, such as the disconnect code.
 */
package com.melvelix.grid2.communications;

public class ConstComm {

    public static int DESCONECTAR = 1;
}
