/*
 * Single-method callback interface with one no-argument, no-result notification, onMove.
 */
package com.melvelix.grid2.interfaces;

public interface VistaJuegoListener {
    void onMove();
}
