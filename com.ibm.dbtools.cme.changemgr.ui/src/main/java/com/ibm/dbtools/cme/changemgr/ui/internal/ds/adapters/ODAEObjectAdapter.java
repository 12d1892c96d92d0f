package com.ibm.dbtools.cme.changemgr.ui.internal.ds.adapters;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.internal.ui.util.CoreUIDebugOptions;
import com.ibm.datatools.core.internal.ui.util.logging.Trace;
import com.ibm.datatools.core.ui.services.IDataToolsUIServiceManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.ui.IEditorPart;

/**
 * Object that is used as an adapter to listen to events when something in the model of a previous compare has changed.
 * If the Change mgmt editor is open, it will notify the editor that it needs to be marked dirty.
 * 
 */
public class ODAEObjectAdapter extends AdapterImpl {

	private static IDataToolsUIServiceManager serviceProvider = IDataToolsUIServiceManager.INSTANCE;

	private static final ContainmentService containmentService = DataToolsPlugin.getDefault().getContainmentService();
    private IEditorPart editor;
    private ChangeManagementEditor cme;
    private boolean notificationEnabled = true; //this is a flag that will indicate if we are checking for notifications.  Initially we need to check.
    //	 this is a flag that will enable notifications on the Compare editor
    private boolean notificationEnabledForCompareEditor = true;
    private List explorerObservers;
    /**
     * Register an adapter for the supplied editor
     * 
     * @param editor
     */
	private ODAEObjectAdapter(IEditorPart editor) {
    	super();
    	this.editor = editor;
    	if (this.editor instanceof ChangeManagementEditor) {
    		cme = (ChangeManagementEditor)editor;
    	}
	}

	/**
	 * Each call returns a new adapter; EMF compares adapters by identity, so objects registered
	 * through one instance are not seen as already holding another.
	 */
	public static ODAEObjectAdapter registerAdapter(IEditorPart editor) {
		return new ODAEObjectAdapter(editor);
	}

	/**
	 * Walks the containment tree depth first, attaching this adapter to every element and its
	 * contained elements. Elements that are GMF Views are skipped but their children are still
	 * visited. Each element must be an EObject or the cast fails.
	 */
	public void addNewAdapter(Collection collection){
		for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
			EObject eObject = (EObject) iterator.next();
			
			// The contains check keeps an object from holding this adapter twice, which would
			// double every notification.
			if (!eObject.eAdapters().contains(this)&&!(eObject instanceof View)){
					eObject.eAdapters().add(this);					
			}
			addNewAdapter(containmentService.getContainedElements(eObject));			
		}
	}

	/**
	 * Does nothing when the editor is not a ChangeManagementEditor or when that editor reports
	 * notification off; the flags in this class are not consulted here.
	 */
	private void notifyCME() {
	    // Mark the associated data file dirty to ensure the file gets saved.
        if (cme != null && cme.isNotification()) {
			cme.markModelDirty();
			cme.updatePropertySection();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.emf.common.notify.impl.AdapterImpl#notifyChanged(org.eclipse.emf.common.notify.Notification
	 *      )
	 */
	public void notifyChanged(Notification notification){
		Object notifier = notification.getNotifier();
		Object newValue = notification.getNewValue();
		Object oldValue = notification.getOldValue();
		int type = notification.getEventType();

		switch (type) {
		// The value -1 is handled as a no-op ahead of the named event types.
		case -1:
			break;
		case Notification.SET:
			// Changes to a View's mutable flag are ignored so they do not dirty the editor or
			// enter the capture list.
			if (notification.getFeature()==NotationPackage.eINSTANCE.getView_Mutable()){
				break;
			}
			notifyCME();
            if (cme != null && cme.isCaptureModeOn() && newValue instanceof EObject) {
                // A set records the new value with code 2; what the codes and booleans mean is
                // decided by addToCaptureList.
                cme.addToCaptureList((EObject) newValue, 2, true, false);
            }

			break;
		case Notification.UNSET:
			break;
		case Notification.ADD:
			// The editor is dirtied before the new element gets this adapter, so a failure while
			// attaching still leaves the model marked changed.
			notifyCME();
		    if (newValue instanceof EObject) {
	            EObject element = (EObject)newValue;
	            // Only the added object itself is adapted here, not its contained elements;
	            // addNewAdapter is the call that covers whole subtrees.
	            if (!element.eAdapters().contains(this)&&!(element instanceof View)){
	                    element.eAdapters().add(this);                  
	            }
	        }					
			if (cme != null && cme.isCaptureModeOn() && newValue instanceof EObject) {
				cme.addToCaptureList((EObject)newValue, 1, false, false);
			}
			break;
		case Notification.ADD_MANY:
			notifyCME();
			if (newValue instanceof Collection) {
				for (Iterator iterator = ((Collection) newValue).iterator(); iterator.hasNext();) {
					Object added = iterator.next();
					if (added instanceof EObject && !((EObject) added).eAdapters().contains(this) && !(added instanceof View)) {
						((EObject) added).eAdapters().add(this);
					}
				}
			}
			break;
		case Notification.REMOVE:
			notifyCME();
			if (cme != null && cme.isCaptureModeOn() && oldValue instanceof EObject) {
				// For a removal the old value is the one recorded, since the new value is null.
				cme.addToCaptureList((EObject)oldValue, 3, true, false);
			}
			break;
		case Notification.REMOVE_MANY:
			// A multi-removal does not dirty the editor; it only captures the notifier's key value
			// while capture mode is on.
			if (cme != null && cme.isCaptureModeOn() && notifier instanceof EObject) {
				cme.capturePKeyValue((EObject)notifier);
			}
			break;
		case Notification.MOVE:
			notifyCME();
			break;
		case Notification.REMOVING_ADAPTER:
			break;
		case Notification.RESOLVE:
			break;
		default:
			// Event types with no case, such as REMOVE_MANY's siblings added later by EMF, only
			// produce a trace entry.
			Trace.trace("Resource Set default", CoreUIDebugOptions.MODEL_EXPLORER); //$NON-NLS-1$
			break;
		}
	}

    /**
     * @return Returns the NotificationEnabled.
     */
    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    /**
     * This method is used to temporarily turn off notifications to the current CME editor.
     * Please remember to call enableNotification() to turn back on the listener.
     * 
     */
    public void disableNotification() {
        // This only clears the flag; notifyChanged does not read it, so callers must check
        // isNotificationEnabled themselves.
        notificationEnabled = false;
    }

    /**
     * This method is used to turn notifications to the current CME editor back on
     * after disableNotification() was called.
     * 
     */
    public void enableNotification() {
        notificationEnabled = true;
    }
    
	/**
	 * @param notificationEnabledForCompareEditor the notificationEnabledForCompareEditor to set
	 */
	public void setNotificationEnabledForCompareEditor(boolean notificationEnabledForCompareEditor) {
		this.notificationEnabledForCompareEditor = notificationEnabledForCompareEditor;
	}

	/**
	 * @return the notificationEnabledForCompareEditor
	 */
	public boolean isNotificationEnabledForCompareEditor() {
		return notificationEnabledForCompareEditor;
	}
}
