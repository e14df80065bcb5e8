/*
 * Runs a two-player game on one device in which players draw lines between points to complete
 * square grids, played either against a second local player or against the machine. onCreate reads
 * the grid target and game type from the launching intent, registers the activity with the
 * GestorJuego singleton, picks who moves first and links the control button to the game view. Each
 * confirmed move passes through onClickButtonMioMyAndroid, which switches movingPlayer and, in
 * machine games, lets moveMachine draw a line and confirm it through the same handler. Score
 * callbacks rewrite the "n/N" labels, warn one grid before the target and open the victory dialog
 * on reaching it, after which storeResult records the outcome through GestorJuego.
 */
package com.melvelix.grid2.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.data.Grid;
import com.melvelix.grid2.fragment.GridDialogFragment;
import com.melvelix.grid2.utils.LocaleHelper;
import com.melvelix.grid2.views.ButtonMioMyAndroid;
import com.melvelix.grid2.views.VistaJuegoMyAndroid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class Grid2MyAndroid_ extends GridAbstract
{
	private Paint   mPaint;
	private MaskFilter  mEmboss;
	private MaskFilter  mBlur;
	/**
	 * Assigned directly to LayoutParams in onCreate, so these sizes are raw pixels, not
	 * density-independent units.
	 */
	private final int BUTTON_HEIGHT = 100;
	private final int BUTTON_WIDHT = 300;
    private final int MARGIN = 20;
	
	/**
	 * Holds the display name of the player whose turn it is; turns are told apart by comparing
	 * this string with usuario and oponente.
	 */
	private String 		movingPlayer;
	public String        oponente;
	private String			 usuario;
	private String 		 victoriousPlayer;

	/**
	 * Number of completed grids needed to win; one less than this triggers the warning toast in
	 * increaseScore.
	 */
	private int			numGridsWin;
	/**
	 * True only when the TYPE_GAME extra matches TYPE_GAME_MACHINE; it selects the opponent name,
	 * who starts, the toast text and where storeResult saves.
	 */
	private Boolean     flagVsMachine;
    private String      typeOfGame;

	private GestorJuego gestorJuego;
	private VistaJuegoMyAndroid vistaJuegoMyAndroid;


    @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.activity_grid2_my_android);

        // The intent must carry a TYPE_GAME string extra, because typeOfGame is dereferenced
        // below, while NUM_GRIDS falls back to MAX_NUM_GRIDS_CFG when absent.
        Intent intent = getIntent();

        /* Num grids to win inicial */
        numGridsWin = intent.getIntExtra(GestorJuego.ParamsActivity.NUM_GRIDS.toString(), GestorJuego.MAX_NUM_GRIDS_CFG);
        typeOfGame = intent.getStringExtra(GestorJuego.ParamsActivity.TYPE_GAME.toString());

		gestorJuego = GestorJuego.getInstance(getApplicationContext()); //Obtenido el singleton

		// Registers this activity with the singleton so GestorJuego holds a reference to the
		// running game screen.
		gestorJuego.setGrid(this);
		usuario =  GestorJuego.getInstance(getApplicationContext()).getUsuarioRegistrado();

		// Both player names are set before the first mover is chosen, because
		// generateAleatoryMovingPlayer returns one of these two fields.
		flagVsMachine = typeOfGame.equals(GestorJuego.TypeGame.TYPE_GAME_MACHINE.toString()) ? true : false;
		if (flagVsMachine) oponente = getResources().getString(R.string.oponente_grid);
		else oponente = getResources().getString(R.string.oponente);

		if (flagVsMachine) {
			movingPlayer =  usuario; // Si juega contra la maquina empieza siempre el usuario
		} else movingPlayer = generateAleatoryMovingPlayer();

		// Nombre Usuario
		TextView textview_nom_jugador = (TextView)findViewById(R.id.grid2_my_android_nom_jugador_1);
		textview_nom_jugador.setText(usuario);

		//Nombre Oponente
		TextView textview_nom_oponente = (TextView)findViewById(R.id.grid2_my_android_nom_oponente);
		textview_nom_oponente.setText(oponente);

		//Boton Control
		ButtonMioMyAndroid button = (ButtonMioMyAndroid) findViewById(R.id.buttonControl);
        button.setText(getResources().getString(R.string.te_toca_mover) + " " + movingPlayer);
        ViewGroup.LayoutParams params = button.getLayoutParams();
        params.height = BUTTON_HEIGHT;
		params.width = BUTTON_WIDHT;
		// Both opponent strings are checked so the button turns blue whenever the first mover is
		// an opponent, in either game type, and green otherwise.
		if (movingPlayer.equals(getResources().getString(R.string.oponente)) || movingPlayer.equals(getResources().getString(R.string.oponente_grid)))
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_btn_grid_blue));
		else
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_btn_grid_green_light));
		button.setLayoutParams(params);

		//Vista de juego como tal
		vistaJuegoMyAndroid = (VistaJuegoMyAndroid) findViewById(R.id.vistaJuegoMyAndroid);
		vistaJuegoMyAndroid.setVistaJuegoListener(button); //Relaciona el boton con la vista por eso se le pasa el boton
		vistaJuegoMyAndroid.setGridsToWin(numGridsWin); //Numero de grids para ganar
		vistaJuegoMyAndroid.setOponentName(oponente); //Nombre del oponente

		//Scores intermedios
		TextView textview_scores_user = (TextView) findViewById(R.id.grid2_my_android_scoreUser);
        // The " 0/N" format is what increaseScore later splits on "/" and trims, so changing it
        // means changing that parser too.
        textview_scores_user.setText(" " + 0 + "/" + numGridsWin);

		TextView textview_scores_opp = (TextView) findViewById(R.id.grid2_my_android_scoreOpponent);
        textview_scores_opp.setText(" " + 0 + "/" + numGridsWin);

	}

	/** Si genera 0 le toca al usuario y si 1 al oponente */
	private String generateAleatoryMovingPlayer() {
		// Relies on usuario and oponente already being assigned; onCreate sets both before calling
		// this.
		String movingPlayer;
		Random random = new Random();
		int turn = random.nextInt(2);

		if (turn == 0) movingPlayer = usuario; // 0 Empieza el Jugador
		else movingPlayer = oponente; // 1 Empieza el contrario
		return movingPlayer;
	}


    public void colorChanged(int color) {
        mPaint.setColor(color);
    }

    public void onClickButtonMioMyAndroid( View view )
    {
		// The handler acts only when the button text equals commit_move; any other text, such as
		// the turn prompt, makes the click do nothing.
		String id = (String) ((ButtonMioMyAndroid)view).getText(); // Primero se obtiene el text del boton
		if( id.compareTo(getResources().getString(R.string.commit_move)) == 0 ) {
			ButtonMioMyAndroid ton = (ButtonMioMyAndroid) view;
			// Turns alternate after every confirmed move, and the button colour follows: green
			// when the user is next, blue when the opponent is.
			if (movingPlayer.compareTo(oponente) == 0) {
				movingPlayer = usuario;
				ton.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_btn_grid_green_light));
			}
			else {
				movingPlayer = oponente;
				ton.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_btn_grid_blue));
			}
			ton.setText(getResources().getString(R.string.te_toca_mover)+" "+movingPlayer);
			// movingPlayer has already been switched at this point, so the view receives the name
			// of the next mover rather than the one who just drew.
			vistaJuegoMyAndroid.confirmMovement(movingPlayer);
			// In machine games the machine replies at once. moveMachine calls back into this
			// handler while movingPlayer is oponente, which switches it back to the user, so the
			// chain stops after one machine move.
			if (typeOfGame.equals(GestorJuego.TypeGame.TYPE_GAME_MACHINE.toString()) && movingPlayer.equals(oponente)) {
				moveMachine(this, ton);
			}
		}
    }

    @Override
    public void increaseScoreUser () {
        // Entry point for adding a completed grid to the user's label; increaseScoreOpp does the
        // same for the opponent's label.
        TextView tv_scoreUser = (TextView) findViewById(R.id.grid2_my_android_scoreUser);
        increaseScore(tv_scoreUser);
    }
    @Override
    public void increaseScoreOpp () {
        TextView tv_scoreOpp = (TextView) findViewById(R.id.grid2_my_android_scoreOpponent);
        increaseScore(tv_scoreOpp);
    }
    private void increaseScore (TextView textEntrada) { //Manejo Texto de los scores intermedios
        // Parses the label back into a number; for " 2/5" the parts are " 2" and "5", giving 3 and
        // the new text "3/5", so the leading space is lost after the first increment.
        String[] text = ((String) textEntrada.getText()).split("/");
        int score =  Integer.parseInt(text[0].trim());
        score++;
        String newScore = score + "/" + text[1];
        textEntrada.setText(newScore);
        // With numGridsWin of 5, a score of 4 shows the warning toast and a score of 5 opens the
        // victory dialog; with numGridsWin of 1 only the victory branch can ever match.
        if (score == (numGridsWin - 1)) {  // Teines un grid para ganar
            // The scorer is taken to be whoever is not in movingPlayer, matching the order in
            // onClickButtonMioMyAndroid where the turn is switched before the move is confirmed.
            String playerToWinOneGrid = (movingPlayer.equals(usuario)) ? oponente : usuario;
			String text_toast = "";
			// Against the machine, a machine near victory gets its own fixed message instead of
			// the name-based one.
			if (flagVsMachine) {
				if (playerToWinOneGrid.equals(oponente)) text_toast = getResources().getString(R.string.toast_text_machine_1_grid_to_win);
				else text_toast = "\ufffd" + playerToWinOneGrid + ", " +  getResources().getString(R.string.toast_text_1_match_to_win);
			} else
            	text_toast = "\ufffd" + playerToWinOneGrid + ", " +  getResources().getString(R.string.toast_text_1_match_to_win);
            launchGridToast(text_toast);
        }  else if (score == numGridsWin) {
            // victoriousPlayer is assigned only here, so storeResult depends on this branch having
            // run first.
            victoriousPlayer = (movingPlayer.equals(usuario)) ? oponente : usuario;
            launchVictoyDialog(victoriousPlayer);
        }
    }

	/** Abre el dialogo de VICTORIA (GANADO O PERDIDO)!!! */
	private void launchVictoyDialog(String victoriousPlayer) {
		// GridDialogFragment reads its text from the "title" and "message" argument keys, which
		// must match what the fragment expects.
		GridDialogFragment dialog = new GridDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", getResources().getString(R.string.victory_dialog_title) + " " + victoriousPlayer + "!");
		args.putString("message", getResources().getString(R.string.victory_dialog_text));
		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), "vistoryDialog");
	}

	/**
	 * Must run after a victory has been recorded, since victoriousPlayer is read without a check.
	 * Machine games and two-player games are saved through separate GestorJuego methods, each with
	 * GANADA or PERDIDA.
	 */
	public void storeResult() {
		if (victoriousPlayer.equals(usuario)) { //Ganado
			if (flagVsMachine) gestorJuego.storeResultVsMachine(GestorJuego.StateMatch.GANADA);
			else gestorJuego.storeResultMyAndroid(GestorJuego.StateMatch.GANADA);
		} else {
			if (flagVsMachine) gestorJuego.storeResultVsMachine(GestorJuego.StateMatch.PERDIDA);
			else gestorJuego.storeResultMyAndroid(GestorJuego.StateMatch.PERDIDA);
		}
	}

	private void launchGridToast (String text) {
		Context context = getApplicationContext();
		LayoutInflater inflater = getLayoutInflater();
		// The custom layout is inflated with no parent because it becomes the toast's own view
		// rather than part of the activity.
		View layout = inflater.inflate(R.layout.toast_grid_layout, null);
		Toast toast = new Toast(context);


		TextView text_view_toast = (TextView) layout.findViewById(R.id.textView_toast_grid);

		text_view_toast.setText(text);
		toast.setView(layout);
		// The toast is centred on both axes with no offset, overriding the default position near
		// the bottom.
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}


    /**
     * Chooses and draws one line for the machine in four tiers, stopping at the first that yields
     * a line: a line that closes two grids at once, a line that closes one grid, a safe line that
     * leaves no grid one line from completion, and finally any remaining line. The chosen line is
     * added to the view's line list and then confirmed as a normal move.
     */
    public void moveMachine (Grid2MyAndroid_ activity, ButtonMioMyAndroid ton) {

		// values() is a live view of the grid map, so each copy taken from it reflects the grids'
		// current remaining lines.
		Collection lista_Grids = vistaJuegoMyAndroid.getGridHashMap().values(); //Lista de todos los grids de la partida
		ArrayList<Grid> list_lista_grids = new ArrayList<Grid>(lista_Grids);
		Collections.shuffle(list_lista_grids);
		Iterator iterador = list_lista_grids.iterator();
		Iterator<Map.Entry<Integer, Grid>> iterador_hashmap;
		boolean flag = false;
		HashMap<Integer, Grid> hashMap;
		Integer key;
		Grid grid;

		// This tier walks the map in its own iteration order, not the shuffled list, so when
		// several double closures exist the pick does not vary between calls.
		hashMap = vistaJuegoMyAndroid.getGridHashMap();
		iterador_hashmap = hashMap.entrySet().iterator();
		// Buscar un grid con una sola linea por completar que sea tambien la unica que le queda al grid vecino
		while (!flag && iterador_hashmap.hasNext()) {
			Map.Entry<Integer, Grid> entry = iterador_hashmap.next();
			key = entry.getKey();
			grid = entry.getValue();
			Grid grid_arriba, grid_abajo, grid_der, grid_izq;

			int idwOrgLine1 = -1;
			int idwDesLine1 = -1;

			// Neighbours are found by key arithmetic. One row up or down is ANCHO_PUNTOS keys away,
			// and left or right is one key away. A key with no grid returns null, and each check
			// below tests for null before using the neighbour.
			grid_arriba = hashMap.get(key - vistaJuegoMyAndroid.ANCHO_PUNTOS);
			grid_abajo = hashMap.get(key + vistaJuegoMyAndroid.ANCHO_PUNTOS);
			grid_der = hashMap.get(key + 1);
			grid_izq = hashMap.get(key - 1);

			// Each branch needs both the grid and its neighbour to have exactly one line left, and
			// that line must be the edge they share. For example, with ANCHO_PUNTOS of 8, the grid
			// at key 9 checks keys 1, 17, 10 and 8 as its up, down, right and left neighbours.
			if (grid.getLineasQuedan() == 1 && grid_arriba != null && grid_arriba.getLineasQuedan() == 1
					&& grid.lineasPorCompletar().get(0).equals(Grid.LineTypes.ARRIBA)
					&& grid_arriba.lineasPorCompletar().get(0).equals(Grid.LineTypes.ABAJO)) {
				idwOrgLine1 = grid.getId();
				idwDesLine1 = idwOrgLine1 + 1;
			} else if (grid.getLineasQuedan() == 1 && grid_abajo != null && grid_abajo.getLineasQuedan() == 1
					&& grid.lineasPorCompletar().get(0).equals(Grid.LineTypes.ABAJO)
					&& grid_abajo.lineasPorCompletar().get(0).equals(Grid.LineTypes.ARRIBA)) {
				idwOrgLine1 = grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS;
				idwDesLine1 = idwOrgLine1 + 1;
			} else if (grid.getLineasQuedan() == 1 && grid_der != null && grid_der.getLineasQuedan() == 1
					&& grid.lineasPorCompletar().get(0).equals(Grid.LineTypes.DERECHA)
					&& grid_der.lineasPorCompletar().get(0).equals(Grid.LineTypes.IZQUIERDA)) {
				idwOrgLine1 = grid.getId() + 1;
				idwDesLine1 = idwOrgLine1 + vistaJuegoMyAndroid.ANCHO_PUNTOS;
			} else if (grid.getLineasQuedan() == 1 && grid_izq != null && grid_izq.getLineasQuedan() == 1
					&& grid.lineasPorCompletar().get(0).equals(Grid.LineTypes.IZQUIERDA)
					&& grid_izq.lineasPorCompletar().get(0).equals(Grid.LineTypes.DERECHA)) {
				idwOrgLine1 = grid.getId();
				idwDesLine1 = idwOrgLine1 + vistaJuegoMyAndroid.ANCHO_PUNTOS;
			}

			// A set origin and destination means a shared edge was found; the line is built from
			// the two points and appended, and the break ends this tier.
			if (idwOrgLine1 != -1 && idwDesLine1 != -1) {
				vistaJuegoMyAndroid.puntoOrigen = vistaJuegoMyAndroid.obtenerPunto(idwOrgLine1);
				vistaJuegoMyAndroid.puntoDestino = vistaJuegoMyAndroid.obtenerPunto(idwDesLine1);
				vistaJuegoMyAndroid.mLinea = vistaJuegoMyAndroid.obtenerLinea(vistaJuegoMyAndroid.puntoOrigen, vistaJuegoMyAndroid.puntoDestino,
						true);
				vistaJuegoMyAndroid.getLineasList().add(vistaJuegoMyAndroid.mLinea);
				flag = true;
				break;
			}
		}
		// Buscar uno que tenga solo 1 linea por completar
		iterador = list_lista_grids.iterator();
		// Runs only if no double closure was found; the shuffled order means the completed grid is
		// chosen at random among those with one line left.
		while (!flag && iterador.hasNext()) {
			grid = (Grid) iterador.next();
			int idwOrgLine = -1;
			int idwDesLine = -1;
			if (grid.getLineasQuedan() == 1) {
				Grid.LineTypes type = grid.lineasPorCompletar().get(0);
				if (type.equals(Grid.LineTypes.ARRIBA)) {
					// Point ids are derived from the grid id. For grid id 9 with ANCHO_PUNTOS of 8,
					// the top line runs 9 to 10, the bottom 17 to 18, the left 9 to 17 and the
					// right 10 to 18.
					idwOrgLine = grid.getId();
					idwDesLine = idwOrgLine + 1;
				} else if (type.equals(Grid.LineTypes.ABAJO)) {
					idwOrgLine = grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS;
					idwDesLine = idwOrgLine + 1;
				} else if (type.equals(Grid.LineTypes.IZQUIERDA)) {
					idwOrgLine = grid.getId();
					idwDesLine = idwOrgLine + vistaJuegoMyAndroid.ANCHO_PUNTOS;
				} else if (type.equals(Grid.LineTypes.DERECHA)) {
					idwOrgLine = grid.getId() + 1;
					idwDesLine = idwOrgLine + vistaJuegoMyAndroid.ANCHO_PUNTOS;
				}
				if (idwOrgLine != -1 && idwDesLine != -1) {
					vistaJuegoMyAndroid.puntoOrigen = vistaJuegoMyAndroid.obtenerPunto(idwOrgLine);
					vistaJuegoMyAndroid.puntoDestino = vistaJuegoMyAndroid.obtenerPunto(idwDesLine);
					vistaJuegoMyAndroid.mLinea = vistaJuegoMyAndroid.obtenerLinea(vistaJuegoMyAndroid.puntoOrigen, vistaJuegoMyAndroid.puntoDestino,
							true);
					vistaJuegoMyAndroid.getLineasList().add(vistaJuegoMyAndroid.mLinea);
					flag = true;
					break;
				}
			}
		}
		// Buscar uno que tenga 3 o 4 lineas cuyo vecino por esa linea tenga mas de 2 por completar
		iterador_hashmap = hashMap.entrySet().iterator();
		while (!flag && iterador_hashmap.hasNext()) {
			Map.Entry<Integer, Grid> entry = iterador_hashmap.next();
			key = entry.getKey();
			grid = entry.getValue();
			Grid grid_arriba, grid_abajo, grid_der, grid_izq;
			grid_arriba = hashMap.get(key - vistaJuegoMyAndroid.ANCHO_PUNTOS);
			grid_abajo = hashMap.get(key + vistaJuegoMyAndroid.ANCHO_PUNTOS);
			grid_der = hashMap.get(key + 1);
			grid_izq = hashMap.get(key - 1);

			// Only grids with 3 or 4 lines left qualify, because after one more line they still
			// have 2 or 3 left and cannot be completed on the next turn.
			if (grid.getLineasQuedan() == 3 || grid.getLineasQuedan() == 4) {
				Iterator linesLeft = grid.lineasPorCompletar().iterator();
				Grid.LineTypes line;
				int idwOrgLine = -1;
				int idwDesLine = -1;
				boolean flagLineElegida = false;
				while (!flagLineElegida && linesLeft.hasNext()) {
					line = (Grid.LineTypes) linesLeft.next();
					if (line.equals(Grid.LineTypes.ARRIBA)) {
						// A line is accepted when there is no neighbour across it or the neighbour
						// has more than 2 lines left, so the neighbour also ends with at least 2
						// remaining.
						if (grid_arriba == null || grid_arriba.getLineasQuedan() > 2) {
								idwOrgLine = grid.getId();
							idwDesLine = idwOrgLine + 1;
						}
					} else if (line.equals(Grid.LineTypes.ABAJO)) {
						if (grid_abajo == null || grid_abajo.getLineasQuedan() > 2) {
							idwOrgLine = grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS;
							idwDesLine = idwOrgLine + 1;
						}
					} else if (line.equals(Grid.LineTypes.DERECHA)) {
						if (grid_der == null || grid_der.getLineasQuedan() > 2) {
							idwOrgLine = grid.getId() + 1;
							idwDesLine = idwOrgLine + vistaJuegoMyAndroid.ANCHO_PUNTOS;
						}
					} else if (line.equals(Grid.LineTypes.IZQUIERDA)) {
						if (grid_izq == null || grid_izq.getLineasQuedan() > 2) {
							idwOrgLine = grid.getId();
							idwDesLine = idwOrgLine + vistaJuegoMyAndroid.ANCHO_PUNTOS;
						}
					}
					// The inner loop stops at the first acceptable edge in the order
					// lineasPorCompletar returns, so remaining edges of the same grid are not
					// considered.
					if (idwOrgLine != -1 && idwOrgLine != -1) flagLineElegida = true;
				}
				if (flagLineElegida) {
					vistaJuegoMyAndroid.puntoOrigen = vistaJuegoMyAndroid.obtenerPunto(idwOrgLine);
					vistaJuegoMyAndroid.puntoDestino = vistaJuegoMyAndroid.obtenerPunto(idwDesLine);
					vistaJuegoMyAndroid.mLinea = vistaJuegoMyAndroid.obtenerLinea(vistaJuegoMyAndroid.puntoOrigen, vistaJuegoMyAndroid.puntoDestino,
							true);
					vistaJuegoMyAndroid.getLineasList().add(vistaJuegoMyAndroid.mLinea);
					flag = true;
				}

			}
		}

		//Tirar una linea al azar de cualquiera
		list_lista_grids = new ArrayList<Grid>(lista_Grids);
		Collections.shuffle(list_lista_grids);
		iterador = list_lista_grids.iterator();
		while (!flag && iterador.hasNext()) {
			grid = (Grid) iterador.next();
			int idwOrgLine = -1;
			int idwDesLine = 0;
			if (grid.getLineasQuedan() > 0) {
				Grid.LineTypes line = grid.lineasPorCompletar().get(0);
				idwOrgLine = grid.getId();
				if (line.equals(Grid.LineTypes.ARRIBA)) {
					idwDesLine = idwOrgLine + 1;
				} else if (line.equals(Grid.LineTypes.ABAJO)) {
					idwOrgLine = idwOrgLine + vistaJuegoMyAndroid.ANCHO_PUNTOS;
					idwDesLine = idwOrgLine + 1;
				} else if (line.equals(Grid.LineTypes.IZQUIERDA)) {
					idwDesLine = idwOrgLine + vistaJuegoMyAndroid.ANCHO_PUNTOS;
				} else if (line.equals(Grid.LineTypes.DERECHA)) {
					idwOrgLine = idwOrgLine + 1;
					idwDesLine = idwOrgLine + vistaJuegoMyAndroid.ANCHO_PUNTOS;
				}
				vistaJuegoMyAndroid.puntoOrigen = vistaJuegoMyAndroid.obtenerPunto(idwOrgLine);
				vistaJuegoMyAndroid.puntoDestino = vistaJuegoMyAndroid.obtenerPunto(idwDesLine);
				vistaJuegoMyAndroid.mLinea = vistaJuegoMyAndroid.obtenerLinea(vistaJuegoMyAndroid.puntoOrigen, vistaJuegoMyAndroid.puntoDestino, true);
				vistaJuegoMyAndroid.getLineasList().add(vistaJuegoMyAndroid.mLinea);
				flag = true;
			}
		}

		//Refrescar Vista de juego y confirmar el movimiento de la maquina
		vistaJuegoMyAndroid.invalidate();
		// onMove is called on the button before the click handler, which acts only when the button
		// text equals commit_move.
		ton.onMove();
		activity.onClickButtonMioMyAndroid(ton);
  }

    /**
     * Picks a line in a fixed order of remaining-line counts: grids with 1, then 4, then 3, then 2
     * lines left, with no look at neighbouring grids. Randomness comes only from the shuffled grid
     * order; within a grid the first remaining line is always drawn.
     */
    public void moveMachine_Original (Grid2MyAndroid activity, ButtonMioMyAndroid ton) {

        Collection lista_Grids = vistaJuegoMyAndroid.getGridHashMap().values(); //Lista de todos los grids de la partida
        ArrayList<Grid> list_lista_grids = new ArrayList<Grid>(lista_Grids); //Duplico la Array
        Collections.shuffle(list_lista_grids);
        Iterator iterador = list_lista_grids.iterator();
        boolean flag = false;

        //Buscar uno que tenga 1 linea de 4 que se puede completar
        while (!flag && iterador.hasNext()) {
            Grid grid = (Grid) iterador.next();
            int idwOrgLine = -1;
            int idwDesLine = 0;
            if (grid.getLineasQuedan() == 1) {
                Grid.LineTypes type = grid.lineasPorCompletar().get(0);
                idwOrgLine =  grid.getId();
                if (type.equals(Grid.LineTypes.ARRIBA)) {
                    idwDesLine = idwOrgLine + 1;
                } else if (type.equals(Grid.LineTypes.ABAJO)) {
                    idwOrgLine = idwOrgLine + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                    idwDesLine = idwOrgLine + 1;
                } else if (type.equals(Grid.LineTypes.IZQUIERDA)) {
                    idwDesLine = idwOrgLine +  vistaJuegoMyAndroid.ANCHO_PUNTOS;
                } else if (type.equals(Grid.LineTypes.DERECHA)) {
                    idwOrgLine = idwOrgLine + 1;
                    idwDesLine = idwOrgLine + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                }
                vistaJuegoMyAndroid.puntoOrigen = vistaJuegoMyAndroid.obtenerPunto(idwOrgLine);
                vistaJuegoMyAndroid.puntoDestino = vistaJuegoMyAndroid.obtenerPunto(idwDesLine);
                vistaJuegoMyAndroid.mLinea = vistaJuegoMyAndroid.obtenerLinea(vistaJuegoMyAndroid.puntoOrigen, vistaJuegoMyAndroid.puntoDestino, true);
                vistaJuegoMyAndroid.getLineasList().add(vistaJuegoMyAndroid.mLinea);
                flag = true;
            }
        }
        //Buscar uno que tenga 4 lineas y dibujamos una al azar
        iterador = list_lista_grids.iterator();
        // Grids with all four lines free come next because one line there leaves three, which the
        // opponent cannot complete straight away.
        while (!flag && iterador.hasNext()) {
            Grid grid = (Grid) iterador.next();
            int idwOrgLine = -1;
            int idwDesLine = 0;
            if (grid.getLineasQuedan() == 4) {
                Grid.LineTypes type = grid.lineasPorCompletar().get(0);
                idwOrgLine =  grid.getId();
                if (type.equals(Grid.LineTypes.ARRIBA)) {
                    idwDesLine = idwOrgLine + 1;
                } else if (type.equals(Grid.LineTypes.ABAJO)) {
                    idwOrgLine = idwOrgLine + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                    idwDesLine = idwOrgLine + 1;
                } else if (type.equals(Grid.LineTypes.IZQUIERDA)) {
                    idwDesLine = idwOrgLine +  vistaJuegoMyAndroid.ANCHO_PUNTOS;
                } else if (type.equals(Grid.LineTypes.DERECHA)) {
                    idwOrgLine = idwOrgLine + 1;
                    idwDesLine = idwOrgLine + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                }
                vistaJuegoMyAndroid.puntoOrigen = vistaJuegoMyAndroid.obtenerPunto(idwOrgLine);
                vistaJuegoMyAndroid.puntoDestino = vistaJuegoMyAndroid.obtenerPunto(idwDesLine);
                vistaJuegoMyAndroid.mLinea = vistaJuegoMyAndroid.obtenerLinea(vistaJuegoMyAndroid.puntoOrigen, vistaJuegoMyAndroid.puntoDestino, true);
                vistaJuegoMyAndroid.getLineasList().add(vistaJuegoMyAndroid.mLinea);
                flag = true;
            }
        }
        //Buscar uno que tenga tres lineas al azar
        iterador = list_lista_grids.iterator();
        while (!flag && iterador.hasNext()) {
            Grid grid = (Grid) iterador.next();
            int idwOrgLine = -1;
            int idwDesLine = 0;
            if (grid.getLineasQuedan() == 3) {
                Grid.LineTypes type = grid.lineasPorCompletar().get(0);
                idwOrgLine =  grid.getId();
                if (type.equals(Grid.LineTypes.ARRIBA)) {
                    idwDesLine = idwOrgLine + 1;
                } else if (type.equals(Grid.LineTypes.ABAJO)) {
                    idwOrgLine = idwOrgLine + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                    idwDesLine = idwOrgLine + 1;
                } else if (type.equals(Grid.LineTypes.IZQUIERDA)) {
                    idwDesLine = idwOrgLine +  vistaJuegoMyAndroid.ANCHO_PUNTOS;
                } else if (type.equals(Grid.LineTypes.DERECHA)) {
                    idwOrgLine = idwOrgLine + 1;
                    idwDesLine = idwOrgLine + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                }
                vistaJuegoMyAndroid.puntoOrigen = vistaJuegoMyAndroid.obtenerPunto(idwOrgLine);
                vistaJuegoMyAndroid.puntoDestino = vistaJuegoMyAndroid.obtenerPunto(idwDesLine);
                vistaJuegoMyAndroid.mLinea = vistaJuegoMyAndroid.obtenerLinea(vistaJuegoMyAndroid.puntoOrigen, vistaJuegoMyAndroid.puntoDestino, true);
                vistaJuegoMyAndroid.getLineasList().add(vistaJuegoMyAndroid.mLinea);
                flag = true;
            }
        }
        //Buscar uno que tenga dos lineas al azar
        iterador = list_lista_grids.iterator();
        // Grids with two lines left are the last choice because drawing one leaves a single line,
        // which the opponent can complete on the next turn.
        while (!flag && iterador.hasNext()) {
            Grid grid = (Grid) iterador.next();
            int idwOrgLine = -1;
            int idwDesLine = 0;
            if (grid.getLineasQuedan() == 2) {
                Grid.LineTypes type = grid.lineasPorCompletar().get(0);
                idwOrgLine =  grid.getId();
                if (type.equals(Grid.LineTypes.ARRIBA)) {
                    idwDesLine = idwOrgLine + 1;
                } else if (type.equals(Grid.LineTypes.ABAJO)) {
                    idwOrgLine = idwOrgLine + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                    idwDesLine = idwOrgLine + 1;
                } else if (type.equals(Grid.LineTypes.IZQUIERDA)) {
                    idwDesLine = idwOrgLine +  vistaJuegoMyAndroid.ANCHO_PUNTOS;
                } else if (type.equals(Grid.LineTypes.DERECHA)) {
                    idwOrgLine = idwOrgLine + 1;
                    idwDesLine = idwOrgLine + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                }
                vistaJuegoMyAndroid.puntoOrigen = vistaJuegoMyAndroid.obtenerPunto(idwOrgLine);
                vistaJuegoMyAndroid.puntoDestino = vistaJuegoMyAndroid.obtenerPunto(idwDesLine);
                vistaJuegoMyAndroid.mLinea = vistaJuegoMyAndroid.obtenerLinea(vistaJuegoMyAndroid.puntoOrigen, vistaJuegoMyAndroid.puntoDestino, true);
                vistaJuegoMyAndroid.getLineasList().add(vistaJuegoMyAndroid.mLinea);
                flag = true;
            }
        }

        //Refrescar Vista de juego
        vistaJuegoMyAndroid.invalidate();

        // Confirmamos movimiento maquina
        ton.onMove();
        // Confirms the machine's line through the same handler used for the user's moves,
        // switching the turn back.
        activity.onClickButtonMioMyAndroid(ton);
    }

	/**
	 * Wraps the base context with LocaleHelper before the activity is attached, so the strings
	 * read through getResources in this activity come from the locale it applies.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}
}
