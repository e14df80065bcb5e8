/*
 * RMI remote interface exposing integer addition; every call may throw RemoteException.
 */
package com.melvelix.grid2.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface InterfazRemota extends Remote {
    int add(int a,int b) throws RemoteException;
}
