/*
 * Draws an 8 by 8 grid of dots and lets the user drag from one dot to another to add straight
 * segments. onSizeChanged builds the dot list from the view width. onTouchEvent routes down, move
 * and up to touch_start, touch_move and touch_up, which share the origin dot, the last finger
 * position and the mCanDrawLine flag. While a drag is under way, onDraw previews a segment from
 * the origin toward the finger. On release, an accepted segment is stored in lineasList and the
 * VistaJuegoListener receives onMove.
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
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvelix.grid2.R;
import com.melvelix.grid2.data.Linea;
import com.melvelix.grid2.data.Linea.OrientationType;
import com.melvelix.grid2.data.Punto;
import com.melvelix.grid2.interfaces.VistaJuegoListener;

import java.util.ArrayList;

public class VistaJuego extends View {

    private static final float MAXP = 0.75f;
    private static final float MINP = 0.25f;
    private static final float TOUCH_TOLERANCE = 4;

    /**
     * crearRedPuntos loops from 0 through these values inclusive, so the grid has 8 dots per axis.
     */
    private final float NUM_PUNTOS_X = 7;
    private final float NUM_PUNTOS_Y = 7;
    /**
     * Dot radius in pixels. Dots are drawn as 40 by 40 squares, and segments start and end this
     * far from dot centers.
     */
    private final float RADIO_CIRCULO = 20;

    /**
     * Margin equals the radius, so the first dot is centered at 20 and its edge touches 0.
     */
    private final float MARCO = RADIO_CIRCULO;

    /**
     * getPoint adds this to MARCO, giving a hit box of 50 px each way around a dot center.
     */
    private final float RADIO_APROXIMACION = RADIO_CIRCULO + 10;

    private final float TAMANO_LINEA = 5;

    /**
     * Allowed drift off a row or column, 30 px: a drag from y = 20 that ends at y = 45 still
     * counts as horizontal.
     */
    private final float RADIO_APROXIMACION_DESTINO = RADIO_APROXIMACION;

    /**
     * Trimmed from both sides of the 40 px band, which leaves a segment 16 px thick.
     */
    private final int PADDING_LINEA = 12;

    /**
     * Last finger position, updated on down and move. onDraw previews toward it and touch_up
     * resolves the destination dot from it.
     */
    private float mXUltimo;
    private float mYUltimo;

    private Bitmap mBitmap;
    private Canvas mCanvas ;
    private Path mPath;
    private Paint mBitmapPaint;

    /**
     * Rebuilt by crearRedPuntos on every size change.
     */
    private ArrayList<Punto> puntosList;

    /**
     * Dot hit by touch_start, or null when the touch began between dots.
     */
    private Punto puntoOrigen;
    private Punto puntoDestino;

    /**
     * Committed segments. While mLineaDibujada is true, the last entry is the one the next
     * accepted drag replaces.
     */
    private ArrayList<Linea> lineasList;
    private Linea mLinea;
    private Context context;
    private Paint mPaint;
    private float mAnchoPantalla;
    private float mAltoPantalla;
    private VistaJuegoListener mVistaJuegoListener;
    private MaskFilter mEmboss;
    private MaskFilter mBlur;

    /**
     * True while a drag started on a dot that can take more lines; it gates both the preview and
     * the commit.
     */
    private boolean mCanDrawLine;

    /**
     * Read before every touch step. When false, touches are still consumed but change nothing.
     */
    private boolean mPintadoTactil;

    /**
     * Set after the first commit. From then on, an accepted drag removes the last segment before
     * adding the new one.
     */
    private boolean mLineaDibujada;

    public void setPintadoTactil(boolean pintadoTactil){
    }

    public VistaJuego(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;


        mPaint = new Paint();


        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFFFF0000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(12);


        mEmboss = new EmbossMaskFilter(
                new float[] { 1, 1, 1 },
                0.4f, 6, 3.5f);

        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        lineasList = new ArrayList<Linea>();

        mPintadoTactil = true;

        mLineaDibujada = false;
    }

    public void setVistaJuegoListener(VistaJuegoListener vistaJuegoListener){
        mVistaJuegoListener = vistaJuegoListener;
    }

    /**
     * Dot coordinates depend on the width, so the grid is recomputed on every resize, and the
     * bitmap is recreated at the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mAnchoPantalla = w;
        mAltoPantalla = h;
        crearRedPuntos();

        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    /**
     * Paint order sets the stacking: the bitmap first, then the drag preview, then the dots over
     * it, then committed segments on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap( mBitmap, 0, 0, mBitmapPaint);

        mBitmapPaint.setStrokeWidth(5);

        // The preview uses the raw finger position as its destination, so it follows the finger
        // along the row or column. obtenerLinea returns null once the finger leaves the 30 px
        // band, and then nothing is drawn.
        if(mCanDrawLine){
            Linea linea = obtenerLinea(new Punto(mXUltimo, mYUltimo));
            if(linea!=null)linea.dibujar(canvas);
        }
        mBitmapPaint.setColor(Color.GREEN);
        mBitmapPaint.setStyle(Paint.Style.FILL);
        dibujarTablero(canvas);
        mBitmapPaint.setColor(Color.BLUE);
        dibujarLineas(canvas);
    }

    /**
     * Computes the same rectangles as obtenerLinea from integer coordinates and draws them
     * straight onto the canvas without building a Linea. When no branch matches, nothing is drawn
     * and the null drawable is never touched.
     */
    private void dibujarLinea(Canvas canvas,int valXini,int valYini,int valXfin,int valYfin){
        int left=0,top=0,right=0,bottom=0;
        Drawable drawable=null;
        boolean dibujar = false;

        if(valXfin>valXini && (valYini>=valYfin-RADIO_APROXIMACION_DESTINO && valYini<=valYfin+RADIO_APROXIMACION_DESTINO)){
            left = (int)(valXini+RADIO_CIRCULO);
            top = (int)(valYini-RADIO_CIRCULO)+PADDING_LINEA;
            right = (int)(valXfin-RADIO_CIRCULO);
            bottom = (int)(valYini+RADIO_CIRCULO)-PADDING_LINEA;
            drawable = context.getResources().getDrawable(R.drawable.linea_dibujando_e_o);
            dibujar = true;
        }
        else if(valXfin<valXini && (valYini>=valYfin-RADIO_APROXIMACION_DESTINO && valYini<=valYfin+RADIO_APROXIMACION_DESTINO)){
            left=(int)(valXfin+RADIO_CIRCULO);
            top=(int)(valYini-RADIO_CIRCULO)+PADDING_LINEA;
            right=(int)(valXini-RADIO_CIRCULO);
            bottom=(int)(valYini+RADIO_CIRCULO)-PADDING_LINEA;
            drawable = context.getResources().getDrawable(R.drawable.linea_dibujando_e_o);
            dibujar = true;

        }
        else if(valYfin>valYini && (valXini>=valXfin-RADIO_APROXIMACION_DESTINO && valXini<=valXfin+RADIO_APROXIMACION_DESTINO)){
            left=(int)(valXini-RADIO_CIRCULO)+PADDING_LINEA;
            top=(int)(valYini+RADIO_CIRCULO);
            right=(int)(valXini+RADIO_CIRCULO)-PADDING_LINEA;
            bottom=(int)(valYfin-RADIO_CIRCULO);
            drawable = context.getResources().getDrawable(R.drawable.linea_dibujando_n_s);
            dibujar = true;

        }
        else if(valYini>0 && (valXini>=valXfin-RADIO_APROXIMACION_DESTINO && valXini<=valXfin+RADIO_APROXIMACION_DESTINO)){
            left=(int)(valXini-RADIO_CIRCULO)+PADDING_LINEA;
            top=(int)(valYfin+RADIO_CIRCULO);
            right=(int)(valXini+RADIO_CIRCULO)-PADDING_LINEA;
            bottom=(int)(valYini-RADIO_CIRCULO);
            drawable = context.getResources().getDrawable(R.drawable.linea_dibujando_n_s);
            dibujar = true;

        }

        if(dibujar){
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }
    }

    /**
     * Each dot gets a 40 by 40 drawable centered on its point. Example: a dot at (117.1, 20) gets
     * bounds 97, 0, 137, 40.
     */
    private void dibujarTablero(Canvas canvas) {
        Drawable drawable = null;
        for(Punto punto : puntosList){
            drawable = context.getResources().getDrawable(R.drawable.esfera_verde2);
            int a = Math.round(punto.getX()-RADIO_CIRCULO);
            int b = Math.round(punto.getY()-RADIO_CIRCULO);
            drawable.setBounds((int)(punto.getX()-RADIO_CIRCULO), (int)(punto.getY()-RADIO_CIRCULO), (int)(punto.getX()+RADIO_CIRCULO), (int)(punto.getY()+RADIO_CIRCULO));
            drawable.draw(canvas);
        }
    }

    /**
     * Every segment except the newest gets a fresh drawable chosen by orientation: horizontal for
     * EAST or WEST, vertical otherwise. The newest keeps the drawable it was built with. On an
     * empty list the body never runs, so get(size - 1) is only reached when an element exists.
     */
    private void dibujarLineas(Canvas canvas) {
        for(Linea linea : lineasList){
            // Reference comparison, so only the object stored last is skipped, even when another
            // segment equals it.
            if(linea!=lineasList.get(lineasList.size()-1)){
                Linea.OrientationType orientacion = linea.getOrientation();
                if(orientacion==Linea.OrientationType.EAST || orientacion==Linea.OrientationType.WEST){
                    linea.setDrawable(context.getResources().getDrawable(R.drawable.linea_dibujando_e_o));
                }
                else{
                    linea.setDrawable(context.getResources().getDrawable(R.drawable.linea_dibujando_n_s));

                }
            }
            linea.dibujar(canvas);
        }
    }

    /**
     * A drag starts only from a dot with room for more lines. A touch between dots leaves
     * puntoOrigen null and mCanDrawLine false, so neither a preview nor a commit follows.
     */
    private void touch_start(float x, float y) {
        if(mPintadoTactil){
            mPath.reset();
            mPath.moveTo(x, y);
            mXUltimo = x;
            mYUltimo = y;

            puntoOrigen = getPoint(x, y);

            mCanDrawLine = puntoOrigen!=null && puntoOrigen.hasMoreLines();
        }
    }
    /**
     * Only tracks the finger; onDraw computes the preview from mXUltimo and mYUltimo.
     */
    private void touch_move(float x, float y) {
        if(mPintadoTactil){
            mXUltimo = x;
            mYUltimo = y;
            if(mPintadoTactil && puntoOrigen!=null){
                Math.abs(puntoOrigen.getX()-x);
            }
        }
    }
    /**
     * The destination is found from the last move position, not from the coordinates of the up
     * event.
     */
    private void touch_up() {
        if(mPintadoTactil){
            puntoDestino = getPoint(mXUltimo,mYUltimo);
            // Order matters here. mCanDrawLine is tested before puntoOrigen is used, so a drag
            // that began off every dot never calls destinoValido on null. contains relies on
            // Linea.equals to reject a segment that is already stored.
            mCanDrawLine = puntoDestino!=null && mCanDrawLine && puntoDestino.hasMoreLines()
                    && puntoOrigen.destinoValido(puntoDestino) && !lineasList.contains(new Linea(puntoOrigen,puntoDestino));
            if(mCanDrawLine){
                // The removal comes only after every check has passed, so a rejected drag leaves
                // the pending segment in place.
                if(mLineaDibujada)lineasList.remove(lineasList.size()-1);
                // Passing null makes obtenerLinea use the field puntoDestino. It still returns
                // null when the two dots share neither a row nor a column within 30 px.
                Linea linea = obtenerLinea(null);
                if(linea!=null){
                    lineasList.add(linea);
                    mLineaDibujada = true;
                    // The listener hears about a move only when a segment was actually added.
                    if(mVistaJuegoListener!=null)mVistaJuegoListener.onMove();
                }
            }
            // The drag is over, so onDraw stops drawing its preview.
            mCanDrawLine = false;
            mPath.reset();
        }
    }

    /**
     * Builds a segment from puntoOrigen to the given point, or to puntoDestino when given null.
     * Branches are tried in the order east, west, south, then a last one labelled NORTH, which
     * needs only origenY above 0 and x within 30 px. Example: origin (117, 20) and finger (200,
     * 35) give 200 > 117 and |20 - 35| = 15, so EAST with bounds 137, 12, 180, 28.
     */
    private Linea obtenerLinea(Punto puntoDestinoAux){
        boolean dibujar=false;
        Drawable drawable=null;
        float origenX;
        float origenY;
        float destinoX;
        float destinoY;
        int left=0,top=0,right=0,bottom=0;
        Linea linea=null;
        OrientationType orientation=null;

        origenX = puntoOrigen.getX();
        origenY = puntoOrigen.getY();
        if(puntoDestinoAux==null){
            destinoX = puntoDestino.getX();
            destinoY = puntoDestino.getY();
            puntoDestinoAux=puntoDestino;
        }
        else{
            destinoX = puntoDestinoAux.getX();
            destinoY = puntoDestinoAux.getY();
        }

        if(destinoX>origenX && (origenY>=destinoY-RADIO_APROXIMACION_DESTINO && origenY<=destinoY+RADIO_APROXIMACION_DESTINO)){
            // Horizontal bands span the gap between dot edges and take y from the origin, so a
            // finger slightly off the row does not shift the band.
            left= (int)(origenX+RADIO_CIRCULO);
            top=(int)(origenY-RADIO_CIRCULO)+PADDING_LINEA;
            right=(int)(destinoX-RADIO_CIRCULO);
            bottom=(int)(origenY+RADIO_CIRCULO)-PADDING_LINEA;
            drawable = context.getResources().getDrawable(R.drawable.linea_dibujando_e_o);
            orientation = OrientationType.EAST;
            dibujar=true;
        }
        else if(destinoX<origenX && (origenY>=destinoY-RADIO_APROXIMACION_DESTINO && origenY<=destinoY+RADIO_APROXIMACION_DESTINO)){
            left=(int)(destinoX+RADIO_CIRCULO);
            top=(int)(origenY-RADIO_CIRCULO)+PADDING_LINEA;
            right=(int)(origenX-RADIO_CIRCULO);
            bottom=(int)(origenY+RADIO_CIRCULO)-PADDING_LINEA;
            drawable = context.getResources().getDrawable(R.drawable.linea_dibujando_e_o);
            orientation = OrientationType.WEST;
            dibujar=true;

        }
        else if(destinoY>origenY && (origenX>=destinoX-RADIO_APROXIMACION_DESTINO && origenX<=destinoX+RADIO_APROXIMACION_DESTINO)){
            // Vertical bands mirror this: x comes from the origin, and PADDING_LINEA narrows the
            // band on the left and right.
            left=(int)(origenX-RADIO_CIRCULO)+PADDING_LINEA;
            top=(int)(origenY+RADIO_CIRCULO);
            right=(int)(origenX+RADIO_CIRCULO)-PADDING_LINEA;
            bottom=(int)(destinoY-RADIO_CIRCULO);
            drawable = context.getResources().getDrawable(R.drawable.linea_dibujando_n_s);
            orientation = OrientationType.SOUTH;
            dibujar=true;

        }
        else if(0<origenY && (origenX>=destinoX-RADIO_APROXIMACION_DESTINO && origenX<=destinoX+RADIO_APROXIMACION_DESTINO)){
            left=(int)(origenX-RADIO_CIRCULO)+PADDING_LINEA;
            top=(int)(destinoY+RADIO_CIRCULO);
            right=(int)(origenX+RADIO_CIRCULO)-PADDING_LINEA;
            bottom=(int)(origenY-RADIO_CIRCULO);
            drawable = context.getResources().getDrawable(R.drawable.linea_dibujando_n_s);
            orientation = OrientationType.NORTH;
            dibujar=true;

        }

        // When no branch matched, null is returned and callers skip the segment.
        if(dibujar){
            linea = new Linea(puntoOrigen,puntoDestinoAux,left,top,right,bottom,drawable,orientation);
        }

        return linea;
    }

    /**
     * Same geometry as the one-argument form, but computed from the two given points. The
     * parameters hide the fields of the same names, so no view state is read or changed.
     */
    private Linea obtenerLinea(Punto puntoOrigen,Punto puntoDestino){
        boolean dibujar=false;
        Drawable drawable=null;
        float origenX;
        float origenY;
        float destinoX;
        float destinoY;
        int left=0,top=0,right=0,bottom=0;
        Linea linea=null;
        OrientationType orientation=null;

        origenX = puntoOrigen.getX();
        origenY = puntoOrigen.getY();
        destinoX = puntoDestino.getX();
        destinoY = puntoDestino.getY();

        if(destinoX>origenX && (origenY>=destinoY-RADIO_APROXIMACION_DESTINO && origenY<=destinoY+RADIO_APROXIMACION_DESTINO)){
            left= (int)(origenX+RADIO_CIRCULO);
            top=(int)(origenY-RADIO_CIRCULO)+PADDING_LINEA;
            right=(int)(destinoX-RADIO_CIRCULO);
            bottom=(int)(origenY+RADIO_CIRCULO)-PADDING_LINEA;
            drawable = context.getResources().getDrawable(R.drawable.linea_dibujando_e_o);
            orientation = OrientationType.EAST;
            dibujar=true;
        }
        else if(destinoX<origenX && (origenY>=destinoY-RADIO_APROXIMACION_DESTINO && origenY<=destinoY+RADIO_APROXIMACION_DESTINO)){
            left=(int)(destinoX+RADIO_CIRCULO);
            top=(int)(origenY-RADIO_CIRCULO)+PADDING_LINEA;
            right=(int)(origenX-RADIO_CIRCULO);
            bottom=(int)(origenY+RADIO_CIRCULO)-PADDING_LINEA;
            drawable = context.getResources().getDrawable(R.drawable.linea_dibujando_e_o);
            orientation = OrientationType.WEST;
            dibujar=true;

        }
        else if(destinoY>origenY && (origenX>=destinoX-RADIO_APROXIMACION_DESTINO && origenX<=destinoX+RADIO_APROXIMACION_DESTINO)){
            left=(int)(origenX-RADIO_CIRCULO)+PADDING_LINEA;
            top=(int)(origenY+RADIO_CIRCULO);
            right=(int)(origenX+RADIO_CIRCULO)-PADDING_LINEA;
            bottom=(int)(destinoY-RADIO_CIRCULO);
            drawable = context.getResources().getDrawable(R.drawable.linea_dibujando_n_s);
            orientation = OrientationType.SOUTH;
            dibujar=true;

        }
        else if(0<origenY && (origenX>=destinoX-RADIO_APROXIMACION_DESTINO && origenX<=destinoX+RADIO_APROXIMACION_DESTINO)){
            left=(int)(origenX-RADIO_CIRCULO)+PADDING_LINEA;
            top=(int)(destinoY+RADIO_CIRCULO);
            right=(int)(origenX+RADIO_CIRCULO)-PADDING_LINEA;
            bottom=(int)(origenY-RADIO_CIRCULO);
            drawable = context.getResources().getDrawable(R.drawable.linea_dibujando_n_s);
            orientation = OrientationType.NORTH;
            dibujar=true;

        }

        if(dibujar){
            linea = new Linea(puntoOrigen,puntoDestino,left,top,right,bottom,drawable,orientation);
        }

        return linea;
    }

    /**
     * Returning true for every event keeps this view receiving the MOVE and UP events of a gesture
     * it started. Each handled step invalidates, so onDraw shows the new preview or segment.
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
        }
        return true;
    }

    /**
     * Builds 64 dots on a square lattice whose spacing comes from the width only, so the grid
     * spans a width-by-width square from the top-left. Example: width 720 gives spacing (720 - 40)
     * / 7 ≈ 97.1, so dot (1, 0) sits at (117.1, 20).
     */
    private void crearRedPuntos() {
        // La misma separacion se usa en ambos ejes
        float separacionX = (mAnchoPantalla-(2*MARCO))/NUM_PUNTOS_X;

        puntosList = new ArrayList<Punto>();
        Punto punto;

        for (float i = 0; i < NUM_PUNTOS_X + 1; i++) {
            for (float j = 0; j < NUM_PUNTOS_Y + 1; j++) {
                punto = new Punto((separacionX * i + MARCO), (separacionX * j + MARCO));
                // fila takes the x index i, and columna takes the y index j.
                punto.setFila((int)i);
                punto.setColumna((int)j);
                // Line capacity equals the number of orthogonal neighbours: 2 at the four corners,
                // 3 on the 24 other edge dots and 4 on the 36 inner ones.
                if(i!=0 && i!=NUM_PUNTOS_X && j==0){
                    punto.setNumeroLineas(3);
                }
                else if(i==0 && j==0){
                    punto.setNumeroLineas(2);
                }
                else if((i==0 && j==NUM_PUNTOS_Y)){
                    punto.setNumeroLineas(2);
                }
                else if(i==NUM_PUNTOS_X && j==0){
                    punto.setNumeroLineas(2);
                }
                else if(i==NUM_PUNTOS_X && j==NUM_PUNTOS_Y){
                    punto.setNumeroLineas(2);
                }
                else if(i!=0 && i!=NUM_PUNTOS_X && j==NUM_PUNTOS_Y){
                    punto.setNumeroLineas(3);
                }
                else if(i==0 && j!=0 && j!=NUM_PUNTOS_Y){
                    punto.setNumeroLineas(3);
                }
                else if(i==NUM_PUNTOS_X && j!=0 && j!=NUM_PUNTOS_Y){
                    punto.setNumeroLineas(3);
                }
                else{
                    punto.setNumeroLineas(4);
                }
                puntosList.add(punto);
            }
        }
    }

    /**
     * Matches when the touch lies strictly within 50 px of a dot center on both axes. All dots are
     * scanned and the last match in list order is kept, so where hit boxes overlap (spacing under
     * 100, as at width 720) the dot with the larger i, then the larger j, wins. Returns null
     * between dots.
     */
    private Punto getPoint(float x,float y) {
        Punto punto=null;

        for(Punto puntoAux : puntosList){
            if(x<puntoAux.getX()+MARCO+RADIO_APROXIMACION && x>puntoAux.getX()-MARCO-RADIO_APROXIMACION){
                if(y<puntoAux.getY()+MARCO+RADIO_APROXIMACION && y>puntoAux.getY()-MARCO-RADIO_APROXIMACION){
                    punto = puntoAux;
                }
            }
        }

        return punto;
    }

}
