/*
 * Writes log lines to log.txt in the data directory and keeps the logs of the two previous runs as
 * backups. The constructor rotates the files and opens a fresh log; each write then prints and
 * flushes.
 */
package app.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import app.util.AppConfig;

public class FileLog
{

    private PrintWriter writer;

    public FileLog()
    {
        File logFile = new File(AppConfig.getInstance().getDataDirectory(), "log.txt");
        File backupFile = new File(AppConfig.getInstance().getDataDirectory(), "log.txt.bak");
        File olderBackupFile = new File(AppConfig.getInstance().getDataDirectory(), "log.txt.bak.bak");
        // The order matters: the oldest backup is deleted, then log.txt.bak moves onto its name,
        // then log.txt moves to .bak, so each file shifts back one step.
        if(olderBackupFile.exists()) olderBackupFile.delete();
        if(backupFile.exists()) backupFile.renameTo(olderBackupFile);
        if(logFile.exists()) logFile.renameTo(backupFile);
        // If opening fails, writer stays null and both write methods do nothing.
        try
        {
            FileOutputStream os = new FileOutputStream(logFile);
            writer = new PrintWriter(os);
        }
        catch(Exception f)
        {

        }
    }

    public void writeLine(String origin, String text)
    {
        if(writer != null)
        {
            writer.println(origin + "::" + text);
            // Flushing after every message keeps the file current even if the process ends without
            // closing the writer.
            writer.flush();
        }
    }

    public void writeThrowable(String origin, Throwable e)
    {
        if(writer != null)
        {
            StackTraceElement[] elements = e.getStackTrace();
            writer.println(origin + "::" + e.toString());
            if(elements != null)
                for(int i = 0; i < elements.length; i++)
                {
                    writer.println(origin + "::  " + elements[i].toString());
                }
            writer.flush();
        }
    }

}
