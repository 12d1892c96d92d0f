/*
 * Edits the options of a deployment script's process flow as checkbox rows. The constructor builds
 * a ProcessFlowDescription from the metadata's current process id, its flow, its name and the
 * metadata's option list. The table shows the description's options, and ticking a box flips that
 * option's value. On OK, the flow is marked dirty and any changed values are copied back onto the
 * metadata's options, matched by id. Editing is offered only when there is at least one option and
 * the last history id is "new", "model" or "migrate"; otherwise only a message is shown.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.overview;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlow;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowOption;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows.ProcessFlowDescription;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.ChooseDeploymentScriptTemplatePage.ProcessLabelProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class ProcessOptionsDialog extends Dialog
{
    /**
     * Resolves process flows and their names by id; it is taken from the metadata in the
     * constructor.
     */
    ProcessFlowManager m_factory;
    ProcessFlow m_processFlow;
    DeploymentScriptMetadata m_metadata;
    TableViewer m_processTableViewer;
    boolean[] m_processOptions;
    
    /**
     * Holds the option objects shown in the table. Checkbox toggles change these objects, and
     * okPressed reads them back.
     */
    ProcessFlowDescription m_description;
    
    /**
     * Constructor for ProcessOptionsDialog.
     * 
     * @param p_shell Shell
     * @param p_metadata DeploymentScriptMetadata
     */
    public ProcessOptionsDialog(Shell p_shell, DeploymentScriptMetadata p_metadata)
    {
        super(p_shell);
        m_metadata = p_metadata;
        // m_factory must be assigned before createProcessDescription runs, because that method
        // reads it.
        m_factory = p_metadata.process().processFlowFactory();
        m_description = createProcessDescription(m_metadata.process().getProcessId());
    }

    @Override
    protected Control createDialogArea(Composite p_parent)
    {

        FormToolkit toolkit = new FormToolkit(p_parent.getDisplay());
        Form form = toolkit.createForm(p_parent);
        // The form takes the parent's colors and font so it matches the dialog rather than the
        // toolkit defaults.
        form.setBackground(p_parent.getBackground());
        form.setForeground(p_parent.getForeground());
        form.setFont(p_parent.getFont());

        // When this test fails, no table is built, but okPressed still marks the flow dirty and
        // runs its copy loop.
        if (isChangeOptionAllowed())
        {
            form.setText(IAManager.ProcessOptionsDialog_PROCESS_OPTIONS_DIALOG_TITLE);
    
            TableWrapLayout layout = new TableWrapLayout();
            layout.numColumns = 1;
            form.getBody().setLayout(layout);
            createOptionDetailTable(form.getBody(), toolkit);
        }
        else
        {
            form.setText(IAManager.ProcessOptionsDialog_NoProcessFlowOptionCanBeChanged);
        }
        
        getShell().setText(IAManager.ProcessOptionsDialog_DP_OPTIONS_STR);
        
        return form;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    @Override
    protected void okPressed()
    {
        // The dialog closes first; the remaining updates touch only model objects, not widgets, so
        // they still work after the widgets are gone.
        super.okPressed();
        
        String processId = m_metadata.process().getProcessId();
        ProcessFlow flow = m_metadata.process().processFlowFactory().getProcessFlow(processId);
        // If no flow is registered for the current id, only the dirty mark is skipped.
        if (flow != null)
        {
            flow.setDirty(true);
        }
        
        // Indexing by id gives each description option a direct lookup of its counterpart in the
        // metadata.
        Map<String, ProcessFlowOption> options = indexOptions(m_metadata.process().processFlowOptions());
        for (ProcessFlowOption newOption : m_description.getOptions())
        {
            // Every option id in the description must also appear among the metadata options,
            // because the looked-up option is used without a check.
            ProcessFlowOption dsOption = options.get(newOption.id());
            // Only differing values are written; for example, a description option true against a
            // metadata option false sets the metadata option to true.
            if (dsOption.value() != newOption.value())
            {
                dsOption.value(newOption.value());
            }
        }
    }

    /**
     * If two options share an id, the later one replaces the earlier one in the map.
     */
    private Map<String, ProcessFlowOption> indexOptions(List<ProcessFlowOption> p_options)
    {
        Map<String, ProcessFlowOption> options = new HashMap<String, ProcessFlowOption>();
        for (ProcessFlowOption option : p_options)
        {
            options.put(option.id(), option);
        }
        return options;
    }

    private void createOptionDetailTable(Composite client, FormToolkit toolkit)
    {
        m_processTableViewer = new TableViewer(client, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.CHECK);
        // The two flags let the toolkit track focus and keyboard for the table, giving it the form
        // look.
        toolkit.adapt(m_processTableViewer.getTable(),true, true);

        // FILL_GRAB makes the table fill and take extra space in the form's single layout column.
        TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB);
        td.colspan = 1;        
        m_processTableViewer.getTable().setLayoutData(td);

        m_processTableViewer.setContentProvider(new ArrayContentProvider());
        m_processTableViewer.setLabelProvider(new ProcessLabelProvider());
        m_processTableViewer.getTable().pack();
        
        String[] columnNames = {IAManager.ProcessOptionsDialog_PROCESS_OPTIONS_STR};
        int[] columnWidths = {250};
        int[] columnAlignments = {SWT.LEFT};
        
        for (int i = 0; i < columnNames.length; i++)
        {
            TableColumn tableColumn = new TableColumn(m_processTableViewer.getTable(), columnAlignments[i]);
            tableColumn.setText(columnNames[i]);
            tableColumn.setWidth(columnWidths[i]);
            tableColumn.setResizable(true);
        }
        
        m_processTableViewer.getTable().addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // TableViewer keeps each element as its item's data, so a tick flips the option
                // object itself; for example, an option that was false becomes true.
                if (e.detail == SWT.CHECK && e.item instanceof TableItem)
                {
                    TableItem item = (TableItem)e.item;
                    ProcessFlowOption option = (ProcessFlowOption) item.getData();
                    option.value(!option.value());
                }
                super.widgetSelected(e);
            }

        });

        // The input must be set before the check states are synced, since table items exist only
        // after that.
        refreshOptions();
        
        // The label provider does not set the checkboxes, so they are set here from the option
        // values. This relies on the items matching getOptions in count and order, which holds
        // because the array content provider shows the array as given and no sorter or filter is
        // installed.
        TableItem[] items = m_processTableViewer.getTable().getItems();
        int i = 0;
        for (ProcessFlowOption opt : m_description.getOptions())
        {
            TableItem item = items[i++];
            item.setChecked(opt.value());
        }
    }
    
    private boolean isChangeOptionAllowed()
    {
        // For example, with one or more options and a last history id of "model", the result is
        // true; any other id, including null, falls through to false.
        if (m_description.getOptions().size() > 0)
        {
            String state = m_metadata.history().getLastHistoryId();
            if ("new".equals(state))
            {
                return true;
            }
            if ("model".equals(state))
            {
                return true;
            }
            if ("migrate".equals(state))
            {
                return true;
            }
        }
        
        return false;
    }
    
    private void refreshOptions()
    {
        m_processFlow = m_factory.getProcessFlow(m_description.id());
        // toArray copies the references, so the rows are the same option objects held by
        // m_description.
        m_processTableViewer.setInput(m_description.getOptions().toArray());
    }

    
    private ProcessFlowDescription createProcessDescription(String p_id)
    {
        ProcessFlow flow = m_factory.getProcessFlow(p_id);
        String name = m_factory.getProcessFlowName(p_id);
        // The description wraps the metadata's option list together with the flow and its display
        // name looked up by the same id.
        return new ProcessFlowDescription(p_id, name, flow, m_metadata.process().processFlowOptions());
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
