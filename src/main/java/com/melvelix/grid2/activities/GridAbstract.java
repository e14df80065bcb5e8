/*
 * Declares the user and opponent score hooks that each subclass must implement.
 */
package com.melvelix.grid2.activities;

import androidx.fragment.app.FragmentActivity;

public abstract class GridAbstract extends FragmentActivity {

	public abstract void increaseScoreUser();
	
	public abstract void increaseScoreOpp();
}
