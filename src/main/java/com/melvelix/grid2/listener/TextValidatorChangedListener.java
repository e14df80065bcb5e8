package com.melvelix.grid2.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Attach the same instance as both text watcher and focus listener: losing focus always validates,
 * while typing only revalidates once an error is shown.
 */
public class TextValidatorChangedListener implements TextWatcher, View.OnFocusChangeListener {
    // Listener para validar un edit text.
    private EditText editText, editTextRepeat;
    // Expresion regular
    private String regularExp;
    // Texto a mostrar en caso de error
    private String errorText;

    /**
     *
     * @param editText    EditText a modificar
     * @param regularExp  Expresion regular para el Pattern.matches
     * @param errorText   texto que se mostrara cuando editText.getError()
     */
    public TextValidatorChangedListener(EditText editText, String regularExp, String errorText){
        this.editText = editText;
        this.editTextRepeat = null;
        this.regularExp = regularExp;
        this.errorText = errorText;
    }

    /**
     * Confirmation mode: editText must equal the current text of editTextRepeat exactly.
     */
    public TextValidatorChangedListener(EditText editText, EditText editTextRepeat, String errorText) {
        this.editText = editText;
        this.editTextRepeat = editTextRepeat;
        this.regularExp = null;
        this.errorText = errorText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-checks only while an error is visible, so typing clears an error once the text
        // matches but never raises a new one mid-typing.
        if(editText !=null && editText.getError() != null) {
            if (this.regularExp != null)
                validar(regularExp);
            else if(editTextRepeat != null){
                // El texto repetido se compara literalmente
                validar(Pattern.quote(editTextRepeat.getText().toString()));
            }
        }
    }

    /**
     * Metodo a usar para validar editText
     * @param expresion    expresion regular con la que validar
     */
    private void validar(String expresion){
        Pattern patron = Pattern.compile(expresion);

        // matches() requires the whole text to fit, not just a substring.
        if (!patron.matcher(editText.getText().toString()).matches()) {
            if(errorText!=null)
                editText.setError(errorText);
            else
                editText.setError(regularExp);
        } else {
            editText.setError(null);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validation on losing focus runs whether or not an error is already shown.
        if(!hasFocus && editText !=null){
            if (this.regularExp != null)
                validar(regularExp);
            else if(editTextRepeat != null){
                // El texto repetido se compara literalmente
                validar(Pattern.quote(editTextRepeat.getText().toString()));
            }
        }
    }
}
