package com.ibm.dbtools.common;

import com.ibm.dbtools.common.dialogs.FileSystemService;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class DMToolsPlugin extends Plugin {
	
	//---------------------------------------------------------------------------------------------------------------------
	//                        Static final variable declarations
	//---------------------------------------------------------------------------------------------------------------------
	/*-------------------------------------------------------------------------------------------------
	 The plugin resources ID
	 -------------------------------------------------------------------------------------------------*/   
	private static final String ID =  "com.ibm.dbtools.common.DMToolsPlugins"; //$NON-NLS-1$
    
    //-------------------------------------------------------------------------------------------------
    //  Returns the copyright value
    //-------------------------------------------------------------------------------------------------
    public static String copyright() 
	{
    	return Copyright.IBM_COPYRIGHT;
    }
 
	
	//---------------------------------------------------------------------------------------------------------------------
	//                        Static member variable declarations
	//---------------------------------------------------------------------------------------------------------------------
	/*-------------------------------------------------------------------------------------------------
	 The shared instance.
	 -------------------------------------------------------------------------------------------------*/   
	private static DMToolsPlugin plugin;
	
	//---------------------------------------------------------------------------------------------------------------------
	//                        Instance member variable declarations
	//---------------------------------------------------------------------------------------------------------------------
	/*-------------------------------------------------------------------------------------------------
	 Resource bundle.
	 -------------------------------------------------------------------------------------------------*/
	private ResourceBundle resourceBundle;

	/**
	 * Help context id for the save dialog; it must match the id registered in the help contexts.
	 */
	public final static String CONTEXT_ID_SAVE_DIALOG = "com.ibm.dbtools.save_dialog";  // $NON-NLS-1$
	
	/**
	 * Differs from the private ID above, which is the plugin id given to statuses built in
	 * log(Throwable).
	 */
	public static final String PLUGIN_ID = "com.ibm.dbtools.common";
	
	private static Logger logger;
	/**
	 * Boxed so null can mean "not yet read"; isTraceOn fills it on its first call and then keeps
	 * the result.
	 */
	private static Boolean traceOn;
	private static boolean performanceOn;
	/**
	 * Set by callers that start the file system service, so stop() clears that service only when
	 * it was used.
	 */
	public static boolean FSSActivated = false;

	//---------------------------------------------------------------------------------------------------------------------
	//                        Constructor
	//---------------------------------------------------------------------------------------------------------------------
	public DMToolsPlugin() 
	{
		// The shared instance is set here, so getDefault() returns null until the framework builds
		// the plugin.
		plugin = this;
		try 
		{
			resourceBundle = ResourceBundle.getBundle( "com.ibm.dbtools.common.DMToolsPluginResources");  // $NON-NLS-1$
		} 
		catch (MissingResourceException x) 
		{
			// A missing bundle is allowed; getResourceString then hands back the key itself.
			resourceBundle = null;
		}
	}

	/*-------------------------------------------------------------------------------------------------
	 This method is called upon plug-in activation
	 -------------------------------------------------------------------------------------------------*/
	public void start(BundleContext context) throws Exception 
	{
		super.start(context);
	}

	/*-------------------------------------------------------------------------------------------------
	 This method is called when the plug-in is stopped
	 -------------------------------------------------------------------------------------------------*/
	public void stop(BundleContext context) throws Exception 
	{
		// Clear the file system service if it was activated
    	if (FSSActivated)
    	{
    		FileSystemService.clear();
    	}
		
		// The logger exists only if tracing was turned on, so it can be null here.
		if(logger !=null)
		{
			/* clean up any handlers installed on our logger */
			Handler[] handlers = logger.getHandlers();
			for (Handler handler : handlers)
			{
				if (handler != null)
				{
					// Handlers are taken off so a later start does not add a second handler and
					// print each message twice.
					logger.removeHandler(handler);
				}
			}
		}
		super.stop(context);
	}

	/*-------------------------------------------------------------------------------------------------
	 Returns the DMToolsPlugin instance.
	 -------------------------------------------------------------------------------------------------*/    
	public static DMToolsPlugin getDefault() 
	{
		return plugin;
	}

	/*-------------------------------------------------------------------------------------------------
	 Returns the string from the plugin's resource bundle, or 'key' if not found.
	 -------------------------------------------------------------------------------------------------*/    
	public static String getResourceString(String key) 
	{
		// Throws NullPointerException if called before the plugin instance exists.
		ResourceBundle bundle = DMToolsPlugin.getDefault().getResourceBundle();
		try 
		{
			return (bundle != null) ? bundle.getString(key) : key;
		} 
		catch (MissingResourceException e) 
		{
			return key;
		}
	}    

	/*-------------------------------------------------------------------------------------------------
	 The following method wraps up a Throwable into a IStatus and logs it to the plugin log
	 -------------------------------------------------------------------------------------------------*/
	public static void log( Throwable exception ) 
	{
		// For a null exception this throws NullPointerException before anything is logged.
		String message = exception.getMessage();
		Throwable e2 = exception;
		Throwable e = exception;
		IStatus status = null;

		/*
		 * If the exception is a Reflections InvocationTargeException, get the
		 * target exception and use what ever message is in it.
		 */

		if( exception instanceof InvocationTargetException ) 
		{
			// The wrapped exception is logged instead of the wrapper, and its message is used when
			// it has one; otherwise the outer message is kept.
			e = ((InvocationTargetException) exception).getTargetException();
			if( e == null ) 
			{
				e = e2;
			} 
			else if ( e.getMessage() != null )
			{
				message = e.getMessage();
			}
		}
    
	
	    /*
	     * If the exception is a CoreException, then get the status and log
	     * otherwise, create a new status, and err
	     */
	    if( e instanceof CoreException ) 
	    {
	    	// A CoreException already carries a status, so it is logged as is, and the message
	    	// found above is ignored.
	    	status = ((CoreException) e).getStatus();
	    } 
	    else 
	    {
	    	status = new Status( IStatus.ERROR, ID, 0, message, e );
	    }
	    DMToolsPlugin.getDefault().getLog().log( status );
	}

	//---------------------------------------------------------------------------------------------------------------------
	//                        Instance method declarations
	//---------------------------------------------------------------------------------------------------------------------
	/*-------------------------------------------------------------------------------------------------
	 Returns the plug-in's resource bundle.
	 -------------------------------------------------------------------------------------------------*/
	public ResourceBundle getResourceBundle() 
	{
		return resourceBundle;
	}
	
	/**
	 * Logs a message to the plugin log file.
	 * @param severity type (IStatus.OK, IStatus.WARNING, IStatus.INFO, IStatus.ERROR)
	 * @param code int
	 * @param message String
	 * @param t Throwable
	 */
	public void writeLog( int severity, int code, String message, Throwable t )
	{
		// A null message is replaced with an empty string before the status is built.
		if( message == null )
		{
			message = CommonConstants.EMPTY_STRING;
		}

		ILog eplog = this.getLog( );
		Status status;

		status = new Status( severity, getUniqueIdentifier( ), code, message, t );

		eplog.log( status );

	}

	/**
	 * @return The plugin's Unique Identifier
	 */
	public static String getUniqueIdentifier()
	{
		// Uses the bundle's symbolic name, which may differ from PLUGIN_ID and ID.
		return getDefault().getBundle().getSymbolicName();
	}
    
    // Log a message
    public static void log( int severity, int code, String msg, Throwable t ) 
    {
    	// With tracing off the message goes to the log as a status; with tracing on it goes only
    	// to the trace output, and the throwable is dropped.
    	if (!DMToolsPlugin.isTraceOn()) {
    		DMToolsPlugin.log(new Status( severity, getUniqueIdentifier(), code, msg, t ));
    	}
    	else
    	{
        		if (severity == IStatus.ERROR )
        		{
        			DMToolsPlugin.log(TRACE.ERROR, msg);
        		}
        		else
        		{
        			DMToolsPlugin.log(TRACE.INFO, msg);
        		}
    	}
    }

	public static void log( IStatus status ) {
		// Writes to the resources plugin's log, not this plugin's own log.
		ResourcesPlugin.getPlugin().getLog().log( status );
	}
	
	public static boolean isTraceOn() 
	{
		if (traceOn != null)
		{
			return traceOn;
		}
		
		// The debug options are read once; later changes to them have no effect until restart,
		// because traceOn is cached.
		String tracing = Platform.getDebugOption("com.ibm.dbtools.common/debug"); //$NON-NLS-1$
		traceOn = (tracing != null && Boolean.parseBoolean(tracing)) ? Boolean.TRUE : Boolean.FALSE;
		
		if (traceOn) 
		{
			logger = Logger.getLogger(PLUGIN_ID);
			// The Console handler gets used if either debug/toFile is not set or it fails.
			Handler logHandler = new ConsoleHandler();
			
			// The file handler replaces the console handler only when toFile is "true" and the
			// file opens; on IOException the console handler stays.
			String path = Platform.getDebugOption(PLUGIN_ID + "/debug/toFile");  //$NON-NLS-1$
			if (path != null && Boolean.parseBoolean(path))
			{
				String filePath = Platform.getDebugOption(PLUGIN_ID + "/debug/filePath"); //$NON-NLS-1$
				try 
				{
					// Appends to any existing file instead of overwriting it.
					logHandler = new FileHandler(filePath, true);
				} 
				catch (IOException fnfe) 
				{
					System.err.println("Using console output while failing to enable debug to file <" //$NON-NLS-1$
										+ filePath + "> due to IOException: " + fnfe);  //$NON-NLS-1$
				}
			}

			String perf = Platform.getDebugOption(PLUGIN_ID + "/debug/performance"); //$NON-NLS-1$
			// Performance mode is only read when tracing is on, so it stays false otherwise.
			performanceOn = (perf != null && Boolean.parseBoolean(perf));

			
			logHandler.setLevel(Level.ALL);
			logHandler.setFormatter(new SimpleFormatter());
			logger.addHandler(logHandler);
			// Both the handler and the logger accept every level, so FINER entry and exit messages
			// are not filtered out.
			logger.setLevel(Level.ALL);
			
			// We don't want to also send log messages to our parent handler
			logger.setUseParentHandlers(false);
		}
		return traceOn;
	}
	
	public enum TRACE {ENTRY, INFO, ERROR, EXIT};
	
	public static void log(TRACE type, String... msgs)
	{
		// Returns without output when tracing is off or the message array is null.
		if (!DMToolsPlugin.isTraceOn() || msgs == null)
		{
			return;
		}
	    String message = null;
	    // Several parts, or none, are joined with no separator, for example "a","b" gives "ab"; an
	    // empty array gives null, which prints as "null".
	    if (msgs.length != 1)
	    {
		    StringBuffer msgBuff = new StringBuffer();
		    for (int i=0; i < msgs.length; i++)
		    {
			    msgBuff.append(msgs[i]);
			    message = msgBuff.toString();
		    }
	    }
	    else
	    {
	    	message = msgs[0];
	    }

	    // Simplified console output for performance testing
	    if (performanceOn)
	    {
	    	// Performance mode writes straight to standard output with a time stamp and skips the
	    	// logger.
	    	consoleTrace(type, message);
	    }
	    else
	    {
	    	logMessage(type, message);
	    }
	}

	
	/*
	 * Minimized logging for performance testing
	 */ 
	private static void consoleTrace(TRACE type, String message)
	{
		String marker = null;

		switch(type) {
		case ENTRY:
			marker = "  <  ";  //$NON-NLS-1$
			break;
		case EXIT:
			marker = "  >  ";  //$NON-NLS-1$
			break;
		case ERROR:
			marker = " ERR ... ";  //$NON-NLS-1$
			break;
		default:
			marker = "     ... ";  //$NON-NLS-1$
			break;
		}
		// The time stamp has millisecond precision, for example "14:03:07.512", so the gaps
		// between entry and exit lines can be measured.
		StringBuffer traceMsg = new StringBuffer(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date())); //$NON-NLS-1$
	    traceMsg.append(" - ");  //$NON-NLS-1$
	    traceMsg.append(Thread.currentThread().getName());
	    traceMsg.append(marker);
	    traceMsg.append(message);
	   	System.out.println(traceMsg.toString());
	   	// Flushed at once so lines show up in order even when the process stops abruptly.
	   	System.out.flush();
	}


	/*
	 * Regular logging
	 */
	
	private static void logMessage(TRACE type, String message)
	{
		// Each line begins with the thread name so that lines from different threads can be told
		// apart.
		StringBuffer logMsg = new StringBuffer(Thread.currentThread().getName());
	    switch(type) {
	    case INFO:
	    	logMsg.append("     ... ");  //$NON-NLS-1$
	    	logMsg.append(message);
	    	logger.log(Level.INFO, logMsg.toString());
	    	break;
	    	
	    case ERROR:
		    logMsg.append(" ERR ... ");  //$NON-NLS-1$
		    logMsg.append(message);	    	
	    	logger.log(Level.SEVERE, logMsg.toString());
	    	break;
	    	
	    case ENTRY:
		    logMsg.append("  <  ");  //$NON-NLS-1$
		    logMsg.append(message);	    	
	    	// Entry and exit use FINER, so they show only when the logger level is FINER or lower.
	    	logger.log(Level.FINER, logMsg.toString());
	        break;
	    	
	    case EXIT:
		    logMsg.append("  >  ");  //$NON-NLS-1$
		    logMsg.append(message);	    	
	    	logger.log(Level.FINER, logMsg.toString());
	        break;
	    }

		
	}

}
