/*
 * Contributes actions and a status-line label to FlatPhysicalModelEditor. init fills the action
 * bars from the editor class's shared edit action manager and adds a label that shows whether the
 * file is read-only or writable. setActiveEditor moves the manager's selection listener from the
 * previous editor to the new one and refreshes the label. updateReadOnlyMessage does nothing until
 * both the label exists and an editor is known, so the text is correct whichever of the two
 * happens first.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.StatusLineLayoutData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.EditorActionBarContributor;

public class FlatPhysicalModelContributor extends EditorActionBarContributor 
{
  private FlatPhysicalModelEditor m_editor;
  private CLabel m_readOnlyStatus;
  public void init(IActionBars p_bars, IWorkbenchPage p_page)
  {
    super.init(p_bars, p_page);
    FlatPhysicalModelEditor.getEditActionManager().fillActionBars(p_bars);
    IStatusLineManager statusLine = p_bars.getStatusLineManager();
    // The label is created later, when the status line calls createControl, so m_readOnlyStatus
    // stays null until then.
    statusLine.insertAfter("MIDDLE_GROUP", 
                           new ControlContribution(IAManager.getString("FlatPhysicalModelEditor.ReadOnlyControlContribution")){
      protected Control createControl(Composite p_parent)
      {
        m_readOnlyStatus = new CLabel(p_parent, SWT.NONE);
        updateReadOnlyMessage();
        StatusLineLayoutData data = new StatusLineLayoutData();
        // Keeps the status-line slot about 100 pixels wide.
        data.widthHint = 100;
        m_readOnlyStatus.setLayoutData(data);
        return m_readOnlyStatus;
    }
    public boolean isVisible()
    {
      return true;
    }});
  }
  
  public void setActiveEditor(IEditorPart targetEditor)
  {
    super.setActiveEditor(targetEditor);
    // Detaching from the previous editor first keeps the shared manager from listening to two
    // editors at once.
    if (m_editor != null)
    {
      m_editor.getSite().getSelectionProvider().removeSelectionChangedListener(FlatPhysicalModelEditor.getEditActionManager());
    }
    // If the new editor is of another type, m_editor keeps the last FlatPhysicalModelEditor, and
    // the listener that was just removed is attached to that same editor again.
    if (targetEditor instanceof FlatPhysicalModelEditor)
    {
      m_editor = (FlatPhysicalModelEditor) targetEditor;
    }
    if (m_editor != null)
    {
      FlatPhysicalModelEditor.getEditActionManager().setActiveEditor(m_editor);
      m_editor.getSite().getSelectionProvider().addSelectionChangedListener(FlatPhysicalModelEditor.getEditActionManager());
      updateReadOnlyMessage();
    }
  }
  
  public void contributeToMenu(IMenuManager p_menuManager)
  {
    super.contributeToMenu(p_menuManager);
  }
  
  public void updateReadOnlyMessage()
  {
    // Either the label or the editor may still be missing, and the label may already be disposed,
    // so the text is set only when all three checks pass.
    if ((m_readOnlyStatus != null) 
        && !m_readOnlyStatus.isDisposed() 
        && (m_editor != null))
    {
      if (m_editor.isReadOnly())
      {
        m_readOnlyStatus.setText(IAManager.getString("FlatPhysicalModelEditor.FileReadOnlyStatusMessage"));
      }
      else
      {
        m_readOnlyStatus.setText(IAManager.getString("FlatPhysicalModelEditor.FileWritableStatusMessage"));
      }
    }
  }
  
  /**
   * Returns a fixed legal notice string.
   */
  public static String copyright()
  {
    return "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  }
}
