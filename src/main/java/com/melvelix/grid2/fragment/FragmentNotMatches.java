/*
 * Inflates the fixed layout shown when there are no matches, with no data or behaviour of its own.
 */
package com.melvelix.grid2.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvelix.grid2.R;

public class FragmentNotMatches extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_not_matches, container, false);
    }
}
