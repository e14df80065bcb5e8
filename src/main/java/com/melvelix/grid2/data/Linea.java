/*
 * Models a segment between two Punto grid points, plus the screen rectangle and optional Drawable
 * used to paint it. Its id is built once in the constructors from the endpoints' float
 * coordinates, and equals compares ids in both directions so a segment and its reverse match. The
 * full constructor fixes the Drawable's bounds from the painting coordinates; dibujar then only
 * draws it.
 */
package com.melvelix.grid2.data;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class Linea 
{

	private Punto puntoOrigen;
	private Punto puntoDestino;

	private String id; //P1-P2 (X e Y)
	private float xOrigenPintado;
	private float yOrigenPintado;
	private float xDestinoPintado;
	private float yDestinoPintado;

	private OrientationType orientation;
    Drawable lineaDrawable;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Punto getPuntoOrigen()
	{
		return this.puntoOrigen;
	}

	/**
	 * Does not rebuild id, which stays as computed from the constructor's endpoints; the same
	 * holds for setPuntoDestino.
	 */
	public void setPuntoOrigen(Punto origen)
	{
		this.puntoOrigen = origen;
	}	

	public Punto getPuntoDestino()
	{
		return this.puntoDestino;
	}

	public void setPuntoDestino(Punto destino)
	{
		this.puntoDestino = destino;
	}

	public float getxOrigenPintado() {
		return xOrigenPintado;
	}

	/**
	 * Painting setters change only the stored values; the Drawable's bounds stay as set in the
	 * constructor.
	 */
	public void setxOrigenPintado(float xOrigenPintado) {
		this.xOrigenPintado = xOrigenPintado;
	}

	public float getyOrigenPintado() {
		return yOrigenPintado;
	}

	public void setyOrigenPintado(float yOrigenPintado) {
		this.yOrigenPintado = yOrigenPintado;
	}

	public float getxDestinoPintado() {
		return xDestinoPintado;
	}

	public void setxDestinoPintado(float xDestinoPintado) {
		this.xDestinoPintado = xDestinoPintado;
	}

	public float getyDestinoPintado() {
		return yDestinoPintado;
	}

	public void setyDestinoPintado(float yDestinoPintado) {
		this.yDestinoPintado = yDestinoPintado;
	}

	/**
	 * Constructor de la clase Linea.
	 * @param origen Pudiera ser el punto origen o el destino. Es una línea.
	 * @param destino Idem.
	 */
	public Linea(Punto origen, Punto destino, float xOrigenPintado, float  yOrigenPintado, float  xDestinoPintado, float  yDestinoPintado
	,Drawable lineaDrawable, OrientationType orientation)
    {
		puntoOrigen = origen;
		puntoDestino = destino;

		// Concatenates the four coordinates as Float.toString text, e.g. origin (1.0, 2.0) and
		// destination (3.0, 2.0) give "1.02.03.02.0".
		id = Float.toString(origen.getX()) + Float.toString(origen.getY()) + Float.toString(destino.getX()) + Float.toString(destino.getY());

		this.xOrigenPintado = xOrigenPintado;
		this.yOrigenPintado = yOrigenPintado;
		this.xDestinoPintado = xDestinoPintado;
		this.yDestinoPintado = yDestinoPintado;
		this.orientation = orientation;
		this.lineaDrawable = lineaDrawable;

        if(lineaDrawable!=null){
            // Int casts truncate, so a painting X of 10.7 becomes a bound of 10.
            lineaDrawable.setBounds((int)xOrigenPintado, (int)yOrigenPintado, (int)xDestinoPintado, (int)yDestinoPintado);
        }
	}

	/**
	 * Leaves painting coordinates at 0, orientation null and no Drawable, so dibujar draws nothing
	 * for a line built this way.
	 */
	public Linea(Punto origen, Punto destino)
    {
		puntoOrigen = origen;
		puntoDestino = destino;

		id = Float.toString(origen.getX()) + Float.toString(origen.getY()) + Float.toString(destino.getX()) + Float.toString(destino.getY());
        lineaDrawable = null;
	}

	public void dibujar(Canvas canvas)
    {
        if(lineaDrawable!=null)
            lineaDrawable.draw(canvas);
	}

	@Override
	public boolean equals(Object linea)
    {
		// The argument must be a non-null Linea, as the cast and getId are used without checks.
		Linea lineaCompara = (Linea) linea;
		// Los extremos son intercambiables: la misma linea trazada al reves es igual.
		String idInverso = Float.toString(puntoDestino.getX()) + Float.toString(puntoDestino.getY()) + Float.toString(puntoOrigen.getX()) + Float.toString(puntoOrigen.getY());
		// E.g. (1.0, 2.0)-(3.0, 2.0) equals (3.0, 2.0)-(1.0, 2.0), because the other's id
		// "3.02.01.02.0" matches idInverso.
		return this.id.compareTo(lineaCompara.getId()) == 0 || idInverso.compareTo(lineaCompara.getId()) == 0;
	}

	public Drawable getDrawable() {
		return lineaDrawable;
	}

	public void setDrawable(Drawable lineaDrawable) {
		this.lineaDrawable = lineaDrawable;
	}

	public OrientationType getOrientation() {
		return orientation;
	}

	public void setOrientation(OrientationType orientation) {
		this.orientation = orientation;
	}

	public enum OrientationType{NORTH, SOUTH, EAST, WEST}

	@Override
	public String toString() {
		// For origin (1.0, 2.0) and destination (3.0, 2.0) this prints "[(1.0, 2.0) , (3.0,
		// 2.0)]".
		return "[(" + puntoOrigen.getX() + ", " + puntoOrigen.getY() + ") , " +
								"(" + puntoDestino.getX() + ", " + puntoDestino.getY() + ")]";
	}
}
