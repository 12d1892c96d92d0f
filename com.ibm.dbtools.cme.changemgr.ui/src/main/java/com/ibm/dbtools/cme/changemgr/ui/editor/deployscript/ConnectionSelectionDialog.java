/*
 * Lists the given database connections by name in a multi-select list and, when OK is pressed,
 * copies the selected connections into a result that getResult returns. createDialogArea builds a
 * message label over a four-column grid, sets up the list viewer with its providers, and only then
 * supplies the connection array as input. The class also has a helper that builds push buttons in
 * the dialog font, and two helpers that return new filter arrays with one filter added or removed.
 * The button labels are looked up once, when the class is first loaded.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFilter;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

public class ConnectionSelectionDialog extends SelectionDialog {

	/**
	 * These static labels are resolved a single time at class initialization, not each time a
	 * dialog opens.
	 */
	private static String ENABLE_ALL=IAManager.getString("ConnectionSelectionDialog.ENABLE_ALL_STR");
	private static String DISABLE_ALL=IAManager.getString("ConnectionSelectionDialog.DISABLE_ALL_STR");	
	private static String ADD_NAME_PATTERN=IAManager.getString("ConnectionSelectionDialog.ADD_NAME_STR");
	private static String ADD_TYPE=IAManager.getString("ConnectionSelectionDialog.ADD_TYPE_STR");
	private ConnectionInfo[] m_connectionInfos;
	/**
	 * Stays null until OK is pressed, and stays null if the dialog is cancelled.
	 */
	private Object[] m_result;

	ListViewer m_listViewer;
	
	/**
	 * Creates a connection selection dialog.
	 * 
	 * @param p_shell the parent shell
	 * @param p_connectionInfos the connections to choose from
	 */
	public ConnectionSelectionDialog(Shell p_shell,  ConnectionInfo[] p_connectionInfos) {
		super(p_shell);
		setTitle("ListSelection.title");

		// The array is kept as given and is not shown until createDialogArea sets it as the viewer
		// input.
		m_connectionInfos=p_connectionInfos;
	}
	
	private void addSelectionButtons(Composite composite) {
		// Builds a single column of buttons. Note that the span data, one column wide and six rows
		// tall, is set on the composite passed in, not on the new button composite.
		Composite buttonComposite = new Composite(composite, SWT.RIGHT);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		buttonComposite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 1;
		data.verticalSpan=6;
		composite.setLayoutData(data);
		
		
		// The add-type button gets no listener
		createButton(buttonComposite, ADD_TYPE);

		Button selectButton = createButton(buttonComposite, ENABLE_ALL);
		SelectionListener listener = new SelectionAdapter () {
					public void widgetSelected(SelectionEvent e) {
					}
		};
		selectButton.addSelectionListener(listener);

		Button deselectButton = createButton(buttonComposite, DISABLE_ALL);
		listener = new SelectionAdapter () {
					public void widgetSelected(SelectionEvent e) {
					}
		};
		deselectButton.addSelectionListener(listener);
	}
	
	/** 
	 * Configures the shell.
	 * 
	 * @param shell the shell
	 */
	protected void configureShell(Shell shell) {
		// The superclass is configured first, and then the shell is tied to a help context id, so
		// asking for help on this window opens that topic.
		super.configureShell(shell);
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(shell, "org.eclipse.ui.list_selection_dialog_context");
	}

	/**
	 * Builds the message area and the list of connections.
	 */
	protected Control createDialogArea(Composite parent) {

		// A new composite is nested inside the area built by SelectionDialog, with size hints of
		// 300 by 250 pixels.
		Composite composite = new Composite((Composite) super.createDialogArea(parent), SWT.NONE);
		GridData diagData = new GridData(GridData.FILL_BOTH);
		diagData.heightHint = 250;
		diagData.widthHint = 300;

		composite.setLayoutData(diagData);
		// The grid has four equal columns, and both the message and the list span all four, so
		// each fills a whole row.
		GridLayout layout = new GridLayout(4, true);
		composite.setLayout(layout);
		
		Font font = parent.getFont();
		composite.setFont(font);
		
		Label msgArea = createMessageArea(composite);
		GridData msgData = new GridData(GridData.FILL_HORIZONTAL);
		msgData.horizontalSpan = 4;
		msgArea.setLayoutData(msgData);
		
		// MULTI lets the user select several connections at once.
		m_listViewer = new ListViewer(composite, SWT.MULTI | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 4;
		data.verticalSpan=6;
		m_listViewer.getList().setLayoutData(data);
		m_listViewer.setLabelProvider( new ConnectionLabelProvider());
		// Through ArrayContentProvider, each element of the input array becomes one row of the
		// list.
		m_listViewer.setContentProvider(new ArrayContentProvider());
		m_listViewer.getControl().setFont(font);

		addViewerPopup();
		// The input is set last because a JFace viewer needs its content provider in place before
		// setInput.
		initializeViewer();
		return composite;
	}
	/**
	 * Returns the objects selected by the user.
	 *
	 * @return array of the selected connections
	 */
	public Object[] getResult() 
	{
		// This returns the selection recorded by okPressed in place of the SelectionDialog result:
		// null before OK or after a cancel, and empty if OK was pressed with nothing selected.
		return m_result;
	}
	
	protected ListViewer getViewer()
	{
		return m_listViewer;
		
	}
	private void initializeViewer() 
	{
		m_listViewer.setInput(m_connectionInfos);
	}

	/**
	 * Records the selected elements before closing the dialog.
	 */
	protected void okPressed() 
	{
		// The cast holds because the control of a ListViewer is an SWT List.
		List list=(List)m_listViewer.getControl();
		int[] indices=list.getSelectionIndices();
		if (indices!=null)
		{
		    ArrayList resList=new ArrayList();
	        for (int i=0;i<indices.length;i++)
	        {
	            int index=indices[i];
	            // Each selected index is mapped back to its element, so selecting rows 0 and 2 of
	            // three gives the first and third connection.
	            resList.add(m_listViewer.getElementAt(index));
	        }
	        m_result=resList.toArray();
		}
		else
		{
	        m_result=null;
		}
	    // The result is recorded before super.okPressed, because that call closes the dialog and
	    // disposes the list.
	    super.okPressed();

	}

	/*
	 * Creates a push button with the dialog font.
	 */
	protected Button createButton(Composite parent, String label) 
	{
		Button button = new Button(parent, SWT.PUSH);
		button.setText(label);
		button.setFont(JFaceResources.getDialogFont());
		// This applies the dialog's standard button sizing, which depends on the font set just
		// above.
		setButtonLayoutData(button);
		return button;
	}
	
	/**
	 * This does nothing here, but since it is protected a subclass can override it.
	 * createDialogArea calls it before the viewer gets its input.
	 */
	protected void addViewerPopup()
	{
	}

	/*
	 * should return a list of Filters with the newly added filter added.
	 */
	protected SQLObjectFilter[] addFilter(SQLObjectFilter[] p_oldFilters,
			SQLObjectFilter p_filter) {
		// This returns a new array one element longer, with the new filter last, for example a and
		// b plus c gives a, b, c. Duplicates are not checked, the old array is left unchanged, and
		// a null old array throws NullPointerException.
		SQLObjectFilter[] filters = new SQLObjectFilter[p_oldFilters.length];
		ArrayList list = new ArrayList();
		list.addAll(Arrays.asList(p_oldFilters));
		list.add(p_filter);
		SQLObjectFilter[] filters2 = new SQLObjectFilter[list.size()];
		list.toArray(filters2);
		p_oldFilters = filters2;
		return p_oldFilters;

	}
	
	protected SQLObjectFilter[] removeFilter(SQLObjectFilter[] p_oldFilters,
			SQLObjectFilter p_filter) {
		// Every entry equal to the given filter is dropped, so removing a from a, b, a gives just
		// b. If nothing matches, the result is a new array with the same contents.
		SQLObjectFilter[] filters = new SQLObjectFilter[p_oldFilters.length];
		ArrayList list = new ArrayList();
		for (int j = 0; j < p_oldFilters.length; j++) {
			if (!p_oldFilters[j].equals(p_filter)) {
				list.add(p_oldFilters[j]);
			}
		}
		SQLObjectFilter[] filters2 = new SQLObjectFilter[list.size()];
		list.toArray(filters2);
		p_oldFilters = filters2;
		return p_oldFilters;

	}
	public class ConnectionLabelProvider extends LabelProvider {
		/**
		 * A ConnectionInfo is shown by its name, and any other object by a localized invalid-entry
		 * text.
		 */
		public String getText(Object p_obj) {
			String text = "";
			if (p_obj instanceof ConnectionInfo) {
				text=((ConnectionInfo)p_obj).getName();
			}
			else
			{
				text=IAManager.getString("ChangeCommandOutlinePage.Invalid"); //Invalid
			}
			return text;
		}

	}


	public static String copyright() 
	{
		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}    	
}
