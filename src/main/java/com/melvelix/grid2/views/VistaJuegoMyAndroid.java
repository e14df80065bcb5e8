/*
 * Draws and runs a board game of drawing lines between 56 points, arranged in 7 rows of 8, where a
 * point's id is row * 8 + column and a cell is named by the id of its top-left point. onMeasure
 * sizes the board from the display density. onSizeChanged lays out the points, then either seeds a
 * new game with randomly placed blocked cells or rebuilds a saved one from the GridViewModel, and
 * onDraw paints cells, then lines, then points. A drag from one point to another makes a tentative
 * line in touch_up and the listener is told about it. confirmMovement then commits the line into
 * connectionsSet, the per-cell side map and the view model, and scores any cell it closes.
 * setGridViewModel must be called before the first layout, and setActivity before a turn is
 * played.
 */
package com.melvelix.grid2.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.melvelix.grid2.R;
import com.melvelix.grid2.activities.Grid2MyAndroid;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.data.Grid;
import com.melvelix.grid2.data.Linea;
import com.melvelix.grid2.data.Punto;
import com.melvelix.grid2.interfaces.VistaJuegoListener;
import com.melvelix.grid2.model.GridViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class VistaJuegoMyAndroid extends View {

    /**
     * Used as a float divisor: both the number of gaps the usable width is split into and the
     * number of point rows made in crearRedPuntos; 7 gaps separate the 8 points of a row.
     */
    private final float NUM_PUNTOS_X = 7;
    /**
     * Rows of points; onMeasure sizes the board height from its 6 gaps.
     */
    private final int ALTO_PUNTOS = 7;
    /**
     * Points per row, and so the id step between vertically adjacent points: the point below id n
     * is n + 8.
     */
    public final int ANCHO_PUNTOS = 8;
    /**
     * Index of the last column; an id with id % 8 == 7 sits on the right edge and cannot be a
     * cell's top-left corner.
     */
    private final int ANCHO_PUNTOS_MENOS_1 = 7;
    private final float NUM_PUNTOS_Y = 7;
    private float mAnchoPantalla, mAltoPantalla;
    private float distanciaEntrePuntos;
    /**
     * Circle radius in pixels; onMeasure resets it to 27 * density / 4 on every measure, so this
     * starting value only matters before that.
     */
    private float RADIO_CIRCULO = 27;
    /**
     * Margin around the outer points, rescaled like RADIO_CIRCULO; the first point sits at (MARCO,
     * MARCO).
     */
    private float MARCO = 26;
    /**
     * Extra touch tolerance around each circle and the alignment tolerance used to pick a line's
     * direction; crearRedPuntos resets it to half the point spacing minus 5.
     */
    private float RADIO_APROXIMACION = 70;
    private float TAMANO_LINEA = 5;
    /**
     * Inset that thins a line's strip on both sides, so the strip is narrower than a circle's
     * diameter.
     */
    private int PADDING_LINEA = 12;
    /**
     * Set by touch_start and touch_up; confirmMovement and testGridCreate read both points as the
     * ends of the last line, so they must still describe that line when a move is confirmed.
     */
    public Punto puntoOrigen;
    public Punto puntoDestino;
    private String playerMoved;
    /**
     * The tentative line built by touch_up; it is also the last element of lineasList until a
     * later drag replaces it or confirmMovement commits it.
     */
    public Linea mLinea;
    private VistaJuegoListener mVistaJuegoListener;
    private MaskFilter mEmboss;
    private MaskFilter mBlur;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mBitmapPaint;
    private float mXUltimo;
    private float mYUltimo;
    private Paint mPaint;
    private Context context;
    private Integer userColorGrid;
    private Integer oponentColorGrid;
    private String oponentName;
    private String userName;
    private String orientation;
    private int gridsToWin;
    private boolean moveMachineFirst;

    /**
     * Built so that a point's index equals its id, which transformBoard and generateGridsBlocked
     * rely on when they call puntosList.get(id).
     */
    private ArrayList<Punto> puntosList;
    /**
     * Lines to paint; the last element keeps the highlighted drawable and every earlier one is
     * switched to the plain one (see dibujarLineas).
     */
    private ArrayList<Linea> lineasList;
    /**
     * Cells painted in onDraw: blocked cells from generateGridsBlocked and closed cells from
     * addGrid.
     */
    private ArrayList<Grid> gridList;

    /**
     * Top-left ids of the blocked cells placed by generateGridsBlocked and of the cells restored
     * by transformBoard; canGenerateGrid reads it.
     */
    private Set<Integer> gridSet;

    /**
     * Committed connections as "a-b" strings; addConnection stores each line in both directions,
     * so one lookup finds it whichever end is named first.
     */
    private Set<String> connectionsSet;

    private boolean mPintadoTactil = true;
    /**
     * True only when the drag started on a point that can still take lines; touch_up re-evaluates
     * it against the release point.
     */
    private boolean mCanDrawLine;
    /**
     * Set once a tentative line has been added, so later drags in the same turn replace it instead
     * of stacking.
     */
    private boolean mLineaDibujada = false;
    /**
     * Set by confirmMovement so the next accepted drag keeps the just-committed line instead of
     * removing it as a tentative one.
     */
    private boolean mChangeTurn  = false;
    private Grid2MyAndroid activity;
    /**
     * Per-cell side bookkeeping keyed by cell id (the top-left point id); storeNewLineGridMaps
     * updates it and copies it into the view model.
     */
    private HashMap<Integer,Grid> gridHashMap;
    private GridViewModel gridViewModel;

    private GestorJuego gestorJuego;


    /**
     * Sets up paints and empty collections. The game manager is fetched only outside the layout
     * editor, so the scoring in addGrid needs the running app.
     */
    public VistaJuegoMyAndroid(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFFFF0000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(12);

        mEmboss = new EmbossMaskFilter(
                new float[]{1, 1, 1}, 0.4f, 6, 3.5f);

        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        lineasList = new ArrayList<>();
        gridList = new ArrayList<>();

        gridSet = new HashSet<>();

        connectionsSet = new HashSet<>();

        if(!isInEditMode()) {
            gestorJuego = GestorJuego.getInstance(context);
        }
    }

    /**
     * The listener is told of each accepted drag in touch_up; onSizeChanged also casts it to
     * ButtonMioMyAndroid when the machine moves first.
     */
    public void setVistaJuegoListener(VistaJuegoListener v) {

        this.mVistaJuegoListener = v;
    }

    /**
     * ON SIZE CHANGED
     */

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // gridViewModel must already be set here. On an empty side map, one blank Grid is made per
        // cell: index runs 0 to 47 (8 * 7 - 8), which leaves 42 cells in 6 rows of 7 once the
        // right-column ids are skipped.
        if(gridViewModel.getGridHashMap().size() == 0) {

            gridHashMap = new HashMap<>();

            Grid gridAux;
            //Si no hay ningún grid creo todas las entradas del hashmap
            for (int index = 0; index < ((ANCHO_PUNTOS * ANCHO_PUNTOS_MENOS_1) - ANCHO_PUNTOS); index++) {

                // Skips ids 7, 15, ..., 47, the right-column points that have no cell to their
                // right.
                if(index % ANCHO_PUNTOS != ANCHO_PUNTOS_MENOS_1) {

                    gridAux = new Grid();
                    gridAux.setId(index);
                    gridHashMap.put(gridAux.getId(), gridAux);
                    Log.println(Log.INFO,"VistaJuegoMyAndroid","Grid creado: " + gridAux.getId());

                }
            }
        }

        // The points must exist before either branch below, since both look points up by id to get
        // pixel positions for the current size.
        this.crearRedPuntos();

        if(!isInEditMode()) {

            // A null grid list means no game has been laid out yet, so blocked cells are generated
            // and the lines, connections and side map are published to the view model; otherwise
            // everything is rebuilt from the saved state at the new size.
            if (gridViewModel.getGridList() == null) {

                this.generateGridsBlocked();
                gridViewModel.getLineasList().addAll(lineasList);
                gridViewModel.setConnectionsSet(connectionsSet);

                gridViewModel.getGridHashMap().putAll(gridHashMap);
            } else {
                transformBoard();
            }
        }

        // The bitmap matches the new view size and is the first thing drawn in onDraw.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);

        // Lets the machine play the opening move once the board exists; the listener is cast to
        // ButtonMioMyAndroid, so it must be one when this flag is set.
        if(moveMachineFirst) {
            activity.moveMachine(activity, (ButtonMioMyAndroid) mVistaJuegoListener);
        }

    }

    /**
     * Logs each cell's drawn sides, then the sides Grid reports as still missing.
     */
    private void printGridState() {

        for (Map.Entry<Integer, Grid> entry : gridHashMap.entrySet())
        {
            Grid grid = entry.getValue();
            Log.println(Log.INFO,"VistaJuegoMyAndroid","Grid id: " + grid.getId());

            Log.println(Log.INFO,"VistaJuegoMyAndroid","\tLineas formadas: ");
            for(Grid.LineTypes linea: grid.getLineasFormadas()) {
                Log.println(Log.INFO,"VistaJuegoMyAndroid","\tLinea: " + linea.name());
            }

            Log.println(Log.INFO,"VistaJuegoMyAndroid","\tLineas restantes: ");
            for(Grid.LineTypes linea: grid.lineasPorCompletar()) {
                Log.println(Log.INFO,"VistaJuegoMyAndroid","\tLinea: " + linea.name());
            }
        }

    }


    /**
     * Rebuilds the saved game at the current pixel size. Ids stored in the view model stay valid,
     * so each cell and line is recreated from the newly laid-out points with the same ids. The
     * view model's own lists are left in place; only this view's working copies are replaced.
     */
    private void transformBoard() {

        Grid newGrid;
        ArrayList<Grid> oldGridList = gridViewModel.getGridList();
        gridList = new ArrayList<>();
        ArrayList<Linea> oldLineasList = gridViewModel.getLineasList();
        lineasList = new ArrayList<>();
        Linea linea;
        gridSet = new HashSet<>();

        HashMap<Integer,Grid> oldGridHashMap = gridViewModel.getGridHashMap();

        //Transformar grids
        for (Grid grid : oldGridList) {

            int indexGridAux = grid.getId();
            System.out.println("Grid id: " + indexGridAux);

            // A cell's bottom-right corner is one row down and one column right of its top-left,
            // i.e. id + 8 + 1; e.g. cell 9 spans points 9 and 18.
            Punto puntoIzquierdaSuperior = puntosList.get(indexGridAux);
            Punto puntoDerechaInferior = puntosList.get(indexGridAux + ANCHO_PUNTOS + 1);


            newGrid = new Grid(puntoIzquierdaSuperior.getX(),
                    puntoIzquierdaSuperior.getY(),
                    puntoDerechaInferior.getX(),
                    puntoDerechaInferior.getY(),
                    puntoIzquierdaSuperior.getId(), grid.getRectangleDrawable());

            // A closed cell counts as fully drawn: all four sides are recorded ahead of the stored
            // ones, and no lines remain.
            ArrayList<Grid.LineTypes> lineas = new ArrayList<>(Arrays.asList(Grid.LineTypes.ARRIBA, Grid.LineTypes.ABAJO, Grid.LineTypes.DERECHA, Grid.LineTypes.IZQUIERDA));
            lineas.addAll(grid.getLineasFormadas());

            newGrid.setLineasFormadas(lineas);

            newGrid.setLineasQuedan(0);

            gridList.add(newGrid);
            gridSet.add(puntoIzquierdaSuperior.getId());

        }

        gridHashMap = new HashMap<>();

        //Transformar grids Hash Map
        for (Grid grid : oldGridHashMap.values()) {

            int indexGridAux = grid.getId();
            System.out.println("Grid id: " + indexGridAux);

            Punto puntoIzquierdaSuperior = puntosList.get(indexGridAux);
            Punto puntoDerechaInferior = puntosList.get(indexGridAux + ANCHO_PUNTOS + 1);

            newGrid = new Grid(puntoIzquierdaSuperior.getX(),
                    puntoIzquierdaSuperior.getY(),
                    puntoDerechaInferior.getX(),
                    puntoDerechaInferior.getY(),
                    puntoIzquierdaSuperior.getId(), grid.getRectangleDrawable());

            // Side bookkeeping is carried over as it was, unlike the closed cells above.
            newGrid.setLineasFormadas(grid.getLineasFormadas());
            newGrid.setLineasQuedan(grid.getLineasQuedan());

            gridHashMap.put(newGrid.getId(), newGrid);
        }

        //Transformar líneas
        for (Linea linea1 : oldLineasList) {

            // Lines are rebuilt from their endpoint ids, so orientation and bounds are recomputed
            // for the new spacing; all get the plain drawable, so no line is highlighted after a
            // rebuild.
            int indexPuntoOrigenAux = linea1.getPuntoOrigen().getId();
            int indexPuntoDestinoAux = linea1.getPuntoDestino().getId();

            linea = obtenerLinea(puntosList.get(indexPuntoOrigenAux), puntosList.get(indexPuntoDestinoAux), false);
            lineasList.add(linea);
        }

        // Connections are stored as point ids, so they need no pixel conversion.
        connectionsSet = gridViewModel.getConnectionsSet();

    }

    private void calculateItemSizes(int w, int h) {
        mAnchoPantalla = w;
        mAltoPantalla = h;
    }

    /**
     * Standard MeasureSpec resolution: EXACTLY takes the parent's size, AT_MOST caps the desired
     * size at it, and otherwise the desired size is used. E.g. desired 640 under AT_MOST 600 gives
     * 600 and logs that content may be cut.
     */
    private int measureDimension(int desiredSize, int measureSpec) {
        int result = 0;

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST){
            result = Math.min(desiredSize, size);
        } else {
            result = desiredSize;
        }

        if (result < desiredSize){
            Log.e("ChartView", "The view is too small, the content might get cut");
        }

        return result;
    }

    /**
     * Derives all pixel sizes from the screen density and the display size rather than from the
     * parent, then resolves them with measureDimension. The mAnchoPantalla set here feeds
     * crearRedPuntos in onSizeChanged, so measuring must come before the points are laid out.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Log.v("Chart onMeasure w", View.MeasureSpec.toString(widthMeasureSpec));
        Log.v("Chart onMeasure h", View.MeasureSpec.toString(heightMeasureSpec));

        int desiredWidth = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        int desiredHeight = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();


        // Reads the physical display size; getDisplay() only returns a display once the view is
        // attached.
        Display dpy = this.getDisplay();
        Point point = new Point();
        dpy.getSize(point);

        int pixelsX = point.x;
        int pixelsY = point.y;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float densityDpi = metrics.density;

        // Displays up to 1440 pixels wide get a base width of 1280 * density / 4, wider ones 850 *
        // density / 2; radius, inset and margin scale by density / 4 in both cases. E.g. density
        // 2.0 gives radius 13.5, inset 6, margin 13 and width 640.
        if(pixelsX <= 1440) {

            RADIO_CIRCULO = 27;
            PADDING_LINEA = 12;
            MARCO = 26;

            RADIO_CIRCULO = ( RADIO_CIRCULO * densityDpi) / 4;
            PADDING_LINEA = Math.round((PADDING_LINEA * densityDpi) / 4);
            MARCO = Math.round((MARCO * densityDpi) / 4);

            mAnchoPantalla = ( 1280 * densityDpi) / 4;

        } else {

            RADIO_CIRCULO = ( 27 * densityDpi) / 4;
            PADDING_LINEA = Math.round((12 * densityDpi) / 4);
            MARCO = Math.round((26 * densityDpi) / 4);
            mAnchoPantalla = ( 850 * densityDpi) / 2;
        }

        // Seven gaps between the 8 points of a row fill the width minus both margins; with width
        // 640 and margin 13 the spacing is (640 - 26) / 7 ≈ 87.7.
        distanciaEntrePuntos = ( mAnchoPantalla - MARCO * 2) / NUM_PUNTOS_X;

        // Both sizes use 6 gaps plus one diameter, so they are equal; with the numbers above each
        // is 87.7 * 6 + 27 ≈ 553.3.
        float imageWidth = distanciaEntrePuntos * (ANCHO_PUNTOS_MENOS_1 - 1) + RADIO_CIRCULO * 2;
        float imageHeight = distanciaEntrePuntos * (ALTO_PUNTOS - 1) + RADIO_CIRCULO * 2;

        // Si el tablero no cabe en la altura de la pantalla, se reduce a escala
        if (imageHeight >= pixelsY) {
            // A board at least as tall as the display is cut to the display height minus 160, and
            // the width is scaled by that new height over the old square size, after which spacing
            // and sizes are recomputed. E.g. a 1000-pixel display and a 1100 board give 840 and
            // scale the width by 840 / 1100.
            imageHeight = (pixelsY - 160);
            mAnchoPantalla = (imageHeight * mAnchoPantalla) / (imageWidth);
            distanciaEntrePuntos = ( mAnchoPantalla - MARCO * 2) / NUM_PUNTOS_X;
            imageWidth = distanciaEntrePuntos * (ANCHO_PUNTOS_MENOS_1 - 1) + RADIO_CIRCULO * 2;
            imageHeight = distanciaEntrePuntos * (ALTO_PUNTOS - 1) + RADIO_CIRCULO * 2;

        }

        // Width follows the board width; height uses the square board size computed above.
        int width = measureDimension(Math.round(mAnchoPantalla), widthMeasureSpec);

        int height = measureDimension(Math.round(imageHeight), heightMeasureSpec);

        // MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    /**
     * ON DRAW
     */

    @Override
    protected void onDraw(Canvas canvas) {

        // Draw order puts cells underneath, lines over them and point circles on top.
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        mBitmapPaint.setStrokeWidth(TAMANO_LINEA);
        mBitmapPaint.setColor(Color.GREEN);
        mBitmapPaint.setStyle(Paint.Style.FILL);
        mBitmapPaint.setColor(Color.BLUE);

        paintGrids(canvas);

        dibujarLineas(canvas);

        dibujarTablero(canvas);

    }

    /**
     * Builds a strip between two circle edges and paints it with the highlighted drawable. It goes
     * horizontal when the ends lie within RADIO_APROXIMACION vertically, vertical when they lie
     * within it horizontally, and stores a string tag in orientation. Nothing is drawn when no
     * test passes.
     */
    private void dibujarLinea(Canvas canvas, int inicioX, int inicioY, int finX, int finY) {

        int left, top, right, bottom;
        boolean hayLinea = false;

        Drawable drawable = null;

        if (finX > inicioX && (inicioY >= finY - RADIO_APROXIMACION && inicioY <= finY + RADIO_APROXIMACION)) {

            left = (int) (inicioX + RADIO_CIRCULO);
            top = (int) (inicioY - RADIO_CIRCULO) + PADDING_LINEA;
            right = (int) (finX - RADIO_CIRCULO);
            bottom = (int) (inicioY + RADIO_CIRCULO) - PADDING_LINEA;

            drawable = context.getResources().getDrawable(R.drawable.linea_ultima_e_o);
            hayLinea = true;
            orientation = "e_o";

        } else if (finX < inicioX && (inicioY >= finY - RADIO_APROXIMACION && inicioY <= finY + RADIO_APROXIMACION)) {

            left = (int) (finX + RADIO_CIRCULO);
            top = (int) (inicioY - RADIO_CIRCULO) + PADDING_LINEA;
            right = (int) (inicioX - RADIO_CIRCULO);
            bottom = (int) (inicioY + RADIO_CIRCULO) - PADDING_LINEA;

            drawable = context.getResources().getDrawable(R.drawable.linea_ultima_e_o);
            hayLinea = true;
            orientation = "e_o";

        } else if (finY > inicioY && (inicioX >= finX - RADIO_APROXIMACION && inicioX <= finX + RADIO_APROXIMACION)) {

            left = (int) (inicioX - RADIO_CIRCULO) + PADDING_LINEA;
            top = (int) (inicioY + RADIO_CIRCULO);
            right = (int) (inicioX + RADIO_CIRCULO) - PADDING_LINEA;
            bottom = (int) (finY - RADIO_CIRCULO);

            drawable = context.getResources().getDrawable(R.drawable.linea_ultima_n_s);
            hayLinea = true;
            orientation = "n_s";

        } else if (inicioY > 0 && (inicioX >= finX - RADIO_APROXIMACION && inicioX <= finX + RADIO_APROXIMACION)) {

            left = (int) (inicioX - RADIO_CIRCULO) + PADDING_LINEA;
            top = (int) (finY + RADIO_CIRCULO);
            right = (int) (inicioX + RADIO_CIRCULO) - PADDING_LINEA;
            bottom = (int) (inicioY - RADIO_CIRCULO);

            drawable = context.getResources().getDrawable(R.drawable.linea_ultima_n_s);
            hayLinea = true;
            orientation = "e_o";

        } else {

            left = 0;
            top = 0;
            bottom = 0;
            right = 0;
        }

        if (hayLinea) {
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }
    }

    /**
     * Each point is a square drawable of side 2 * RADIO_CIRCULO centred on it; the drawable is
     * loaded again for every point.
     */
    private void dibujarTablero(Canvas canvas) {

        for (Punto punto : puntosList) {

            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.esfera_verde2);

            drawable.setBounds((int) (punto.getX() - RADIO_CIRCULO),
                    (int) (punto.getY() - RADIO_CIRCULO),
                    (int) (punto.getX() + RADIO_CIRCULO),
                    (int) (punto.getY() + RADIO_CIRCULO));

            drawable.draw(canvas);

        }

    }

    /**
     * Every line but the last is switched to the plain drawable, keeping its bounds, so only the
     * newest line keeps the highlighted look it got from obtenerLinea; the test is by reference.
     * An empty list never reaches the get(size - 1) call.
     */
    private void dibujarLineas(Canvas canvas) {

        Drawable drawable;

        for (Linea linea : lineasList) {

            if (linea != lineasList.get(lineasList.size() - 1)) {

                if (linea.getOrientation() == Linea.OrientationType.WEST || linea.getOrientation() == Linea.OrientationType.EAST) {
                    drawable = context.getResources().getDrawable(R.drawable.linea_dibujando_e_o);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.linea_dibujando_n_s);
                }

                drawable.setBounds(linea.getDrawable().getBounds());

                linea.setDrawable(drawable);
            }

            linea.dibujar(canvas);

        }

    }

    /**
     * Each cell paints itself with the drawable and bounds it was built with.
     */
    private void paintGrids(Canvas canvas) {

        for (Grid grid : gridList) {

            grid.paintGrid(canvas);

        }

    }


    /**
     * POSICIONAR LÍNEA
     */

    private void touch_start(float x, float y) {

        // Remembers where the drag started and which point it began on; a line is possible only if
        // a point lies under the finger and that point still accepts lines.
        if (mPintadoTactil) {

            mPath.reset();
            mPath.moveTo(x, y);
            mXUltimo = x;
            mYUltimo = y;

            // getPoint returns null off any point, which leaves mCanDrawLine false.
            puntoOrigen = getPoint(x, y);

            mCanDrawLine = false;

            if (puntoOrigen != null && puntoOrigen.hasMoreLines()) {
                mCanDrawLine = true;
            }

        }

    }

    /**
     * Only the latest finger position is kept; touch_up uses it as the release point.
     */
    private void touch_move(float x, float y) {
        if (mPintadoTactil) {
            mXUltimo = x;
            mYUltimo = y;
        }
    }

    private void touch_up() {

        if (mPintadoTactil) {

            // The release point is the last position recorded by touch_start or touch_move, not
            // the up event's own coordinates.
            puntoDestino = getPoint(mXUltimo, mYUltimo);

            // A line is accepted only if both ends are points with lines left, the origin accepts
            // this destination, and the pair is not already connected; one key is enough because
            // connections are stored both ways.
            if (puntoDestino != null && mCanDrawLine
                    && puntoDestino.hasMoreLines()
                    && puntoOrigen.destinoValido(puntoDestino)
                    && !connectionsSet.contains(puntoOrigen.getId() + "-" + puntoDestino.getId())) {

                mCanDrawLine = true;

            } else {
                mCanDrawLine = false;
            }

            if (mCanDrawLine) {

                // Right after a confirmed move the last line is a committed one, so it is kept and
                // the flag cleared; otherwise a tentative line from earlier in this turn is
                // removed so that the new drag replaces it.
                if(mChangeTurn) {
                    mChangeTurn = false;
                } else if(mLineaDibujada) {
                    lineasList.remove(lineasList.size() - 1); //borro anterior línea
                }

                // Builds from puntoOrigen and puntoDestino with the highlighted drawable; the
                // result is null when the two points share neither a row nor a column within
                // RADIO_APROXIMACION.
                mLinea = obtenerLinea(null);

                if(mLinea != null) {

                    lineasList.add(mLinea);
                    mLineaDibujada = true;

                    // The listener hears only of a new line; the activity must be set too, because
                    // it plays the sound.
                    if (mVistaJuegoListener != null) {

                        activity.playSound("LINE");
                        mVistaJuegoListener.onMove();
                    }
                }
                else {
                    System.out.println("línea vacía");
                }

            }

            mPath.reset();

        }

    }

    private boolean testGridCreate(Linea l) {

        int indexPuntoOrigen = puntoOrigen.getId();
        int indexPuntoDestino = puntoDestino.getId();

        //si la línea es horizontal
        if (l.getOrientation() == Linea.OrientationType.EAST || l.getOrientation() == Linea.OrientationType.WEST) {

            //comprobar grid de arriba
            if (connectionsSet.contains((indexPuntoOrigen - ANCHO_PUNTOS) + "-" + indexPuntoOrigen)
                    && connectionsSet.contains((indexPuntoOrigen - ANCHO_PUNTOS) + "-" + (indexPuntoDestino - ANCHO_PUNTOS))
                    && connectionsSet.contains((indexPuntoDestino - ANCHO_PUNTOS) + "-" + indexPuntoDestino)) {

                // For EAST the origin is the left end, for WEST the destination is; the cell's
                // top-left id is that end minus 8, and its top edge is one spacing higher.
                if (l.getOrientation() == Linea.OrientationType.EAST) {
                    addGrid(new Grid(puntoOrigen.getX(), puntoOrigen.getY() - distanciaEntrePuntos, puntoDestino.getX(), puntoDestino.getY(), puntoOrigen.getId() - ANCHO_PUNTOS, getDrawable()));
                } else {
                    addGrid(new Grid(puntoDestino.getX(), puntoDestino.getY() - distanciaEntrePuntos, puntoOrigen.getX(), puntoOrigen.getY(), puntoDestino.getId() - ANCHO_PUNTOS, getDrawable()));
                }

            }

            //comprobar grid de abajo
            if (connectionsSet.contains((indexPuntoOrigen) + "-" + (indexPuntoOrigen + ANCHO_PUNTOS))
                    && connectionsSet.contains((indexPuntoOrigen + ANCHO_PUNTOS) + "-" + (indexPuntoDestino + ANCHO_PUNTOS))
                    && connectionsSet.contains((indexPuntoDestino) + "-" + (indexPuntoDestino + ANCHO_PUNTOS))) {

                // The cell below has the left end itself as its top-left.
                if (l.getOrientation() == Linea.OrientationType.EAST) {
                    addGrid(new Grid(puntoOrigen.getX(), puntoOrigen.getY(), puntoDestino.getX(), puntoDestino.getY() + distanciaEntrePuntos, puntoOrigen.getId(), getDrawable()));
                } else {
                    addGrid(new Grid(puntoDestino.getX(), puntoDestino.getY(), puntoOrigen.getX(), puntoOrigen.getY() + distanciaEntrePuntos, puntoDestino.getId(), getDrawable()));
                }

            }

            //si la línea es vertical
        } else {

            //comprobar grid derecho
            if (connectionsSet.contains((indexPuntoOrigen) + "-" + (indexPuntoOrigen + 1))
                    && connectionsSet.contains((indexPuntoOrigen + 1) + "-" + (indexPuntoDestino + 1))
                    && connectionsSet.contains((indexPuntoDestino) + "-" + (indexPuntoDestino + 1))) {

                // For NORTH the destination is the upper end, for SOUTH the origin is; that upper
                // end is the top-left of the cell on the right.
                if (l.getOrientation() == Linea.OrientationType.NORTH) {
                    addGrid(new Grid(puntoDestino.getX(), puntoDestino.getY(), puntoOrigen.getX() + distanciaEntrePuntos, puntoOrigen.getY(), puntoDestino.getId(), getDrawable()));
                } else {
                    addGrid(new Grid(puntoOrigen.getX(), puntoOrigen.getY(), puntoOrigen.getX() + distanciaEntrePuntos, puntoDestino.getY(), puntoOrigen.getId(), getDrawable()));
                }

            }

            //comprobar grid izquierdo
            if (connectionsSet.contains((indexPuntoOrigen - 1) + "-" + (indexPuntoOrigen))
                    && connectionsSet.contains((indexPuntoOrigen - 1) + "-" + (indexPuntoDestino - 1))
                    && connectionsSet.contains((indexPuntoDestino - 1) + "-" + (indexPuntoDestino))) {

                // The left cell's top-left is the upper end minus 1, one spacing further left.
                if (l.getOrientation() == Linea.OrientationType.NORTH) {
                    addGrid(new Grid(puntoDestino.getX() - distanciaEntrePuntos, puntoDestino.getY(), puntoOrigen.getX(), puntoOrigen.getY(), puntoDestino.getId() - 1, getDrawable()));
                } else {
                    addGrid(new Grid(puntoOrigen.getX() - distanciaEntrePuntos, puntoOrigen.getY(), puntoDestino.getX(), puntoDestino.getY(), puntoOrigen.getId() - 1, getDrawable()));
                }

            }
        }

        return false;
    }

    /**
     * Marks a closed cell as fully drawn, adds it to the painted cells, pushes the list to the
     * view model and credits playerMoved, so confirmMovement must have set playerMoved first.
     */
    private void addGrid(Grid grid) {

        ArrayList<Grid.LineTypes> lineas = new ArrayList<>(Arrays.asList(Grid.LineTypes.ARRIBA, Grid.LineTypes.ABAJO, Grid.LineTypes.IZQUIERDA, Grid.LineTypes.DERECHA));
        grid.setLineasFormadas(lineas);

        grid.setLineasQuedan(0);

        gridList.add(grid);

        gridViewModel.setGridList(gridList);

        gestorJuego.increaseScore(playerMoved);

    }

    /**
     * Picks the cell colour by who moved: the opponent's resource when playerMoved equals
     * oponentName, the user's otherwise; both colour ids must be set, since they are unboxed here.
     */
    private Drawable getDrawable() {
        Drawable drawable;

        if(playerMoved.equals(oponentName)) {
            drawable = context.getResources().getDrawable(oponentColorGrid);
        } else {
            drawable = context.getResources().getDrawable(userColorGrid);
        }

        return drawable;
    }

    /**
     * Computes the strip for a line from puntoOrigen to the given point, or to puntoDestino when
     * the argument is null. Direction is tested in the order east, west, south, north. The first
     * two need the y values within RADIO_APROXIMACION, the last two the x values, and the last
     * branch takes any remaining column-aligned case, since point y values start at MARCO. Returns
     * null when neither alignment holds.
     */
    private Linea obtenerLinea(Punto puntoParametro) {

        int left, top, right, bottom;

        boolean hayLinea = false;

        Drawable drawable = null;
        Linea.OrientationType orientation = null;

        float x2, y2;

        float x1 = puntoOrigen.getX();
        float y1 = puntoOrigen.getY();

        Punto puntoSeleccionado;

        if (puntoParametro == null) {
            x2 = puntoDestino.getX();
            y2 = puntoDestino.getY();
            puntoSeleccionado = puntoDestino;
        } else {
            x2 = puntoParametro.getX();
            y2 = puntoParametro.getY();
            puntoSeleccionado = puntoParametro;
        }

        //Dibujar línea hacia el este
        if (x2 > x1 && (y1 >= y2 - RADIO_APROXIMACION && y1 <= y2 + RADIO_APROXIMACION)) {

            // The strip runs from the right edge of the origin circle to the left edge of the
            // destination circle, inset by PADDING_LINEA top and bottom. E.g. origin (100, 100),
            // destination (190, 100), radius 13.5 and inset 6 give left 113, top 92, right 176,
            // bottom 107.
            left = (int) (x1 + RADIO_CIRCULO);
            top = (int) (y1 - RADIO_CIRCULO) + PADDING_LINEA;
            right = (int) (x2 - RADIO_CIRCULO);
            bottom = (int) (y1 + RADIO_CIRCULO) - PADDING_LINEA;

            drawable = context.getResources().getDrawable(R.drawable.linea_ultima_e_o);
            orientation = Linea.OrientationType.EAST;
            hayLinea = true;

            //Dibujar línea hacia el oeste
        } else if (x2 < x1 && (y1 >= y2 - RADIO_APROXIMACION && y1 <= y2 + RADIO_APROXIMACION)) {

            // Mirror of the east case: the strip starts at the destination circle, so left stays
            // below right.
            left = (int) (x2 + RADIO_CIRCULO);
            top = (int) (y1 - RADIO_CIRCULO) + PADDING_LINEA;
            right = (int) (x1 - RADIO_CIRCULO);
            bottom = (int) (y1 + RADIO_CIRCULO) - PADDING_LINEA;

            drawable = context.getResources().getDrawable(R.drawable.linea_ultima_e_o);
            orientation = Linea.OrientationType.WEST;
            hayLinea = true;

            //Dibujar línea hacia el sur
        } else if (y2 > y1 && (x1 >= x2 - RADIO_APROXIMACION && x1 <= x2 + RADIO_APROXIMACION)) {

            // Vertical strips inset their width instead of their height.
            left = (int) (x1 - RADIO_CIRCULO) + PADDING_LINEA;
            top = (int) (y1 + RADIO_CIRCULO);
            right = (int) (x1 + RADIO_CIRCULO) - PADDING_LINEA;
            bottom = (int) (y2 - RADIO_CIRCULO);

            drawable = context.getResources().getDrawable(R.drawable.linea_ultima_n_s);
            orientation = Linea.OrientationType.SOUTH;
            hayLinea = true;

            //Dibujar línea hacia el norte
        } else if (0 < y1 && (x1 >= x2 - RADIO_APROXIMACION && x1 <= x2 + RADIO_APROXIMACION)) {

            // Here the destination is above, so it supplies the top of the strip.
            left = (int) (x1 - RADIO_CIRCULO) + PADDING_LINEA;
            top = (int) (y2 + RADIO_CIRCULO);
            right = (int) (x1 + RADIO_CIRCULO) - PADDING_LINEA;
            bottom = (int) (y1 - RADIO_CIRCULO);

            drawable = context.getResources().getDrawable(R.drawable.linea_ultima_n_s);
            orientation = Linea.OrientationType.NORTH;
            hayLinea = true;
        } else {

            left = 0;
            top = 0;
            bottom = 0;
            right = 0;
            hayLinea = false;
        }

        Linea linea = null;

        if (hayLinea) {
            linea = new Linea(puntoOrigen, puntoSeleccionado, left, top, right, bottom, drawable, orientation);
        }

        return linea;
    }

    /**
     * Same direction rules and bounds as the one-argument version, but with both ends passed in;
     * flag picks the highlighted drawable when true and the plain one when false. Callers in this
     * class pass false, so rebuilt lines and blocked-cell lines are drawn plain.
     */
    public Linea obtenerLinea(Punto puntoOrigen, Punto puntoDestino, boolean flag) {

        int left, top, right, bottom;

        boolean hayLinea = false;

        Drawable drawable = null;
        Linea.OrientationType orientation = null;

        float x1 = puntoOrigen.getX();
        float y1 = puntoOrigen.getY();
        float x2 = puntoDestino.getX();
        float y2 = puntoDestino.getY();

        //Dibujar línea hacia el este
        if (x2 > x1 && (y1 >= y2 - RADIO_APROXIMACION && y1 <= y2 + RADIO_APROXIMACION)) {

            left = (int) (x1 + RADIO_CIRCULO);
            top = (int) (y1 - RADIO_CIRCULO) + PADDING_LINEA;
            right = (int) (x2 - RADIO_CIRCULO);
            bottom = (int) (y1 + RADIO_CIRCULO) - PADDING_LINEA;

            drawable = (flag) ? context.getResources().getDrawable(R.drawable.linea_ultima_e_o) : context.getResources().getDrawable(R.drawable.linea_dibujando_e_o);
            orientation = Linea.OrientationType.EAST;
            hayLinea = true;

            //Dibujar línea hacia el oeste
        } else if (x2 < x1 && (y1 >= y2 - RADIO_APROXIMACION && y1 <= y2 + RADIO_APROXIMACION)) {

            left = (int) (x2 + RADIO_CIRCULO);
            top = (int) (y1 - RADIO_CIRCULO) + PADDING_LINEA;
            right = (int) (x1 - RADIO_CIRCULO);
            bottom = (int) (y1 + RADIO_CIRCULO) - PADDING_LINEA;

            drawable = (flag) ? context.getResources().getDrawable(R.drawable.linea_ultima_e_o) : context.getResources().getDrawable(R.drawable.linea_dibujando_e_o);
            orientation = Linea.OrientationType.WEST;
            hayLinea = true;

            //Dibujar línea hacia el sur
        } else if (y2 > y1 && (x1 >= x2 - RADIO_APROXIMACION && x1 <= x2 + RADIO_APROXIMACION)) {

            left = (int) (x1 - RADIO_CIRCULO) + PADDING_LINEA;
            top = (int) (y1 + RADIO_CIRCULO);
            right = (int) (x1 + RADIO_CIRCULO) - PADDING_LINEA;
            bottom = (int) (y2 - RADIO_CIRCULO);

            drawable = (flag) ? context.getResources().getDrawable(R.drawable.linea_ultima_n_s) : context.getResources().getDrawable(R.drawable.linea_dibujando_n_s);
            orientation = Linea.OrientationType.SOUTH;
            hayLinea = true;

            //Dibujar línea hacia el norte
        } else if (0 < y1 && (x1 >= x2 - RADIO_APROXIMACION && x1 <= x2 + RADIO_APROXIMACION)) {

            left = (int) (x1 - RADIO_CIRCULO) + PADDING_LINEA;
            top = (int) (y2 + RADIO_CIRCULO);
            right = (int) (x1 + RADIO_CIRCULO) - PADDING_LINEA;
            bottom = (int) (y1 - RADIO_CIRCULO);

            drawable = (flag) ? context.getResources().getDrawable(R.drawable.linea_ultima_n_s) : context.getResources().getDrawable(R.drawable.linea_dibujando_n_s);
            orientation = Linea.OrientationType.NORTH;
            hayLinea = true;
        } else {
            left = 0;
            top = 0;
            bottom = 0;
            right = 0;
            hayLinea = false;
        }

        Linea linea = null;

        if (hayLinea) {
            linea = new Linea(puntoOrigen, puntoDestino, left, top, right, bottom, drawable, orientation);
        }

        return linea;
    }

    /**
     * Sends down, move and up to the touch handlers and repaints after each; returning true claims
     * the gesture, so the view keeps receiving its move and up events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;

            default:
                break;
        }

        return true;

    }

    /**
     * Genera puntos
     */

    private void crearRedPuntos() {

        // Spacing and touch tolerance follow the width chosen in onMeasure; a spacing of 87.7
        // gives a tolerance of 38.9.
        distanciaEntrePuntos = (mAnchoPantalla - MARCO * 2) / NUM_PUNTOS_X;
        RADIO_APROXIMACION = (distanciaEntrePuntos / 2) - 5;

        float xReal, yReal;

        int index = 0;
        puntosList = new ArrayList<>();

        // The outer loop is the row (x, 0 to 6) and the inner loop the column (y, 0 to 7), so the
        // y variable sets the pixel x and ids run left to right, then top to bottom: id = row * 8
        // + column. The column index goes to setFila and the row index to setColumna.
        for (int x = 0; x < NUM_PUNTOS_X; x++) {

            for (int y = 0; y < ANCHO_PUNTOS; y++) {

                xReal = MARCO + y * distanciaEntrePuntos;
                yReal = MARCO + x * distanciaEntrePuntos;

                Punto punto = new Punto(xReal, yReal);

                punto.setFila(y);
                punto.setColumna(x);

                // Line capacity is 2 at the four corners, 3 along the edges and 4 inside;
                // NUM_PUNTOS_X stands for the last column index (7) here, and NUM_PUNTOS_X - 1 for
                // the last row (6).
                if (y != 0 && y != NUM_PUNTOS_X && x == 0) {
                    // Lineas superior
                    punto.setNumeroLineas(3);
                } else if (y == 0 && x == 0) {
                    // Punto superior izquierdo
                    punto.setNumeroLineas(2);
                } else if (y == 0 && x == NUM_PUNTOS_X - 1) {
                    // Punto inferior izquierdo
                    punto.setNumeroLineas(2);
                } else if (y == NUM_PUNTOS_X && x == 0) {
                    // Punto superior derecho
                    punto.setNumeroLineas(2);
                } else if (y == NUM_PUNTOS_X && x == NUM_PUNTOS_X - 1) {
                    // Punto inferior derecho
                    punto.setNumeroLineas(2);
                } else if (y != 0 && y != NUM_PUNTOS_X && x == NUM_PUNTOS_X - 1) {
                    // Lineas inferior
                    punto.setNumeroLineas(3);
                } else if (y == 0 && x != 0 && x != NUM_PUNTOS_X - 1) {
                    // Lineas izquierda
                    punto.setNumeroLineas(3);
                } else if (y == NUM_PUNTOS_X && x != 0 && x != NUM_PUNTOS_X - 1) {
                    // Lineas derecha
                    punto.setNumeroLineas(3);
                } else {
                    // Lineas centro
                    punto.setNumeroLineas(4);
                }
                // The id equals the list index; see puntosList.
                punto.setId(index);
                System.out.println("id: " + index);
                puntosList.add(punto);
                index++;
            }
        }

        System.out.println("red puntos");
    }

    /**
     * Returns the point whose hit box, reaching RADIO_CIRCULO + RADIO_APROXIMACION from its centre
     * on each axis, strictly contains the touch, or null. Neighbouring boxes can overlap: with
     * radius 13.5 and tolerance 38.9 a box is about 104.7 wide against a spacing of 87.7. The scan
     * keeps the last match, so the higher id wins there.
     */
    private Punto getPoint(float x, float y) {

        Punto puntoInterno = null;

        for (Punto p : puntosList) {
            if (x < p.getX() + RADIO_CIRCULO + RADIO_APROXIMACION
                    && x > p.getX() - RADIO_CIRCULO - RADIO_APROXIMACION
                    && y < p.getY() + RADIO_CIRCULO + RADIO_APROXIMACION
                    && y > p.getY() - RADIO_CIRCULO - RADIO_APROXIMACION) {

                puntoInterno = p;
            }
        }

        return puntoInterno;

    }

    /**
     * Commits the tentative line for currentPlayer: it records the connection both ways, updates
     * the side map, appends the line to the view model and checks for closed cells, which are
     * scored to currentPlayer. puntoOrigen, puntoDestino and mLinea must still describe the last
     * accepted drag. Setting mChangeTurn makes the next accepted drag keep this line.
     */
    public void confirmMovement(String currentPlayer) {

        mChangeTurn = true;

        playerMoved = currentPlayer;

        addConnection(puntoOrigen.getId(),puntoDestino.getId());
        storeNewLineGridMaps(mLinea);

        // The committed line is the last entry of lineasList, the same object held in mLinea.
        gridViewModel.getLineasList().add(lineasList.get(lineasList.size() - 1));

        gridViewModel.setConnectionsSet(connectionsSet);

        testGridCreate(mLinea);

        printTableroStatus();

        invalidate();

    }

    /**
     * Records the new line as a side of each cell it borders. A vertical line is the left side of
     * the cell whose top-left is its upper end and the right side of the cell before it. A
     * horizontal line is the top side of the cell whose top-left is its left end and the bottom
     * side of the cell one row up. Edge columns and rows yield a single cell; each touched cell's
     * remaining count is decremented and the whole map is copied to the view model.
     */
    private void storeNewLineGridMaps(Linea linea) {

        Grid gridAux2 = new Grid();
        Grid gridAux1 = new Grid();
        ArrayList<Grid> gridList = new ArrayList<>();

        if(linea.getOrientation() == Linea.OrientationType.NORTH || linea.getOrientation() == Linea.OrientationType.SOUTH) {

            int gridAux1Id;

            if(linea.getOrientation() == Linea.OrientationType.NORTH) {

                gridAux1Id = linea.getPuntoDestino().getId();
            } else {
                gridAux1Id = linea.getPuntoOrigen().getId();
            }

            int resultado = gridAux1Id % ANCHO_PUNTOS;

            if(resultado == ANCHO_PUNTOS_MENOS_1) {

                gridAux1Id = gridAux1Id - 1;
                gridAux1.setId(gridAux1Id);
                gridAux1.getLineasFormadas().add(Grid.LineTypes.DERECHA);

                Log.println(Log.INFO,"VistaJuegoMyAndroid","gridB" + gridAux1.getId() + "añado línea DERECHA");

            } else if(resultado == 0) {

                gridAux1.setId(gridAux1Id);
                gridAux1.getLineasFormadas().add(Grid.LineTypes.IZQUIERDA);

                Log.println(Log.INFO,"VistaJuegoMyAndroid","gridB" + gridAux1.getId() + "añado línea IZQUIERDA");

            } else {

                gridAux1.setId(gridAux1Id);
                gridAux1.getLineasFormadas().add(Grid.LineTypes.IZQUIERDA);

                Log.println(Log.INFO,"VistaJuegoMyAndroid","gridB" + gridAux1.getId() + "añado línea IZQUIERDA");

                gridAux1Id = gridAux1Id - 1;
                gridAux2.setId(gridAux1Id);
                gridAux2.getLineasFormadas().add(Grid.LineTypes.DERECHA);

                Log.println(Log.INFO,"VistaJuegoMyAndroid","gridA" + gridAux2.getId() + "añado línea DERECHA");
            }

        } else if(linea.getOrientation() == Linea.OrientationType.EAST || linea.getOrientation() == Linea.OrientationType.WEST) {

            int gridB, gridA;

            if (linea.getOrientation() == Linea.OrientationType.EAST) {
                gridB = linea.getPuntoOrigen().getId();
            } else {
                gridB = linea.getPuntoDestino().getId();
            }

            // Left ends with id 48 or more lie on the bottom row, so only the cell above is
            // bounded; e.g. EAST 49→50 is the bottom of cell 41. Ids below 8 lie on the top row
            // and bound only the cell below.
            if (gridB >= (ANCHO_PUNTOS * ANCHO_PUNTOS_MENOS_1) - ANCHO_PUNTOS) {

                gridB = gridB - ANCHO_PUNTOS;
                gridAux1.setId(gridB);
                gridAux1.getLineasFormadas().add(Grid.LineTypes.ABAJO);

                Log.println(Log.INFO,"VistaJuegoMyAndroid","gridB" + gridAux1.getId() + "añado línea ABAJO");

            } else if(gridB < ANCHO_PUNTOS) {

                gridAux1.setId(gridB);
                gridAux1.getLineasFormadas().add(Grid.LineTypes.ARRIBA);

                Log.println(Log.INFO,"VistaJuegoMyAndroid","gridB" + gridAux1.getId() + "añado línea ARRIBA");

            } else {

                gridAux1.setId(gridB);
                gridAux1.getLineasFormadas().add(Grid.LineTypes.ARRIBA);

                Log.println(Log.INFO,"VistaJuegoMyAndroid","gridB" + gridAux1.getId() + "añado línea ARRIBA");

                gridA = gridB - ANCHO_PUNTOS;
                gridAux2.setId(gridA);
                gridAux2.getLineasFormadas().add(Grid.LineTypes.ABAJO);

                Log.println(Log.INFO,"VistaJuegoMyAndroid","gridA" + gridAux2.getId() + "añado línea ABAJO");
            }

        }

        // The second cell exists only when an id was given to it, which happens only in the
        // inner-line branches.
        if(gridAux2.getId() != null) {
            gridList.add(gridAux2);
        }
        gridList.add(gridAux1);

        for(Grid grid: gridList){

            // Keeps only real cell ids, those below 48 and not in column 7; a cell missing from
            // the map is created on demand.
            if(grid.getId() < ((ANCHO_PUNTOS * ANCHO_PUNTOS_MENOS_1) - ANCHO_PUNTOS) && (grid.getId() + 1) % ANCHO_PUNTOS != 0 ) {

                Grid gridAux = gridHashMap.get(grid.getId());
                if(gridAux == null) {
                    gridAux = new Grid();
                    gridAux.setId(grid.getId());
                }

                gridAux.setLineasQuedan(gridAux.getLineasQuedan() - 1);
                gridAux.getLineasFormadas().addAll(grid.getLineasFormadas());
                gridHashMap.put(grid.getId(), gridAux);

                // Copies the whole map after every line, so the view model stays in step.
                gridViewModel.getGridHashMap().putAll(gridHashMap);

                Log.println(Log.INFO,"VistaJuegoMyAndroid","creado storeNewLine");

            }
        }

    }

    /**
     * Both "o-d" and "d-o" are stored, so lookups need not order the ends; e.g. points 9 and 10
     * give "9-10" and "10-9".
     */
    private void addConnection(int puntoO, int puntoD) {
        connectionsSet.add(Integer.toString(puntoO) + "-" + Integer.toString(puntoD));
        connectionsSet.add(Integer.toString(puntoD) + "-" + Integer.toString(puntoO));
    }

    /**
     * Pre-fills the board with blocked cells whose four sides are drawn and which belong to no
     * player. Random points are drawn, and around each the method tries four placements in turn,
     * with the point as the bottom-left, top-left, top-right and bottom-right corner of a cell. A
     * placement is tried only if it stays on the board and none of its sides is drawn yet, and it
     * is taken only if canGenerateGrid allows it.
     */
    private void generateGridsBlocked() {

        // Number of blocked cells wanted; e.g. gridsToWin 10 subtracts 20 from GestorJuego's cell
        // total.
        int pointsBlocked = GestorJuego.NUM_GRIDS_IN_GAME - (gridsToWin * 2);

        Set<Integer> hashSetBlocked = new HashSet<>();

        int nGridsBlocked = 0;

        // Solo se avanza cuando se ha generado un grid bloqueado
        while (nGridsBlocked < pointsBlocked) {

            // Draws from 0 to 55, the full id range, skipping points already ruled out.
            Random r = new Random();
            int i = r.nextInt(56);
            while (hashSetBlocked.contains(i)) {
                i = r.nextInt(56);
            }

            // Above-right placement: needs a column to the right and a row above, and the cell's
            // top-left is i - 8. E.g. i = 17 checks sides 17-9, 9-10, 10-18 and 17-18 for cell 9.
            if (i % ANCHO_PUNTOS != ANCHO_PUNTOS_MENOS_1 && i > ANCHO_PUNTOS_MENOS_1) {

                if (!connectionsSet.contains(Integer.toString(i) + "-" + Integer.toString(i - ANCHO_PUNTOS))
                        && !connectionsSet.contains(Integer.toString(i - ANCHO_PUNTOS) + "-" + Integer.toString(i - ANCHO_PUNTOS + 1))
                        && !connectionsSet.contains(Integer.toString(i - ANCHO_PUNTOS + 1) + "-" + Integer.toString((i) + 1))
                        && !connectionsSet.contains(Integer.toString(i) + "-" + Integer.toString((i) + 1))) {

                    Punto puntoLocalizado = puntosList.get(i);
                    Punto puntoDiagonal = puntosList.get(i - ANCHO_PUNTOS);
                    Punto puntoDiagonal2 = puntosList.get(i - ANCHO_PUNTOS + 1);
                    Punto puntoDiagonal3 = puntosList.get(i + 1);

                    if (canGenerateGrid(puntoDiagonal.getId())) {

                        // The four sides are drawn around the cell one after another, each stored
                        // as a connection and as a side in the map, so players cannot draw them
                        // again.
                        Linea linea = obtenerLinea(puntoLocalizado, puntoDiagonal, false);
                        lineasList.add(linea);
                        addConnection(puntoLocalizado.getId(), puntoDiagonal.getId());
                        storeNewLineGridMaps(linea);

                        linea = obtenerLinea(puntoDiagonal, puntoDiagonal2, false);
                        lineasList.add(linea);
                        addConnection(puntoDiagonal.getId(), puntoDiagonal2.getId());
                        storeNewLineGridMaps(linea);

                        linea = obtenerLinea(puntoDiagonal2, puntoDiagonal3, false);
                        lineasList.add(linea);
                        addConnection(puntoDiagonal2.getId(), puntoDiagonal3.getId());
                        storeNewLineGridMaps(linea);


                        linea = obtenerLinea(puntoDiagonal3, puntoLocalizado, false);
                        lineasList.add(linea);
                        addConnection(puntoDiagonal3.getId(), puntoLocalizado.getId());
                        storeNewLineGridMaps(linea);

                        // The cell spans from point i's x and point i - 8's y to the corner at
                        // point i + 1; its id is its top-left, i - 8.
                        Grid grid = new Grid(puntoLocalizado.getX(), puntoDiagonal.getY(), puntoDiagonal3.getX(), puntoDiagonal3.getY(), puntoDiagonal.getId(), context.getResources().getDrawable(R.drawable.grid_gradient_blocked));
                        grid.setLineasQuedan(0);

                        gridList.add(grid);

                        gridViewModel.setGridList(gridList);
                        gridSet.add(puntoDiagonal.getId());
                        System.out.println(puntoDiagonal.getId() + " - arriba derecha");

                        nGridsBlocked++;
                    }
                    // Once a placement had four free sides the loop moves on without ruling out i,
                    // whether or not a cell was added, so i may be drawn again.
                    continue;
                }

            }

            // Below-right placement: needs a column to the right and a row below (i + 8 at most
            // 55); the cell's top-left is i itself.
            if (i % ANCHO_PUNTOS != ANCHO_PUNTOS_MENOS_1 && i + ANCHO_PUNTOS <= puntosList.size() - 1) {

                if (!connectionsSet.contains(Integer.toString(i) + "-" + Integer.toString(i + 1))
                        && !connectionsSet.contains(Integer.toString(i + 1) + "-" + Integer.toString((i + 1) + ANCHO_PUNTOS))
                        && !connectionsSet.contains(Integer.toString(i + ANCHO_PUNTOS) + "-" + Integer.toString((i + ANCHO_PUNTOS) + 1))
                        && !connectionsSet.contains(Integer.toString(i) + "-" + Integer.toString((i + ANCHO_PUNTOS)))) {

                    Punto puntoLocalizado = puntosList.get(i);
                    Punto puntoDiagonal = puntosList.get(i + 1);
                    Punto puntoDiagonal2 = puntosList.get(i + ANCHO_PUNTOS);
                    Punto puntoDiagonal3 = puntosList.get((i + ANCHO_PUNTOS) + 1);

                    if (canGenerateGrid(puntoLocalizado.getId())) {

                        Linea linea = obtenerLinea(puntoLocalizado, puntoDiagonal, false);
                        lineasList.add(linea);
                        addConnection(puntoLocalizado.getId(), puntoDiagonal.getId());
                        storeNewLineGridMaps(linea);

                        linea = obtenerLinea(puntoDiagonal, puntoDiagonal3, false);
                        lineasList.add(linea);
                        addConnection(puntoDiagonal.getId(), puntoDiagonal3.getId());
                        storeNewLineGridMaps(linea);

                        linea = obtenerLinea(puntoDiagonal3, puntoDiagonal2, false);
                        lineasList.add(linea);
                        addConnection(puntoDiagonal3.getId(), puntoDiagonal2.getId());
                        storeNewLineGridMaps(linea);

                        linea = obtenerLinea(puntoDiagonal2, puntoLocalizado, false);
                        lineasList.add(linea);
                        addConnection(puntoDiagonal2.getId(), puntoLocalizado.getId());
                        storeNewLineGridMaps(linea);

                        Grid grid = new Grid(puntoLocalizado.getX(), puntoLocalizado.getY(), puntoDiagonal.getX(), puntoDiagonal2.getY(), puntoLocalizado.getId(), context.getResources().getDrawable(R.drawable.grid_gradient_blocked));
                        grid.setLineasQuedan(0);
                        gridList.add(grid);

                        gridViewModel.setGridList(gridList);
                        gridSet.add(puntoLocalizado.getId());

                        System.out.println(puntoLocalizado.getId() + " - abajo derecha");

                        nGridsBlocked++;
                    }
                    continue;
                }
            }

            // Below-left placement: needs a column to the left and a row below, and the cell's
            // top-left is i - 1; the guard already keeps i - 1 non-negative.
            if (i % ANCHO_PUNTOS != 0 && i + ANCHO_PUNTOS <= puntosList.size() - 1) {

                if (!connectionsSet.contains(Integer.toString(i) + "-" + Integer.toString(i + ANCHO_PUNTOS))
                        && !connectionsSet.contains(Integer.toString(i + ANCHO_PUNTOS) + "-" + Integer.toString((i + ANCHO_PUNTOS) - 1))
                        && !connectionsSet.contains(Integer.toString(i + ANCHO_PUNTOS - 1) + "-" + Integer.toString((i) - 1))
                        && !connectionsSet.contains(Integer.toString(i) + "-" + Integer.toString((i) - 1))) {

                    Punto puntoLocalizado = puntosList.get(i);
                    Punto puntoDiagonal = puntosList.get(Math.abs(i - 1));
                    Punto puntoDiagonal2 = puntosList.get(i + ANCHO_PUNTOS);
                    Punto puntoDiagonal3 = puntosList.get(i + ANCHO_PUNTOS - 1);

                    if (canGenerateGrid(puntoDiagonal.getId())) {

                        Linea linea = obtenerLinea(puntoLocalizado, puntoDiagonal, false);
                        lineasList.add(linea);
                        addConnection(puntoLocalizado.getId(), puntoDiagonal.getId());
                        storeNewLineGridMaps(linea);

                        linea = obtenerLinea(puntoDiagonal, puntoDiagonal3, false);
                        lineasList.add(linea);
                        addConnection(puntoDiagonal.getId(), puntoDiagonal3.getId());
                        storeNewLineGridMaps(linea);

                        linea = obtenerLinea(puntoDiagonal3, puntoDiagonal2, false);
                        lineasList.add(linea);
                        addConnection(puntoDiagonal3.getId(), puntoDiagonal2.getId());
                        storeNewLineGridMaps(linea);

                        linea = obtenerLinea(puntoDiagonal2, puntoLocalizado, false);
                        lineasList.add(linea);
                        addConnection(puntoDiagonal2.getId(), puntoLocalizado.getId());
                        storeNewLineGridMaps(linea);

                        Grid grid = new Grid(puntoDiagonal.getX(), puntoLocalizado.getY(), puntoLocalizado.getX(), puntoDiagonal2.getY(), puntoDiagonal.getId(), context.getResources().getDrawable(R.drawable.grid_gradient_blocked));
                        grid.setLineasQuedan(0);
                        gridList.add(grid);

                        gridViewModel.setGridList(gridList);
                        gridSet.add(puntoDiagonal.getId());

                        System.out.println(puntoDiagonal.getId() + " - abajo izquierda");

                        nGridsBlocked++;
                    }
                    continue;
                }
            }

            // Above-left placement: needs a column to the left and a row above; the cell's
            // top-left is i - 9.
            if (i % ANCHO_PUNTOS != 0 && i > ANCHO_PUNTOS_MENOS_1) {

                if (!connectionsSet.contains(Integer.toString(i) + "-" + Integer.toString(i - ANCHO_PUNTOS))
                        && !connectionsSet.contains(Integer.toString(i - ANCHO_PUNTOS) + "-" + Integer.toString(i - ANCHO_PUNTOS - 1))
                        && !connectionsSet.contains(Integer.toString(i - ANCHO_PUNTOS - 1) + "-" + Integer.toString((i) - 1))
                        && !connectionsSet.contains(Integer.toString(i) + "-" + Integer.toString((i - 1)))) {

                    Punto puntoLocalizado = puntosList.get(i);
                    Punto puntoDiagonal = puntosList.get(Math.abs(i - 1));
                    Punto puntoDiagonal2 = puntosList.get(Math.abs(i - ANCHO_PUNTOS));
                    Punto puntoDiagonal3 = puntosList.get(Math.abs(i - ANCHO_PUNTOS - 1));

                    if (canGenerateGrid(puntoDiagonal3.getId())) {

                        Linea linea = obtenerLinea(puntoLocalizado, puntoDiagonal, false);
                        lineasList.add(linea);
                        addConnection(puntoLocalizado.getId(), puntoDiagonal.getId());
                        storeNewLineGridMaps(linea);

                        linea = obtenerLinea(puntoDiagonal, puntoDiagonal3, false);
                        lineasList.add(linea);
                        addConnection(puntoDiagonal.getId(), puntoDiagonal3.getId());
                        storeNewLineGridMaps(linea);

                        linea = obtenerLinea(puntoDiagonal3, puntoDiagonal2, false);
                        lineasList.add(linea);
                        addConnection(puntoDiagonal3.getId(), puntoDiagonal2.getId());
                        storeNewLineGridMaps(linea);

                        linea = obtenerLinea(puntoDiagonal2, puntoLocalizado, false);
                        lineasList.add(linea);
                        addConnection(puntoDiagonal2.getId(), puntoLocalizado.getId());
                        storeNewLineGridMaps(linea);

                        Grid grid = new Grid(puntoDiagonal.getX(), puntoDiagonal2.getY(), puntoLocalizado.getX(), puntoLocalizado.getY(), puntoDiagonal3.getId(), context.getResources().getDrawable(R.drawable.grid_gradient_blocked));
                        grid.setLineasQuedan(0);
                        gridList.add(grid);

                        gridViewModel.setGridList(gridList);
                        gridSet.add(puntoDiagonal3.getId());
                        System.out.println(puntoDiagonal3.getId() + " - arriba izquierda");

                        nGridsBlocked++;
                    }
                    continue;
                }
            }

            // A point is ruled out for later draws only when none of its placements had four free
            // sides.
            hashSetBlocked.add(i);

        }

        printTableroStatus();

    }

    /**
     * Prints the side map in ascending cell id order by copying it into a TreeMap.
     */
    private void printTableroStatus() {

        TreeMap<Integer, Grid> sorted = new TreeMap<>();
        sorted.putAll(gridHashMap);

        for(Map.Entry<Integer,Grid> entry : sorted.entrySet()) {
            Grid currentGrid = entry.getValue();

            System.out.println("Grid " + currentGrid.getId() + ":");

            for(Grid.LineTypes linea: currentGrid.getLineasFormadas()) {
                System.out.println("     Linea: " + linea.name() );
            }
        }
    }

    /**
     * Rejects a blocked cell at i when it and two already blocked cells from gridSet would all
     * border one common cell, leaving that cell with three drawn sides. In cell ids ±1 is a
     * horizontal step and ±8 a vertical one, so each pair is two of the other three neighbours of
     * i - 8, i + 1, i + 8 or i - 1. The twelve pairs cover all three combinations for each of
     * those four cells. E.g. blocked i - 7 and i + 2 already box in i + 1 from above and from the
     * right.
     */
    private boolean canGenerateGrid(int i) {

        //Evita generar un grid bloqueado si, junto a los ya generados, forma alguna de las disposiciones prohibidas
        //i es el id del punto superior izquierdo del grid

        if (!(gridSet.contains(i - ANCHO_PUNTOS + 1) &&
                gridSet.contains(i + 2)) &&
                !(gridSet.contains(i + ANCHO_PUNTOS - 1) &&
                        gridSet.contains(i + (2 * ANCHO_PUNTOS))) &&
                !(gridSet.contains(i + ANCHO_PUNTOS - 1) &&
                        gridSet.contains(i + ANCHO_PUNTOS + 1)) &&
                !(gridSet.contains(i - ANCHO_PUNTOS - 1) &&
                        gridSet.contains(i - 2)) &&
                !(gridSet.contains(i + ANCHO_PUNTOS + 1) &&
                        gridSet.contains(i + (2 * ANCHO_PUNTOS))) &&
                !(gridSet.contains(i - ANCHO_PUNTOS - 1) &&
                        gridSet.contains(i + ANCHO_PUNTOS - 1)) &&
                !(gridSet.contains(i - (ANCHO_PUNTOS * 2)) &&
                        gridSet.contains(i - ANCHO_PUNTOS + 1)) &&
                !(gridSet.contains(i - 2) &&
                        gridSet.contains(i + ANCHO_PUNTOS - 1)) &&
                !(gridSet.contains(i - ANCHO_PUNTOS - 1) &&
                        gridSet.contains(i - ANCHO_PUNTOS + 1)) &&
                !(gridSet.contains(i + 2) &&
                        gridSet.contains(i + ANCHO_PUNTOS + 1)) &&
                !(gridSet.contains(i - (ANCHO_PUNTOS * 2)) &&
                        gridSet.contains(i - ANCHO_PUNTOS - 1)) &&
                !(gridSet.contains(i - ANCHO_PUNTOS + 1) &&
                        gridSet.contains(i + ANCHO_PUNTOS + 1))) {

            return true;
        } else
            return false;

    }

    /**
     * Must be set before the first layout, since generateGridsBlocked derives the blocked count
     * from it.
     */
    public void setGridsToWin(int gridsToWin) {
        this.gridsToWin = gridsToWin;
    }

    /**
     * Compared with the mover's name in getDrawable to pick the opponent's colour.
     */
    public void setOponentName(String oponentName) {
        this.oponentName = oponentName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPintadoTactil(boolean pintadoTactil) {
    }

    public HashMap<Integer, Grid> getGridHashMap() {
        return gridHashMap;
    }

    public void setGridHashMap(HashMap<Integer, Grid> gridHashMap) {
        this.gridHashMap = gridHashMap;
    }

    /**
     * Linear search by id that stops at the first match and returns null for an unknown id;
     * because ids equal list indices, ids 0 to 55 give the same point as puntosList.get(id).
     */
    public Punto obtenerPunto(int inicio) {

        boolean encontrado = false;

        Punto puntoDevuelto = null;

        for(int index = 0; index < puntosList.size() && !encontrado; index++ ) {

           Punto puntoAux = puntosList.get(index);

           if(puntoAux.getId() == inicio) {
               encontrado = true;
               puntoDevuelto = puntoAux;
           }

        }


        return puntoDevuelto;
    }

    public ArrayList<Linea> getLineasList() {
        return lineasList;
    }

    /**
     * Must be called before layout, because onSizeChanged reads the view model first.
     */
    public void setGridViewModel(GridViewModel gridViewModel) {
        this.gridViewModel = gridViewModel;
    }

    public Integer getUserColorGrid() {
        return userColorGrid;
    }

    /**
     * Drawable resource id for cells closed by the user, used by getDrawable.
     */
    public void setUserColorGrid(Integer userColorGrid) {
        this.userColorGrid = userColorGrid;
    }

    public Integer getOponentColorGrid() {
        return oponentColorGrid;
    }

    public void setOponentColorGrid(Integer oponentColorGrid) {
        this.oponentColorGrid = oponentColorGrid;
    }

    public void setActivity(Grid2MyAndroid activity) {
        this.activity = activity;
    }

    /**
     * When true, onSizeChanged asks the activity to play first, so setActivity must also be called
     * before layout.
     */
    public void setMoveMachineFirst(boolean moveMachineFirst) {
        this.moveMachineFirst = moveMachineFirst;
    }
}
