/*
 * Runs one match of a line-drawing game in which each grid has four sides and drawing its last
 * side scores it, either against the machine or between two people on one device, and runs the
 * screen around it: names, avatars, colours, turn button, scores, sounds, warning toast and
 * victory dialog. Names, the current mover and the scores live in a GridViewModel, while the board
 * lives in VistaJuegoMyAndroid. A turn ends when the control button shows the commit text and
 * onClickButtonMioMyAndroid confirms the line in the view and passes the turn. In machine mode it
 * then calls moveMachine, which picks a line through ordered heuristic cases and feeds it back
 * through that same handler. The score overrides update the labels, warn at one grid from the
 * target and, on reaching it, store the result and open the victory dialog.
 */
package com.melvelix.grid2.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.melvelix.grid2.R;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.data.Grid;
import com.melvelix.grid2.fragment.GridDialogFragment;
import com.melvelix.grid2.model.GridViewModel;
import com.melvelix.grid2.utils.AudioClip;
import com.melvelix.grid2.utils.LocaleHelper;
import com.melvelix.grid2.views.ButtonMioMyAndroid;
import com.melvelix.grid2.views.VistaJuegoMyAndroid;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Extends GridAbstract, whose increaseScoreUser and increaseScoreOpp are overridden below to
 * update the score labels and end the match.
 */
public class Grid2MyAndroid extends GridAbstract implements MediaPlayer.OnCompletionListener {

    /**
     * Stays null until a match is won; increaseScore tests it so the one-grid-left toast is no
     * longer shown once the victory dialog exists, and launchShareVictory needs it to be set.
     */
    private GridDialogFragment victoryDialogFragment;
    private ButtonMioMyAndroid buttonMioMyAndroid;
    /**
     * Set by initPlayers from the game mode and true against the machine; being a boxed Boolean,
     * it must be assigned before increaseScore or the click handler unbox it.
     */
    private Boolean flagVsMachine;
    /**
     * Grid gradient drawable ids produced by convertColor from the chosen colour icons;
     * getDrawableButton turns each into the turn-button background of the same colour.
     */
    private Integer oponentColorGrid;
    private Integer userColorGrid;
    private VistaJuegoMyAndroid vistaJuegoMyAndroid;
    private final int BUTTON_HEIGHT = 100;
    private final int BUTTON_WIDHT = 300;
    private final int MARGIN = 20;
    /**
     * Nick of the device user for this match, loaded in initPlayers; victoriousPlayer and toast
     * targets are compared with it to tell the user's side from the opponent's.
     */
    private String usuario;
    /**
     * Game type string from the launching intent, compared with TYPE_GAME_MACHINE wherever the
     * machine's involvement is decided.
     */
    private String modeOfGame;
    /**
     * Grids needed to win, taken from the intent with MAX_NUM_GRIDS_CFG as the default; shown as
     * the p in the "s of p" score labels and tested in increaseScore.
     */
    private int numGridsWin;
    /**
     * Assigned only when a score reaches numGridsWin, just before storeResult reads it.
     */
    private String victoriousPlayer;
    private Paint mPaint;
    private MaskFilter mEmboss;
    private MaskFilter mBlur;
    /**
     * Kept so launchVictoyDialog can cancel a one-grid-left toast that is still showing, together
     * with its alarm.
     */
    private Toast customToast;
    /**
     * Drawable resource names, not ids, of the two avatars; the toast resolves them again and the
     * victory dialog receives the winner's name.
     */
    private String imageUserPath;
    private String imageOponentPath;

    /**
     * Holds the match state that must outlive activity recreation: names, mover, scores and the
     * board collections that resetLastGameValues empties.
     */
    GridViewModel mViewModel;

    private MediaPlayer mediaPlayerLine;
    private MediaPlayer mediaPlayerButton;
    private MediaPlayer mediaPlayerGrid;
    private MediaPlayer mediaPlayerWin;
    private MediaPlayer mediaPlayerLoose;
    private MediaPlayer mediaPlayerAlarm;

    /**
     * One clip per game sound, created in initMediaPlayers and selected by name in playSound and
     * stopSound.
     */
    private AudioClip audioClipLine;
    private AudioClip audioClipButton;
    private AudioClip audioClipGrid;
    private AudioClip audioClipWin;
    private AudioClip audioClipLoose;
    private AudioClip audioClipAlarm;

    Typeface tf;// fuente del juego

    /**
     * Abandon-match dialog, built once in createExitDialog and shown again on every back key
     * press.
     */
    private AlertDialog alert;
    private GestorJuego gestorJuego;

    /**
     * Mirrors the "SONG" preference; while it is false both playSound and stopSound return without
     * touching any clip.
     */
    private boolean soundEnable = true;

    /**
     * Builds the match screen in a fixed order: window feature, manager, layout, ViewModel, intent
     * values, players, sounds, turn button, board view, scores, ads and the exit dialog.
     * initPlayers must come before the turn-button code because it fills the names on a fresh
     * match, loads the font passed to every setTypeface call and stores the colour ids as view
     * tags that are read back further down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Quitar barra de título
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The singleton manager is taken with the application context and kept in a field;
        // orientation, preferences, ads and result storage below all go through it.
        gestorJuego = GestorJuego.getInstance(getApplicationContext());
        gestorJuego.setLanguage(getBaseContext());

        // On tablets the activity is locked to landscape, so turning the device does not change
        // its layout there.
        if (gestorJuego.isTablet()) {
            //Bloquear el cambio de orientación
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The layout is set only after requestWindowFeature, which Android requires to be called
        // before any content view is set.
        setContentView(R.layout.activity_grid2_my_android);

        // ViewModelProvider hands back the same GridViewModel after a configuration change, which
        // is how initPlayers can tell a fresh match, with no mover yet, from a recreated screen.
        mViewModel = new ViewModelProvider(this).get(GridViewModel.class);

        //Recogemos el intent con el que se ha llamado a la actividad
        Intent intent = getIntent();
        //Obtenemos los parámetros enviados por la activity anterior
        numGridsWin = intent.getIntExtra(GestorJuego.ParamsActivity.NUM_GRIDS.toString(), GestorJuego.MAX_NUM_GRIDS_CFG);
        // The intent must carry TYPE_GAME: initPlayers and the machine checks call equals on this
        // value, so a missing extra ends in a NullPointerException.
        modeOfGame = intent.getStringExtra(GestorJuego.ParamsActivity.TYPE_GAME.toString());

        gestorJuego.setGrid(this);

        // Must run before anything reads mViewModel.getMovingPlayer(), because on a fresh match
        // that value stays null until initPlayers draws the first mover.
        initPlayers();

        // Reads the sound preference and creates all six clips before any turn can call playSound.
        initMediaPlayers();

        //Obtenemos el botón de juego
        buttonMioMyAndroid = (ButtonMioMyAndroid) findViewById(R.id.buttonControl);
        // tf was loaded in initPlayers; reaching this line earlier would pass a null typeface.
        buttonMioMyAndroid.setTypeface(tf);

        // The button starts as a turn prompt: the te_toca_mover string, a space and the current
        // mover's name.
        String txt = getResources().getString(R.string.te_toca_mover)
                + " "
                + mViewModel.getMovingPlayer(); //Texto con el jugador que mueve
        buttonMioMyAndroid.setText(txt);

        ViewGroup.LayoutParams params = buttonMioMyAndroid.getLayoutParams();

        // Three cases set the opening highlight: when the stored opponent moves, its avatar border
        // turns orange and the button takes its colour; when the mover only matches the
        // machine-name string, just the button colour changes; otherwise the user's border and
        // colour are used.
        if (mViewModel.getMovingPlayer().equals(mViewModel.getOponent())) {
            LinearLayout lyImageOppBorder = (LinearLayout) findViewById(R.id.grid2_my_android_ImageViewOponente_border);
            lyImageOppBorder.setBackgroundResource(R.drawable.rounded_background_orange);

            //Boton
            buttonMioMyAndroid.setBackgroundResource(getDrawableButton(oponentColorGrid));
        } else if (mViewModel.getMovingPlayer().equals(getResources().getString(R.string.oponente_grid))) {
            //Boton
            buttonMioMyAndroid.setBackgroundResource(getDrawableButton(oponentColorGrid));
        } else {
            // The user moves first, so the user's avatar gets the orange border that marks the
            // active player.
            LinearLayout lyImageUserBorder = (LinearLayout) findViewById(R.id.grid2_my_android_ImageViewJugador1_border);
            lyImageUserBorder.setBackgroundResource(R.drawable.rounded_background_orange);

            //Boton
            buttonMioMyAndroid.setBackgroundResource(getDrawableButton(userColorGrid));
        }

        // Reapplies the size parameters read before the background change, keeping the dimensions
        // the layout gave the button.
        buttonMioMyAndroid.setLayoutParams(params);

        //Obtenemos la referencia al control personalizado
        vistaJuegoMyAndroid = (VistaJuegoMyAndroid) findViewById(R.id.vistaJuegoMyAndroid);
        //Y nos asociamos la vista de juego personalizada
        vistaJuegoMyAndroid.setVistaJuegoListener(buttonMioMyAndroid);
        //Nos asociamos la propia activity
        vistaJuegoMyAndroid.setActivity(this);

        // The board view receives everything it needs to run turns: the listener button, this
        // activity, the win target, both grid colours, the ViewModel, both names and whether the
        // machine opens.
        vistaJuegoMyAndroid.setGridsToWin(numGridsWin);

        ImageView imageUserColorGrid = (ImageView)findViewById(R.id.grid2_my_android_color_user);

        // The tag is the drawable id initPlayers stored on the colour icon; convertColor turns it
        // into the matching grid gradient drawable.
        vistaJuegoMyAndroid.setUserColorGrid(convertColor((Integer)imageUserColorGrid.getTag()));

        ImageView imageOponentColorGrid = (ImageView)findViewById(R.id.grid2_my_android_color_oponent);
        // Same conversion for the opponent's colour icon, so both sides use gradient ids of the
        // same kind.
        vistaJuegoMyAndroid.setOponentColorGrid(convertColor((Integer)imageOponentColorGrid.getTag()));

        vistaJuegoMyAndroid.setGridViewModel(mViewModel);

        //Inicializar los nombres de los jugadores
        vistaJuegoMyAndroid.setOponentName(mViewModel.getOponent());
        // Names come from the ViewModel, so on a recreated screen the view gets the names chosen
        // when the match started.
        vistaJuegoMyAndroid.setUserName(mViewModel.getUsuario());

        boolean moveMachineFirst;

        // The machine opens only in machine mode and when the opponent is the mover, whether drawn
        // just now in initPlayers or kept in the ViewModel.
        if ((modeOfGame.equals(GestorJuego.TypeGame.TYPE_GAME_MACHINE.toString()))
                && mViewModel.getOponent().equals(mViewModel.getMovingPlayer())) {
            moveMachineFirst = true;
        } else {
            moveMachineFirst = false;
        }
        vistaJuegoMyAndroid.setMoveMachineFirst(moveMachineFirst);

        //Mostrar los scores en el formato "s of p"
        TextView tvScore1 = (TextView) findViewById(R.id.grid2_my_android_scoreUser);
        tvScore1.setTypeface(tf);
        // Scores come from the ViewModel, so a recreated screen shows the current counts; the
        // label reads like " 2 of 5", the format increaseScore later splits on the of string.
        tvScore1.setText(" "
                + mViewModel.getScoreUser()
                + " "
                + getResources().getString(R.string.of)
                + " "
                + numGridsWin);

        TextView tvScore2 = (TextView) findViewById(R.id.grid2_my_android_scoreOpponent);
        // The opponent label uses the same " s of p" format, since increaseScore parses either
        // label the same way.
        tvScore2.setTypeface(tf);
        tvScore2.setText(" "
                + mViewModel.getScoreOponent()
                + " "
                + getResources().getString(R.string.of)
                + " "
                + numGridsWin);

        // Fuente en el título
        TextView tv1 = findViewById(R.id.grid2_my_android_title);
        tv1.setTypeface(tf);

        // Anuncio:
        AdView adView = (AdView) findViewById(R.id.grid2_my_android_adView);
        // The layout may have no ad view, in which case ad setup is skipped instead of being
        // called with null.
        if (adView != null) {
            gestorJuego.initAds(this, adView);
        }
        // The exit dialog is prepared once here and afterwards only shown and dismissed, so its
        // listeners and ad are not rebuilt on each back press.
        createExitDialog();
    }

    /**
     * Builds the abandon-match dialog from alert_dialog_layout and keeps it in alert. The yes
     * button opens ConsoleActivity, dismisses the dialog and finishes this activity; the no button
     * only dismisses, leaving the match untouched.
     */
    private void createExitDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        View dialogView = inflater.inflate(R.layout.alert_dialog_layout, null);

        dialogBuilder.setView(dialogView);
        // create() builds the dialog without showing it; launchAlertDialogAbandon shows it later.
        alert = dialogBuilder.create();

        // Anuncio:
        AdView adView = (AdView) dialogView.findViewById(R.id.alert_dialog_layout_adView);
        // No null check guards this call, so alert_dialog_layout has to contain
        // alert_dialog_layout_adView.
        gestorJuego.initAds(this, adView);

        // Title:
        TextView tvTitulo = (TextView) dialogView.findViewById(R.id.alert_dialog_layout_txt_title);
        // The title stays empty; the question is carried by the message view alone.
        tvTitulo.setText("");

        // Mensaje:
        TextView tvMensaje = (TextView) dialogView.findViewById(R.id.alert_dialog_layout_txt_message);
        tvMensaje.setTypeface(tf);
        // The message asks whether to abandon the match, in the font shared by the whole screen.
        tvMensaje.setText(getResources().getString(R.string.pregunta_abandonar_partida));

        // - Botón abandonar la partida:
        Button btnYes = (Button) dialogView.findViewById(R.id.alert_dialog_layout_button_yes);
        btnYes.setTypeface(tf);
        // Listener del boton:
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volver a la consola y cerrar la partida
                Intent intent = new Intent(Grid2MyAndroid.this, ConsoleActivity.class);
                startActivity(intent);
                // The dialog is dismissed before finish(), so its window closes while the owning
                // activity is still alive.
                alert.dismiss();
                finish();
            }
        });

        // - Botón continuar la partida:
        Button btnNo = (Button) dialogView.findViewById(R.id.alert_dialog_layout_button_no);
        btnNo.setTypeface(tf);
        // Listener del boton:
        btnNo.setOnClickListener(new View.OnClickListener() {
            // Dismissing only hides the dialog; alert remains built and can be shown again.
            @Override
            public void onClick(View v) {
                // cerrar dialog
                alert.dismiss();
            }
        });
    }

    /**
     * Inicializar los audiofiles
     */
    private void initMediaPlayers() {

        // Si nunca se ha escrito, el sonido está activado
        SharedPreferences prefs = gestorJuego.getSharedPreferences();
        // "SONG" is the key setOnOffSound writes; the default of true keeps sound on until the
        // user turns it off.
        soundEnable = prefs.getBoolean("SONG", true);

        // The icon follows the stored state, so the first toggle in setOnOffSound starts from the
        // right picture.
        ImageView imageView = (ImageView)findViewById(R.id.grid2_my_android_sound);
        if (soundEnable) {
            imageView.setImageResource(R.drawable.sound_on);
        } else  {
            imageView.setImageResource(R.drawable.sound_off);
        }

        // Each raw resource becomes its own AudioClip, so a sound can be stopped without affecting
        // the others.
        audioClipGrid = getAudioClip(R.raw.grid);
        audioClipLine = getAudioClip(R.raw.line);
        audioClipButton = getAudioClip(R.raw.button);
        audioClipWin = getAudioClip(R.raw.win);
        audioClipLoose = getAudioClip(R.raw.loose);
        audioClipAlarm = getAudioClip((R.raw.alarm));
    }

    /**
     * Builds the clip on the application context rather than on this activity.
     */
    private AudioClip getAudioClip(int raw) {
        return new AudioClip(getApplication(), raw);
    }

    /**
     * Maps a colour icon's drawable id to its grid gradient by searching the resource's full name
     * for a colour word. Checks run in order and the first hit wins, so a name holding two colour
     * words gets the earlier one. Example: an id named com.melvelix.grid2:drawable/grid_blue
     * contains "blue" and returns grid_gradient_blue. A name with none of the seven words returns
     * 0.
     */
    private Integer convertColor(Integer idDrawable) {

        Integer value = 0;
        // getResourceName throws Resources.NotFoundException for an id that names no resource,
        // such as the 0 getIdentifier returns for an unknown drawable name.
        String nombreColor = getResources().getResourceName(idDrawable);

        if (nombreColor.contains("green")) {
            value = R.drawable.grid_gradient_green;
        } else if (nombreColor.contains("blue")) {
            value = R.drawable.grid_gradient_blue;
        } else if (nombreColor.contains("red")) {
            value = R.drawable.grid_gradient_red;
        } else if (nombreColor.contains("yellow")) {
            value = R.drawable.grid_gradient_yellow;
        } else if (nombreColor.contains("brown")) {
            value = R.drawable.grid_gradient_brown;
        } else if (nombreColor.contains("black")) {
            value = R.drawable.grid_gradient_black;
        } else if (nombreColor.contains("pink")) {
            value = R.drawable.grid_gradient_pink;
        }
        // 0 is passed on to getDrawableButton, which also answers 0 for it.
        return value;
    }

    /**
     * Inicializar los nombres y las imagenes de los jugadores:
     */
    private void initPlayers() {

        // Picks names and the first mover only on a fresh match, then on every call refreshes name
        // labels, avatars and colour icons from preferences. On recreation the stored user name is
        // reused and the random draw is not repeated.
        SharedPreferences prefs = gestorJuego.getSharedPreferences();

        // Every later flagVsMachine read depends on this line; modeOfGame was read from the intent
        // just before initPlayers is called.
        flagVsMachine = modeOfGame.equals(GestorJuego.TypeGame.TYPE_GAME_MACHINE.toString());

        // Cargar la fuente externa
        tf = Typeface.createFromAsset(getAssets(), "fonts/LuckiestGuy-Regular.ttf");

        // A null mover means nothing has been stored yet, so the names and the first mover are
        // chosen now.
        if (mViewModel.getMovingPlayer() == null) {
            String opponentName;
            if (flagVsMachine) {
                // Against the machine the opponent is the oponente_grid string; in two-player mode
                // it comes from preferences with "Oponente" as default. In both modes the nick
                // falls back to the manager's registered user.
                opponentName = getResources().getString(R.string.oponente_grid);
                // Obtener el nick introducido por el usuario.
                usuario = prefs.getString(
                        "PREFERENCES_NICK_TEMPORAL_NAME",
                        GestorJuego.getInstance(getApplicationContext()).getUsuarioRegistrado());
            } else {
                // Obtener el nombre del oponente seleccionado
                opponentName = prefs.getString(
                        "PREFERENCES_OPONENT_NAME",
                        "Oponente");

                // Obtener el nick introducido por el usuario.
                usuario = prefs.getString(
                        "PREFERENCES_NICK_TEMPORAL_NAME",
                        GestorJuego.getInstance(getApplicationContext()).getUsuarioRegistrado());

            }

            // Generar aleatoriamente quien mueve
            String movingPlayer = generateAleatoryMovingPlayer(opponentName);

            // Guardar los nombres en el ViewModel
            mViewModel.setMovingPlayer(movingPlayer);   // Nombre del jugador tocado para mover
            mViewModel.setOponent(opponentName);        // Nombre del oponente (Machine o jugador)
            mViewModel.setUsuario(usuario);             // Nickname del usuario introducido en Preferences
            gestorJuego.setTemporalUser(usuario);       // Establecer También el usuario temporal en gestor de juego
        } else {
            // Recreation path: the name stored on the first pass is restored into the field and
            // handed to the manager again.
            usuario = mViewModel.getUsuario();
            gestorJuego.setTemporalUser(usuario);
        }

        // Labels are set from the ViewModel, so they show the same names on both the fresh and the
        // recreated path.
        TextView tvOpponentName = (TextView) findViewById(R.id.grid2_my_android_nom_oponente);
        tvOpponentName.setTypeface(tf);
        tvOpponentName.setText(mViewModel.getOponent());

        TextView tvUserName = (TextView) findViewById(R.id.grid2_my_android_nom_jugador_1);
        tvUserName.setTypeface(tf);
        tvUserName.setText(mViewModel.getUsuario());

        // Only the opponent avatar differs between modes: the machine always shows the "android"
        // drawable, while a second player's image name comes from preferences with the same
        // default. The user avatar defaults to face_hair_male_black in both branches.
        if (flagVsMachine) {
            // Imagen de la máquina:
            ImageView ivOponent = (ImageView) findViewById(R.id.grid2_my_android_ImageViewOponente);
            ivOponent.setImageResource(getApplicationContext().getResources()
                    .getIdentifier("android",
                            "drawable",
                            getPackageName()));
            // Names rather than ids are kept so the toast and the victory dialog can resolve or
            // forward the same drawable later.
            imageOponentPath = "android";

            // Imagen del usuario:
            ImageView ivUser = (ImageView) findViewById(R.id.grid2_my_android_ImageViewJugador1);
            String imageUserSharedPreferences = prefs.getString("PREFERENCES_AVATAR_TEMPORAL_IMAGE",
                    "face_hair_male_black");
            // getIdentifier returns 0 when no drawable carries the stored name.
            ivUser.setImageResource(getApplicationContext().getResources()
                    .getIdentifier(imageUserSharedPreferences,
                            "drawable",
                            getPackageName()));
            imageUserPath = imageUserSharedPreferences;
        } else {
            // Imagen del oponente
            ImageView ivOponent = (ImageView) findViewById(R.id.grid2_my_android_ImageViewOponente);

            // A second player's image name is read from preferences; the "android" default means a
            // missing entry shows the same picture as the machine.
            String imageOponentSharedPreferences = prefs.getString("PREFERENCES_OPONENT_IMAGE", "android");
            ivOponent.setImageResource(getApplicationContext().getResources()
                    .getIdentifier(imageOponentSharedPreferences,
                            "drawable",
                            getPackageName()));
            imageOponentPath = imageOponentSharedPreferences;

            // Imagen del usuario:
            ImageView ivUser = (ImageView) findViewById(R.id.grid2_my_android_ImageViewJugador1);
            String imageUserSharedPreferences = prefs.getString("PREFERENCES_AVATAR_TEMPORAL_IMAGE",
                    "face_hair_male_black");
            ivUser.setImageResource(getApplicationContext().getResources()
                    .getIdentifier(imageUserSharedPreferences,
                            "drawable",
                            getPackageName()));
            imageUserPath = imageUserSharedPreferences;
        }

        // Color de los grids del usuario
        ImageView ivColorUser = (ImageView) findViewById(R.id.grid2_my_android_color_user);
        // The preference holds a drawable name, "grid_green" by default for the user and
        // "grid_blue" for the opponent, turned into an id on the next line.
        String imageUser = prefs.getString("PREFERENCES_COLOR_GRID_TEMPORAL_USER","grid_green");
        int drawUserId = getApplicationContext().getResources().getIdentifier(imageUser, "drawable", getPackageName());
        ivColorUser.setImageResource(drawUserId);
        // The id is stored as the view's tag because onCreate reads it back from the view rather
        // than from this method.
        ivColorUser.setTag(drawUserId);
        // The converted id drives the turn-button colour through getDrawableButton whenever the
        // user's turn begins.
        userColorGrid = convertColor(drawUserId);

        // Color de los grids del oponente
        ImageView ivColorOponent = (ImageView) findViewById(R.id.grid2_my_android_color_oponent);
        String imageOponent = prefs.getString("PREFERENCES_COLOR_GRID_OPONENT","grid_blue");
        int drawOponentId = getApplicationContext().getResources().getIdentifier(imageOponent, "drawable", getPackageName());

        ivColorOponent.setImageResource(drawOponentId);
        ivColorOponent.setTag(drawOponentId);
        // Same conversion for the opponent, whose id colours the button on its turns.
        oponentColorGrid = convertColor(drawOponentId);
    }

    /**
     * Elegir aleatoriamente quién representa al jugador que mueve
     * @param opponent oponente, machine o jugador 2
     * @return nombre del usuario o del oponente
     */
    private String generateAleatoryMovingPlayer(String opponent) {

        // Fifty-fifty draw: nextInt(2) yields 0 or 1, and 0 picks this.usuario while 1 picks the
        // given opponent. Because it reads the field, usuario must already be assigned, as
        // initPlayers does just before the call.
        String value;
        Random rn = new Random();
        int aleatorio = rn.nextInt(2);

        if (aleatorio == 0) {
            value = this.usuario;
        } else  {
            value = opponent;
        }
        return value;
    }

    public void colorChanged(int color) {
        mPaint.setColor(color);
    }

    /**
     * Lo que tiene que hacer el boton al mostrar el mensaje
     *
     * @param view botón de control del juego
     */
    public void onClickButtonMioMyAndroid(View view) {

        // Cambiar el texto del boton y ponerlo para que mueva el siguiente jugador.
        String movingPlayer = mViewModel.getMovingPlayer();
        // Acts only when the button shows the commit_move text; any other text, such as the turn
        // prompt, makes the click do nothing. On a commit the highlight and button colour move to
        // the next player, the view confirms the line for the player who drew it, and the turn
        // passes: to the user after the opponent, to the opponent after the user.
        String oponent = mViewModel.getOponent();
        String usuario = mViewModel.getUsuario();

        ButtonMioMyAndroid btnMio = (ButtonMioMyAndroid) view;
        String strTexto = (String) btnMio.getText();

        String strUserMove = getResources().getString(R.string.commit_move);

        // compareTo == 0 requires an exact match with the string resource, so a prompt containing
        // extra words never counts as a commit.
        if (strTexto.compareTo(strUserMove) == 0) {
            LinearLayout lyImageUserBorder = (LinearLayout) findViewById(R.id.grid2_my_android_ImageViewJugador1_border);
            LinearLayout lyImageOppBorder = (LinearLayout) findViewById(R.id.grid2_my_android_ImageViewOponente_border);

            // The opponent just moved, so the user's border turns orange, the opponent's returns
            // to green and the button takes the user's colour. The button sound plays in this
            // branch only in two-player mode, so the machine's own confirmation is silent.
            if (movingPlayer.compareTo(oponent) == 0) {
                btnMio.setBackgroundResource(getDrawableButton(userColorGrid));

                lyImageUserBorder.setBackgroundResource(R.drawable.rounded_background_orange);
                lyImageOppBorder.setBackgroundResource(R.drawable.rounded_background_green);

                if (!flagVsMachine) {
                    // Sonido de botón
                    playSound("BUTTON");
                }
            } else {
                // The user just moved: the highlight and button switch to the opponent, and the
                // button sound plays in both modes.
                btnMio.setBackgroundResource(getDrawableButton(oponentColorGrid));

                lyImageOppBorder.setBackgroundResource(R.drawable.rounded_background_orange);
                lyImageUserBorder.setBackgroundResource(R.drawable.rounded_background_green);

                // Sonido de botón
                playSound("BUTTON");
                // The local usuario now names the next mover, which is read again when the mover
                // is stored and the button text is set.
                usuario = oponent;
            }
            // Confirms for the player who drew the line; the ViewModel's mover changes only
            // afterwards, so anything reading it during the confirmation, such as increaseScore,
            // still sees that player.
            vistaJuegoMyAndroid.confirmMovement(movingPlayer);

            // Logs each grid's formed and missing sides after the confirmed line.
            printGridState();

            // Siguiente jugador que mueve
            mViewModel.setMovingPlayer(usuario);

            String strTexto1 = getResources().getString(R.string.te_toca_mover);
            // The button returns to the prompt form, the te_toca_mover string followed by the next
            // mover's name.
            btnMio.setText(strTexto1 + " " + usuario);

            // The machine replies at once when the match is against it, the user has not reached
            // the target and the turn has just passed to the opponent. Its line comes back into
            // this method through moveMachine with the opponent as mover, so that nested call
            // hands the turn to the user and never starts another machine move.
            if ((modeOfGame.equals(GestorJuego.TypeGame.TYPE_GAME_MACHINE.toString()))
                    && (mViewModel.getScoreUser() != numGridsWin)
                    && usuario.equals(oponent)) {
                try {
                    // Blocks the calling thread for 200 ms before the machine picks its line.
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This activity and the same button are passed in, so the machine's confirmation
                // goes through the very handler a person's click uses.
                moveMachine(this, btnMio);

                // Logs the board again after the machine's line has been confirmed.
                printGridState();
            }
        }
    }

    /**
     * Logs at INFO, under the tag Grid2MyAndroid, every grid in the view's map with its formed
     * sides and the sides still missing. HashMap iteration order is unspecified, so grids do not
     * come out in id order.
     */
    public void printGridState() {
        HashMap<Integer, Grid> grids = vistaJuegoMyAndroid.getGridHashMap();
        for (Map.Entry<Integer, Grid> mapElement : grids.entrySet()) {
            Grid grid = mapElement.getValue();
            Log.println(Log.INFO, "Grid2MyAndroid", "Grid id: " + grid.getId());
            Log.println(Log.INFO, "Grid2MyAndroid", "\tLineas formadas: ");
            // The formed sides are iterated as Object and cast, so every element must be a
            // Grid.LineTypes.
            for (Object lineTypes : grid.getLineasFormadas()) {
                Log.println(Log.INFO, "Grid2MyAndroid", "\t\tLinea: " + ((Grid.LineTypes) lineTypes).name());
            }
            Log.println(Log.INFO, "Grid2MyAndroid", "\tLineas restantes: ");
            // lineasPorCompletar gives the missing sides in the same list order the machine
            // strategies use when they take its first entry.
            for (Grid.LineTypes lineTypes:grid.lineasPorCompletar()) {
                Log.println(Log.INFO, "Grid2MyAndroid", "\t\tLinea: " + lineTypes.name());
            }
        }
    }

    /**
     * Subir el score del usuario cuando haga un grid
     */
    @Override
    public void increaseScoreUser() {
        // Adds one to the ViewModel's user score, then updates the label and checks for the
        // warning or the win through increaseScore. The ViewModel count and the label text are
        // raised separately, so they agree only while both start from the same value.
        TextView textView = (TextView) findViewById(R.id.grid2_my_android_scoreUser);
        mViewModel.setScoreUser(mViewModel.getScoreUser() + 1);
        increaseScore(textView);
    }

    /**
     * Subir el marcador del oponente cuando éste haga un grid
     */
    @Override
    public void increaseScoreOpp() {
        // Same steps as increaseScoreUser, applied to the opponent's count and label.
        TextView textView = (TextView) findViewById(R.id.grid2_my_android_scoreOpponent);
        mViewModel.setScoreOponent(mViewModel.getScoreOponent()+1);
        increaseScore(textView);
    }

    /**
     * Scoring step shared by both labels: pause, grid sound, label update, then the one-grid-left
     * toast or, at the target, result storage and the victory dialog. Messages and the winner
     * always name the ViewModel's current mover, not the owner of the label passed in.
     */
    private void increaseScore(View vista) {

        String movingPlayer = mViewModel.getMovingPlayer();
        String oponent = mViewModel.getOponent();
        long timeSleep = 0;

        // Pausa más corta cuando el grid lo completa la máquina
        if (flagVsMachine.booleanValue() && movingPlayer.equals(oponent)) {
            // 50 ms when the machine completed the grid, 250 ms when a person did, before the grid
            // sound starts.
            timeSleep = 50;
        } else {
            timeSleep = 250;
        }

        try {
            Thread.sleep(timeSleep);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The grid sound starts without stopping any other clip, unlike most of the other sounds.
        playSound("MAKE_GRID");

        // The cast requires the label's text to be a plain String.
        String textoViewScore = (String) (((TextView) vista).getText()); // user score or machine score

        // Splits the label on the of string. Example: " 3 of 5" gives " 3 " and " 5"; trimming
        // yields 3, which becomes 4 and is written back as "4 of 5", dropping the leading space
        // onCreate put there.
        String smallString[] = textoViewScore.split(getResources().getString(R.string.of));
        // parseInt throws NumberFormatException if the part before the of string is not a plain
        // integer.
        int iScore = Integer.parseInt(smallString[0].trim());

        iScore++;
        // Mostrar los scores en el formato "s of p"
        String strFormatScore = iScore
                + " "
                + getResources().getString(R.string.of)
                + " "
                + smallString[1].trim();

        ((TextView) vista).setText(strFormatScore);

        // One short of the target shows the warning toast; reaching it exactly ends the match.
        // With numGridsWin 5, a new score of 4 shows the toast and 5 stores the result and opens
        // the dialog; any other value only updates the label.
        if (iScore == (numGridsWin - 1)) {
            String texto = "";
            String playerName;
            // Only the machine-at-one-grid case uses a fixed string; a person in either mode gets
            // "¡", their name and a comma before toast_text_1_match_to_win.
            if (flagVsMachine) {
                if (movingPlayer.equals(oponent)) {
                    texto = getResources().getString(R.string.toast_text_machine_1_grid_to_win);
                    // Le quedan 1 grids
                    playerName = movingPlayer;
                } else {
                    // Le quedan 1 grids
                    texto = "¡" + movingPlayer + ", " + getResources().getString(R.string.toast_text_1_match_to_win);
                    playerName = movingPlayer;
                }
            } else {
                // Le quedan 1 grids
                texto = "¡" + movingPlayer + ", " +  getResources().getString(R.string.toast_text_1_match_to_win);
                playerName = movingPlayer;
            }

            // No warning toast is shown once a victory dialog has been created in this activity.
            if (victoryDialogFragment == null) {
                launchGridToast(texto, playerName);
            }
        } else if (iScore == numGridsWin) {
            // victoriousPlayer must be set before storeResult runs, since storeResult compares it
            // with usuario.
            victoriousPlayer = movingPlayer;

            // Almacenar el resultado del partido
            storeResult();

            // The dialog opens after the result is stored, so the outcome is recorded even if the
            // dialog is never used.
            launchVictoyDialog(victoriousPlayer);
        }
    }

    /**
     * Reinicializar los valores para que no haya problemas
     */
    public void resetLastGameValues() {
        // Empties each ViewModel collection before dropping its reference, so any other holder of
        // the same list or set also sees it empty, then zeroes both scores and clears the names
        // and the mover.
        mViewModel.getGridList().clear();
        mViewModel.setGridList(null);
        mViewModel.setScoreUser(0);
        mViewModel.setScoreOponent(0);

        mViewModel.getConnectionsSet().clear();
        // Connections are emptied and then set to null, the same two steps as the grid list.
        mViewModel.setConnectionsSet(null);

        // The line list is emptied but, unlike grids and connections, its reference is kept.
        mViewModel.getLineasList().clear();

        // A null mover makes the next initPlayers treat the screen as a fresh match and draw names
        // and first mover again.
        mViewModel.setMovingPlayer(null);

        mViewModel.setUsuario(null);
        mViewModel.setOponent(null);

        //Reinicializar el ViewModel
        mViewModel.getGridHashMap().clear();
    }

    /**
     * Lanzar el diálogo de victoria
     *
     * @param victoriousPlayer nombre del jugador ganador
     */
    private void launchVictoyDialog(String victoriousPlayer) {

        // A pending one-grid-left toast and its alarm are cancelled so they do not overlap the
        // dialog.
        if (customToast != null) {
            customToast.cancel();
            stopSound("ALARM");
        }

        // Assigning the field here is what makes increaseScore stop showing warning toasts from
        // now on.
        victoryDialogFragment = new GridDialogFragment();

        // Arguments handed to GridDialogFragment: MODE_OF_GAME, title, message, image_player and,
        // for a user win against the machine, messageChallenge.
        Bundle args = new Bundle();
        // Pasar al dialog el tipo de juego
        args.putString("MODE_OF_GAME", modeOfGame);

        // The default title is victory_dialog_title, a space, the winner's name and "!".
        String title = getResources().getString(R.string.victory_dialog_title) + " " + victoriousPlayer + "!";
        String message = getResources().getString(R.string.victory_dialog_text);
        args.putString("title", title);
        args.putString("message", message);

        String imgPathWinner;
        // Enviar el nombre del ganador o perdedor
        if (victoriousPlayer.equals(usuario)) {
            // User win: the win sound plays and the user's avatar is sent. Against the machine the
            // title is rebuilt as name, comma and you_win, prefixed with "¡¡" only when the
            // default locale's language is "es", and the postit text goes under messageChallenge
            // while the plain message stays under message.
            this.playSound("WIN");
            // Enviar imagen del usuario
            imgPathWinner = this.imageUserPath;
            if (flagVsMachine) {
                String SEPARADOR = "";
                if (Locale.getDefault().getLanguage().equals("es")) {
                    SEPARADOR = "¡¡";
                }
                title = SEPARADOR + victoriousPlayer + ", " + getResources().getString(R.string.you_win);
                message = getResources().getString(R.string.postit);
                args.putString("title", title);
                args.putString("messageChallenge", message);
            }
        } else {
            // Enviar imagen del oponente
            imgPathWinner = this.imageOponentPath;
            // Opponent win: the lose sound plays only against the machine; in two-player mode the
            // win sound plays for the second player.
            if (flagVsMachine) {
                this.playSound("LOOSE");
            } else {
                this.playSound("WIN");
            }
        }

        // The winner's avatar is sent as a drawable name, not as an id.
        args.putString("image_player", imgPathWinner);

        victoryDialogFragment.setArguments(args);
        // setCancelable(false) stops back presses and outside touches from closing the dialog.
        victoryDialogFragment.setCancelable(false);

        FragmentManager fm = getSupportFragmentManager();
        // Shown through the support FragmentManager under the tag "victoryDialog".
        victoryDialogFragment.show(fm, "victoryDialog");
    }

    /**
     * Guardar el resultado de la partida.
     */
    public void storeResult() {
        // Datos del usuario registrado
        SharedPreferences prefs = gestorJuego.getSharedPreferences();
        // Results are recorded only when this match's nick equals the registered user saved under
        // "usuario", default sin_nick, so matches played under another temporary nick are not
        // counted. Win or loss, crossed with machine or two-player mode, selects one of four store
        // calls.
        String usuario = prefs.getString("usuario",
                getApplicationContext().getResources().getString(R.string.sin_nick)); // Si no hay dato, se establece el usuario por defecto
        // Usuario temporal del juego actual (nick)
        String usuarioTemporal = mViewModel.getUsuario();

        // Compares with the field usuario, not with the local variable of the same name just read
        // from preferences.
        boolean bVictoria = victoriousPlayer.equals(this.usuario);

        // Si coincide el usuario y el usuario temporal
        if (usuarioTemporal.compareTo(usuario) == 0) {
            // The win side also splits by mode, so machine and two-player results are stored
            // through separate calls.
            if (bVictoria) {
                if (flagVsMachine) {
                    gestorJuego.storeResultVsMachine(GestorJuego.StateMatch.GANADA);
                } else {
                    gestorJuego.storeResultMyAndroid(GestorJuego.StateMatch.GANADA);
                }
            } else {
                if (flagVsMachine) {
                    gestorJuego.storeResultVsMachine(GestorJuego.StateMatch.PERDIDA);
                } else {
                    gestorJuego.storeResultMyAndroid(GestorJuego.StateMatch.PERDIDA);
                }
            }
        }
    }

    /**
     * Mostrar un toast grande en pantalla para indicar que inminente es la victoria o derrota de
     * uno de los jugadores
     * @param text. Texto a mostrar en el toast
     * @param targetPlayer. Nombre del jugador para el que se muestra el mensaje
     */
    private void launchGridToast(String text, String targetPlayer) {

        // Builds a long custom toast with the target player's avatar and the given text, plays the
        // alarm and keeps the toast in customToast so a win can cancel it.
        Context context = getApplicationContext();
        LayoutInflater inflater = getLayoutInflater();
        // Carga la imagen de toast con el texto estableciéndole el texto adecuado.
        View layout = inflater.inflate(R.layout.toast_grid_layout, null);

        // Imagen del jugador
        ImageView image   = (ImageView) layout.findViewById(R.id.imageView_toast_grid);
        String imgPath;

        // The user's avatar is shown when targetPlayer equals usuario; any other name gets the
        // opponent's avatar.
        if (targetPlayer.equals(usuario)) {
            imgPath = imageUserPath;
        } else {
            imgPath = imageOponentPath;
        }
        image.setImageResource(getApplicationContext().getResources().getIdentifier(
                imgPath,
                "drawable",
                getPackageName()));

        // A new toast is built on each call; only the latest is kept in customToast for
        // cancelling.
        customToast = new Toast(context);

        TextView textView = (TextView) layout.findViewById(R.id.textView_toast_grid);
        textView.setTypeface(tf);
        textView.setText(text);
        customToast.setView(layout);

        // On phones the toast sits 50 pixels above the centre; on tablets it stays centred.
        if (!gestorJuego.isTablet()) {
            customToast.setGravity(Gravity.CENTER, 0, -50);
        } else {
            customToast.setGravity(Gravity.CENTER, 0, 0);
        }

        // The alarm stops any running line or grid sound first, and launchVictoyDialog stops it if
        // the match ends while the toast is still showing.
        playSound("ALARM");

        customToast.setDuration(Toast.LENGTH_LONG);
        customToast.show();
    }

    /**
     * Chooses the machine's line by trying ordered cases over the grids in one random order, then
     * draws it and confirms it through onClickButtonMioMyAndroid. A grid id doubles as its
     * top-left point id, with rows ANCHO_PUNTOS (W) apart: ARRIBA joins g and g+1, ABAJO g+W and
     * g+W+1, IZQUIERDA g and g+W, DERECHA g+1 and g+1+W. Example with W 8: grid 10's ABAJO joins
     * points 18 and 19.
     */
    public void moveMachine(Grid2MyAndroid activity, ButtonMioMyAndroid mioButton) {

        // The grids are copied into a list, so shuffling does not reorder the view's map.
        Collection<Grid> valuesGrids = vistaJuegoMyAndroid.getGridHashMap().values();
        //Creating the ArrayList
        ArrayList<Grid> listOfGrids = new ArrayList<>(valuesGrids);

        //Shuffling the ArrayList
        Collections.shuffle(listOfGrids);

        // One shuffle means ties between equally good grids are broken at random, and every later
        // case reuses this same order.
        Iterator<Grid> itGrids = listOfGrids.iterator();
        boolean bDebeMover = false;
        // Neighbours are found by id arithmetic, up g-W, down g+W, left g-1 and right g+1; an id
        // missing from the map gives null.
        HashMap<Integer, Grid> mapGrids = this.vistaJuegoMyAndroid.getGridHashMap();

        // Caso 0: grids a los que sólo les quede una línea y que, con esa línea, completen también
        // el grid vecino (2x1). El tablero tiene 8 de ancho.
        while ((!bDebeMover) && (itGrids.hasNext())) {
            // Case 0 runs first, so a line that closes two grids at once is always preferred.
            Grid grid = itGrids.next();

            Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 0: Analizando grid " + grid.getId());

            // Obtener el grid arriba, abajo, izquierda y derecha
            Grid gridUp = mapGrids.get(grid.getId() - vistaJuegoMyAndroid.ANCHO_PUNTOS);
            Grid gridDown = mapGrids.get(grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS);
            Grid gridRight = mapGrids.get(grid.getId() + 1);
            Grid gridLeft = mapGrids.get(grid.getId() -1);

            // Id del primer punto
            int idOrigen;
            // Id del segundo punto
            int idDestino;

            // This grid and one neighbour must each miss only their shared side, so drawing it
            // completes both. Example with W 8: grid 10 missing only ABAJO and grid 18 missing
            // only ARRIBA both need the line from 18 to 19.
            if ((grid.getLineasQuedan() == 1) && (gridUp != null) &&
                    (gridUp.getLineasQuedan() == 1) &&
                    grid.lineasPorCompletar().get(0).equals(Grid.LineTypes.ARRIBA) &&
                    gridUp.lineasPorCompletar().get(0).equals(Grid.LineTypes.ABAJO)) {
                idOrigen = grid.getId();
                idDestino = idOrigen + 1;
            } else if ((grid.getLineasQuedan() == 1) && (gridDown != null) &&
                    (gridDown.getLineasQuedan() == 1) &&
                    grid.lineasPorCompletar().get(0).equals(Grid.LineTypes.ABAJO) &&
                    gridDown.lineasPorCompletar().get(0).equals(Grid.LineTypes.ARRIBA)) {
                idOrigen = grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                idDestino = idOrigen + 1;
            } else if ((grid.getLineasQuedan() == 1) && (gridLeft != null) &&
                    (gridLeft.getLineasQuedan() == 1) &&
                    grid.lineasPorCompletar().get(0).equals(Grid.LineTypes.IZQUIERDA) &&
                    gridLeft.lineasPorCompletar().get(0).equals(Grid.LineTypes.DERECHA)) {
                idOrigen = grid.getId();
                idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
            } else if ((grid.getLineasQuedan() == 1) && (gridRight != null) &&
                    (gridRight.getLineasQuedan() == 1) &&
                    grid.lineasPorCompletar().get(0).equals(Grid.LineTypes.DERECHA) &&
                    gridRight.lineasPorCompletar().get(0).equals(Grid.LineTypes.IZQUIERDA)) {
                idOrigen = grid.getId() + 1;
                idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
            } else {
                // -1 marks no match for this grid, and the loop moves on to the next one.
                idOrigen = -1;
                idDestino = -1;
            }

            if ((idOrigen != -1) && (idDestino != -1)) {
                // Chosen endpoints are written straight into the view's puntoOrigen and
                // puntoDestino, which the drawing step at the end reads.
                this.vistaJuegoMyAndroid.puntoOrigen = this.vistaJuegoMyAndroid.obtenerPunto(idOrigen);
                this.vistaJuegoMyAndroid.puntoDestino = this.vistaJuegoMyAndroid.obtenerPunto(idDestino);

                Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 0: grids a los que les quede una sola línea y que complete otro grid (2x1).");
                bDebeMover = true;
            }
        }

        // Si con el siguiente grid la máquina no gana la partida, o no hay grid al que le quede
        // una sola línea
        boolean hayGridUnaLinea = false;
        // Scans all grids, without stopping early, for any grid missing a single side.
        for (Grid grid : listOfGrids) {
            if (grid.getLineasQuedan() == 1) {
                hayGridUnaLinea = true;
            }
        }
        // When the machine is one grid from winning and some grid misses one side, the careful
        // cases are skipped and Case 1 below completes that grid for the win. Otherwise cases 0.5,
        // 2, 3.5 and 4 run in that order, each only while no line has been chosen.
        if (!(mViewModel.getScoreOponent() + 1 == numGridsWin) || !hayGridUnaLinea) {
            // Caso 0.5: completar un grid al que le quede una línea sin dejarle al usuario
            // la posibilidad de completar dos grids
            itGrids = listOfGrids.iterator();

            while ((!bDebeMover) && (itGrids.hasNext())) {
                Grid grid = itGrids.next();

                Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 0.5: Analizando grid " + grid.getId());

                // Case 0.5 completes a grid missing one side unless allowUserCreateTwoGrids says
                // that same line would leave the user two grids to take in that direction.
                if (grid.getLineasQuedan() == 1) {
                    ArrayList<Grid.LineTypes> listaArrayLineas = grid.lineasPorCompletar();
                    // A grid missing one side has exactly one entry in its list, so entry 0 is
                    // that side.
                    Grid.LineTypes lineType = listaArrayLineas.get(0);
                    int idOrigen;
                    int idDestino;
                    Grid.LineTypes lineTypeDejar = null;
                    if (lineType.equals(Grid.LineTypes.ARRIBA)) {
                        idOrigen = grid.getId();

                        idDestino = idOrigen + 1;
                        lineTypeDejar = Grid.LineTypes.ARRIBA;
                    } else if (lineType.equals(Grid.LineTypes.ABAJO)) {
                        idOrigen = grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                        idDestino = idOrigen + 1;
                        lineTypeDejar = Grid.LineTypes.ABAJO;
                    } else if (lineType.equals(Grid.LineTypes.IZQUIERDA)) {
                        idOrigen = grid.getId();

                        idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                        lineTypeDejar = Grid.LineTypes.IZQUIERDA;
                    } else if (lineType.equals(Grid.LineTypes.DERECHA)) {
                        idOrigen = grid.getId() + 1;

                        idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                        lineTypeDejar = Grid.LineTypes.DERECHA;
                    } else {
                        idOrigen = -1;
                        idDestino = -1;
                    }
                    // The line is taken only when the check finds no such pair; otherwise the next
                    // shuffled grid is tried.
                    if ((idOrigen != -1) && (idDestino != -1) &&
                            ! allowUserCreateTwoGrids(lineTypeDejar, grid.getId())) {
                        this.vistaJuegoMyAndroid.puntoOrigen = this.vistaJuegoMyAndroid.obtenerPunto(idOrigen);
                        this.vistaJuegoMyAndroid.puntoDestino = this.vistaJuegoMyAndroid.obtenerPunto(idDestino);
                        bDebeMover = true;
                        Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 0.5: Grid al que le quede una línea para ser completado y que no permita al usuario completar 2 grids.");
                    }
                }
            }

            // Caso 2: línea de un grid al que le queden 3 o 4 líneas y que no pertenezca a un
            // grid vecino al que le queden 2 líneas
            itGrids = listOfGrids.iterator();
            // Case 2 starts only when neither Case 0 nor Case 0.5 chose a line.
            while ((!bDebeMover) && (itGrids.hasNext())) {
                Grid grid = itGrids.next();

                Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 2: Analizando grid " + grid.getId());

                // Obtener el grid arriba, abajo, izquierda y derecha
                Grid gridUp = mapGrids.get(grid.getId() - vistaJuegoMyAndroid.ANCHO_PUNTOS);
                Grid gridDown = mapGrids.get(grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS);
                Grid gridRight = mapGrids.get(grid.getId() + 1);
                Grid gridLeft = mapGrids.get(grid.getId() -1);

                // Id del primer punto
                int idOrigen = -1;
                // Id del segundo punto
                int idDestino = -1;

                // Case 2 draws a side of a grid still missing 3 or 4, but only where the neighbour
                // across that side is absent or misses more than 2, so no neighbour is left with a
                // single side open. Example: a neighbour missing 3 drops to 2, while one missing 2
                // would drop to 1 and is avoided.
                if (grid.getLineasQuedan() == 3 || grid.getLineasQuedan() == 4) {
                    ArrayList<Grid.LineTypes> listaArrayLineas = grid.lineasPorCompletar();
                    Iterator<Grid.LineTypes> itLineas = listaArrayLineas.iterator();
                    bDebeMover = false;
                    while ((!bDebeMover) && (itLineas.hasNext())) {
                        Grid.LineTypes lineType = itLineas.next();
                        // Sides are tried in the order lineasPorCompletar returns them, and the
                        // first one that passes its neighbour check is taken.
                        if (lineType.equals(Grid.LineTypes.ARRIBA)) {
                            // Si no hay grid arriba o el grid arriba existe y tiene más de 2 líneas,
                            // podemos poner la actual
                            if ((gridUp == null ||
                                    ((gridUp != null) && (gridUp.getLineasQuedan() > 2)))) {
                                idOrigen = grid.getId();

                                idDestino = idOrigen + 1;
                                bDebeMover = true;
                            }
                        } else if (lineType.equals(Grid.LineTypes.ABAJO)) {

                            // Si no hay grid abajo o el grid abajo existe y tiene más de 2 líneas,
                            // podemos poner la actual
                            if ((gridDown == null ||
                                    ((gridDown != null) && (gridDown.getLineasQuedan() > 2)))) {

                                idOrigen = grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                                idDestino = idOrigen + 1;
                                bDebeMover = true;
                            }
                        } else if (lineType.equals(Grid.LineTypes.DERECHA)) {
                            // Si no hay grid a la derecha o el grid de la derecha existe y tiene más
                            // de 2 líneas, podemos poner la actual
                            if ((gridRight == null ||
                                    ((gridRight != null) && (gridRight.getLineasQuedan() > 2)))) {

                                idOrigen = grid.getId() + 1;

                                idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                                bDebeMover = true;
                            }
                        } else if (lineType.equals(Grid.LineTypes.IZQUIERDA)) {
                            // Si no hay grid a la izquierda o el grid de la izquierda existe y tiene
                            // más de 2 líneas, podemos poner la actual
                            if ((gridLeft == null ||
                                    ((gridLeft != null) && (gridLeft.getLineasQuedan() > 2)))) {

                                idOrigen = grid.getId();

                                idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                                bDebeMover = true;
                            }
                        }
                    }
                    // If no side passed its check, idOrigen is still -1 and the next grid is
                    // tried.
                    if ((idOrigen != -1) && (idOrigen != -1)) {
                        this.vistaJuegoMyAndroid.puntoOrigen = this.vistaJuegoMyAndroid.obtenerPunto(idOrigen);
                        this.vistaJuegoMyAndroid.puntoDestino = this.vistaJuegoMyAndroid.obtenerPunto(idDestino);
                        bDebeMover = true;

                        Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 2: grid al que le queden  3 ó 4 líneas para ser completado y que esa línea no pertenezca a un grid al que\nle queden 2 líneas para ser completado. No hay grids a los que les quede una sola línea.");
                    }
                }
            }

            // Caso 3.5: línea compartida entre dos grids a los que les queden 2 líneas
            itGrids = listOfGrids.iterator();
            // Case 3.5 is reached only when every grid missing 3 or 4 sides has a neighbour
            // missing exactly 2 on each open side.
            while ((!bDebeMover) && (itGrids.hasNext())) {
                Grid grid = itGrids.next();

                Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 3.5: Analizando grid " + grid.getId());

                // Obtener el grid arriba, abajo, izquierda y derecha
                Grid gridUp = mapGrids.get(grid.getId() - vistaJuegoMyAndroid.ANCHO_PUNTOS);
                Grid gridDown = mapGrids.get(grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS);
                Grid gridRight = mapGrids.get(grid.getId() + 1);
                Grid gridLeft = mapGrids.get(grid.getId() -1);

                // Id del primer punto
                int idOrigen = -1;
                // Id del segundo punto
                int idDestino = -1;

                // Case 3.5 draws the side shared by two grids that each miss exactly 2, leaving
                // both missing 1.
                if (grid.getLineasQuedan() == 2) { // Si el grid actual me quedan 2 líneas
                    ArrayList<Grid.LineTypes> listaArrayLineas = grid.lineasPorCompletar();
                    Iterator<Grid.LineTypes> itLineas = listaArrayLineas.iterator();
                    bDebeMover = false;
                    while ((!bDebeMover) && (itLineas.hasNext())) {
                        Grid.LineTypes lineType = itLineas.next();
                        if (lineType.equals(Grid.LineTypes.ARRIBA)) {
                            // Si el grid arriba existe y le quedan 2 líneas
                            if (gridUp != null && gridUp.getLineasQuedan() == 2) {
                                idOrigen = grid.getId();
                                idDestino = idOrigen + 1;
                                bDebeMover = true;
                            }
                        } else if (lineType.equals(Grid.LineTypes.ABAJO)) {
                            // Si el grid abajo existe y le quedan 2 líneas
                            if (gridDown != null && gridDown.getLineasQuedan() == 2) {
                                idOrigen = grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                                idDestino = idOrigen + 1;
                                bDebeMover = true;
                            }
                        } else if (lineType.equals(Grid.LineTypes.DERECHA)) {
                            // Si el grid de la derecha existe y le quedan 2 líneas
                            if (gridRight != null && gridRight.getLineasQuedan() == 2) {
                                idOrigen = grid.getId() + 1;
                                idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                                bDebeMover = true;
                            }
                        } else if (lineType.equals(Grid.LineTypes.IZQUIERDA)) {
                            // Si el grid de la izquierda existe y le quedan 2 líneas
                            if (gridLeft != null && gridLeft.getLineasQuedan() == 2) {
                                idOrigen = grid.getId();
                                idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                                bDebeMover = true;
                            }
                        }
                    }
                }

                if ((idOrigen != -1) && (idOrigen != -1)) {
                    this.vistaJuegoMyAndroid.puntoOrigen = this.vistaJuegoMyAndroid.obtenerPunto(idOrigen);
                    this.vistaJuegoMyAndroid.puntoDestino = this.vistaJuegoMyAndroid.obtenerPunto(idDestino);
                    bDebeMover = true;

                    Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 3.5: grid al que le queden  3 ó 4 líneas para ser completado y que esa línea no pertenezca a un grid al que\nle queden 2 líneas para ser completado. No hay grids a los que les quede una sola línea.");
                }
            }

            // Caso 4: cualquier línea libre de un grid al que le quede más de una línea
            itGrids = listOfGrids.iterator();
            // Case 4 runs when none of the earlier cases found a line.
            while ((!bDebeMover) && (itGrids.hasNext())) {
                Grid grid = itGrids.next();

                Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 4: Analizando grid " + grid.getId());

                // Id del primer punto
                int idOrigen = -1;
                // Id del segundo punto
                int idDestino = -1;

                // Takes the first remaining side of any grid missing more than one, with no
                // neighbour check, so this line may leave the user a grid to complete.
                if (grid.getLineasQuedan() > 1) {
                    ArrayList<Grid.LineTypes> listaArrayLineas = grid.lineasPorCompletar();
                    Iterator<Grid.LineTypes> itLineas = listaArrayLineas.iterator();
                    bDebeMover = false;
                    while ((!bDebeMover) && (itLineas.hasNext())) {
                        Grid.LineTypes lineType = itLineas.next();
                        if (lineType.equals(Grid.LineTypes.ARRIBA)) {
                            idOrigen = grid.getId();
                            idDestino = idOrigen + 1;
                            bDebeMover = true;
                        } else if (lineType.equals(Grid.LineTypes.ABAJO)) {
                            idOrigen = grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                            idDestino = idOrigen + 1;
                            bDebeMover = true;
                        } else if (lineType.equals(Grid.LineTypes.DERECHA)) {
                            idOrigen = grid.getId() + 1;
                            idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                            bDebeMover = true;
                        } else if (lineType.equals(Grid.LineTypes.IZQUIERDA)) {

                            idOrigen = grid.getId();
                            idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                            bDebeMover = true;
                        }
                    }
                    if ((idOrigen != -1) && (idOrigen != -1)) {
                        this.vistaJuegoMyAndroid.puntoOrigen = this.vistaJuegoMyAndroid.obtenerPunto(idOrigen);
                        this.vistaJuegoMyAndroid.puntoDestino = this.vistaJuegoMyAndroid.obtenerPunto(idDestino);
                        bDebeMover = true;

                        Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 4: No queda más remedio que ponerle a huevo un grid.");
                    }
                }
            }
        }

        // Caso 1: grids a los que les quede una sola línea
        itGrids = listOfGrids.iterator();
        // Case 1 runs after all the others, so it is either the winning move when the careful
        // cases were skipped or the last fallback.
        while ((!bDebeMover) && (itGrids.hasNext())) {
            Grid grid = itGrids.next();

            Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 1: Analizando grid " + grid.getId());

            // Completes any grid missing one side, using the same endpoint rules as the other
            // cases.
            if (grid.getLineasQuedan() == 1) {
                Grid.LineTypes lineType = grid.lineasPorCompletar().get(0);
                int idOrigen;
                int idDestino;
                if (lineType.equals(Grid.LineTypes.ARRIBA)) {
                    idOrigen = grid.getId();
                    idDestino = idOrigen + 1;
                } else if (lineType.equals(Grid.LineTypes.ABAJO)) {
                    idOrigen = grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                    idDestino = idOrigen + 1;
                } else if (lineType.equals(Grid.LineTypes.IZQUIERDA)) {
                    idOrigen = grid.getId();
                    idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                } else if (lineType.equals(Grid.LineTypes.DERECHA)) {
                    idOrigen = grid.getId() + 1;
                    idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                } else {
                    idOrigen = -1;
                    idDestino = -1;
                }
                if ((idOrigen != -1) && (idDestino != -1)) {
                    this.vistaJuegoMyAndroid.puntoOrigen = this.vistaJuegoMyAndroid.obtenerPunto(idOrigen);
                    this.vistaJuegoMyAndroid.puntoDestino = this.vistaJuegoMyAndroid.obtenerPunto(idDestino);
                    bDebeMover = true;
                    Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 1: grids a los que les quede una sola línea. Puede que no haya quedado más remedio que permitirle al usuario crear un 2x1.");
                }
            }
        }

        // No case finds a line only when the board has no free line left.
        if (bDebeMover) {
            //LINEA. Dibujar la línea elegida:
            this.vistaJuegoMyAndroid.mLinea =  this.vistaJuegoMyAndroid.obtenerLinea(this.vistaJuegoMyAndroid.puntoOrigen, this.vistaJuegoMyAndroid.puntoDestino, true);
            // obtenerLinea builds the line from the chosen points, with true as its third
            // argument; the line is added to the view's list, the view is redrawn and the button's
            // onMove runs before the confirmation.
            this.vistaJuegoMyAndroid.getLineasList().add(this.vistaJuegoMyAndroid.mLinea);
            this.vistaJuegoMyAndroid.invalidate();
            mioButton.onMove();
            // onClickButtonMioMyAndroid acts only if the button now shows the commit_move text;
            // with the opponent as mover it hands the turn back to the user and does not call
            // moveMachine again.
            activity.onClickButtonMioMyAndroid(mioButton);
        }
    }

    /**
     * Si le dejamos una línea al usuario, ¿le permite formar 2 grids completos?
     * @return true si al dejar esa línea el usuario podría completar dos grids seguidos.
     */
    public boolean allowUserCreateTwoGrids(Grid.LineTypes lineType, int idGrid) {
        // Answers whether completing the given side of grid idGrid leaves the user two grids to
        // take with one line. The next grid in that direction must miss exactly the two sides on
        // this line's axis, one being this line, and the grid past it must miss only the side
        // shared with that neighbour. Example with W 8: closing grid 26's ARRIBA leaves grid 18
        // missing only ARRIBA, and the line from 18 to 19 would then complete both 18 and 10.
        HashMap<Integer, Grid> mapGrids = this.vistaJuegoMyAndroid.getGridHashMap();
        /* Para la línea que se deja (tablero de 8 de ancho y 6 de alto):
            - el grid vecino en esa dirección debe quedarle 2 líneas y no tener formadas
              las dos líneas en esa dirección
            - el siguiente grid en esa dirección debe quedarle 1 línea
        */
        boolean bDejaLibreDosGrids = false;
        // The upward check runs only when two grids above can exist, idGrid - 2W >= 0; near the
        // top the answer stays false.
        if (lineType.equals(Grid.LineTypes.ARRIBA) &&  (idGrid - (2 * vistaJuegoMyAndroid.ANCHO_PUNTOS) >= 0)) {
            Grid gridAnterior = mapGrids.get(idGrid - vistaJuegoMyAndroid.ANCHO_PUNTOS); // Uno por encima
            // Both grids above must be in the map, since their methods are called without a null
            // check.
            Grid grid2Anterior = mapGrids.get(gridAnterior.getId() - vistaJuegoMyAndroid.ANCHO_PUNTOS); // dos por encima
            if ((gridAnterior.getLineasQuedan() == 2) &&  // El grid anterior tiene dos líneas
                    !gridAnterior.getLineasFormadas().contains(Grid.LineTypes.ARRIBA) &&
                    !(gridAnterior.getLineasFormadas().contains(Grid.LineTypes.ABAJO)) &&
                    (grid2Anterior.getLineasQuedan() == 1) && // Al grid2Anterior le queda una línea
                    !grid2Anterior.getLineasFormadas().contains(Grid.LineTypes.ABAJO)) {
                bDejaLibreDosGrids = true;
            }

            Log.println(Log.INFO, "Grid2MyAndroid", " Caso 0.5: allowUserCreateTwoGrids: " + bDejaLibreDosGrids + "lineType: " + lineType.toString());
        } else if (lineType.equals(Grid.LineTypes.ABAJO) &&
                (idGrid + (2 * vistaJuegoMyAndroid.ANCHO_PUNTOS) < 48)) {
            // ABAJO mirrors the upward check, with idGrid + 2W required to be below 48.
            Grid gridSiguiente = mapGrids.get(idGrid + vistaJuegoMyAndroid.ANCHO_PUNTOS); // Uno por debajo
            Grid grid2Siguiente = mapGrids.get(gridSiguiente.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS); // dos por debajo
            if ((gridSiguiente.getLineasQuedan() == 2) &&  // El grid siguiente tiene dos líneas
                    !gridSiguiente.getLineasFormadas().contains(Grid.LineTypes.ARRIBA) &&
                    !(gridSiguiente.getLineasFormadas().contains(Grid.LineTypes.ABAJO)) &&
                    (grid2Siguiente.getLineasQuedan() == 1) && // Al grid2Siguiente le queda una línea
                    !grid2Siguiente.getLineasFormadas().contains(Grid.LineTypes.ARRIBA)) {
                bDejaLibreDosGrids = true;
            }
            Log.println(Log.INFO, "Grid2MyAndroid", " Caso 0.5: allowUserCreateTwoGrids: " + bDejaLibreDosGrids + "lineType: " + lineType.toString());
        } else if (lineType.equals(Grid.LineTypes.DERECHA) &&
                (((idGrid % vistaJuegoMyAndroid.ANCHO_PUNTOS) + 2) < 7)) {
            // Existen los dos grids a la derecha en la misma fila
            Grid gridSiguiente = mapGrids.get(idGrid + 1); // Uno a la derecha
            // DERECHA requires idGrid % W + 2 to be below 7. Example with W 8: grid 9 gives 1 + 2
            // = 3, so grids 10 and 11 are checked; grid 13 gives 5 + 2 = 7 and the answer stays
            // false.
            Grid grid2Siguiente = mapGrids.get(gridSiguiente.getId() + 1); // dos a la derecha
            if ((gridSiguiente.getLineasQuedan() == 2) &&  // El grid siguiente tiene dos líneas
                    !gridSiguiente.getLineasFormadas().contains(Grid.LineTypes.IZQUIERDA) &&
                    !(gridSiguiente.getLineasFormadas().contains(Grid.LineTypes.DERECHA)) &&
                    (grid2Siguiente.getLineasQuedan() == 1) && // Al grid2Siguiente le queda una línea
                    !grid2Siguiente.getLineasFormadas().contains(Grid.LineTypes.IZQUIERDA)) { // no tiene la línea izquierda.
                bDejaLibreDosGrids = true;
            }
            Log.println(Log.INFO, "Grid2MyAndroid", " Caso 0.5: allowUserCreateTwoGrids: " + bDejaLibreDosGrids + "lineType: " + lineType.toString());
        } else if (lineType.equals(Grid.LineTypes.IZQUIERDA) && (idGrid > 1)) {
            // Existen los dos grids a la izquierda en la misma fila
            if (((idGrid % vistaJuegoMyAndroid.ANCHO_PUNTOS) - 2) ==
                    ((idGrid - 2) % vistaJuegoMyAndroid.ANCHO_PUNTOS)) {
                // IZQUIERDA proceeds only when idGrid % W - 2 equals (idGrid - 2) % W, which holds
                // when both grids to the left are in the same row. Example with W 8: grid 11 gives
                // 1 and 9 % 8 = 1, so grids 10 and 9 are checked; grid 9 gives -1 against 7 and
                // the answer stays false.
                Grid gridSiguiente = mapGrids.get(idGrid - 1); // Uno a la izquierda
                Grid grid2Siguiente = mapGrids.get(gridSiguiente.getId() - 1); // dos a la izquierda
                if ((gridSiguiente.getLineasQuedan() == 2) &&  // El grid siguiente tiene dos líneas
                        !gridSiguiente.getLineasFormadas().contains(Grid.LineTypes.IZQUIERDA) &&
                        !(gridSiguiente.getLineasFormadas().contains(Grid.LineTypes.DERECHA)) &&
                        (grid2Siguiente.getLineasQuedan() == 1) && // Al grid2Siguiente le queda una línea
                        !grid2Siguiente.getLineasFormadas().contains(Grid.LineTypes.DERECHA)) { // no tiene la línea derecha.
                    bDejaLibreDosGrids = true;
                }
                Log.println(Log.INFO, "Grid2MyAndroid", " Caso 0.5: allowUserCreateTwoGrids: " + bDejaLibreDosGrids + "lineType: " + lineType.toString());
            }
        }
        // Stays false for any side whose guard does not hold or whose neighbours do not match the
        // pattern.
        return bDejaLibreDosGrids;
    }

    /**
     * Another machine strategy with a simpler order: Case 0, a line closing two grids; Case 1, any
     * grid missing one side; Case 2, a side of a 3- or 4-side grid whose neighbour across it is
     * absent or misses more than 2; Case 3, the first missing side of any open grid in a second
     * random order. It never checks what the user could take next and always completes a grid when
     * one is open.
     */
    public void moveMachineFunciona(Grid2MyAndroid activity, ButtonMioMyAndroid mioButton) {

        Collection<Grid> valuesGrids = vistaJuegoMyAndroid.getGridHashMap().values();
        //Creating the ArrayList
        ArrayList<Grid> listOfGrids = new ArrayList<>(valuesGrids);

        //Shuffling the ArrayList
        Collections.shuffle(listOfGrids);

        Iterator<Grid> itGrids = listOfGrids.iterator();
        boolean bDebeMover = false;
        HashMap<Integer, Grid> mapGrids = this.vistaJuegoMyAndroid.getGridHashMap();

        // Caso 0: grids a los que sólo les quede una línea y que, con esa línea, completen también
        // el grid vecino. El tablero tiene 8 de ancho.
        while ((!bDebeMover) && (itGrids.hasNext())) {
            Grid grid = itGrids.next();

            Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 0: Analizando grid " + grid.getId());

            // Obtener el grid arriba, abajo, izquierda y derecha
            Grid gridUp = mapGrids.get(grid.getId() - vistaJuegoMyAndroid.ANCHO_PUNTOS);
            Grid gridDown = mapGrids.get(grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS);
            Grid gridRight = mapGrids.get(grid.getId() + 1);
            Grid gridLeft = mapGrids.get(grid.getId() -1);

            // Id del primer punto
            int idOrigen;
            // Id del segundo punto
            int idDestino;

            // Same shared-side test as Case 0 in moveMachine.
            if ((grid.getLineasQuedan() == 1) && (gridUp != null) &&
                    (gridUp.getLineasQuedan() == 1) &&
                    grid.lineasPorCompletar().get(0).equals(Grid.LineTypes.ARRIBA) &&
                    gridUp.lineasPorCompletar().get(0).equals(Grid.LineTypes.ABAJO)) {
                idOrigen = grid.getId();
                idDestino = idOrigen + 1;
            } else if ((grid.getLineasQuedan() == 1) && (gridDown != null) &&
                    (gridDown.getLineasQuedan() == 1) &&
                    grid.lineasPorCompletar().get(0).equals(Grid.LineTypes.ABAJO) &&
                    gridDown.lineasPorCompletar().get(0).equals(Grid.LineTypes.ARRIBA)) {
                idOrigen = grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                idDestino = idOrigen + 1;
            } else if ((grid.getLineasQuedan() == 1) && (gridLeft != null) &&
                    (gridLeft.getLineasQuedan() == 1) &&
                    grid.lineasPorCompletar().get(0).equals(Grid.LineTypes.IZQUIERDA) &&
                    gridLeft.lineasPorCompletar().get(0).equals(Grid.LineTypes.DERECHA)) {
                idOrigen = grid.getId();
                idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
            } else if ((grid.getLineasQuedan() == 1) && (gridRight != null) &&
                    (gridRight.getLineasQuedan() == 1) &&
                    grid.lineasPorCompletar().get(0).equals(Grid.LineTypes.DERECHA) &&
                    gridRight.lineasPorCompletar().get(0).equals(Grid.LineTypes.IZQUIERDA)) {
                idOrigen = grid.getId() + 1;
                idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
            } else {
                idOrigen = -1;
                idDestino = -1;
            }

            if ((idOrigen != -1) && (idDestino != -1)) {
                this.vistaJuegoMyAndroid.puntoOrigen = this.vistaJuegoMyAndroid.obtenerPunto(idOrigen);
                this.vistaJuegoMyAndroid.puntoDestino = this.vistaJuegoMyAndroid.obtenerPunto(idDestino);

                Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 0: grids a los que les quede una sola línea y que complete otro grid.");
                bDebeMover = true;
            }
        }

        // Caso 1: grids a los que sólo les quede una línea para completarlo
        itGrids = listOfGrids.iterator();
        while ((!bDebeMover) && (itGrids.hasNext())) {
            Grid grid = itGrids.next();

            Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 1: Analizando grid " + grid.getId());

            // Case 1 here comes before every careful case, so a completable grid is always taken
            // at once.
            if (grid.getLineasQuedan() == 1) {
                ArrayList<Grid.LineTypes> listaArrayLineas = grid.lineasPorCompletar();
                Grid.LineTypes lineType = listaArrayLineas.get(0);
                int idOrigen = grid.getId();
                int idDestino = 0;
                if (lineType.equals(Grid.LineTypes.ARRIBA)) {
                    idOrigen = grid.getId();

                    idDestino = idOrigen + 1;
                } else if (lineType.equals(Grid.LineTypes.ABAJO)) {
                    idOrigen = grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                    idDestino = idOrigen + 1;
                } else if (lineType.equals(Grid.LineTypes.IZQUIERDA)) {
                    idOrigen = grid.getId();

                    idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                } else if (lineType.equals(Grid.LineTypes.DERECHA)) {
                    idOrigen = grid.getId() + 1;

                    idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                } else {
                    idOrigen = -1;
                    idDestino = -1;
                }
                if ((idOrigen != -1) && (idDestino != -1)) {
                    this.vistaJuegoMyAndroid.puntoOrigen = this.vistaJuegoMyAndroid.obtenerPunto(idOrigen);
                    this.vistaJuegoMyAndroid.puntoDestino = this.vistaJuegoMyAndroid.obtenerPunto(idDestino);
                    bDebeMover = true;
                    Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 1: grids a los que les quede una sola línea.");
                }
            }
        }

        // Caso 2: línea de un grid al que le queden 3 o 4 líneas y que no pertenezca a un
        // grid vecino al que le queden 2 líneas
        itGrids = listOfGrids.iterator();
        while ((!bDebeMover) && (itGrids.hasNext())) {
            Grid grid = itGrids.next();

            Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 2: Analizando grid " + grid.getId());

            // Obtener el grid arriba, abajo, izquierda y derecha
            Grid gridUp = mapGrids.get(grid.getId() - vistaJuegoMyAndroid.ANCHO_PUNTOS);
            Grid gridDown = mapGrids.get(grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS);
            Grid gridRight = mapGrids.get(grid.getId() + 1);
            Grid gridLeft = mapGrids.get(grid.getId() -1);

            // Id del primer punto
            int idOrigen = -1;
            // Id del segundo punto
            int idDestino = -1;

            // Case 2 uses the same neighbour test as in moveMachine.
            if ((grid.getLineasQuedan() == 3) || (grid.getLineasQuedan() == 4)) {
                ArrayList<Grid.LineTypes> listaArrayLineas = grid.lineasPorCompletar();
                Iterator<Grid.LineTypes> itLineas = listaArrayLineas.iterator();
                bDebeMover = false;
                while ((!bDebeMover) && (itLineas.hasNext())) {
                    Grid.LineTypes lineType = itLineas.next();
                    if (lineType.equals(Grid.LineTypes.ARRIBA)) {
                        // Si no hay grid arriba o el grid arriba existe y tiene más de 2 líneas,
                        // podemos poner la actual
                        if ((gridUp == null) ||
                                ((gridUp != null) && (gridUp.getLineasQuedan() > 2))) {

                            idOrigen = grid.getId();

                            idDestino = idOrigen + 1;
                            bDebeMover = true;
                        }
                    } else if (lineType.equals(Grid.LineTypes.ABAJO)) {

                        // Si no hay grid abajo o el grid abajo existe y tiene más de 2 líneas,
                        // podemos poner la actual
                        if ((gridDown == null) ||
                                ((gridDown != null) && (gridDown.getLineasQuedan() > 2))) {

                            idOrigen = grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                            idDestino = idOrigen + 1;
                            bDebeMover = true;
                        }
                    } else if (lineType.equals(Grid.LineTypes.DERECHA)) {
                        // Si no hay grid a la derecha o el grid de la derecha existe y tiene más
                        // de 2 líneas, podemos poner la actual
                        if ((gridRight == null) ||
                                ((gridRight != null) && (gridRight.getLineasQuedan() > 2))) {

                            idOrigen = grid.getId() + 1;

                            idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                            bDebeMover = true;
                        }
                    } else if (lineType.equals(Grid.LineTypes.IZQUIERDA)) {
                        // Si no hay grid a la izquierda o el grid de la izquierda existe y tiene
                        // más de 2 líneas, podemos poner la actual
                        if ((gridLeft == null) ||
                                ((gridLeft != null) && (gridLeft.getLineasQuedan() > 2))) {

                            idOrigen = grid.getId();

                            idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                            bDebeMover = true;
                        }
                    }
                }
                if ((idOrigen != -1) && (idOrigen != -1)) {
                    this.vistaJuegoMyAndroid.puntoOrigen = this.vistaJuegoMyAndroid.obtenerPunto(idOrigen);
                    this.vistaJuegoMyAndroid.puntoDestino = this.vistaJuegoMyAndroid.obtenerPunto(idDestino);
                    bDebeMover = true;

                    Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 2: grid al que le queden  3 ó 4 líneas para ser completado y que esa línea no pertenezca a un grid al que\nle queden 2 líneas para ser completado. No hay grids a los que les quede una sola línea.");
                }
            }
        }

        // Caso 3: no queda más remedio que poner la primera línea libre de cualquier grid,
        // recorriendo los grids en otro orden aleatorio
        ArrayList<Grid> listOfGrids2 = new ArrayList<>(valuesGrids);
        // A fresh copy of the same grids, shuffled again, so Case 3 walks them in an order
        // independent of the earlier cases.
        Collections.shuffle(listOfGrids2);
        itGrids = listOfGrids2.iterator();
        while ((itGrids.hasNext()) && (!bDebeMover)) {
            Grid grid = itGrids.next();

            Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 3: Analizando grid " + grid.getId());

            // Any grid with a side left qualifies, and the first entry of lineasPorCompletar is
            // drawn.
            if (grid.getLineasQuedan() > 0) {
                int idOrigen;
                int idDestino;
                ArrayList<Grid.LineTypes> listaArrayLineas = grid.lineasPorCompletar();
                Grid.LineTypes lineType = listaArrayLineas.get(0);
                if (lineType.equals(Grid.LineTypes.ARRIBA)) {
                    idOrigen = grid.getId();
                    idDestino = idOrigen + 1;
                } else if (lineType.equals(Grid.LineTypes.ABAJO)) {
                    idOrigen = grid.getId() + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                    idDestino = idOrigen + 1;
                } else if (lineType.equals(Grid.LineTypes.IZQUIERDA)) {
                    idOrigen = grid.getId();

                    idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                } else if (lineType.equals(Grid.LineTypes.DERECHA)) {
                    idOrigen = grid.getId() + 1;

                    idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                } else {
                    idOrigen = -1;
                    idDestino = -1;
                }
                this.vistaJuegoMyAndroid.puntoOrigen = this.vistaJuegoMyAndroid.obtenerPunto(idOrigen);
                this.vistaJuegoMyAndroid.puntoDestino = this.vistaJuegoMyAndroid.obtenerPunto(idDestino);
                bDebeMover = true;

                Log.println(Log.INFO, "Grid2MyAndroid", "creado. Caso 3: No queda más remedio que ponerle a huevo un grid. Elegimos cualquiera de los grids descartados en el paso 2");
            }
        }
        // Same drawing and confirmation step as at the end of moveMachine.
        if (bDebeMover) {
            //LINEA. Dibujar la línea elegida:
            this.vistaJuegoMyAndroid.mLinea =  this.vistaJuegoMyAndroid.obtenerLinea(this.vistaJuegoMyAndroid.puntoOrigen, this.vistaJuegoMyAndroid.puntoDestino, true);
            this.vistaJuegoMyAndroid.getLineasList().add(this.vistaJuegoMyAndroid.mLinea);
            this.vistaJuegoMyAndroid.invalidate();
            mioButton.onMove();
            activity.onClickButtonMioMyAndroid(mioButton);
        }
    }

    /**
     * Simplest machine strategy: in one shuffled order it takes the first missing side of a grid
     * missing 1, else of one missing 4, else 3, else 2. Each loop draws its line as soon as it
     * finds such a grid; the redraw, onMove and confirmation run after all the loops.
     */
    public void moveMachine_Original(Grid2MyAndroid activity, ButtonMioMyAndroid mioButton) {

        Collection<Grid> valuesGrids = vistaJuegoMyAndroid.getGridHashMap().values();
        //Creating the ArrayList
        ArrayList<Grid> listOfGrids = new ArrayList<Grid>(valuesGrids);

        //Shuffling the ArrayList
        Collections.shuffle(listOfGrids);

        Iterator<Grid> itGrids = listOfGrids.iterator();
        boolean bDebeMover = false;

        // Poner a mover a la machine.
        // Buscar un grid al que le quede una sola línea.
        while ((!bDebeMover) && (itGrids.hasNext())) {
            Grid grid = itGrids.next();
            if (grid.getLineasQuedan() == 1) {
                ArrayList<Grid.LineTypes> listaArrayLineas = grid.lineasPorCompletar();
                Grid.LineTypes lineType = listaArrayLineas.get(0);
                // Starts from the grid id and shifts it only for ABAJO and DERECHA, which gives
                // the same endpoints as the explicit branches in moveMachine.
                int idOrigen = grid.getId();
                int idDestino = 0;
                if (lineType.equals(Grid.LineTypes.ARRIBA)) {
                    idDestino = idOrigen + 1;
                } else if (lineType.equals(Grid.LineTypes.ABAJO)) {
                    idOrigen = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                    idDestino = idOrigen + 1;
                } else if (lineType.equals(Grid.LineTypes.IZQUIERDA)) {
                    idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                } else if (lineType.equals(Grid.LineTypes.DERECHA)) {
                    idOrigen = idOrigen + 1;

                    idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                }
                this.vistaJuegoMyAndroid.puntoOrigen = this.vistaJuegoMyAndroid.obtenerPunto(idOrigen);
                this.vistaJuegoMyAndroid.puntoDestino = this.vistaJuegoMyAndroid.obtenerPunto(idDestino);

                //LINEA. Dibujar la línea elegida:
                this.vistaJuegoMyAndroid.mLinea =  this.vistaJuegoMyAndroid.obtenerLinea(this.vistaJuegoMyAndroid.puntoOrigen, this.vistaJuegoMyAndroid.puntoDestino, true);
                this.vistaJuegoMyAndroid.getLineasList().add(this.vistaJuegoMyAndroid.mLinea);

                bDebeMover = true;

            }

        }

        itGrids = listOfGrids.iterator();

        // Buscar un grid al que le queden cuatro líneas.
        while ((!bDebeMover) && (itGrids.hasNext())) {
            Grid grid = itGrids.next();
            // The 4-side loop runs only if no grid missing one side was found.
            if (grid.getLineasQuedan() == 4) {
                ArrayList<Grid.LineTypes> listaArrayLineas = grid.lineasPorCompletar();
                Grid.LineTypes lineType = listaArrayLineas.get(0);
                int idOrigen = grid.getId();
                int idDestino = 0;
                if (lineType.equals(Grid.LineTypes.ARRIBA)) {
                    idDestino = idOrigen + 1;
                } else if (lineType.equals(Grid.LineTypes.ABAJO)) {
                    idOrigen = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                    idDestino = idOrigen + 1;
                } else if (lineType.equals(Grid.LineTypes.IZQUIERDA)) {
                    idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                } else if (lineType.equals(Grid.LineTypes.DERECHA)) {
                    idOrigen = idOrigen + 1;

                    idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                }
                this.vistaJuegoMyAndroid.puntoOrigen = this.vistaJuegoMyAndroid.obtenerPunto(idOrigen);
                this.vistaJuegoMyAndroid.puntoDestino = this.vistaJuegoMyAndroid.obtenerPunto(idDestino);

                //LINEA. Dibujar la línea elegida:
                this.vistaJuegoMyAndroid.mLinea =  this.vistaJuegoMyAndroid.obtenerLinea(this.vistaJuegoMyAndroid.puntoOrigen, this.vistaJuegoMyAndroid.puntoDestino, true);
                this.vistaJuegoMyAndroid.getLineasList().add(this.vistaJuegoMyAndroid.mLinea);

                bDebeMover = true;

            }

        }

        // Buscar un grid al que le queden tres líneas.
        itGrids = listOfGrids.iterator();
        while ((!bDebeMover) && (itGrids.hasNext())) {
            Grid grid = itGrids.next();
            // Grids missing three sides are tried only after no grid missing four was found.
            if (grid.getLineasQuedan() == 3) {
                ArrayList<Grid.LineTypes> listaArrayLineas = grid.lineasPorCompletar();
                Grid.LineTypes lineType = listaArrayLineas.get(0);
                int idOrigen = grid.getId();
                int idDestino = 0;
                if (lineType.equals(Grid.LineTypes.ARRIBA)) {
                    idDestino = idOrigen + 1;
                } else if (lineType.equals(Grid.LineTypes.ABAJO)) {
                    idOrigen = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                    idDestino = idOrigen + 1;
                } else if (lineType.equals(Grid.LineTypes.IZQUIERDA)) {
                    idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                } else if (lineType.equals(Grid.LineTypes.DERECHA)) {
                    idOrigen = idOrigen + 1;

                    idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                }
                this.vistaJuegoMyAndroid.puntoOrigen = this.vistaJuegoMyAndroid.obtenerPunto(idOrigen);
                this.vistaJuegoMyAndroid.puntoDestino = this.vistaJuegoMyAndroid.obtenerPunto(idDestino);

                //LINEA. Dibujar la línea elegida:
                this.vistaJuegoMyAndroid.mLinea =  this.vistaJuegoMyAndroid.obtenerLinea(this.vistaJuegoMyAndroid.puntoOrigen, this.vistaJuegoMyAndroid.puntoDestino, true);
                this.vistaJuegoMyAndroid.getLineasList().add(this.vistaJuegoMyAndroid.mLinea);

                bDebeMover = true;

            }

        }

        // Buscar un grid al que le queden dos líneas.
        itGrids = listOfGrids.iterator();
        while ((!bDebeMover) && (itGrids.hasNext())) {
            Grid grid = itGrids.next();
            // Grids missing two sides come last, so the machine opens them only when nothing else
            // is left.
            if (grid.getLineasQuedan() == 2) {
                ArrayList<Grid.LineTypes> listaArrayLineas = grid.lineasPorCompletar();
                Grid.LineTypes lineType = listaArrayLineas.get(0);
                int idOrigen = grid.getId();
                int idDestino = 0;
                if (lineType.equals(Grid.LineTypes.ARRIBA)) {
                    idDestino = idOrigen + 1;
                } else if (lineType.equals(Grid.LineTypes.ABAJO)) {
                    idOrigen = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                    idDestino = idOrigen + 1;
                } else if (lineType.equals(Grid.LineTypes.IZQUIERDA)) {
                    idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;
                } else if (lineType.equals(Grid.LineTypes.DERECHA)) {
                    idOrigen = idOrigen + 1;

                    idDestino = idOrigen + vistaJuegoMyAndroid.ANCHO_PUNTOS;

                }
                this.vistaJuegoMyAndroid.puntoOrigen = this.vistaJuegoMyAndroid.obtenerPunto(idOrigen);
                this.vistaJuegoMyAndroid.puntoDestino = this.vistaJuegoMyAndroid.obtenerPunto(idDestino);

                //LINEA. Dibujar la línea elegida:
                this.vistaJuegoMyAndroid.mLinea =  this.vistaJuegoMyAndroid.obtenerLinea(this.vistaJuegoMyAndroid.puntoOrigen, this.vistaJuegoMyAndroid.puntoDestino, true);
                this.vistaJuegoMyAndroid.getLineasList().add(this.vistaJuegoMyAndroid.mLinea);

                bDebeMover = true;

            }

        }
        // The view is redrawn and the button handler called even when no loop drew a line.
        this.vistaJuegoMyAndroid.invalidate();
        mioButton.onMove();
        activity.onClickButtonMioMyAndroid(mioButton);

    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Do nothing
            }
        };

        dialog.setMessage("Are you sure?")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener)
                .show();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )  {
        // Back only shows the abandon dialog built in onCreate; other keys get their default handling.
        if( keyCode == KeyEvent.KEYCODE_BACK )   {
            launchAlertDialogAbandon();
        }
        // Returning true for BACK consumes that key without calling super.onKeyDown; other keys
        // return whatever the default handling returns.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void launchAlertDialogAbandon() {
        // Shows the single dialog built in createExitDialog instead of creating a new one on each
        // press.
        alert.show();
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
    }

    /**
     * Turns a sound name into a code and plays the matching clip, doing nothing while sound is off
     * or for an unknown name. Button, win, lose and alarm first stop any line and grid clips; a
     * line clip stops the previous line clip; the grid clip plays over whatever is running.
     * Example: playSound("WIN") stops LINE and MAKE_GRID, then plays the win clip.
     */
    public void playSound(String type) {

        if (soundEnable) {

            // 0: botón; 1: línea; 2: victoria; 3: derrota; 4: alarma; 5: grid completado
            int typeOfSound = -1;

            // An unknown name leaves typeOfSound at -1, which the second switch sends to its empty
            // default.
            switch (type) {

                case "BUTTON":
                    typeOfSound = 0;
                    break;
                case "LINE":
                    typeOfSound = 1;
                    break;
                case "WIN":
                    typeOfSound = 2;
                    break;
                case "LOOSE":
                    typeOfSound = 3;
                    break;
                case "ALARM":
                    typeOfSound = 4;
                    break;
                case "MAKE_GRID":
                    typeOfSound = 5;
                    break;
                default:
                    break;
            }

            switch (typeOfSound) {

                case 0:
                    stopSound("LINE");
                    stopSound("MAKE_GRID");
                    audioClipButton.play();
                    break;
                case 1:
                    stopSound("LINE");
                    audioClipLine.play();
                    break;
                case 5:
                    audioClipGrid.play();
                    break;
                case 2:
                    stopSound("LINE");
                    stopSound("MAKE_GRID");
                    audioClipWin.play();
                    break;
                case 3:
                    stopSound("LINE");
                    stopSound("MAKE_GRID");
                    audioClipLoose.play();
                    break;
                case 4:
                    stopSound("LINE");
                    stopSound("MAKE_GRID");
                    audioClipAlarm.play();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same name-to-code mapping as playSound, stopping a single clip. It is also gated by
     * soundEnable, so once sound is off a clip that is already playing is not stopped here.
     */
    public void stopSound(String type) {

        if (soundEnable) {

            // 0: botón; 1: línea; 2: victoria; 3: derrota; 4: alarma; 5: grid completado
            int typeOfSound = -1;

            switch (type) {

                case "BUTTON":
                    typeOfSound = 0;
                    break;
                case "LINE":
                    typeOfSound = 1;
                    break;
                case "WIN":
                    typeOfSound = 2;
                    break;
                case "LOOSE":
                    typeOfSound = 3;
                    break;
                case "ALARM":
                    typeOfSound = 4;
                    break;
                case "MAKE_GRID":
                    typeOfSound = 5;
                    break;
                default:
                    break;
            }

            switch (typeOfSound) {

                case 0:
                    audioClipButton.stop();
                    break;
                case 1:
                    audioClipLine.stop();
                    break;
                case 5:
                    audioClipGrid.stop();
                    break;
                case 2:
                    audioClipWin.stop();
                    break;
                case 3:
                    audioClipLoose.stop();
                    break;
                case 4:
                    audioClipAlarm.stop();
                    break;
                default:
                    break;
            }
        }
    }

    public void launchShareVictory(View view) {

        // Forwards a share click from the layout to the victory dialog; launchVictoyDialog must
        // have created that dialog first, since the field is null before then.
        victoryDialogFragment.launchShareVictory(view);
    }

    public void setOnOffSound(View view) {

        // Flips soundEnable, swaps the icon and writes "SONG", the key initMediaPlayers reads on
        // the next start; commit() writes synchronously before returning.
        SharedPreferences.Editor editor = gestorJuego.getSharedPreferences().edit();

        ImageView imageView = (ImageView)findViewById(R.id.grid2_my_android_sound);

        if (soundEnable) {
            soundEnable = false;
            imageView.setImageResource(R.drawable.sound_off);
            editor.putBoolean("SONG", false);
            editor.commit();
        } else {
            soundEnable = true;
            imageView.setImageResource(R.drawable.sound_on);
            editor.putBoolean("SONG", true);
            editor.commit();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is replaced by the one LocaleHelper.onAttach returns before the
        // activity uses it, so resource lookups in this activity go through that context.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Maps a grid gradient drawable id to the turn-button background of the same colour, with
     * green going to the light green button. Any other id, including the 0 convertColor returns
     * for an unknown colour, gives 0. The switch unboxes the Integer, so a null argument throws a
     * NullPointerException.
     */
    private int getDrawableButton(Integer id) {
        int value;

        switch (id) {
            case R.drawable.grid_gradient_black:
                value = R.drawable.drawable_btn_grid_black;
                break;
            case R.drawable.grid_gradient_blue:
                value = R.drawable.drawable_btn_grid_blue;
                break;
            case R.drawable.grid_gradient_brown:
                value = R.drawable.drawable_btn_grid_brown;
                break;
            case R.drawable.grid_gradient_green:
                value = R.drawable.drawable_btn_grid_green_light;
                break;
            case R.drawable.grid_gradient_pink:
                value = R.drawable.drawable_btn_grid_pink;
                break;
            case R.drawable.grid_gradient_red:
                value = R.drawable.drawable_btn_grid_red;
                break;
            case R.drawable.grid_gradient_yellow:
                value = R.drawable.drawable_btn_grid_yellow;
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }
}
