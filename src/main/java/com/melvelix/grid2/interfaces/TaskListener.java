package com.melvelix.grid2.interfaces;

/**
 * Interfaz que se implementa en las tareas asincronas que tienen que notificar en que estado se
 * encuentran a quien las haya invocado
 */
public interface TaskListener<T> {
    /**
     * The id lets one listener tell apart the results of several tasks; result may be null.
     */
    void taskFinished(String id, T result);
}
