package com.melvelix.grid2.data;

import java.util.HashSet;
import java.util.Set;

public class Punto
{
	private int id;
	private float x;
	private float y;
	private int nLineas;
	
	static final int MALLA = 2;
	static final int NORTE = 0;
	static final int SUR = 1;
	static final int ESTE = 2;
	static final int OESTE = 3;
	static final int ORIGEN = 0;
	static final int DESTINO = 1;
	
	private final int NULL_INT = -1;

	private int fila = NULL_INT;
	private int columna = NULL_INT;
	
	public Set<Integer> conjuntoCoordenadas;
	
	public Punto(float x, float y)
	{
		this.x = x;
		this.y = y;
		
		fila = NULL_INT;
		columna = NULL_INT;
		
		conjuntoCoordenadas = new HashSet<Integer>()
		{
		};
		
	}
	
	public float getX()
	{
		return x;
	}
	
	public void setX(float x)
	{
		this.x = x;
	}
	
	public float getY()
	{
		return y;
	}
	
	public void setY(float y)
	{
		this.y = y;
	}
	
	@Override
	public String toString()
	{
		return x + ", " + y;
	}
	
	@Override
	public boolean equals(Object punto)
	{
		boolean iguales = false;
		
		if (punto != null && punto instanceof Punto)
		{
			iguales = x == ((Punto) punto).x 
					&& y == ((Punto) punto).y;
		}
		
		return iguales;
	}
	
	public int getNumeroLineas()
	{
		return nLineas;
	}
	
	public void setNumeroLineas(int lineas)
	{
		nLineas = lineas;
	}
	
	/**
	 * @return the fila
	 */
	public int getFila()
	{
		return fila;
	}

	/**
	 * @param fila the fila to set
	 */
	public void setFila(int fila)
	{
		this.fila = fila;
	}

	/**
	 * @return the columna
	 */
	public int getColumna()
	{
		return columna;
	}

	/**
	 * @param columna the columna to set
	 */
	public void setColumna(int columna)
	{
		this.columna = columna;
	}

	/**
	 * Informar de si el punto todavia puede coger lineas o no.
	 * @return True si todavia le quedan lineas disponibles.
	 */
	public boolean hasMoreLines()
	{
		return nLineas > 0;
	}
	
	/**
	 * Informar si el punto de origen es adyacente a este.
	 * @param origen
	 * @return True si son adyacentes.
	 */
	public boolean destinoValido(Punto origen)
	{
		boolean valido = false;

		if (fila != NULL_INT && columna != NULL_INT)
			valido = (origen.getFila() + 1 == fila && origen.getColumna() == columna) ||
					 (origen.getFila() - 1 == fila && origen.getColumna() == columna) ||
					 (origen.getFila() == fila && origen.getColumna() + 1 == columna) ||
					 (origen.getFila() == fila && origen.getColumna() - 1 == columna);
			
		return valido;
	}
	
	/**
	 * Registra la orientacion de la linea desde el punto origen adyacente si aun no existe
	 * y descuenta una linea disponible a ambos puntos.
	 * @param origen Punto desde el que se traza la linea.
	 * @return True si se ha registrado la linea.
	 */
	public boolean trazarLinea(Punto origen)
	{
		int orientacionLinea = NORTE;
		boolean existe = false;
		
		if (origen != null && origen.hasMoreLines())
		{
			float filaOrigen = origen.getFila();
			float columnaOrigen = origen.getColumna();
						
			if (filaOrigen + 1 == fila && columnaOrigen == columna && !conjuntoCoordenadas.contains(SUR))
			{
				orientacionLinea = SUR;
				existe = conjuntoCoordenadas.add(orientacionLinea);
			}
			else if (filaOrigen - 1 == fila && columnaOrigen == columna && !conjuntoCoordenadas.contains(NORTE))
			{
				orientacionLinea = NORTE;
				existe = conjuntoCoordenadas.add(orientacionLinea);
			}
			else if (filaOrigen == fila && columnaOrigen + 1 == columna && !conjuntoCoordenadas.contains(OESTE))
			{
				orientacionLinea = OESTE;
				existe = conjuntoCoordenadas.add(OESTE);
			}
			else if (filaOrigen == fila && columnaOrigen - 1 == columna && !conjuntoCoordenadas.contains(ESTE))
			{
				orientacionLinea = ESTE;
				existe = conjuntoCoordenadas.add(orientacionLinea);
			}
			
			
			if(existe)
			{
				origen.setNumeroLineas(origen.getNumeroLineas() - 1);
				setNumeroLineas(getNumeroLineas() - 1);
			}
		}
		
		return existe;
	}
	
	/**
	 * Quita la orientacion de la linea desde el punto origen adyacente si existe
	 * y devuelve una linea disponible a ambos puntos.
	 * @param origen Punto desde el que se trazo la linea.
	 * @return True si se ha quitado la linea.
	 */
	public boolean limpiarLineaTrazada(Punto origen)
	{
		int orientacionLinea = NORTE;
		boolean existe = false;
		
		if (origen != null)
		{
			float filaOrigen = origen.getFila();
			float columnaOrigen = origen.getColumna();
						
			if (filaOrigen + 1 == fila && columnaOrigen == columna && conjuntoCoordenadas.contains(SUR))
			{
				orientacionLinea = SUR;
				existe = conjuntoCoordenadas.remove(orientacionLinea);
			}
			else if (filaOrigen - 1 == fila && columnaOrigen == columna && conjuntoCoordenadas.contains(NORTE))
			{
				orientacionLinea = NORTE;
				existe = conjuntoCoordenadas.remove(orientacionLinea);
			}
			else if (filaOrigen == fila && columnaOrigen + 1 == columna && conjuntoCoordenadas.contains(OESTE))
			{
				orientacionLinea = OESTE;
				existe = conjuntoCoordenadas.remove(OESTE);
			}
			else if (filaOrigen == fila && columnaOrigen - 1 == columna && conjuntoCoordenadas.contains(ESTE))
			{
				orientacionLinea = ESTE;
				existe = conjuntoCoordenadas.remove(orientacionLinea);
			}
			
			
			if(existe)
			{
				origen.setNumeroLineas(origen.getNumeroLineas() + 1);
				setNumeroLineas(getNumeroLineas() + 1);
			}
		}
		
		return existe;
	}

	/**
	 * @return the id
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id)
	{
		this.id = id;
	}
}
