package com.melvelix.grid2.data;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class Grid
{
	Drawable rectangleDrawable;
	private int lineasQuedan = 4;
	private Integer id;

	private float xOrigenPintado;
	private float yOrigenPintado;
	private float xDestinoPintado;
	private float yDestinoPintado;
	private ArrayList<LineTypes> lineasFormadas;
	
	public Grid()
	{
		lineasFormadas = new ArrayList<LineTypes>();
	}
	
	/**
	 * Constructor.
	 * @param xOrigenPintado X del punto a partir del cual comenzar a dibujar el rectangulo.
	 * @param yOrigenPintado Y del punto a partir del cual comenzar a dibujar el rectangulo.
	 * @param xDestinoPintado X del punto en el cual acabar de dibujar el rectangulo.
	 * @param yDestinoPintado Y del punto en el cual acabar de dibujar el rectangulo.
	 * @param idFinal Identificador de la casilla.
	 * @param rectangle Drawable con el que pintar el rectangulo, puede ser null.
	 */
	public Grid(float xOrigenPintado, float yOrigenPintado, float xDestinoPintado, float yDestinoPintado, int idFinal, Drawable rectangle)
	{
		id = idFinal;
		
		this.xOrigenPintado = xOrigenPintado;
		this.yOrigenPintado = yOrigenPintado;
		this.xDestinoPintado = xDestinoPintado;
		this.yDestinoPintado = yDestinoPintado;
		this.rectangleDrawable = rectangle;

		if(rectangleDrawable!=null){
			rectangleDrawable.setBounds((int)this.xOrigenPintado, (int)this.yOrigenPintado, (int)this.xDestinoPintado, (int)this.yDestinoPintado);
		}
		lineasFormadas = new ArrayList<LineTypes>();
	}

	public void paintGrid(Canvas canvas){
		if(rectangleDrawable!=null)
			rectangleDrawable.draw(canvas);
	}
	
	public enum LineTypes{ARRIBA, ABAJO, IZQUIERDA, DERECHA}

	public Drawable getRectangleDrawable() {
		return rectangleDrawable;
	}

	public void setRectangleDrawable(Drawable rectangleDrawable) {
		this.rectangleDrawable = rectangleDrawable;
	}

	public Integer getId() {
		return id;
	}

	public void setId(int idFinal) {
		id = idFinal;
	}

	public int getLineasQuedan() {
		return 4 - lineasFormadas.size();
	}

	public void setLineasQuedan(int lineasQuedan) {
		this.lineasQuedan = lineasQuedan;
	}
	
	public ArrayList<LineTypes> getLineasFormadas() {
		return lineasFormadas;
	}

	public void setLineasFormadas(ArrayList<LineTypes> lineasFormadas) {
		this.lineasFormadas = lineasFormadas;
	}
	
	public ArrayList<LineTypes> lineasPorCompletar()
	{
		ArrayList<LineTypes> huecos = new ArrayList<LineTypes>();
		if(!lineasFormadas.contains(LineTypes.ARRIBA))
			huecos.add(LineTypes.ARRIBA);
		if(!lineasFormadas.contains(LineTypes.ABAJO))
			huecos.add(LineTypes.ABAJO);
		if(!lineasFormadas.contains(LineTypes.DERECHA))
			huecos.add(LineTypes.DERECHA);
		if(!lineasFormadas.contains(LineTypes.IZQUIERDA))
			huecos.add(LineTypes.IZQUIERDA);
		return huecos;
	}
	
	@Override
	public String toString() {
		return id.toString();
	}
}
