/*
 * Acts as the app's single coordinator between game screens, the server and local storage.
 * Activities obtain the shared instance through getInstance, then call request methods that wrap a
 * protocol Message in a SendTask whose task id is "ID_" plus the message type. When the task ends,
 * taskFinished matches that id and hands the reply to the activity held in the activity field.
 * Player nick, match-result counters, cached match list, language and ad-consent answers all live
 * in one private preferences file read through getSharedPreferences. Ad consent is resolved
 * asynchronously, and consentStatusPersonalized decides later ad requests.
 */
package com.melvelix.grid2.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melvelix.grid2.R;
import com.melvelix.grid2.activities.CreateOnlineMatchActivitiy;
import com.melvelix.grid2.activities.GridAbstract;
import com.melvelix.grid2.activities.PartidasActivity;
import com.melvelix.grid2.activities.StoreUserActivity;
import com.melvelix.grid2.communication.Cliente;
import com.melvelix.grid2.interfaces.TaskListener;
import com.melvelix.grid2.interfaces.VistaJuegoListener;
import com.melvelix.grid2.task.SendTask;
import com.melvelix.grid2.utils.GUIAMessagesUtil;
import com.melvelix.grid2.views.VistaJuego;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import mirerex.bbdd.bean.JugadorBean;
import mirerex.bbdd.bean.PartidaBean;
import mirerex.protocol.constants.MessageType;
import mirerex.protocol.data.IMessageManager;
import mirerex.protocol.data.Message;
import mirerex.protocol.data.MessageManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Listens to the game view for moves and to background send tasks for replies; one instance is
 * shared through the static gestorJuego field.
 */
public class GestorJuego implements VistaJuegoListener, TaskListener {
	
	
	/**
	 * Preference key under which the registered nick is stored; storeUser, storeNickAndPass and
	 * the registration reply all write it.
	 */
	public static final String PREFERENCES_NICK = "usuario";
	private static final String PREFERENCES_PASSWORD = "password";
	
	public static final String PREFERENCES_AVATAR_IMAGE = "PREFERENCES_AVATAR_IMAGE";
	public static final String PREFERENCES_USER_IMAGE = "PREFERENCES_USER_IMAGE";
	public static final String PREFERENCES_OPONENT_IMAGE= "PREFERENCES_OPONENT_IMAGE";
	public static final String PREFERENCES_OPONENT_NAME= "PREFERENCES_OPONENT_NAME";
	public static final String PREFERENCES_LANGUAGE_IMAGE = "PREFERENCES_LANGUAGE_IMAGE";
	public static final String PREFERENCES_LANGUAGE = "PREFERENCES_LANGUAGE";
	public static final String PREFERENCES_COLOR_GRID_USER = "PREFERENCES_COLOR_GRID_USER";
	public static final String PREFERENCES_COLOR_GRID_TEMPORAL_USER = "PREFERENCES_COLOR_GRID_TEMPORAL_USER";
	public static final String PREFERENCES_AVATAR_TEMPORAL_IMAGE = "PREFERENCES_AVATAR_TEMPORAL_IMAGE";
	public static final String PREFERENCES_NICK_TEMPORAL_NAME = "PREFERENCES_NICK_TEMPORAL_NAME";
	public static final String PREFERENCES_COLOR_GRID_OPONENT = "PREFERENCES_COLOR_GRID_OPONENT";
	
	/**
	 * Keys for the count of user/password checks and the time of the last one; the getters default
	 * to 0 and -1 when nothing has been stored.
	 */
	public static final String PREFERENCES_ATTEMPTS_TESTING_USER_PASS = "PREFERENCES_ATTEMPTS_TESTING_USER_PASS";
	public static final String PREFERENCES_LAST_TIME_TESTING_USER_PASS = "PREFERENCES_LAST_TIME_TESTING_USER_PASS";
	
	/**
	 * Holds the cached match list as one string written by updateListMatchesProperties and parsed
	 * by loadMatchesFromProperties.
	 */
	public static final String PREFERENCES_PARTIDAS = "PREFERENCES_PARTIDAS";
	public static final String MODE_OF_GAME = "MODE_OF_GAME";
	public static final String PREFERENCES_FILE = "grid_preferences.txt";
	
	public static final String PREFERENCES_PARTIDAS_MAQUINA_JUGADAS = "PREFERENCES_PARTIDAS_MAQUINA_JUGADAS";
	public static final String PREFERENCES_PARTIDAS_MAQUINA_GANADAS = "PREFERENCES_PARTIDAS_MAQUINA_GANADAS";
	public static final String PREFERENCES_PARTIDAS_MAQUINA_PERDIDAS = "PREFERENCES_PARTIDAS_MAQUINA_PERDIDAS";
	public static final String PREFERENCES_PARTIDAS_MAQUINA_ABANDONADAS = "PREFERENCES_PARTIDAS_MAQUINA_ABANDONADAS";
	
	public static final String PREFERENCES_PARTIDAS_MY_ANDROID_JUGADAS = "PREFERENCES_PARTIDAS_MY_ANDROID_JUGADAS";
	public static final String PREFERENCES_PARTIDAS_MY_ANDROID_GANADAS = "PREFERENCES_PARTIDAS_MY_ANDROID_GANADAS";
	public static final String PREFERENCES_PARTIDAS_MY_ANDROID_PERDIDAS = "PREFERENCES_PARTIDAS_MY_ANDROID_PERDIDAS";
	public static final String PREFERENCES_PARTIDAS_MY_ANDROID_ABANDONADAS = "PREFERENCES_PARTIDAS_MY_ANDROID_ABANDONADAS";
	
	public static final String PREFERENCES_PARTIDAS_ONLINE_JUGADAS = "PREFERENCES_PARTIDAS_ONLINE_JUGADAS";
	public static final String PREFERENCES_PARTIDAS_ONLINE_GANADAS = "PREFERENCES_PARTIDAS_ONLINE_GANADAS";
	public static final String PREFERENCES_PARTIDAS_ONLINE_PERDIDAS = "PREFERENCES_PARTIDAS_ONLINE_PERDIDAS";
	
	/**
	 * The two-state result counters below have no online "abandoned" key, unlike the machine and
	 * myAndroid groups.
	 */
	public static final String TYPE_GAME_MY_ANDROID = "myAndroid";
	
	/**
	 * Static flag returned by isRegistered; the constructor resets it to false.
	 */
	public static boolean registrado = false;
	
	private static final String SEMILLA="raw";
	public static final String AUDIO_SONG = "SONG";
	public static final String AUDIO_WIN = "WIN";
	public static final String AUDIO_LOOSE = "LOOSE";
	public static final String AUDIO_ALARM = "ALARM";
	public static final String AUDIO_LINE = "LINE";
	public static final String AUDIO_BUTTON= "BUTTON";
	public static final String AUDIO_GRID= "MAKE_GRID";
	public static final String AUDIO_ONE_GRID= "ONE_GRID";
	/**
	 * Shares its string value with AUDIO_SONG.
	 */
	public static final String PREFERENCES_SOUND_ON = "SONG";
	
	/**
	 * Five minutes in milliseconds: 5 * 60000 = 300000.
	 */
	public static final int CINCO_MINUTOS = 5*60000;
	public static final int MIN_NUM_GRIDS_CFG = 16;
	public static final int MAX_NUM_GRIDS_CFG = 21;
	public static final int NUM_GRIDS_IN_GAME = 42;
	public static final String LOG_GRID = "LogGrid";
	
	/**
	 * Constants for the preference keys that override the default server address.
	 */
	public static final String USUARIO_REGISTRADO ="USUARIO_REGISTRADO";
	
	// Dirección del servidor; por defecto la de ipServidor y puertoServidor
	public static final String PREFERENCES_IP_SERVIDOR = "PREFERENCES_IP_SERVIDOR";
	public static final String PREFERENCES_PUERTO_SERVIDOR = "PREFERENCES_PUERTO_SERVIDOR";
	
	/**
	 * Game modes stored through setTypeGame and read back with getTypeGame.
	 */
	public enum TypeGame {
		TYPE_GAME_MY_ANDROID,
		TYPE_GAME_ONLINE,
		TYPE_GAME_MACHINE
	}
	
	/**
	 * Defaults returned by getIpServidor and getPuertoServidor when no address or port is stored
	 * under the server preference keys.
	 */
	private String ipServidor = "192.168.0.155";
	private int puertoServidor = 1232;
	
	private Context context;
	private GridAbstract grid;
	/**
	 * Task id given to the SendTask built by sendMovement; taskFinished matches none of its
	 * branches on this id.
	 */
	private String ID_TAREA_REGISTRO = "id_tarea_registro";
	
	private VistaJuego vistaJuego;
	private Button buttonJuego;
	private TextView puntuacionJ1TextView;
	private TextView puntuacionJ2TextView;
	
	private String movement; 
	/**
	 * Singleton instance created on the first getInstance call and reused afterwards, whatever
	 * context is passed later.
	 */
	private static GestorJuego gestorJuego; 
	private Cliente client = new Cliente(ipServidor, 1521);
	private IMessageManager messageManager = new MessageManager();
	GUIAMessagesUtil messagesUtil = new GUIAMessagesUtil();
	
	private Activity activity;
	private String user;
	private String temporalUser;
	/**
	 * Current game mode, null until setTypeGame is called.
	 */
	TypeGame typeGame;
	
	private boolean closeGame = false;
	
	// Consent form for GoogleAds
	private ConsentForm form;
	/**
	 * Starts false, so ads requested before the consent callback arrives are built as
	 * non-personalized by initAds.
	 */
	private boolean consentStatusPersonalized = false;

	/**
	 * Upper bound on user/password check attempts, kept next to the attempt counter stored in
	 * preferences.
	 */
	public static final int NUMBER_MAXIMUM_ATTEMPTS = 3; 
	private boolean isTablet;
	
	/**
	 * Final state of a finished match; storeResultVsMachine and storeResultMyAndroid add one to
	 * the counter that matches it.
	 */
	public enum StateMatch {
		GANADA, PERDIDA, ABANDONADA
	}
	
	public static final String PREFERENCES_CONSENT_FORM_PERSONALIZED = "PREFERENCES_CONSENT_FORM_PERSONALIZED";
	public static final String PREFERENCES_CONSENT_FORM_ANSWERED = "PREFERENCES_CONSENT_FORM_ANSWERED";
	
	/**
	 * Names of values handed between activities when starting a game.
	 */
	public enum ParamsActivity {NUM_GRIDS, TYPE_GAME, OPPONENT}
	
	/**
	 * Private so that instances come only from getInstance; the context must be non-null because
	 * the nick lookup reads preferences and resources through it.
	 */
	private GestorJuego(Context context){
		this.context = context;
		user = getUsuarioRegistrado()!=null?getUsuarioRegistrado():context.getResources().getString(R.string.anonimo);
		temporalUser = getTemporalUser();
		
		registrado = false;
	}
	
	/**
	 * Starts the consent check before initializing the Mobile Ads SDK; the consent result arrives
	 * later through callbacks and only changes the flag that initAds reads.
	 */
	public void initializeAds(Activity activity){
		updateConsentInformation(activity);
		
		MobileAds.initialize(activity, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
	}
	
	/**
	 * Asks the consent SDK for the current status and sets consentStatusPersonalized from it; the
	 * form is shown only in the EEA-or-unknown case when the status is UNKNOWN.
	 */
	private void updateConsentInformation(final Context contextActivity){
		ConsentInformation consentInformation = ConsentInformation.getInstance(context);
		String[] publisherIds = {"pub-0000000000000000"};
		
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				// User's consent status successfully updated.
				ConsentInformation consentOfGDRLocation = ConsentInformation.getInstance(contextActivity); 
				
				// Inside the EEA or with unknown location the stored consent answer decides; a
				// status other than the three checked leaves the flag unchanged.
				if (consentOfGDRLocation.isRequestLocationInEeaOrUnknown())
				{
					if (consentStatus.equals(ConsentStatus.PERSONALIZED)){
						consentStatusPersonalized = true;
					}else if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)){
						consentStatusPersonalized = false;
					}
					
					if (consentStatus.equals(ConsentStatus.UNKNOWN)){
						showConsentForm(contextActivity);
					}
				}else{
					// Outside the EEA personalized ads are always used
					consentStatusPersonalized = true;
				}
			}
			
			// On failure the flag keeps its previous value, so ads stay non-personalized unless
			// consent was granted earlier in this run.
			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
			}
		});		
	}
	        
	/**
	 * Builds the consent form with both personalized and non-personalized choices and loads it;
	 * showing waits for the load callback. If the URL cannot be built, privacyUrl stays null when
	 * passed to the builder.
	 */
	private void showConsentForm(Context context){
		// Editor comes from the shared instance's preferences file, so the answer is saved with
		// the rest of the app's settings.
		final SharedPreferences.Editor editor = gestorJuego.getSharedPreferences().edit();
		
		URL privacyUrl = null;
		try {
			privacyUrl = new URL("https://grid-privacy.example/");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		form = new ConsentForm.Builder(context, privacyUrl)
		    .withListener(new ConsentFormListener() {
		        @Override
		        public void onConsentFormLoaded() {
		        	// Show only after loading completes; calling form.show before load finishes
		        	// would have no form to display.
		        	showForm();
		        }

		        @Override
		        public void onConsentFormOpened() {
		            // Consent form was displayed.
		        }

		        // Stores the answer both in memory and in preferences, marking the form as
		        // answered; any other closing status writes nothing.
		        @Override
		        public void onConsentFormClosed(
		            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
		            // Consent form was closed.
		        	if (consentStatus.equals(ConsentStatus.PERSONALIZED)){
						consentStatusPersonalized = true;
						
						editor.putBoolean(PREFERENCES_CONSENT_FORM_PERSONALIZED, true);
						editor.putBoolean(PREFERENCES_CONSENT_FORM_ANSWERED, true);
						editor.commit();
					}else if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)){						
						consentStatusPersonalized = false; 
						
						editor.putBoolean(PREFERENCES_CONSENT_FORM_PERSONALIZED, false);
						editor.putBoolean(PREFERENCES_CONSENT_FORM_ANSWERED, true);
						editor.commit();
					}
		        }

		        // Load or display errors are dropped, leaving consentStatusPersonalized unchanged.
		        @Override
		        public void onConsentFormError(String errorDescription) {		     
		        }
		    })
		    .withPersonalizedAdsOption()
		    .withNonPersonalizedAdsOption()
		    .build();
				
		// Loading is asynchronous; onConsentFormLoaded then calls showForm.
		form.load();	
	}
	
	/**
	 * Relies on form having been assigned by showConsentForm before the load callback fires.
	 */
	private void showForm(){	
	    form.show();
	}
	
	/**
	 * Writes default avatar, language image and grid colour and sets the machine and myAndroid
	 * counters to zero, overwriting any stored values; online counters are not touched.
	 */
	private void initPreferencesFile(){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString(PREFERENCES_AVATAR_IMAGE, "face_hair_male_black");
		editor.putString(PREFERENCES_LANGUAGE_IMAGE, "es");
		editor.putString(PREFERENCES_COLOR_GRID_USER, "grid_green");
		
		editor.putInt(PREFERENCES_PARTIDAS_MAQUINA_JUGADAS, 0);
		editor.putInt(PREFERENCES_PARTIDAS_MAQUINA_GANADAS, 0);
		editor.putInt(PREFERENCES_PARTIDAS_MAQUINA_PERDIDAS, 0);
		editor.putInt(PREFERENCES_PARTIDAS_MAQUINA_ABANDONADAS, 0);
		
		editor.putInt(PREFERENCES_PARTIDAS_MY_ANDROID_JUGADAS, 0);
		editor.putInt(PREFERENCES_PARTIDAS_MY_ANDROID_GANADAS, 0);
		editor.putInt(PREFERENCES_PARTIDAS_MY_ANDROID_PERDIDAS, 0);
		editor.putInt(PREFERENCES_PARTIDAS_MY_ANDROID_ABANDONADAS, 0);
		
		editor.commit();
	}
	
	/**
	 * Lazily creates the shared instance. The first call needs a real context; later calls such as
	 * getInstance(null) just return the existing object, and would fail in the constructor if no
	 * instance existed yet.
	 */
	public static GestorJuego getInstance(Context context){
		if (gestorJuego == null){
			gestorJuego = new GestorJuego(context);
		}
		
		return gestorJuego;
	}
	
	public VistaJuego getVistaJuego() {
		return vistaJuego;
	}
	

	public IMessageManager getMessageManager() {
		return messageManager;
	}
	
	/**
	 * Also registers this object as the view's listener, so onMove fires for moves made on that
	 * view.
	 */
	public void setVistaJuego(VistaJuego vistaJuego) {
		this.vistaJuego = vistaJuego;
		this.vistaJuego.setVistaJuegoListener(this);
	}
	
	public Button getButtonJuego() {
		return buttonJuego;
	}
	public void setButtonJuego(Button buttonJuego) {
		this.buttonJuego = buttonJuego;
	}

	public TextView getPuntuacionJ1TextView() {
		return puntuacionJ1TextView;
	}

	public void setPuntuacionJ1TextView(TextView puntuacionJ1TextView) {
		this.puntuacionJ1TextView = puntuacionJ1TextView;
	}

	public TextView getPuntuacionJ2TextView() {
		return puntuacionJ2TextView;
	}

	public void setPuntuacionJ2TextView(TextView puntuacionJ2TextView) {
		this.puntuacionJ2TextView = puntuacionJ2TextView;
	}

	/**
	 * Button text serves as the turn state: when it reads "mover", a move turns it into an enabled
	 * "enviar" button; any other text is left as it is.
	 */
	@Override
	public void onMove() {
			
		//Estado inicial del botón
		String estadoBoton = (String) buttonJuego.getText();
		// The null check guards the text read from the button; the comparison uses the localized
		// string, so the match follows the current language.
		if (estadoBoton!=null && estadoBoton.toString().compareTo(buttonJuego.getResources().getString(R.string.mover))==0){
			
			//Ya hay un movimiento, podemos asignar enviar
			buttonJuego.setText(buttonJuego.getResources().getString(R.string.enviar));
			buttonJuego.setEnabled(true);
		}
		
	}
	
	/**
	 * Acts only when the button reads "enviar": sends the move, then switches to a disabled
	 * "esperar" button until something changes its text again.
	 */
	public void onPress() {
		
		String textoBoton = buttonJuego.getText().toString();
		if (textoBoton.compareTo(buttonJuego.getResources().getString(R.string.enviar))==0){
			buttonJuego.setEnabled(true);
			sendMovement();

			buttonJuego.setText(buttonJuego.getResources().getString(R.string.esperar));
			buttonJuego.setEnabled(false);
		}
	}
	
	
	/**
	 * Sends the move through a SendTask tied to the stored activity; no task listener is added
	 * here, so taskFinished is not called for it.
	 */
	public void sendMovement(){
		SendTask sendTask = new SendTask(ID_TAREA_REGISTRO ,activity);
	
		Message message = getMessage(MessageType.MOVIMIENTO);
		sendTask.execute(new Message[]{message});
	}
	
	
	
	
	private Message getMessage(MessageType tipoMensaje) {

		Message message = new Message();
		
		ArrayList<Object> parametros = new ArrayList<Object>();
		
		switch (tipoMensaje) {
		default:
			return null;
		}
	}
	
	/**
	 * Routes every finished SendTask by its id, which sendMessage built as "ID_" plus the request
	 * type; the progress bar is stopped first for every id.
	 */
	@Override
	public void taskFinished(String taskId, Object resultObject) {		
		Log.i("GestorJuego taskFinish", "Entrando en el taskFinished");
		
		messagesUtil.stopProgressBar();
		
		// Registration reply: a REGISTRAR_JUGADOR_RESP saves the returned nick and password and
		// opens the match list; an ERROR_OP shows its error text; a null reply is only logged.
		if (taskId.equals("ID_"+MessageType.REGISTRAR_JUGADOR)){
			Message message = (Message) resultObject;
			if (message != null && message.getTipo() == MessageType.REGISTRAR_JUGADOR_RESP){
		
				messagesUtil.showToast(activity, activity.getResources().getString(R.string.registry_succesful));
		
				//Guardar informacion interna
				SharedPreferences sharedPrefFlash = activity.getApplicationContext().getSharedPreferences(
						PREFERENCES_FILE, Context.MODE_PRIVATE);
				SharedPreferences.Editor editorFlash = sharedPrefFlash.edit();
				
				String nick = message.getNick();
				String password = message.getPassword();
				
				editorFlash.putString(PREFERENCES_NICK, nick);
				editorFlash.putString(PREFERENCES_PASSWORD, password);
				editorFlash.commit();
				
				//Generar una entrada si se consigue guardar en el almacenamiento interno
				boolean status = editorFlash.commit();
		
				// The match list activity opens only when the commit reports success; otherwise
				// the user stays on the current screen and an error is logged.
				if (status){
				
					Log.i(GestorJuego.class.toString(), "El registro ha sido guardado internamente.");				
					Intent intentPartidas = new Intent(activity, PartidasActivity.class);
					activity.startActivity(intentPartidas);
		
				}else{
					
					Log.e(GestorJuego.class.toString(), "Error al guardar la informaci\ufffdn de registro internamente.");				
				}				
			
			}else if (message == null || (message != null && message.getTipo()==MessageType.ERROR_OP)){
				// Sin respuesta no hay texto de error que mostrar.
				if (message != null) messagesUtil.showToast(activity, message.getError());
				else Log.e(GestorJuego.class.toString(), "Sin respuesta del servidor al registrar.");
			}
		}else if (taskId.equals("ID_"+MessageType.OBTENER_LISTA_PARTIDAS)){
			
			// Each of these branches casts the result to Message and delegates to a respond method
			// that checks for null and the reply type.
			Message message = (Message) resultObject;
			respondGetMatchesList(message);
		}else if (taskId.equals("ID_"+MessageType.OBTENER_LISTA_JUGADORES)){
			
			Message message = (Message) resultObject;
			respondGetListPlayers(message);
		}else if (taskId.equals("ID_" + MessageType.TEST_USER_PASS)){
			
			Message message = (Message) resultObject;
			respondTestUserAndPass(message);
		}
	}
	
	
	/**
	 * Hands the nick and server verdict to StoreUserActivity only when that is the activity that
	 * sent the request; a reply for any other activity is ignored.
	 */
	private void respondTestUserAndPass(Message message) {

		if (message != null && message.getTipo() == MessageType.TEST_USER_PASS_RESP){
							
			// The check uses the activity stored by the last sendMessage call, so a request
			// started from elsewhere since then redirects or drops this reply.
			if (activity instanceof StoreUserActivity){
				Boolean success = message.getResultado();
				
				((StoreUserActivity)activity).storeUser(message.getNick(), success);				
			}
			
		}else if (message == null || (message != null && message.getTipo()==MessageType.ERROR_OP)){
			Log.e("GestorJuego respondTest", "Se ha producido un error al obtener la respuesta a la petici\ufffdn OBTENER_LIST_PARTIDAS");
		}
	}

	/**
	 * On a list reply shows the matches in PartidasActivity and caches them in preferences; an
	 * empty list shows the no-matches state and leaves the cache unchanged.
	 */
	private void respondGetMatchesList(Message message2) {
		
		if (message2 != null && message2.getTipo() == MessageType.OBTENER_LIST_PARTIDAS_RESP){
			
			//Actualizar vista con los datos de la peticion
			activity.findViewById(R.id.ListViewPartidas);
			
			// Each element is cast to PartidaBean, so an element of another type throws
			// ClassCastException.
			if (activity instanceof PartidasActivity){
				ArrayList<?> matchsAux = message2.getListaPartidas();
				ArrayList<PartidaBean> matchs = new ArrayList<PartidaBean>();
				for (Object partida: matchsAux){
					matchs.add((PartidaBean)partida);
				}
				// The cache is written only for a non-empty list, which keeps
				// updateListMatchesProperties' final-character trim from running on an empty
				// string.
				if (matchs.isEmpty()){
					((PartidasActivity)activity).notListMatches();
				}else{
					((PartidasActivity)activity).updateListMatches(matchs);
					
					//Actualizar preferencias con los datos
					updateListMatchesProperties(matchs);
				}
			}
			
		}else if (message2 == null || (message2 != null && message2.getTipo()==MessageType.ERROR_OP)){
			Log.e("GestorJuego taskFinish", "Se ha producido un error al obtener la respuesta a la petici\ufffdn OBTENER_LIST_PARTIDAS");
		}
		
	}

	/**
	 * Fills CreateOnlineMatchActivitiy with the player list from the reply, casting each element
	 * to JugadorBean; replies for other activities are ignored.
	 */
	private void respondGetListPlayers(Message message2) {
		
		if (message2 != null && message2.getTipo() == MessageType.OBTENER_LISTA_JUGADORES_RESP){				
			
			if (activity instanceof CreateOnlineMatchActivitiy){				
				ArrayList<?> listPlayersAux = message2.getListaPartidas();
				ArrayList<JugadorBean> listPlayers = new ArrayList<JugadorBean>();
				for (Object jugador: listPlayersAux){
					listPlayers.add((JugadorBean)jugador);
				}
				
				((CreateOnlineMatchActivitiy)activity).loadPlayers(listPlayers);		
			}
		
		}else if (message2 == null || (message2 != null && message2.getTipo()==MessageType.ERROR_OP)){
			Log.e("GestorJuego taskFinish", "Se ha producido un error al obtener la respuesta a la petici\ufffdn OBTENER_LIST_PARTIDAS");
		}
	}
			
	/**
	 * Derives an AES key from a KeyGenerator initialized with a SHA1PRNG generator seeded by the
	 * SEMILLA bytes, then encrypts the UTF-8 bytes of pass. Each caught exception is only printed
	 * and leaves encrypted null.
	 */
	private String cifrar(String pass){
		byte[] byteRaw = SEMILLA.getBytes(Charset.forName("UTF-8"));
		byte[] encrypted = null;
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
			sr.setSeed(byteRaw);
			// 128 is the AES key size in bits; the seeded generator supplies the key material.
			kgen.init(128, sr);
			SecretKey secretKey = kgen.generateKey();
			byte[] raw = secretKey.getEncoded();
			
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

			encrypted = cipher.doFinal(pass.getBytes(Charset.forName("UTF-8")));

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return encrypted.toString();
	}
	

	/**
	 * Reads the temporary nick straight from preferences, returning "" when none is stored; it
	 * does not return the in-memory temporalUser field.
	 */
	public String getTemporalUser() {
		SharedPreferences sharedPrefFlash = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		
		return sharedPrefFlash.getString(PREFERENCES_NICK_TEMPORAL_NAME, "");
	}

	public void setTemporalUser(String temporalUser) {	
		this.temporalUser = temporalUser;
	}

	/**
	 * Returns the stored nick, or the localized sin_nick string when no nick has been saved.
	 */
	public String getUsuarioRegistrado(){
		SharedPreferences preferences2 = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		return preferences2.getString(PREFERENCES_NICK, context.getResources().getString(R.string.sin_nick));
	}

	/**
	 * A stored address overrides the ipServidor default; the same applies to the port below.
	 */
	public String getIpServidor() {
		return getSharedPreferences().getString(PREFERENCES_IP_SERVIDOR, ipServidor);
	}

	public int getPuertoServidor() {
		return getSharedPreferences().getInt(PREFERENCES_PUERTO_SERVIDOR, puertoServidor);
	}

	public String getNameUserGame() {
		return user;
	}

	/**
	 * Records the activity so taskFinished can reach it, starts the progress bar, then runs the
	 * message in a SendTask whose id is "ID_" plus the message type, with this object as listener.
	 * Each call replaces the previously stored activity.
	 */
	private void sendMessage(Activity activity, Message message, String messageShow){
		
		 this.activity = activity;
		 /** Start progressBar */
		 messagesUtil.startProgressBar(activity, messageShow);
			
		 /** Send message */
	 	 SendTask sendTask = new SendTask("ID_"+message.getTipo(), activity);
	 	 // Registering this object is what makes taskFinished run when the task ends.
	 	 sendTask.addTaskListener(this);
	 	 sendTask.execute(new Message[]{message});
	}
	
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	

	/**
	 * Function called to send the message to the server, receiving a list of matches
	 * @param activity
	 */
	public void getListMatches(Activity activity, String username){
		    	 	
		 /** Send message */		
		 GestorJuego.getInstance(null).getInstance(null).
		 sendMessage(activity, 
				 		GestorJuego.getInstance(null).getMessageManager().getListMatches(username), 
						activity.getApplicationContext().getResources().getString(R.string.obtener_listado_partidas));
	}
	
	
	/**
	 * Requests the player list for a game and filter; the reply comes back through taskFinished to
	 * respondGetListPlayers.
	 */
	public void getListPlayers(Activity activity, String game, String filter){
		GestorJuego.getInstance(null).getInstance(null).sendMessage(activity, GestorJuego.getInstance(null).getMessageManager().getListPlayers(game, filter)
				, activity.getApplicationContext().getResources().getString(R.string.obtener_listado_jugadores));
	}
	

	/**
	 * Sends the nick and password for checking; the reply is handled by respondTestUserAndPass.
	 */
	public void testUserAndPass(Activity activity , String username, String pass){
		GestorJuego.getInstance(null).getInstance(null).sendMessage(activity, GestorJuego.getInstance(null).getMessageManager().testUserAndPass(username, pass), 
				activity.getResources().getString(R.string.msg_test_user_pass));
	}
	
	
	/**
	 * Passes null as the activity, so the stored activity is cleared and the reply id is not one
	 * that taskFinished handles.
	 */
	public void deleteMatch(PartidaBean gameOfPlay){
		Message message = messageManager.deleteMatchMessage(gameOfPlay);
		GestorJuego.getInstance(null).getInstance(null).sendMessage(null, message, context.getResources().getString(R.string.msg_delete_match));
	}
	
	
	/**
	 * Builds a PartidaBean with the stored nick as creator, the given opponent and grid count, and
	 * today's start date, then sends it with a null activity.
	 */
	public void createMatch(String oponnent, int gridsToExchange){
		PartidaBean gameOfPlay = new PartidaBean();
		
		gameOfPlay.setCreator(getUsuarioRegistrado());
		gameOfPlay.setOponente(oponnent);		
		gameOfPlay.setGridsToWin(gridsToExchange);
		
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DATE);
		// Calendar.MONTH is zero-based, hence the +1 below: index 0 becomes month 1.
		int month =  c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);	
		
		// Produces year/month/day without zero padding, using slashes, so the date holds no "-" or
		// "%" separators used by the match cache.
		gameOfPlay.setFechaInicio(year+"/"+(month+1)+"/"+day);
			
		Message message = messageManager.createMatchMessage(gameOfPlay);
		GestorJuego.getInstance(null).getInstance(null).sendMessage(null, message, context.getResources().getString(R.string.msg_create_match));		
	}
	
	/**
	 * Sends nick, password and email for registration; imageUser is not included in the message.
	 * The reply is handled in taskFinished's registration branch.
	 */
	public void registryPlayer(Activity activity, String username, String pass, String email, String imageUser){
				
		GestorJuego.getInstance(null).getInstance(null).sendMessage(activity, GestorJuego.getInstance(null).getMessageManager().registryPlayer(
																		username, pass, email), 
						activity.getResources().getString(R.string.msg_registry_player));
	}
	
	
	/**
	 * A point goes to the user when the top player matches either the registered or the temporary
	 * nick, otherwise to the opponent; setGrid must have been called first.
	 */
	public void increaseScore(String actualTopPlayer) {				
		if (actualTopPlayer.equals(user) || actualTopPlayer.equals(temporalUser)){
			grid.increaseScoreUser();			
		}else{
			grid.increaseScoreOpp();
		}
	}
	

	public TypeGame getTypeGame() {
		return typeGame;
	}

	public void setTypeGame(TypeGame typeGame) {
		this.typeGame = typeGame;
	}
	
			
	public void setGrid(GridAbstract grid){
		this.grid = grid;
	}

	/**
	 * Adds one to the played counter and one to the counter matching the result, both in a single
	 * commit; for example, played 4 and won 2 with GANADA become 5 and 3.
	 */
	public void storeResultVsMachine(StateMatch state) {
		
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();		
		
		// Missing counters read as 0, so the first recorded match stores 1.
		int actual = preferences.getInt(PREFERENCES_PARTIDAS_MAQUINA_JUGADAS, 0);
		editor.putInt(PREFERENCES_PARTIDAS_MAQUINA_JUGADAS, ++actual);
		
		if (state.equals(StateMatch.GANADA)){
			
			actual = preferences.getInt(PREFERENCES_PARTIDAS_MAQUINA_GANADAS, 0);	
			editor.putInt(PREFERENCES_PARTIDAS_MAQUINA_GANADAS, ++actual);
			
		}else if (state.equals(GestorJuego.StateMatch.PERDIDA)){
			
			actual = preferences.getInt(PREFERENCES_PARTIDAS_MAQUINA_PERDIDAS, 0);
			editor.putInt(PREFERENCES_PARTIDAS_MAQUINA_PERDIDAS, ++actual);
		
		}else if (state.equals(GestorJuego.StateMatch.ABANDONADA)){		
			
			actual = preferences.getInt(PREFERENCES_PARTIDAS_MAQUINA_ABANDONADAS, 0);
			editor.putInt(PREFERENCES_PARTIDAS_MAQUINA_ABANDONADAS, ++actual);
		}
		
		editor.commit();		
	}
	
	
	/**
	 * Same counting as storeResultVsMachine, applied to the myAndroid counters.
	 */
	public void storeResultMyAndroid(StateMatch state) {
		
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();		
		
		int actual = preferences.getInt(PREFERENCES_PARTIDAS_MY_ANDROID_JUGADAS, 0);
		editor.putInt(PREFERENCES_PARTIDAS_MY_ANDROID_JUGADAS, ++actual);
		
		if (state.equals(StateMatch.GANADA)){
			
			actual = preferences.getInt(PREFERENCES_PARTIDAS_MY_ANDROID_GANADAS, 0);	
			editor.putInt(PREFERENCES_PARTIDAS_MY_ANDROID_GANADAS, ++actual);
			
		}else if (state.equals(GestorJuego.StateMatch.PERDIDA)){
			
			actual = preferences.getInt(PREFERENCES_PARTIDAS_MY_ANDROID_PERDIDAS, 0);
			editor.putInt(PREFERENCES_PARTIDAS_MY_ANDROID_PERDIDAS, ++actual);
			
		}else if (state.equals(GestorJuego.StateMatch.ABANDONADA)){		
			
			actual = preferences.getInt(PREFERENCES_PARTIDAS_MY_ANDROID_ABANDONADAS, 0);
			editor.putInt(PREFERENCES_PARTIDAS_MY_ANDROID_ABANDONADAS, ++actual);
		
		}
		editor.commit();
	}
	
	/**
	 * Ignores a null or empty nick; otherwise saves it as the registered nick through the stored
	 * activity's context, which must be set.
	 */
	public void storeUser(String user){
		
		if (user!= null && !user.isEmpty()){
			
			//Guardar informacion interna
			SharedPreferences sharedPrefFlash = activity.getApplicationContext().getSharedPreferences(
					PREFERENCES_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editorFlash = sharedPrefFlash.edit();			
						
			editorFlash.putString(PREFERENCES_NICK, user);
			editorFlash.commit();
		}	
	}
	
	/**
	 * Every setting in this class lives in this one private file.
	 */
	public SharedPreferences getSharedPreferences (){
		return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
	}
	
	/**
	 * The OK button has no listener, so pressing it just closes the dialog.
	 */
	public void showAlertDialog(Activity activity, String message){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(context.getResources().getString(R.string.app_name));
	
		builder.setMessage(message);
		
		builder.setPositiveButton(context.getResources().getString(R.string.ok),null);
		
		builder.show();	
	}
	
	/**
	 * Saves nick and password together only when both are non-null.
	 */
	public void storeNickAndPass(Activity activity, String nick, String password){
		
		if (nick!= null && password != null){
			//Guardar informacion interna
			SharedPreferences sharedPrefFlash = activity.getApplicationContext().getSharedPreferences(
					PREFERENCES_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editorFlash = sharedPrefFlash.edit();			
			
			editorFlash.putString(PREFERENCES_NICK, nick);
			editorFlash.putString(PREFERENCES_PASSWORD, password);
			
			editorFlash.commit();
		}			
	}

	public int getAttemptOfTesting() {
		
		return getSharedPreferences().getInt(PREFERENCES_ATTEMPTS_TESTING_USER_PASS, 0);
	}

	/**
	 * -1 means no check time has been stored yet.
	 */
	public long getLastTimeOfTesting() {
		
		return getSharedPreferences().getLong(PREFERENCES_LAST_TIME_TESTING_USER_PASS, -1);
	}

	public void setLastTimeOfTesting(long lastTime) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putLong(PREFERENCES_LAST_TIME_TESTING_USER_PASS, lastTime);
		
		editor.commit();
	}
	
	public void setAttemptOfTesting(int attempts) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putInt(PREFERENCES_ATTEMPTS_TESTING_USER_PASS, attempts);
		
		editor.commit();
	}
	
	/**
	 * Returns "" when no match list has been cached.
	 */
	public String getPropertiesListMatches(){
		SharedPreferences preferences = getSharedPreferences();
		return preferences.getString(PREFERENCES_PARTIDAS, "");
	}

	/**
	 * Uses the cached list when one exists and asks the server only when the cache is empty; once
	 * a non-empty list has been cached, later loads read the cache.
	 */
	public void loadMatches(Activity activity) {
		String properties = this.getPropertiesListMatches();
		if (properties != null && !properties.isEmpty()){
			//Obtener partidas de las propiedades
			
			loadMatchesFromProperties(activity, properties);
		}else{
			loadMatchesFromServer(activity);			
		}
	}
	
	/**
	 * The reply arrives through taskFinished and respondGetMatchesList, which also refreshes the
	 * cache.
	 */
	public void loadMatchesFromServer(Activity activity){
	
		GestorJuego.getInstance(null).getInstance(null).getListMatches(activity, getUsuarioRegistrado());
		
		System.out.println("listado partidas");
	}
	
	/**
	 * Parses the cache format written by updateListMatchesProperties and shows the result;
	 * activity must be a PartidasActivity or the cast throws.
	 */
	public void loadMatchesFromProperties(Activity activity, String properties){
		ArrayList<PartidaBean> matchs = new ArrayList<PartidaBean>();
		
		// Records are split on "%" and fields on "-", so every record needs five fields in the
		// order opponent, turn, creator points, opponent points, start date.
		String[] partidas = properties.split("%");
		for (String partida : partidas){
			String[] info = partida.split("-");
			PartidaBean partidaBean = new PartidaBean();
			partidaBean.setOponente(info[0]);
			partidaBean.setTurno(Integer.parseInt(info[1]));
			partidaBean.setPuntosCreador(Integer.parseInt(info[2]));
			partidaBean.setPuntosOponente(Integer.parseInt(info[3]));
			partidaBean.setFechaInicio(info[4]);	
			
			matchs.add(partidaBean);
		}
		
		((PartidasActivity)activity).updateListMatches(matchs);
	}	

	/**
	 * Serializes each match as opponent-turn-creatorPoints-opponentPoints-date followed by "%";
	 * for example, opponent "bob", turn 1, points 3 and 2 and date D give "bob-1-3-2-D%".
	 */
	private void updateListMatchesProperties(ArrayList<PartidaBean> matchs) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		String json = "";
		for (PartidaBean partida : matchs){	
			json = json.concat(partida.getOponente()+"-");
			json = json.concat(partida.getTurno()+"-");
			json = json.concat(partida.getPuntosCreador()+"-");
			json = json.concat(partida.getPuntosOponente()+"-");
			json = json.concat(partida.getFechaInicio()+"%");
		}		
		
		// Drops the trailing "%" after the last record, so splitting on "%" when loading yields no
		// empty final record; the list must be non-empty here.
		editor.putString(PREFERENCES_PARTIDAS, json.substring(0, json.length()-1));
		editor.commit();
		
	}

	public boolean isRegistered(){
		return this.registrado;
	}
	
	public void setIsTablet(boolean isTablet){
		this.isTablet = isTablet;
	}
	
	public boolean isTablet(){
		return this.isTablet;
	}

	/**
	 * Uses the stored language, or stores the device default the first time, then applies only its
	 * language part.
	 */
	public void setLanguage(Context context) {
		SharedPreferences sharedPreferences = this.getSharedPreferences();		
		String language = sharedPreferences.getString(PREFERENCES_LANGUAGE, "");
		
		if (language.isEmpty()){
			language = Locale.getDefault().toString();
			
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(PREFERENCES_LANGUAGE, language);
			editor.commit();			
		}
		
		// Locale.toString gives values like "en_US"; splitting on "_" keeps "en".
		String[] str = language.split("_");
		String lang = str[0];
		updateLocale(lang);
	}
	
	/**
	 * Sets the JVM default locale and updates the resources' configuration, then always shows a
	 * toast asking the user to reopen the screen.
	 */
	public void updateLocale(String langCode) {
		Locale locale = new Locale(langCode);
		// From Android N onwards setLocale is used; older versions assign config.locale directly.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
			Locale.setDefault(locale);
			Configuration config = context.getResources().getConfiguration();
			
			config.setLocale(locale);
			config.setLayoutDirection(locale);
			
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		}else{
			Locale.setDefault(locale);
			Resources resources = context.getResources();
			Configuration config = resources.getConfiguration();
			config.locale = locale;
			
			// setLayoutDirection only exists from API 17, so older devices keep their layout
			// direction.
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
				config.setLayoutDirection(locale);
			
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}	
		
		//Mostrar mensaje instando a salir de la actividad para acceder
		Resources resources = context.getResources();
		Toast.makeText(context, resources.getString(R.string.configura_preferencias), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Loads an ad into adView, personalized only if consent was recorded in
	 * consentStatusPersonalized.
	 */
	public void initAds(Activity activity, AdView adView){
		
		AdRequest adRequest;
		
		if (consentStatusPersonalized){
			// Consent for personalized ads was given
		    adRequest = new AdRequest.Builder().build();
		}else{
			// Pass this parameter in AdMob request to indicate consent hasn't been given.
			Bundle extras = new Bundle();
			// The "npa" extra set to "1" asks AdMob for non-personalized ads.
			extras.putString("npa", "1");

			adRequest = new AdRequest.Builder()
			    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
			    .build();
		}
					
		adView.loadAd(adRequest);
	}
	
	/**
	 * Only stores the flag; nothing else here reads it.
	 */
	public void setCloseGame(boolean closeGame){
		this.closeGame  = closeGame;
	}
	
	public boolean getConsentStatusPersonalized(){
		return this.consentStatusPersonalized;
	}
}
