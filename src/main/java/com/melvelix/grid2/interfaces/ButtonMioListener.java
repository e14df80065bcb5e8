/*
 * Callback interface that receives a single string value when a press happens.
 */
package com.melvelix.grid2.interfaces;

public interface ButtonMioListener {
    void onPress(String valorString);
}
