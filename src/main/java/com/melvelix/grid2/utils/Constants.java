/*
 * Holds public, non-final static Integer paddings for buttons, each set to 10.
 */
package com.melvelix.grid2.utils;

public class Constants {
    public static Integer PADDING_LEFT_BUTTON = 10;
    public static Integer PADDING_RIGHT_BUTTON = 10;
    public static Integer PADDING_TOP_BUTTON = 10;
    public static Integer PADDING_BOTTOM_BUTTON = 10;
}
