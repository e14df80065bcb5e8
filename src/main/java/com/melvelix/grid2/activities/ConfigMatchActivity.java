/*
 * Sets up a match and starts it, according to the game type passed in the intent extra. onCreate
 * loads the saved avatars, nick and grid colours from GestorJuego's preferences into image views,
 * and stores each drawable's resource id as the view's tag. selectAvatar and selectGridColor
 * record which image is being changed in the selection and flag fields, then open
 * SelectAvatarLanguageDialogFragment. The dialog's onSelectAvatar callback uses those fields to
 * update the right view. jugar reads the tags back, saves them as resource names in
 * "grid_preferences.txt", and starts the game screen with the picked number of grids.
 */
package com.melvelix.grid2.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melvelix.grid2.R;
import com.melvelix.grid2.adapters.ImageAdapter;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.controller.GestorJuego.ParamsActivity;
import com.melvelix.grid2.controller.GestorJuego.TypeGame;
import com.melvelix.grid2.utils.LocaleHelper;
import com.google.android.gms.ads.AdView;

/**
 * Class to config the match
 * 
 *
 */
public class ConfigMatchActivity extends FragmentActivity implements SelectAvatarLanguageDialogFragment.NoticeDialogListener{
	
	/**
	 * Bounded by GestorJuego.MIN_NUM_GRIDS_CFG and MAX_NUM_GRIDS_CFG; jugar passes its value as
	 * the NUM_GRIDS extra.
	 */
	private NumberPicker numberPicker;

	/**
	 * Taken from the TYPE_GAME extra and compared with TypeGame toString values; a missing extra
	 * leaves it null, and the first equals call in onCreate then throws NullPointerException.
	 */
	private String typeGame;

	/**
	 * True when the last avatar click came from the user's image; any other view counts as the
	 * opponent's. Read by onSelectAvatar.
	 */
	private boolean userImageSelected;
	
	/**
	 * Same as userImageSelected but for the grid colour views; also decides whether the machine
	 * colour is recomputed.
	 */
	private boolean userColorGridSelected;
	
	/**
	 * Holds "AVATAR" or "COLOR" and is set before the dialog opens; onSelectAvatar treats any
	 * value other than "AVATAR" as a colour pick.
	 */
	private String selection; 
	
	private GestorJuego gestorJuego;

	/**
	 * On create activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before setContentView so the inflated layout uses this theme.
		setTheme(R.style.GridTheme);
		gestorJuego = GestorJuego.getInstance(getApplicationContext());
		gestorJuego.setLanguage(getBaseContext());
		// The tablet flag is set by ConsoleActivity.onCreate, so it is already known when this
		// screen opens from the console.
		if (gestorJuego.isTablet())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      
		SharedPreferences prefs = gestorJuego.getSharedPreferences();

		Typeface fuente = Typeface.createFromAsset(getAssets(), "fonts/LuckiestGuy-Regular.ttf");
		
		typeGame = getIntent().getStringExtra(ParamsActivity.TYPE_GAME.toString());
		// Window features must be requested before setContentView; calling it afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_config_match);
		
		AdView adView = (AdView)findViewById(R.id.config_match_adView);
		gestorJuego.initAds(this, adView);
		
		numberPicker = (NumberPicker) findViewById(R.id.config_match_numberPicker);		
		numberPicker.setMaxValue(GestorJuego.MAX_NUM_GRIDS_CFG);
		numberPicker.setMinValue(GestorJuego.MIN_NUM_GRIDS_CFG);
		
		ImageView userImageView = (ImageView)findViewById(R.id.config_match_user_image);
		// Preferences hold drawable names, which getIdentifier turns back into ids; an unknown
		// name yields 0.
		String userImage = prefs.getString("PREFERENCES_AVATAR_IMAGE", "face_hair_male_black");
		// getIdentifier also accepts the fully qualified name, e.g.
		// "com.melvelix.grid2:drawable/grid_blue". That is the form jugar saves through
		// getResourceName.
		int id = getApplicationContext().getResources().getIdentifier(userImage, "drawable", getPackageName());
		userImageView.setImageResource(id);
		// The tag keeps the id because the ImageView cannot report which resource it shows; jugar
		// and setColorGridMachine read it back as an Integer.
		userImageView.setTag(id);
		
		TextView userTextView = (TextView)findViewById(R.id.config_match_user_text);
		userTextView.setTypeface(fuente);
		String nick = prefs.getString("usuario", 
				getApplicationContext().getResources().getString(R.string.sin_nick));
		userTextView.setText(nick);
				
		ImageView userGridColorImageView = (ImageView) findViewById(R.id.config_match_grid_color_user);
		String userColor = prefs.getString("PREFERENCES_COLOR_GRID_USER", "grid_green");
		id = getApplicationContext().getResources().getIdentifier(userColor, "drawable", getPackageName());
		userGridColorImageView.setImageResource(id);
		userGridColorImageView.setTag(id);
		
		// Only the human-vs-human mode gets an editable opponent; machine, online and any other
		// type fall into the else branch.
		if (typeGame.equals( TypeGame.TYPE_GAME_MY_ANDROID.toString())) {
			
			ImageView oponentImageView = (ImageView)findViewById(R.id.config_match_oponent_image);
			String oponentImage = prefs.getString("PREFERENCES_OPONENT_IMAGE", "face_hair_male_yellow");
			id = getApplicationContext().getResources().getIdentifier(oponentImage, "drawable", getPackageName());
			oponentImageView.setImageResource(id);
			oponentImageView.setTag(id);
			
			EditText oponentEditText = (EditText) findViewById(R.id.config_match_oponent_text);
			oponentEditText.setTypeface(fuente);
			oponentEditText.setText(prefs.getString("PREFERENCES_OPONENT_NAME", 
					getApplicationContext().getResources().getText(R.string.anonimo).toString()));
			
			ImageView oponentGridColorImageView = (ImageView) findViewById(R.id.config_match_grid_color_oponent);
			String oponentColor = prefs.getString("PREFERENCES_COLOR_GRID_OPONENT", "grid_blue");
			id = getApplicationContext().getResources().getIdentifier(oponentColor, "drawable", getPackageName());
			oponentGridColorImageView.setImageResource(id);
			oponentGridColorImageView.setTag(id);
			
		} else {
			
			ImageView oponentImageView = (ImageView) findViewById(R.id.config_match_oponent_image);
			// Stops touches on the opponent image from firing its click handler, so its avatar
			// cannot be changed.
			oponentImageView.setClickable(false);
			id = getApplicationContext().getResources().getIdentifier("android", "drawable", getPackageName());
			oponentImageView.setImageResource(id);
			oponentImageView.setTag(id);
			
			setColorGridMachine();

			EditText oponentEditText = (EditText) findViewById(R.id.config_match_oponent_text);
			oponentEditText.setTypeface(fuente);
			// The name cannot be edited here, and jugar does not save PREFERENCES_OPONENT_NAME for
			// these types.
			oponentEditText.setEnabled(false);
			oponentEditText.setText(getApplicationContext().getResources().getText(R.string.oponente_grid));
		}
		Button playButton = (Button)findViewById(R.id.config_march_jugar_btn);
		playButton.setTypeface(fuente);
		TextView configMatchTextView = (TextView)findViewById(R.id.config_match_config_partida_tv);
		configMatchTextView.setTypeface(fuente);
		TextView selectNumGridTextView = (TextView)findViewById(R.id.config_match_elige_num_grid_tv);
		selectNumGridTextView.setTypeface(fuente);
		TextView vsTextView = (TextView)findViewById(R.id.config_match_vs_text);
		vsTextView.setTypeface(fuente);
	}
	
	/**
	 * Set color grid for opponent machine
	 */
	private void setColorGridMachine() {
		
		ImageView userColorGridImageView = (ImageView) findViewById(R.id.config_match_grid_color_user);
		// Gives the machine a colour that differs from the user's: blue becomes red, and any other
		// colour (red, green, ...) becomes blue.
		Integer i = (Integer) userColorGridImageView.getTag();
		ImageView oponentColorGridImageView = (ImageView) findViewById(R.id.config_match_grid_color_oponent);
		String oponentColor;
		// Integer.equals boxes the int id, so this compares values, not references.
		if (i.equals(getApplicationContext().getResources().getIdentifier("grid_blue", "drawable", getPackageName())))
			oponentColor = "grid_red";
		else
			oponentColor = "grid_blue";
		int id = getApplicationContext().getResources().getIdentifier(oponentColor, "drawable", getPackageName());
		oponentColorGridImageView.setImageResource(id);
		oponentColorGridImageView.setTag(id);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.config_match, menu);
		return true;
	}
	
	/**
	 * Launch activity for play game
	 * 
	 * @param view
	 */
	public void jugar(View view) {
		
		Context context = getApplicationContext(); 
		int mode = Activity.MODE_PRIVATE;
		
		// Opens the private "grid_preferences.txt" file directly rather than through
		// GestorJuego.getSharedPreferences().
		SharedPreferences prefs = 
				context.getSharedPreferences("grid_preferences.txt", 
						mode);   
	    Editor editor = prefs.edit();
	    
	    EditText oponenteEditText = (EditText)findViewById(R.id.config_match_oponent_text);
	    EditText usuarioEditText = (EditText)findViewById(R.id.config_match_user_text);
	   
	    //Save preferences
	    ImageView userImageView = (ImageView) findViewById(R.id.config_match_user_image);
	    // Each tag holds a drawable id set in onCreate or onSelectAvatar; getResourceName throws
	    // Resources.NotFoundException for an id of 0.
	    Integer idUserImage = (Integer) userImageView.getTag();
	    ImageView oponentImageView = (ImageView) findViewById(R.id.config_match_oponent_image);
		Integer idOponentImage = (Integer) oponentImageView.getTag();
	    ImageView userColorGridImageView = (ImageView) findViewById(R.id.config_match_grid_color_user);
		Integer idUserColorGrid = (Integer) userColorGridImageView.getTag();
		ImageView oponentColorGridImageView = (ImageView) findViewById(R.id.config_match_grid_color_oponent);
		Integer idOponentColorGrid = (Integer) oponentColorGridImageView.getTag();

		// The user's avatar, colour and nick go to TEMPORAL keys, while onCreate preloads from
		// other keys. The opponent's values overwrite the very keys onCreate reads.
		editor.putString("PREFERENCES_AVATAR_TEMPORAL_IMAGE", getResources().getResourceName(idUserImage));
		editor.putString("PREFERENCES_OPONENT_IMAGE", getResources().getResourceName(idOponentImage));
		editor.putString("PREFERENCES_COLOR_GRID_TEMPORAL_USER", getResources().getResourceName(idUserColorGrid));
		editor.putString("PREFERENCES_COLOR_GRID_OPONENT", getResources().getResourceName(idOponentColorGrid));
		// Only the human opponent's name is kept; in the other modes the field shows a fixed
		// string.
		if (typeGame.equals( TypeGame.TYPE_GAME_MY_ANDROID.toString())) { // game vs human player
			editor.putString("PREFERENCES_OPONENT_NAME", oponenteEditText.getText().toString());
		}
		editor.putString("PREFERENCES_NICK_TEMPORAL_NAME", usuarioEditText.getText().toString());
		 
		// commit writes synchronously, so the values are stored before the next activity starts.
		editor.commit();

		// Machine and human games both open Grid2MyAndroid and differ only in the TYPE_GAME extra;
		// online opens CreateOnlineMatchActivitiy. An unmatched type starts nothing, but finish
		// still runs.
		if (typeGame.equals( TypeGame.TYPE_GAME_MY_ANDROID.toString())) { // game vs human player
			Intent i = new Intent(this, Grid2MyAndroid.class);
		    i.putExtra(ParamsActivity.NUM_GRIDS.toString(), numberPicker.getValue());
		    i.putExtra(ParamsActivity.TYPE_GAME.toString(), TypeGame.TYPE_GAME_MY_ANDROID.toString());
		    this.startActivity(i);
		} else if (typeGame.equals( TypeGame.TYPE_GAME_MACHINE.toString())) {
			Intent i = new Intent(this, Grid2MyAndroid.class);
		    i.putExtra(ParamsActivity.NUM_GRIDS.toString(), numberPicker.getValue());
		    i.putExtra(ParamsActivity.TYPE_GAME.toString(), TypeGame.TYPE_GAME_MACHINE.toString());
		    this.startActivity(i);
		} else if (typeGame.equals( TypeGame.TYPE_GAME_ONLINE.toString())) {
			Intent i = new Intent(this, CreateOnlineMatchActivitiy.class);
		    i.putExtra(ParamsActivity.NUM_GRIDS.toString(), numberPicker.getValue());
		    i.putExtra(ParamsActivity.TYPE_GAME.toString(), TypeGame.TYPE_GAME_ONLINE.toString());
		    this.startActivity(i);
		}
		// This screen is removed, so leaving the game does not come back to it.
		finish();
	}
	
	/**
	 * Select a new avatar image
	 * @param view
	 */
	public void selectAvatar(View view) {
		// Both fields are set before the dialog is shown because the asynchronous callback reads
		// them.
		selection = "AVATAR";
		userImageSelected = view.getId() == R.id.config_match_user_image;
		
		 // Create an instance of the dialog fragment and show it
		FragmentManager fm = getSupportFragmentManager();
		SelectAvatarLanguageDialogFragment selectAvatarLanguageDialogFragment = new SelectAvatarLanguageDialogFragment();

		// Supply selection as an argument.
		Bundle args = new Bundle();
		// Tells the dialog which image set to list; onSelectAvatar builds its ImageAdapter with
		// the same key, so positions line up.
		args.putString("selection", "AVATAR");
		selectAvatarLanguageDialogFragment.setArguments(args);
		selectAvatarLanguageDialogFragment.show(fm, "fragment_edit_name");
	}
	
	/**
	 * Select a new grid color
	 * @param view
	 */
	public void selectGridColor(View view)  {
		
		selection = "COLOR";
		userColorGridSelected = view.getId() == R.id.config_match_grid_color_user;
		
		 // Create an instance of the dialog fragment and show it
		FragmentManager fm = getSupportFragmentManager();
		SelectAvatarLanguageDialogFragment selectAvatarLanguageDialogFragment = new SelectAvatarLanguageDialogFragment();

		// Supply selection as an argument.
		Bundle args = new Bundle();
		args.putString("selection", "COLOR");
		selectAvatarLanguageDialogFragment.setArguments(args);
		selectAvatarLanguageDialogFragment.show(fm, "fragment_edit_name");
	}
	
	@Override
	public void onSelectAvatar(int position) {
		if (selection.equals("AVATAR")) {
			// Example: a click on the opponent avatar left userImageSelected false, so the pick
			// lands on config_match_oponent_image.
			int id = userImageSelected ? R.id.config_match_user_image : R.id.config_match_oponent_image;
			ImageView imageView = (ImageView) findViewById(id);
			ImageAdapter imageAdapter = new ImageAdapter(this, "AVATAR");
			// position indexes a fresh adapter's thumbImages, so it relies on the dialog listing
			// images in the same order.
			Integer i = imageAdapter.thumbImages[position];
			imageView.setImageResource(i);
			// The tag is updated as well, so jugar saves the new choice.
			imageView.setTag(i);
		} else {
			int idView;
			if (userColorGridSelected) {
				idView = R.id.config_match_grid_color_user;
			} else {
				idView = R.id.config_match_grid_color_oponent;
			}
			ImageView imageView = (ImageView) findViewById(idView);
			ImageAdapter imageAdapter = new ImageAdapter(this, "COLOR");
			Integer i = imageAdapter.thumbImages[position];
			imageView.setImageResource(i);
			imageView.setTag(i);
			// The machine's colour follows the user's new one, so it is set after it.
			if (userColorGridSelected && typeGame.equals( TypeGame.TYPE_GAME_MACHINE.toString()))
				setColorGridMachine();
		}
	}
	/*
	 * Back key returns to the console
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ConsoleActivity finished itself when it opened this screen, so back starts it again
		// instead of just closing this one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, ConsoleActivity.class);
			startActivity(intent);
			finish();
	    }
	    // Other keys get their default handling.
	    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
	    // LocaleHelper.onAttach wraps the base context so this activity's resources use the chosen
	    // language.
	    super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

}
