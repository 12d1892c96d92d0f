/*
 * Serves as the Change Manager UI bundle's activator and holds its shared state: the singleton
 * instance, a message bundle, and a compare-dialog flag. Construction loads the bundle and
 * registers four adapter factories with the platform adapter manager. start() then hooks page and
 * part listeners into the workbench so that model-linked adapters are attached to physical model
 * editors as they open. Static helpers turn throwables and messages into IStatus entries for the
 * workspace log, and getChangeManagementServices picks a Services implementation from extension
 * contributions by product and version.
 */
package com.ibm.dbtools.cme.changemgr.ui;

import com.ibm.datatools.project.ui.node.IScript;
import com.ibm.dbtools.cme.RenameListener;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.adapters.CmeUIResourceAdapterFactory;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.adapters.CmeUISQLObjectAdapterFactory;
import com.ibm.dbtools.cme.mdleditor.ui.adpaters.ModelLinkedAdapter;
import com.ibm.dbtools.cme.mdleditor.ui.adpaters.ModelLinkedEditorManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.adapters.SQLObjectAdapterFactory;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.CMPhysicalModelEditor;
import com.ibm.dbtools.cme.changemgr.ui.project.explorer.ScriptResourceAdapterFactory;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main Plugin class for the Change Manager UI.
 */
public class ChgMgrUiPlugin extends AbstractUIPlugin {

	// The shared instance.
	private static ChgMgrUiPlugin plugin;
	/**
	 * Returned by getId, so it becomes the plug-in id of every Status this class builds.
	 */
	public static String ID = "com.ibm.dbtools.cme.changemgr.ui"; //$NON-NLS-1$
	public static final String SQL_TERMINATION_CHAR_PREF = "sql.termination.char"; //$NON-NLS-1$
	public static final String REPORT_VIEW_PREF = "report.view"; //$NON-NLS-1$
	
    /**
     * Base name passed to ResourceBundle.getBundle in the constructor.
     */
    public static final String BUNDLE_NAME = "com.ibm.dbtools.cme.changemgr.ui.i18n.messages"; //$NON-NLS-1$
	// Resource bundle.
	private ResourceBundle resourceBundle;
	public static final char DEFAULT_TERMINATOR = '!';
	protected boolean m_useCompareDialog = false;
	
	/**
	 * The constructor.
	 */
	public ChgMgrUiPlugin() {
		super();
		// Set before anything else so getDefault works as soon as the instance exists;
		// getResourceString depends on it.
		plugin = this;
		try {
			resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
		} catch (MissingResourceException e) {
			// a null resourceBundle is handled by getResourceString
			resourceBundle = null;		
		}
		
		// Registered once per instance, so adapting an IResource, CmeUIAdapter, SQLObject or
		// IScript goes through these factories for the life of the platform.
		IAdapterManager manager = Platform.getAdapterManager();
		manager.registerAdapters(CmeUIResourceAdapterFactory.INSTANCE, IResource.class);
	    manager.registerAdapters(CmeUISQLObjectAdapterFactory.INSTANCE, CmeUIAdapter.class);
	    manager.registerAdapters(SQLObjectAdapterFactory.INSTANCE, SQLObject.class);
	    manager.registerAdapters(ScriptResourceAdapterFactory.INSTANCE, IScript.class);
	}
	
	private AdaptEditedModelPartListener myPartlistener;
	private IPageListener myPagelistener;
	private RenameListener myModelAdapter;
	
	/**
	 * The three listeners form a chain: the page listener adds the part listener to each new page,
	 * and the part listener adapts each opened editor.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		myModelAdapter = new RenameListener();
		myPartlistener = new AdaptEditedModelPartListener(myModelAdapter);
		myPagelistener = new AddPartListenerListener(myPartlistener);
		
		IWorkbench wb = getWorkbench();
		IWorkbenchWindow[] wins = wb.getWorkbenchWindows();
		// Covers only the windows that exist now, and every non-null page in each of them; pages
		// opened later in these windows reach the part listener through myPagelistener.pageOpened.
		for (int j=0;j<wins.length;j++){
			IWorkbenchWindow wbw = wins[j];
			wbw.addPageListener(myPagelistener);
			IWorkbenchPage[] pages = wbw.getPages();
			for (int i=0; i < pages.length; i++){
				if (pages[i] != null){
					pages[i].addPartListener(myPartlistener);
				}
			}
		}

	}
	
	/**
	 * Reacts only to partOpened; every other callback is deliberately empty.
	 */
	public class AdaptEditedModelPartListener implements IPartListener2{
		private Adapter m_modelAdapter; 
		public AdaptEditedModelPartListener(Adapter modelAdpapter){
			m_modelAdapter = modelAdpapter;
		}
		public void partActivated(IWorkbenchPartReference partRef) {
		}

		public void partBroughtToTop(IWorkbenchPartReference partRef) {
		}

		public void partClosed(IWorkbenchPartReference partRef) {
		}

		public void partDeactivated(IWorkbenchPartReference partRef) {
		}

		public void partHidden(IWorkbenchPartReference partRef) {
		}

		public void partInputChanged(IWorkbenchPartReference partRef) {
		}

		public void partOpened(IWorkbenchPartReference partRef) {
			// Passing false means the part is not restored; an unrestored part comes back as null,
			// fails the instanceof test and is skipped.
			IWorkbenchPart part = partRef.getPart(false);
			if (part instanceof IEditorPart){
				IEditorPart edPart = (IEditorPart)part;
				adaptDatabase(edPart);
			}
		}

		public void partVisible(IWorkbenchPartReference partRef) {
		}
		
	}
	
	/**
	 * Does nothing for any editor that is not a CMPhysicalModelEditor; otherwise each adapter from
	 * ModelLinkedEditorManager is initialized against that editor in turn.
	 */
	static void adaptDatabase(IEditorPart part){
		if (part instanceof CMPhysicalModelEditor){
			CMPhysicalModelEditor ed = (CMPhysicalModelEditor)part;
			for (ModelLinkedAdapter adapter:ModelLinkedEditorManager.getModelLinkedAdapters()) {
				adapter.initializeModelLinkedEditors(ed);
			}
		}
		return;
	}
	
	public class AddPartListenerListener implements IPageListener{
		private IPartListener2 m_partListener;

		public AddPartListenerListener(IPartListener2 partListener){
			m_partListener = partListener;
		}
		public void pageActivated(IWorkbenchPage page) {
		}

		public void pageClosed(IWorkbenchPage page) {
		}

		/**
		 * The part listener is added first so that editors opened later on this page are adapted;
		 * the loop then adapts physical model editors that were already open when the page
		 * appeared.
		 */
		public void pageOpened(IWorkbenchPage page) {
			page.addPartListener(m_partListener);
			// With MATCH_ID only the editor id is compared, so the null input does not restrict
			// the search.
			IEditorReference eds[] = page.findEditors(null,PhysicalModelEditorConstants.PHYSICAL_MODEL_EDITOR_ID,IWorkbenchPage.MATCH_ID);
			for (int i=0; i < eds.length; i++){
				// Editors that have not been restored return null and are skipped rather than
				// being created here.
				IEditorPart ed = eds[i].getEditor(false);
				if (ed!=null){
					adaptDatabase(ed);
				}
			}
		}
		
	}
 
	/**
	 * Returns The shared instance.
	 */
	public static ChgMgrUiPlugin getDefault() {
		return plugin;
	}
	
	/** 
	 * Returns The resource string from the plugins resource bundle.
	 * 
	 * @param	key 	The resource string key.
	 */
	public static String getResourceString(String key) {
		// The plug-in instance must already exist, otherwise getDefault() is null.
		ResourceBundle bundle = ChgMgrUiPlugin.getDefault().getResourceBundle();
		try {
			// Falls back to the key itself when the bundle failed to load or lacks the key, so a
			// missing key "foo" yields "foo" and no exception.
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Delegates to CMEDemoPlugin, not to DEFAULT_TERMINATOR.
	 */
	public char getDefaultScriptTerminator()
	{
		return CMEDemoPlugin.getDefault().getDefaultScriptTerminator();
	}

	public String getDefaultJDBCDriver()
	{
		return ChgMgrUiConstants.DB2_JDBC_DRIVER_CLASSNAME;
	}

	/**
	 * Both arguments must be non-null, since equals is called on them. If no contribution matches
	 * exactly, a new default Services is returned.
	 */
	public Services getChangeManagementServices(String p_product, String p_version)
	{
		Services 				result			= new Services();

        try
        {
	    	   // Load all the extensions
	        IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.dbtools.cme.changemgr.ui.changeManagementServices"); //$NON-NLS-1$
	        IExtension[] extensions = extensionPoint.getExtensions();
	        for (int i = 0; i < extensions.length; i++)
	        {
	            IExtension anExtension = extensions[i];
	            IConfigurationElement[] elements = anExtension.getConfigurationElements();
	            for (int j = 0; j < elements.length; j++) 
	            {
	            	IConfigurationElement anElement = elements[j];
	            	if("services".equals( anElement.getName())) //$NON-NLS-1$
	            	{
	            		String		aProduct	= anElement.getAttribute("product"); //$NON-NLS-1$
		                String 		aVersion	= anElement.getAttribute("version"); //$NON-NLS-1$
		                
		                // Product and version must both match exactly and case-sensitively. When
		                // several elements match, the loop keeps going, so the last one that
		                // yields a Services wins.
		                if(p_product.equals(aProduct) && p_version.equals(aVersion))
		                {
		                    try
		                    {
		                        // Create the services object contributed for this product and version
		                        Object services = anElement.createExecutableExtension("class"); //$NON-NLS-1$
		                        // A contributed class that is not a Services is ignored, and the
		                        // previous result stays.
		                        if (services instanceof Services)
		                        {
		                        	result = (Services) services;
		                        }
		                    }
		                    catch (CoreException e)
		                    {
		                        // A failure to instantiate one contribution is logged and the scan
		                        // continues with the next element.
		                        log(e);
		                    }
		                }
	            	}
	            }
	        }
        }
        catch (InvalidRegistryObjectException e)
        {
            log(e);
        }
		
		return result;
	}

	/**
	 *  Sets the preference for how to view reports after they have been generated. 
	 */
	public void setDefaultViewReport(int option){
		// Stores the raw int under REPORT_VIEW_PREF with no range check.
		getDefault().getPluginPreferences().setValue(REPORT_VIEW_PREF, option);
	}

	
	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
 
	/**
	 * Logs an error message with this plug-in's log.
	 * 
	 * @param message
	 */
	public static void logErrorMessage (String message)
	{
		// Uses IStatus.ERROR for both the severity and the status code, and attaches no exception.
		log(new Status(IStatus.ERROR, getId(), IStatus.ERROR, message, null));
	}
	
	/**
	 * Logs the throwable to the workbench log utility and shows it in an
	 *  error dialog. If the throwable is an invocation target exception its
	 *  underlying target is used instead. If the throwable is a Core Exception
	 *  its corresponding status object is used. Otherwise a status object
	 *  is created to describe the exception.
	 *  
	 *  If message is null the exception message is used, and if that is
	 *  also null the exception's string form.
	 *  
	 * @param e
	 * @param title
	 * @param message
	 */
	public static void logException (Throwable e, String title, String message) {
		// If the exception is an InvocationTargetException, then its 
		// contained exception is most likely the root cause of the error, 
		// so use it in place of the InvocationTargetException.
		
		if (e instanceof InvocationTargetException) {
			// Unwraps a single level only; a nested InvocationTargetException stays wrapped.
			e = ((InvocationTargetException) e).getTargetException();
		}
		

		IStatus status = null;
		if (e instanceof CoreException) {
			// A CoreException's own status is logged as-is, so the message argument is ignored in
			// this branch.
			status = ((CoreException) e).getStatus();
		} else {
			if (message == null) {
				message = e.getMessage();
			}
			if (message == null) {
				message = e.toString();
			}
			status = new Status(IStatus.ERROR, getId(), 0, message, e);
		}
		// Written to the ResourcesPlugin log, not to this plug-in's own log.
		ResourcesPlugin.getPlugin().getLog().log(status);	
		
		Display display = getDefault().getWorkbench().getDisplay();
		final IStatus fstatus = status;
		// asyncExec lets this method be called from any thread; the dialog opens later on the UI
		// thread with no parent shell.
		display.asyncExec(new Runnable() {
			public void run() {
	           ErrorDialog.openError(null , title, null, fstatus);
			}
		});
	}
	public static void logException (Throwable e) {
		logException(e, null, null);
	}
	
	/**
	 * Logs the specified throwable with this plug-in's log.
	 *
	 * @param e throwable to log 
	 */
	public static void log(Throwable e) {
		String message = e.getMessage();
		
		// Ensures the Status below always has a non-null message.
		if(message == null)
			message = IAManager.ChgMgrUiPlugin_NO_MESSAGE;
		
		Throwable old = e;
		Throwable error = e;
		IStatus status = null;
		// Example: an InvocationTargetException wrapping a CoreException logs the CoreException's
		// status. If the wrapper carries no target, the wrapper itself is logged, with its own
		// message or the fallback text.
		if (e instanceof InvocationTargetException) {
			error = ((InvocationTargetException) e).getTargetException();
			if (error == null) {
				error = old;
			} else {
				// The target's message replaces the wrapper's only when it is non-null.
				if (error.getMessage() != null) {
					message = error.getMessage();
				}
			}
		}
		
		if (error instanceof CoreException) {
			status = ((CoreException) error).getStatus(); 
		} else {
			status = new Status(IStatus.ERROR, getId(), 0, message, error);
		}
		log(status);	
	}

	private static String getId() {
		return ID;
	}

	/**
	 * Logs the specified status with this plug-in's log.
	 * 
	 * @param status status to log
	 */
	public static void log(IStatus status) {
		// Every log helper in this class ends up here or writes to the same ResourcesPlugin log.
		ResourcesPlugin.getPlugin().getLog().log(status);
	}

    public static IWorkbenchPage getActivePage() {
        return getDefault().internalGetActivePage();
    }
    
    private IWorkbenchPage internalGetActivePage() {
        IWorkbenchWindow window = getWorkbench().getActiveWorkbenchWindow();
        // Returns null when there is no active workbench window, so callers must check for null.
        return window != null ? window.getActivePage() : null;
    }
    
    /**
     * A plain in-memory flag, false by default, that is not saved in preferences and is lost on
     * restart.
     */
    public boolean getUseCompareDialog(){
    	return m_useCompareDialog;
    }
    public void setUseCompareDialog(boolean p_useCompareDialog){
    	m_useCompareDialog = p_useCompareDialog;
    }
    
	public IWorkbenchHelpSystem getHelpSystem() {
		return getWorkbench().getHelpSystem();
	}

	
	/**
	 * The copyright message
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-X85 © Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	}


	/**
	 * @return the change manager the older classes ask the plug-in for
	 */
	public com.ibm.dbtools.cme.changemgr.ChangeManager getChangeManager() {
		// Delegates to ChangeServices and keeps no state in the plug-in.
		return com.ibm.dbtools.cme.changemgr.ChangeServices.getChangeManager();
	}
}
