/*
 * A wizard page lets the user pick a deployment process flow from a read-only combo, shows that
 * flow's description in a form text, and lists its options in a checkbox table. A
 * ProcessFlowManager must be set before the page is shown; initializeCombo(Combo) then fills the
 * combo, maps each display name to its id in m_processMap, and builds a ProcessFlowDescription per
 * id in m_optionDescriptionMap. The current choice lives in m_processId, which setProcessId, the
 * combo listener and setVisible all update, and refreshOptions reads it to fill the table.
 * Checking a row flips that option's value in place.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlow;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessFlowOption;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows.ProcessFlowDescription;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class ChooseDeploymentScriptTemplatePage extends WizardPage
{
	public ChooseDeploymentScriptTemplatePage()
	{
		super(PAGE_ID);
	}
	
	public void createControl(Composite p_parent){
		FormToolkit toolkit = new FormToolkit(p_parent.getDisplay());
		m_form = toolkit.createForm(p_parent);
		m_form.setBackground(p_parent.getBackground());
        m_form.setForeground(p_parent.getForeground());
        m_form.setFont(p_parent.getFont());
				
		TableWrapLayout layout = new TableWrapLayout();
		// Every child widget sets colspan 3, so each one fills a whole row of this three-column
		// layout.
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		
		m_form.getBody().setLayout(layout);
		m_form.getBody().setForeground(p_parent.getForeground());
        m_form.getBody().setFont(p_parent.getFont());
        m_form.getBody().setBackground(p_parent.getBackground());
        
        // The order matters: refreshOptions needs m_optionGrp and the table viewer, and
        // setProcessFlowText needs m_description, so the option table and description exist before
        // later calls use them.
        initializeProcess(m_form.getBody(), toolkit);
        createEmptyLine(m_form.getBody(), toolkit);
        initializeProcessDescription(m_form.getBody(), toolkit);
        createOptionDetailTable(m_form.getBody(), toolkit);
        setControl(m_form);
	}
	
	private void createEmptyLine(Composite p_comp, FormToolkit toolkit){
		Label emptyLine = toolkit.createLabel(p_comp, "");
		TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB);
		td.colspan = 3;
		emptyLine.setLayoutData(td);
		
		emptyLine.setBackground(p_comp.getBackground());
        emptyLine.setForeground(p_comp.getForeground());
        emptyLine.setFont(p_comp.getFont());
	}
	
	private void initializeProcess(Composite p_comp, FormToolkit toolkit) {
		Label processName = toolkit.createLabel(p_comp, IAManager.ChooseDeploymentScriptTemplatePage_PROCESS_STR);
		TableWrapData td = new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP);
		td.colspan = 3;
		processName.setLayoutData(td);
		
		processName.setBackground(p_comp.getBackground());
		processName.setForeground(p_comp.getForeground());
		processName.setFont(p_comp.getFont());
		// Being read-only, the combo text is always one of the names added in
		// initializeCombo(Combo), which are the keys of m_processMap.
		m_processCombo = new Combo(p_comp, SWT.READ_ONLY);
		toolkit.adapt(m_processCombo, true, true);
		m_processCombo.setForeground(p_comp.getForeground());
		m_processCombo.setFont(p_comp.getFont());
		td = new TableWrapData(TableWrapData.FILL_GRAB);
		td.colspan = 3;
		m_processCombo.setLayoutData(td);
		initializeCombo(m_processCombo);
		m_processCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String processName = m_processCombo.getText();
				// The display name is turned back into an id; a name missing from the map gives
				// null.
				m_processId = m_processMap.get(processName);
				ProcessFlow flow = m_factory.getProcessFlow(m_processId);
				refreshOptions();
				m_description.setText(flow.getDescription(), true, false);
				// A null or blank id leaves the page incomplete; for example "  " trims to "" and
				// fails.
				setPageComplete(m_processId != null && !"".equals(m_processId.trim()));
				// Packing resizes the form after the description text changes or the option group
				// is shown or hidden.
				m_form.redraw();
				m_form.pack(true);
            }
		});
	}
	
	
	private void initializeProcessDescription(Composite p_comp, FormToolkit toolkit) {
		m_description = toolkit.createFormText(p_comp, false);
		
		m_description.setBackground(p_comp.getBackground());
		m_description.setForeground(p_comp.getForeground());
		
		TableWrapData td = new TableWrapData(TableWrapData.FILL);
		td.colspan = 3;
		m_description.setLayoutData(td);
		
		// This only shows a description if a factory was set before createControl, in which case
		// m_processId was already chosen by initializeCombo().
		setProcessFlowText(m_processId);
	}

	public void setProcessFlowFactory(ProcessFlowManager p_factory){
		m_factory = p_factory;
	}
	
	private void setProcessFlowText(String p_processId){
		if (m_factory != null) {
			ProcessFlow flow = m_factory.getProcessFlow(p_processId);
			m_description.setText(flow.getDescription(), true, false);
		}
	}
	
	private void initializeCombo(Combo p_combo)
    {
		if (m_factory != null) {
			// The combo is emptied first because setVisible calls this method every time the page
			// is shown, and items would otherwise be added again.
			m_processCombo.removeAll();
			List<String> processIds = m_factory.getProcessFlowIds();
			Iterator<String> itr = processIds.iterator();
			while (itr.hasNext()){
				String id = itr.next();
				String name = m_factory.getProcessFlowName(id);
				// If two ids share a display name, the later id replaces the earlier one in the
				// map while the combo lists the name twice.
				m_processMap.put(name, id);
				m_processCombo.add(name);
				// Each description receives the list from getProcessFlowOptions(), which is the
				// same m_processFlowOptions instance for every id.
				ProcessFlowDescription desc = createProcessDescription(id);
				m_optionDescriptionMap.put(id, desc);
			}
			// Repopulating clears the selection, so the stored id is selected again by name.
			initializeCombo();
		}
    }
    
	public String getProcessId(){
        return m_processId;
    }
    
	
	/**
	 * Returns null when the id is null or was never loaded into m_optionDescriptionMap.
	 */
	public List<ProcessFlowOption> getProcessFlowOptions(String p_processId){
		if (p_processId != null){
			ProcessFlowDescription desc = m_optionDescriptionMap.get(p_processId);
			if (desc != null){
				return desc.getOptions();
			}
		}
		return null;
	}

	/**
	 * If the combo does not exist yet, the id is only stored, and it is selected when setVisible
	 * repopulates the combo.
	 */
	public void setProcessId(String p_type)
    {
        m_processId = p_type;
        initializeCombo();
    }
	
	private void initializeCombo()
    {
		if (m_processCombo != null && !m_processCombo.isDisposed()) {
	        // The match is made by display name: if id "x" has the name "Deploy", the index of
	        // "Deploy" in the combo is selected.
	        if (m_processId != null && !"".equals(m_processId)){
	        	String name = m_factory.getProcessFlowName(m_processId);
	            String[] items = m_processCombo.getItems();
	            for (int i = 0; i < items.length; i++)
	            {
	                if (items[i].equals(name))
	                {
	                    m_processCombo.select(i);
	                    return;
	                }
	            }
	        }
	        // If there is no id or no matching name, the first item is chosen and m_processId is
	        // replaced with its id; an empty combo gives text "" and thus a null id.
	        m_processCombo.select(0);
	        m_processId = m_processMap.get(m_processCombo.getText());
		}
    }
    
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
            // Without a preset id, the page takes whatever the combo currently shows.
            if (m_processId == null){
            	m_processId = m_processMap.get(m_processCombo.getText());
            }
			initializeCombo(m_processCombo);
			setProcessFlowText(m_processId);
            refreshOptions();
			m_form.redraw();
			m_form.pack(true);
			setControl(m_form);
			// The wizard then re-queries page completion so the Next and Finish buttons match the
			// current choice.
			getContainer().updateButtons();
		}
		super.setVisible(visible);
	}

	public void setFactory(ProcessFlowManager p_factory){
		m_factory = p_factory;
	}
	
	@Override
	public boolean isPageComplete() {
		return super.isPageComplete();
	}

	/**
	 * Asks the wizard for the previous page instead of using the one stored on this page.
	 */
	public IWizardPage getPreviousPage() {
		return getWizard().getPreviousPage(this);
	}
	
	private void createOptionDetailTable(Composite client, FormToolkit toolkit) {
		m_optionGrp = new Group(client, SWT.NONE);
        toolkit.adapt(m_optionGrp, true, true);
		m_optionGrp.setText(IAManager.ChooseDeploymentScriptTemplatePage_OPTIONS_STR);
        m_optionGrp.setBackground(client.getBackground());		
		TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.BOTTOM);
		td.colspan = 3;
		m_optionGrp.setLayoutData(td);
		m_optionGrp.setLayout(new GridLayout());
		
		// CHECK gives each row a checkbox, and SINGLE allows only one selected row.
		int viewerStyle = SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.CHECK;

		m_processTableViewer = new TableViewer(m_optionGrp, viewerStyle);
		Table table = m_processTableViewer.getTable();
		toolkit.adapt(table, true, true);
		
		td = new TableWrapData(TableWrapData.FILL_GRAB);
		td.colspan = 3;
		table.setLayoutData(td);
		table.setBackground(client.getBackground());

		// This GridData replaces the TableWrapData set above and fits the group's GridLayout.
		GridData data = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(data);


		m_processTableViewer.setContentProvider(new ArrayContentProvider());
		m_processTableViewer.setLabelProvider(new ProcessLabelProvider());

		String[] columnNames = { IAManager.ChooseDeploymentScriptTemplatePage_PROCESS_OPTIONS_STR };
		// One column, 600 pixels wide, holding the option name.
		int[] columnWidths = { 600 };
		int[] columnAlignments = { SWT.LEFT };

		for (int i = 0; i < columnNames.length; i++) {
			TableColumn tableColumn = new TableColumn(table, columnAlignments[i]);
			tableColumn.setText(columnNames[i]);
			tableColumn.setWidth(columnWidths[i]);
			tableColumn.setResizable(true);
		}
		
		table.addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(SelectionEvent e) {
				// Only checkbox clicks toggle the option; the box starts from the option's value
				// in refreshOptions, so flipping the value keeps the two in step.
				if (e.detail == SWT.CHECK && e.item instanceof TableItem){
					ProcessFlowOption option = (ProcessFlowOption) ((TableItem)e.item).getData();
					option.value(!option.value());
				}
				super.widgetSelected(e);
            }
		});

		// Without a factory the table stays empty until setVisible calls refreshOptions.
		if (m_factory != null) {
			refreshOptions();
		}
	}
	
	private void refreshOptions(){
		ProcessFlowDescription desc = m_optionDescriptionMap.get(m_processId);
		// The group is hidden when the id has no description or the description has no options.
		if (desc != null && desc.getOptions() != null && desc.getOptions().size() > 0) {
			m_optionGrp.setVisible(true);
			m_processTableViewer.setInput(desc.getOptions().toArray());
			// The rows follow the order of the options array, so index i pairs each row with its
			// option; for options [a=true, b=false], row 0 is checked and row 1 is not.
			TableItem[] items = m_processTableViewer.getTable().getItems();
			// Check item
			int i = 0;
			Iterator<ProcessFlowOption> itr = desc.getOptions().iterator();
			while (itr.hasNext()){
				ProcessFlowOption opt = itr.next();
				items[i++].setChecked(opt.value());
			}
		}
		else {
			m_optionGrp.setVisible(false);
		}
	}
	
	private ProcessFlowDescription createProcessDescription(String p_id){
		ProcessFlow flow = m_factory.getProcessFlow(p_id);
		String name = m_factory.getProcessFlowName(p_id);
		// The description bundles the id, its display name, the flow and the option list.
		return new ProcessFlowDescription(p_id, name, flow, getProcessFlowOptions());
	}
	
	/**
	 * Renders a single text column with the option's name and no image.
	 */
	public static class ProcessLabelProvider extends LabelProvider implements ITableLabelProvider {
		/**
		 * {@inheritDoc}
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		public String getColumnText(Object element, int columnIndex) {
			ProcessFlowOption option = (ProcessFlowOption) element;
			return option.name();
		}
	}

	/**
	 * Descriptions built after this call receive this list in place of the factory defaults.
	 */
	public void setProcessFlowOptions(List<ProcessFlowOption> p_options){
		m_processFlowOptions = p_options;
	}
	
	protected List<ProcessFlowOption> getProcessFlowOptions(){
		// Defaults are created by the factory once and reused afterwards, so m_factory must be set
		// first.
		if (m_processFlowOptions == null){
			m_processFlowOptions = m_factory.createDefaultProcessFlowOptions();
		}
		return m_processFlowOptions;
	}
	
	public final static String PAGE_ID = "com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.ChooseDeploymentScriptTemplatePage"; //$NON-NLS-1$

	String m_processId;

	Combo m_processCombo;
	
	ProcessFlowManager m_factory;
	
	TableViewer m_processTableViewer;
	
	/**
	 * Keyed by process id and filled by initializeCombo(Combo).
	 */
	HashMap<String, ProcessFlowDescription> m_optionDescriptionMap = new HashMap<String, ProcessFlowDescription>();
	
	List<ProcessFlowOption>	m_processFlowOptions;
		
	/**
	 * Maps each display name shown in the combo to its process id.
	 */
	HashMap<String, String> m_processMap = new HashMap<String, String>();
	
	FormText m_description;
	
	Form m_form;
    private Group m_optionGrp;
	
    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }


}
