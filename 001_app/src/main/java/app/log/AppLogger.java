/*
 * Routes log messages to one sink chosen by level: standard output, a LogWindow, or a FileLog, the
 * last two created on first use. getInstance hands out a shared instance, and configure sets the
 * sink and the window title. Separately, it collects string properties and, when LowRateTimer
 * calls tick, writes them to logstats.properties in the data directory at most once a minute.
 */
package app.log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import app.util.AppConfig;
import app.timer.LowRateTimer;
import app.timer.Tickable;

public class AppLogger implements Tickable
{

    public static final boolean DEBUG = false;

    /**
     * Level codes; any other value makes log and logThrowable drop the message, because no switch
     * case matches.
     */
    public static final int CONSOLE = 1;
    public static final int WINDOW = 2;
    public static final int FILE = 3;

    private static AppLogger instance = null;
    
    public static synchronized AppLogger getInstance()
    {
        if(instance == null)
        	instance = new AppLogger();
        return instance;
    }
    
    private int level = CONSOLE;
    private String title = "";
    /**
     * Volatile so that the unsynchronized null check in log sees a window created by another
     * thread through the synchronized ensureWindow.
     */
    private volatile LogWindow window;
    private volatile FileLog fileLog;
    private Properties properties;
    private long nextStoreTime = 0;
    private File propertiesFile;

    /**
     * Every instance registers itself with the timer, including one built directly rather than
     * through getInstance.
     */
    public AppLogger()
    {
    	properties = new Properties();
    	propertiesFile = new File(AppConfig.getInstance().getDataDirectory(), "logstats.properties");
        LowRateTimer.getInstance().addTask(this);        
    }
    
    public void configure(String title, int level)
    {
        // The title only takes effect if it is set before the window is first created, because
        // ensureWindow reads it once.
        this.title = title;
        this.level = level;
    }

    public synchronized void ensureWindow()
    {
        if(window == null)
        {
            window = new LogWindow(title);
        }
    }

    public synchronized void ensureFileLog()
    {
        if(fileLog == null)
        {
            fileLog = new FileLog();
        }
    }

    public void log(String origin, String text)
    {
        switch(level)
        {
            case CONSOLE:
                System.out.println(origin + "::" + text);
                break;
            case WINDOW:
                if(window == null)
                    ensureWindow();
                window.log(origin, text);
                break;
            case FILE:
                if(fileLog == null)
                    ensureFileLog();
                fileLog.writeLine(origin, text);
                break;
        }
    }

    public void logThrowable(String origin, Throwable e)
    {
        switch(level)
        {
            case CONSOLE:
                System.out.println(origin + "::" + e);
                StackTraceElement[] elements = e.getStackTrace();
                if(elements != null)
                    for(int i = 0; i < elements.length; i++)
                    {
                        System.out.println(origin + "::  " + elements[i]);
                    }
                break;
            case WINDOW:
                if(window == null)
                    ensureWindow();
                window.logThrowable(origin, e);
                break;
            case FILE:
                if(fileLog == null)
                    ensureFileLog();
                fileLog.writeThrowable(origin, e);
                break;
        }
    }
    
    public void setProperty(String name, String value)
    {
    	properties.put(name, value);
    }
    
    public void tick()
    {
    	// nextStoreTime starts at 0, so the first tick stores at once. A store at t=10000 ms then
    	// sets the next one to 70000, and ticks before that do nothing.
    	if(System.currentTimeMillis() > nextStoreTime)
    	{
    		nextStoreTime = System.currentTimeMillis() + 60 * 1000;
	    	FileOutputStream fos = null;
	    	try {
	    		fos = new FileOutputStream(propertiesFile);
	    		properties.store(fos, "");
	    		fos.close();
	    		// The stream is reset to null after a successful close, so the cleanup below
	    		// closes only a stream left open by a failure.
	    		fos = null;
	    	} catch(Throwable t) {    		
	    	}
	    	if(fos != null) {
	    		try { fos.close(); } catch(Throwable t2) { }
	    	}
    	}
    }
}
