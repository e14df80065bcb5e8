/*
 * Plain data holder for one match, with public fields icon, turno, oponente, puntos_mios,
 * puntos_oponente and fecha_inicio. The no-argument constructor leaves them at defaults; the other
 * constructor sets all six.
 */
package com.melvelix.grid2.utils;

public class ItemPartida {
	public  String fecha_inicio;
	public  int icon;
	public  int turno;
	public  String oponente;
	public  int puntos_mios;
	public  int puntos_oponente;
	
public ItemPartida(){
		
	}
	
	// constructor
	public ItemPartida(int icon,int turno,String oponente,int puntos_mios,int puntos_oponente,String fecha_inicio){
		this.icon=icon;
		this.turno=turno;
		this.oponente=oponente;
		this.puntos_mios=puntos_mios;
		this.puntos_oponente=puntos_oponente;
		this.fecha_inicio=fecha_inicio;
	}
}
