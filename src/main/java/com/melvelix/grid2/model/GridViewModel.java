/*
 * Holds game state in an androidx ViewModel so it survives configuration changes: user and
 * opponent scores starting at zero, the two player names and the player currently moving, a set of
 * connection strings, lists of grids and lines, and a map from integer keys to grids. Every member
 * is a plain getter or setter with no validation or copying, so callers share and mutate the same
 * collections. gridList and connectionsSet start null until their setters run, while lineasList
 * and gridHashMap start empty.
 */
package com.melvelix.grid2.model;

import androidx.lifecycle.ViewModel;

import com.melvelix.grid2.data.Grid;
import com.melvelix.grid2.data.Linea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class GridViewModel extends ViewModel {

    private Set<String> connectionsSet;
    private ArrayList<Grid> gridList;
    private ArrayList<Linea> lineasList;
    private int scoreUser, scoreOponent;

    private String usuario, oponent, movingPlayer;

    private HashMap<Integer, Grid> gridHashMap;


    public GridViewModel(){
        scoreUser = 0;
        scoreOponent = 0;
        lineasList = new ArrayList<>();
        gridHashMap = new HashMap<>();
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public Set<String> getConnectionsSet() {
        return connectionsSet;
    }

    public void setConnectionsSet(Set<String> connectionsSet) {
        this.connectionsSet = connectionsSet;
    }

    public ArrayList<Grid> getGridList() {
        return gridList;
    }

    public void setGridList(ArrayList<Grid> gridList) {
        this.gridList = gridList;
    }

    public ArrayList<Linea> getLineasList() {
        return lineasList;
    }

    public void setLineasList(ArrayList<Linea> lineasList) {
        this.lineasList = lineasList;
    }

    public int getScoreUser() {
        return scoreUser;
    }

    public void setScoreUser(int scoreUser) {
        this.scoreUser = scoreUser;
    }

    public int getScoreOponent() {
        return scoreOponent;
    }

    public void setScoreOponent(int scoreOponent) {
        this.scoreOponent = scoreOponent;
    }

    public String getOponent() {
        return oponent;
    }

    public void setOponent(String oponent) {
        this.oponent = oponent;
    }

    public String getMovingPlayer() {
        return movingPlayer;
    }

    public void setMovingPlayer(String movingPlayer) {
        this.movingPlayer = movingPlayer;
    }

    /**
     * Returns the live map itself, so entries added through it are seen by every other holder of
     * this view model.
     */
    public HashMap<Integer, Grid> getGridHashMap() {
        return gridHashMap;
    }

    public void setGridHashMap(HashMap<Integer, Grid> gridHashMap) {
        this.gridHashMap = gridHashMap;
    }
}
