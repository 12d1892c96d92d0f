package com.ibm.dbtools.cme.changemgr.ui.actions;

import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.datatools.core.internal.ui.util.SchemaUtilities;
import com.ibm.datatools.core.ui.icons.ImageDescription;
import com.ibm.datatools.core.ui.plugin.DMPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * <p>
 * <b>Description: </b> AbstractDSEDropAction is the abstract class for all
 * actions which invoke the Drop action for DSE.
 * </p>
 * 
 */
public abstract class AbstractDSEDropAction extends AbstractAction {

    
    public static String copyright()
    { 
      return "Licensed Materials - Property of Acme 5724-X85 \u00A9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; }

	/** Action text */
	static final String TEXT = IAManager.AbstractDSEDropAction_Drop;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction,
	 *      ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Non-structured selections are ignored completely, so m_selection and the enabled state
		// keep their previous values.
		if (selection instanceof IStructuredSelection) {
			m_selection = selection;			
			boolean ok = true;
			if (selection instanceof IStructuredSelection) {
				ContainmentService containmentService = RDBCorePlugin
						.getDefault().getContainmentService();
				// Stops at the first element that is not an EObject or whose containment group id
				// does not start with "core.".
				for (Iterator i = ((IStructuredSelection) m_selection).iterator(); ok
						&& i.hasNext();) {
					Object o = i.next();
					if (o instanceof EObject) {
						String groupID = containmentService
								.getGroupId((EObject) o);
						// A null group id counts as a failure, as does any group outside the
						// "core." prefix.
						if (groupID == null || !groupID.startsWith("core.")) //$NON-NLS-1$
							ok = false;
					} else
						ok = false;
				}
			} else
				ok = false;
			// An empty structured selection leaves ok true, so the action is enabled with nothing
			// selected.
			setEnabled(ok);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.dbtools.cme.changemgr.ui.actions.AbstractAction#initialize()
	 */
	protected void initialize() {
		// set text image on action
		ImageDescriptor descriptor = ImageDescription.getDeleteDescriptor();
		initializeAction(descriptor, descriptor, TEXT, TEXT);
	}
	
    /**
     * 
     * Builds the warning message from the fully qualified names of the
     * related open objects.
     * 
     * 
     * @param objname the name of the sql object failing the check
     * @param relatedOpenObjects the objects that are delaying the drop
     * @return String the warning message
     */
    protected String getMessage(String objname, ArrayList relatedOpenObjects) {

        // Each related object yields one line: a tab, its fully qualified name and a newline; two
        // objects give two tab-indented lines.
        StringBuffer buf = new StringBuffer(40);

        for (int index = 0; index < relatedOpenObjects.size(); index++) {
            buf.append('\t');
            buf.append(SchemaUtilities.GetFullyQualifiedName((SQLObject) relatedOpenObjects.get(index))).append('\n');
        }

        String reasons = buf.toString();
        // The names are passed as argument 1 and objname is not passed; with an empty pattern no
        // argument appears in the result.
        String message = MessageFormat.format("", new Object[]{"",reasons}); //$NON-NLS-1$ //$NON-NLS-2$
        return message;
    }	
	

    /**
     * Executes checks to determine if the action can be performed against the
     * specified selection. Each element of the selection must be an EObject
     * in a "core." containment group and must have no related open objects.
     * 
     * @param selection an <code>IStructuredSelection</code> containing one or more objects
     *            that trigger the action
     * @param obj the object failing the checks
     * @param relatedOpenObjects the objects that are cause for failure
     * @return Boolean <code>true</code> if the action can proceed;
     *         <code>false</code> if failure is detected
     */
    protected boolean isActionOK(ISelection selection, Object[] obj, ArrayList relatedOpenObjects) 
    {
        // With a null selection the caller gets false with obj[0] still null, so isRestricted
        // takes the generic message branch.
        if (selection == null)
        {
            return false; //obj[0] stays null
        }

        boolean ok = true;
        ContainmentService containmentService = RDBCorePlugin.getDefault().getContainmentService();
        // Assumes the selection is an IStructuredSelection; any other non-null type throws
        // ClassCastException.
        for (Iterator it = ((IStructuredSelection) selection).iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (!(o instanceof EObject))
            {
                obj[0] = o;    //element failing the test
                ok = false;
                break;
            }
            else 
            {                
                String groupID = containmentService.getGroupId((EObject) o);
                if (groupID == null ||!groupID.startsWith("core.")) //$NON-NLS-1$
                {
                    //element is not part of an RDB model
                    obj[0] = o;    //element failing the test
                    ok = false;
                    break;
                }
            }

            // This point is reached only for EObjects in a "core." group, since both failures
            // break out first.
            ArrayList relatedOpenObjectsList = EMFUtilities.getRelatedOpenObjects((EObject) o);
            if (relatedOpenObjectsList.size() > 0)   //List objects open for dependent objects 
            {                      
                obj[0] = o;    //element failing the test                                
                // Only the first failing element's related objects are collected; checking stops
                // at that element.
                relatedOpenObjects.addAll(relatedOpenObjectsList);
                ok = false;
                break;
            }
        }
        return ok;
    }
    /**
     * Checks using isActionOK to determine if the drop action is restricted
     * (or should fail) given the current selection.  If the action fails, a 
     * warning dialog is presented.
     * 
     * @return Boolean <code>true</code> if the action must be restricted, 
     *                 <code>false</code> otherwise
     */    
    protected boolean isRestricted()
    {
        boolean restricted = false;
        ArrayList relatedOpenObjects = new ArrayList(4); 
        Object[] obj = new Object[1];
        // isActionOK fills obj[0] and relatedOpenObjects as out-parameters, which the message
        // below reads.
        if (!isActionOK((IStructuredSelection)m_selection, obj, relatedOpenObjects))
        {
            String message = ""; //$NON-NLS-1$
            // The name-based message needs a SQLObject; other failing elements, or none at all,
            // get the generic message.
            if (obj[0] != null && obj[0] instanceof SQLObject)
            {
                String objname = ((SQLObject)obj[0]).getName();
                message = getMessage(objname, relatedOpenObjects);
            }
            else
                message = MessageFormat.format("", new Object[]{""}); //$NON-NLS-1$ //$NON-NLS-2$
            
            // Needs an active workbench window; without one getShell is called on null.
            MessageDialog.openWarning(
                DMPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),            
                "", //$NON-NLS-1$
                message);
            // True means the caller must not go ahead with the drop; the user has already been
            // warned.
            restricted = true;
        }
        return restricted; 
    }      

    
}
