/*
 * Shows and edits the player's settings: avatar, nickname, grid colour and language, each read
 * from shared preferences on creation and shown as a drawable looked up by name. The avatar,
 * language and colour views all open SelectAvatarLanguageDialogFragment with a selection key. The
 * same key is kept in the selection field, so onSelectAvatar, called back with the chosen
 * position, can rebuild the same ImageAdapter list, update the image and commit the drawable's
 * full resource name. A language choice also sets the locale and restarts the activity, and
 * attachBaseContext passes each new base context through LocaleHelper. The nickname is written
 * only in onDestroy, and only if it differs from the value loaded at start.
 */
package com.melvelix.grid2.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melvelix.grid2.R;
import com.melvelix.grid2.adapters.ImageAdapter;
import com.melvelix.grid2.controller.GestorJuego;
import com.melvelix.grid2.utils.LocaleHelper;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class SettingsActivity extends FragmentActivity implements SelectAvatarLanguageDialogFragment.NoticeDialogListener {

    private GestorJuego gestorJuego;
    private Typeface tf;
    /**
     * Set to AVATAR, LANGUAGE or COLOR by the select methods before a dialog opens. onSelectAvatar
     * reads it to know which preference the picked position belongs to, so it must be set before
     * the callback arrives.
     */
    private String selection;
    /**
     * Nick as loaded in onCreate; onDestroy compares the edit text against it so an unchanged nick
     * is not written.
     */
    private String nickOriginal;
    private EditText nickEditText;
    /**
     * Consecutive clicks counted by countClicks; the select methods and resetCountClicks set it
     * back to 0.
     */
    private int counterClicks = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPreferences.Editor editor;

        // The still-held EditText is read after super.onDestroy. commit writes synchronously, so
        // the new nick is stored before this method returns.
        if (nickOriginal.compareTo(nickEditText.getText().toString()) != 0) {
            editor = getApplicationContext().getSharedPreferences("grid_preferences.txt", Context.MODE_PRIVATE).edit();
            editor.putString("usuario", nickEditText.getText().toString());
            editor.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // remove title bar
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView below, which is why the title bar
        // is removed at this point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        gestorJuego = GestorJuego.getInstance(getApplicationContext());
        gestorJuego.setLanguage(getBaseContext());

        counterClicks = 0;

        // on tablets show activity in landscape
        if (gestorJuego.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_settings);

        /* SHOW ADS */
        AdView mAdView = (AdView) findViewById(R.id.settings_adView);
        gestorJuego.initAds(this, mAdView);

        /* GET INFO FROM SHARED PREFERENCES */
        SharedPreferences settings = gestorJuego.getSharedPreferences();

        /* SET AVATAR */
        ImageView avatarImage = (ImageView) findViewById(R.id.settings_avatar_image);
        // A stored value is the full name written by onSelectAvatar, in the package:drawable/entry
        // form, which getIdentifier accepts. The default is a bare entry name, resolved with the
        // drawable type and this package.
        String avatarImageName = settings.getString("PREFERENCES_AVATAR_IMAGE", "face_hair_male_black");
        int avatarDrawable = getApplicationContext().getResources().getIdentifier(avatarImageName, "drawable", getPackageName());
        avatarImage.setImageResource(avatarDrawable);

        /* GET NICK FROM SHARED PREFERENCES*/
        nickEditText = (EditText) findViewById(R.id.settings_nick_edit_text);
        nickEditText.setText(settings.getString("usuario", getApplicationContext().getResources().getString(R.string.sin_nick)));
        // Taken after setText, so it holds whatever the field shows: the stored nick or the
        // sin_nick string.
        nickOriginal = nickEditText.getText().toString(); //save nick

        /* GET GRID COLOR FROM SHARED PREFERENCES */
        ImageView gridColorImage = (ImageView) findViewById(R.id.settings_grid_color);
        String gridColorName = settings.getString("PREFERENCES_COLOR_GRID_USER", "grid_green");
        int gridColorDrawable = getApplicationContext().getResources().getIdentifier(gridColorName, "drawable", getPackageName());
        gridColorImage.setImageResource(gridColorDrawable);

        // Runs after the nick is set, because it puts the cursor at the end of the loaded text.
        initFont();

        /* SHOW LANGUAGE FLAG */
        ImageView languageImage = (ImageView) findViewById(R.id.settings_language_image);
        String defaultPrefLang = Locale.getDefault().getLanguage().toString();
        languageImage.setVisibility(View.VISIBLE);
        String languagePref = settings.getString("PREFERENCES_LANGUAGE", Locale.getDefault().getLanguage());
        // For a stored en_US the derived flag name becomes flag_enus. Otherwise the part before
        // any underscore is used, so a default language of es gives flag_es. A stored
        // PREFERENCES_LANGUAGE_IMAGE takes precedence over this derived name.
        if (languagePref.equals("en_US"))
            languagePref = "enus";
        String languageImageName = settings.getString("PREFERENCES_LANGUAGE_IMAGE", "flag_" + languagePref.split("_")[0]);
        int languageImageDrawable = getApplicationContext().getResources().getIdentifier(languageImageName, "drawable", getPackageName());
        languageImage.setImageResource(languageImageDrawable);
    }

    private void initFont() {
        tf = Typeface.createFromAsset(getAssets(), "fonts/LuckiestGuy-Regular.ttf");
        TextView titleInstructions = (TextView) findViewById(R.id.settings_title);
        titleInstructions.setTypeface(tf);
        EditText nickEditText = (EditText) findViewById(R.id.settings_nick_edit_text);
        int pos = nickEditText.getText().length();
        // Selecting (pos, pos), with pos the text length, puts the cursor after the last
        // character; for a five-letter nick that is after character 5.
        nickEditText.setSelection(pos, pos);
        nickEditText.setTypeface(tf);
        Button buttonExit = (Button) findViewById(R.id.settings_button_exit);
        buttonExit.setTypeface(tf);
    }

    /* SELECT AN AVATAR WHEN CLICKED */
    public void selectAvatar(View view) {
        counterClicks = 0;
        // The three select methods differ only in this key. The bundle copy tells the dialog which
        // set of images to list, and the field copy tells onSelectAvatar how to read the answer.
        selection = "AVATAR";
        FragmentManager fm = getSupportFragmentManager();
        final SelectAvatarLanguageDialogFragment selectAvatarLanguageDialogFragment = new SelectAvatarLanguageDialogFragment();
        Bundle args = new Bundle();
        args.putString("selection", "AVATAR");
        selectAvatarLanguageDialogFragment.setArguments(args);
        selectAvatarLanguageDialogFragment.show(fm, "fragment_edit_name");
    }

    /* SELECT A LANGUAGE WHEN CLICKED */
    public void selectLanguage(View view) {
        counterClicks = 0;
        selection = "LANGUAGE";
        FragmentManager fm = getSupportFragmentManager();
        final SelectAvatarLanguageDialogFragment selectAvatarLanguageDialogFragment = new SelectAvatarLanguageDialogFragment();
        Bundle args = new Bundle();
        args.putString("selection", "LANGUAGE");
        selectAvatarLanguageDialogFragment.setArguments(args);
        selectAvatarLanguageDialogFragment.show(fm, "fragment_edit_name");
    }

    public void selectGridColor(View view) {
        counterClicks = 0;
        selection = "COLOR";
        FragmentManager fm = getSupportFragmentManager();
        final SelectAvatarLanguageDialogFragment selectAvatarLanguageDialogFragment = new SelectAvatarLanguageDialogFragment();
        Bundle args = new Bundle();
        args.putString("selection", "COLOR");
        selectAvatarLanguageDialogFragment.setArguments(args);
        selectAvatarLanguageDialogFragment.show(fm, "fragment_edit_name");
    }

    /**
     * Receives the position picked in the dialog. A new ImageAdapter with the same selection gives
     * the array the dialog listed, so thumbImages[position] is the chosen drawable. For LANGUAGE
     * the adapter also gets the stored language, so index 1 is flag_enus when en_US is current.
     */
    @Override
    public void onSelectAvatar(int position) {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("grid_preferences.txt", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (selection.equals("AVATAR")) {
            ImageView avatarImage = (ImageView) findViewById(R.id.settings_avatar_image);
            ImageAdapter imageAdapter = new ImageAdapter(SettingsActivity.this, selection);
            avatarImage.setImageResource(imageAdapter.thumbImages[position]);
            editor.putString("PREFERENCES_AVATAR_IMAGE", getResources().getResourceName(imageAdapter.thumbImages[position]));
            editor.commit();
        } else if (selection.equals("LANGUAGE")) {

            ImageView languageImage = (ImageView) findViewById(R.id.settings_language_image);
            ImageAdapter imageAdapter = new ImageAdapter(SettingsActivity.this, selection, settings.getString("PREFERENCES_LANGUAGE", Locale.getDefault().getLanguage()));
            languageImage.setImageResource(imageAdapter.thumbImages[position]);
            // getResourceName gives e.g. "com.melvelix.grid2:drawable/flag_es", and index 1 after
            // splitting on "_" is "es". flag_enus yields "enus", which is turned back into
            // "en_US". This relies on the package name containing no underscore.
            String language = getResources().getResourceName(imageAdapter.thumbImages[position]).split("_")[1];
            if (language.equals("enus"))
                language = "en_US";

            // Both values are stored: onCreate reads the image name back to show the flag, and the
            // short code is what the locale is set from.
            editor.putString("PREFERENCES_LANGUAGE_IMAGE", getResources().getResourceName(imageAdapter.thumbImages[position]));
            editor.putString("PREFERENCES_LANGUAGE", language);
            editor.commit();
            /* CHANGE APPLICATION LANGUAGE */
            LocaleHelper.setLocale(this, language);
            // Finishing and starting the same intent rebuilds the screen, so its texts load again
            // under the new locale through attachBaseContext.
            finish();
            startActivity(getIntent());
        } else if (selection.equals("COLOR")) {
            ImageView gridColorImage = (ImageView) findViewById(R.id.settings_grid_color);
            ImageAdapter imageAdapter = new ImageAdapter(SettingsActivity.this, selection);
            gridColorImage.setImageResource(imageAdapter.thumbImages[position]);
            editor.putString("PREFERENCES_COLOR_GRID_USER", getResources().getResourceName(imageAdapter.thumbImages[position]));
            editor.commit();
        }
    }

    /**
     * Opens ConsoleActivity and closes this one. The view argument is not read, so onKeyDown can
     * pass null.
     */
    public void salir(View view) {
        Intent intent = new Intent(SettingsActivity.this, ConsoleActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through salir; other keys get their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            salir(null);
        }
        // Returns true for Back, so the system does not also handle the key after salir has run.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog opens when a click finds the counter at 6. Clicks one to six raise it from 0 to
     * 6, and the seventh shows the easter egg layout and starts over at 0.
     */
    public void countClicks(View view) {
        if (counterClicks == 6) {
            counterClicks = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Get the layout inflater
            LayoutInflater inflater = this.getLayoutInflater();

            // Pass null as the parent view because its going in the dialog layout
            builder.setView(inflater.inflate(R.layout.grid_dialog_fragment_easter_egg_layout, null));

            // Create the AlertDialog
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            counterClicks = counterClicks + 1;
        }
    }

    public void resetCountClicks(View view) {
        counterClicks = 0;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Passes the base context through LocaleHelper before the activity uses it; this is how a
        // language saved in onSelectAvatar takes effect after the restart.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

}
