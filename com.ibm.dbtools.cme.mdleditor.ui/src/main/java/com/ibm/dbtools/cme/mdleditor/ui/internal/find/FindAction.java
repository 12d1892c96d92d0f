package com.ibm.dbtools.cme.mdleditor.ui.internal.find;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IEditorPart;

/**
 * This class is the action that opens the Find/Replace dialog.  In addition to providing the
 * the action itself it also implements an ISelectionChangedListener so it is notified when
 * selection on the model changes.
 */
public class FindAction extends Action implements ISelectionChangedListener
{
    // The current selection tracked when it changes by this class.
    private IStructuredSelection m_selection;

    // The editor we launched the find widget for.
    private FlatPhysicalModelEditor m_editor;
    
    // The dialog we use for the find-replace widget.  This is a singleton
    // as we only allow one of these dialogs to be open at one time at
    // any given time.
    private static FindAndReplaceDialog m_dialog;
    
    /**
     * Create a new find/replace action.
     */
    public FindAction()
    {
        super();
    }
    
    /* 
     * Execute this action.
     */
    public void run()
    {
        FlatPhysicalModelEditor editor = getEditor();
        
        // Without an editor there is no workbench window to parent the dialog on, so the action
        // does nothing until setEditor() has supplied one.
        if(null != editor)
        {
            // The first find-replace we ever do always initializes the dialog.
            if(null == m_dialog)
            {
                // The dialog is static and so shared by every FindAction instance; its parent
                // window comes from whichever editor first ran the action.
                m_dialog = new FindAndReplaceDialog(editor.getSite().getWorkbenchWindow());
             }
    
            // Non-blocking open lets the user keep working in the editor while the dialog stays
            // up; the flag is only touched while the dialog is closed.
            if(!m_dialog.isOpen())
                m_dialog.setBlockOnOpen(false);
    
            // The selection is pushed on every run, so an already open dialog picks up the latest
            // model selection too.
            m_dialog.setSelection(m_selection);
            m_dialog.open();
        }
    }
    
    /* 
     * A concrete implementation of this call for ISelectionChangedListener.  We are registered as a listener
     * to grab our own copy of the selection.
     */
    public void selectionChanged(SelectionChangedEvent p_event)
    {
        // The cast assumes the selection provider only ever sends structured selections; any other
        // kind throws ClassCastException here.
        m_selection = (IStructuredSelection)p_event.getSelection();
    }
    
    /**
     * This method returns the current active editor for this find/replace dialog action
     * as set by the setEditor() method.
     * 
     * @return FlatPhysicalModelEditor representing the active editor this action is targeting.
     */
    public FlatPhysicalModelEditor getEditor()
    {
        return m_editor;
    }
    
    /**
     * This method sets the current active editor for this find/replace dialog
     * action.  This method can be used any number of times.
     * 
     * @param p_part representing active editor this action should be targeting.
     */
    public void setEditor(IEditorPart p_part)
    {
        // Any part that is not a FlatPhysicalModelEditor throws ClassCastException; null is
        // accepted and makes run() a no-op.
        m_editor = (FlatPhysicalModelEditor)p_part;
    }

    
    /*
     * Clear any internal references we may have.
     */
    public void dispose()
    {
        m_selection = null;
        m_editor = null;
        // Clearing the static dialog affects every FindAction, so the next run on any instance
        // builds a new dialog.
        m_dialog = null;
    }

    public static String copyright() {
      return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }    

}
