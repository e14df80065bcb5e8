/*
 * Holds one final name, which only the constructor sets.
 */
package com.melvelix.grid2.utils;

public class ListViewItemPlayer {

    private final String name;

    public ListViewItemPlayer(String name){
        this.name = name;
    }
}
