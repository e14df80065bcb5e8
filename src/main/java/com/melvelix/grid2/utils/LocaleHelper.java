package com.melvelix.grid2.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.melvelix.grid2.controller.GestorJuego;

import java.util.Locale;

/**
 * Applies the language saved under PREFERENCES_LANGUAGE (e.g. "es" or "en_US") to the context of
 * each activity.
 */
public class LocaleHelper {

	/**
	 * Returns the given context in the saved language, or in the device's one when none is saved.
	 */
	public static Context onAttach(Context context) {
		String language = context.getSharedPreferences(GestorJuego.PREFERENCES_FILE, Context.MODE_PRIVATE)
				.getString(GestorJuego.PREFERENCES_LANGUAGE, "");
		if (language.isEmpty()) {
			return context;
		}
		return setLocale(context, language);
	}

	/**
	 * Makes the language, with an optional country after "_", the default one and returns a context
	 * that loads its resources in it.
	 */
	public static Context setLocale(Context context, String language) {
		String[] partes = language.split("_");
		Locale locale = partes.length > 1 ? new Locale(partes[0], partes[1]) : new Locale(partes[0]);
		Locale.setDefault(locale);

		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(locale);
		return context.createConfigurationContext(config);
	}
}
