/*
 * Appends timestamped lines to log.txt in external storage, filtered by one static level that
 * setDebug changes for every caller. appendLog writes only when the message level is at or below
 * that level, so with the default 0 only levels of 0 or less are logged.
 */
package com.melvelix.grid2.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Logger {

    static private int debug = 0;

    public static void appendLog(String text, int debug_level)
    {
        // Example: after setDebug(2), level 1 and level 2 messages are written, and a level 3
        // message returns here.
        if(debug < debug_level)return;

        // The file name is fixed. A file over 3,000,000 bytes is deleted and started afresh rather
        // than rotated.
        final File logFile = new File(Environment.getExternalStorageDirectory(), "log.txt");

        //limitar el archivo de log a no mas de 3MB
        if(logFile.length() > 3000000)
            logFile.delete();

        if (!logFile.exists())
        {
            try
            {
                logFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String concatdate = sdf.format(date);

            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));

            buf.append(concatdate + ": " + text);
            buf.newLine();
            // Closing flushes the buffered line; every call opens and closes the file again.
            buf.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }


    public int getDebug() {
        return debug;
    }

    public static void setDebug(int debug_level) {
        debug = debug_level;
    }
}
