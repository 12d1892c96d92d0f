/*
 * Shows the migration sources of a deployment script model in a one-column table and lets the user
 * pick one. When the dialog area is built, the table is filled from the model and the first source
 * is preselected, so m_result already holds a value. A selection change or a double-click then
 * overwrites m_result, and a double-click also closes the dialog with OK. After open returns, the
 * caller reads the choice through getSelectedSource.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.dialogs;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.MigrationSourceLabelProvider;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowOption;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ViewMigrationSourceDialog extends Dialog implements IDoubleClickListener
{
    /**
     * Supplies the sources. It is set in the constructor and read only when the table is filled.
     */
    DeploymentScriptEditingModel m_deployScriptModel;
    
    TableViewer m_sourceViewer;
    
    /**
     * Holds the chosen source. It is seeded with the first source, replaced on each selection and
     * double-click, and stays null if the model yields no sources; nothing clears it when the
     * dialog is cancelled.
     */
    Object m_result;
    
    /**
     * Constructor for ViewMigrationSourceDialog.
     * 
     * @param p_shell Shell
     * @param p_deployScrXMLModel DeploymentScriptEditingModel
     */
    public ViewMigrationSourceDialog(Shell p_shell, DeploymentScriptEditingModel p_deployScrXMLModel)
    {
        super(p_shell);
        // Only the model is stored here, because the widgets do not exist until createDialogArea
        // runs.
        m_deployScriptModel = p_deployScrXMLModel;
    }

    @Override
    protected Control createDialogArea(Composite p_parent)
    {
        Group grp = new Group(p_parent, SWT.NONE);
        // The group caption and the shell title use two different message keys.
        grp.setText(IAManager.ViewMigrationSourceDialog_ChooseMigrationDescription);
        grp.setLayout(new GridLayout());
        grp.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));

        getShell().setText(IAManager.ViewMigrationSourceDialog_ChooseMigrationSourceTitle);
        createOptionDetailTable(grp);
        
        return grp;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    @Override
    protected void okPressed()
    {
        // No extra work is needed, because the selection listener has already stored the user's
        // choice in m_result.
        super.okPressed();
    }

    private void createOptionDetailTable(Composite client)
    {
        // SWT.SINGLE means getFirstElement is the only selected element.
        m_sourceViewer = new TableViewer(client, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);

        m_sourceViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));

        m_sourceViewer.setContentProvider(new ArrayContentProvider());
        // The label provider is wrapped with the workbench label decorator, so workbench
        // decorations appear on each source's label.
        m_sourceViewer.setLabelProvider(new DecoratingLabelProvider(new MigrationSourceLabelProvider(), ChgMgrUiPlugin
                .getDefault().getWorkbench().getDecoratorManager().getLabelDecorator()));
        m_sourceViewer.addDoubleClickListener(this);
        m_sourceViewer.getTable().pack();
        
        // These three arrays run in parallel, one entry per column, and the loop below indexes all
        // of them with the same i.
        String[] columnNames = {IAManager.ViewMigrationSourceDialog_ChooseMigrationSourceColumnHeading};
        int[] columnWidths = {200};
        int[] columnAlignments = {SWT.LEFT};
        
        for (int i = 0; i < columnNames.length; i++)
        {
            TableColumn tableColumn = new TableColumn(m_sourceViewer.getTable(), columnAlignments[i]);
            tableColumn.setText(columnNames[i]);
            tableColumn.setWidth(columnWidths[i]);
            tableColumn.setResizable(true);
        }
        
        m_sourceViewer.getTable().addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                if (e.detail == SWT.CHECK && e.item instanceof TableItem)
                {
                    ProcessFlowOption option = (ProcessFlowOption) ((TableItem) e.item).getData();
                    option.value(!option.value());
                }
                super.widgetSelected(e);
                IStructuredSelection selection = (IStructuredSelection) m_sourceViewer.getSelection();
                // The selection is read back from the viewer on each widget selection, so m_result
                // tracks the highlighted row.
                m_result = selection.getFirstElement();                
            }

        });


        
        // The viewer is filled only after its provider and column are set up.
        refreshOptions();
    }
    
    private void refreshOptions()
    {
        Object[] models = m_deployScriptModel.getDeploymentScriptBase().getSources();
        // With a null source array the viewer gets no input and m_result keeps its current value.
        if (models != null)
        {
            m_sourceViewer.setInput(models);
            // With an empty array the table stays empty and nothing is preselected.
            if (models.length > 0)
            {
                // For sources [A, B], m_result becomes A and row A is highlighted, so pressing OK
                // straight away returns A.
                m_result = models[0];
                m_sourceViewer.setSelection(new StructuredSelection(m_result));
            }
        }
    }
    
    /**
     * A double-click sets the OK return code and closes the dialog directly, which bypasses
     * okPressed while still returning OK to the caller.
     */
    public void doubleClick(DoubleClickEvent event)
    {
        IStructuredSelection s = (IStructuredSelection)event.getSelection();
        m_result = s.getFirstElement();
        setReturnCode(Window.OK);
        close();
    }


    /**
     * Meaningful only after the dialog has been opened; it may be null if there were no sources.
     */
    public Object getSelectedSource()
    {
        return m_result;
    }
    
    /**
     * Provides the copyright.
     * 
     * @return String
     */
    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

}
