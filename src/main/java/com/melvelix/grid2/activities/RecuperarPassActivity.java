/*
 * Shows the activity_recuperar_pass layout with no title bar, under the context LocaleHelper
 * supplies; it adds no listeners or logic of its own.
 */
package com.melvelix.grid2.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.melvelix.grid2.R;
import com.melvelix.grid2.utils.LocaleHelper;

public class RecuperarPassActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recuperar_pass);
    }

    /**
     * Utilizado para asignar el idioma a la activity
     * @param newBase
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
