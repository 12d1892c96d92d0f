/*
 * Lets the user pick two database models from the current selection, one per drop-down, and
 * returns the chosen objects. The constructor calls setOptions, which builds a list of model
 * objects and a label array in the same order. createControl then loads the same labels into both
 * combos, so a combo's selection index is also an index into the object list read by getSource and
 * getTarget. One shared listener marks the page complete only when both combos have a selection
 * and the two selections differ.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Provides source and target model selection combo boxes.
 * The listed models are those in the selection passed at
 * construction time of the page.<br>
 * 
 * When exactly one object is selected, the <code>&lt;null&gt;</code>
 * and <code>&lt;empty&gt;</code> Databases are also made available
 * to compare against.
 */ 
public class SourceTargetChooserPage extends WizardPage {
	
	/**
	 * Label for the freshly created database that is offered only when exactly one object is
	 * selected.
	 */
	public static final String EMPTY_DATABASE_TEXT = "<empty>"; //$NON-NLS-1$
	public static final String NULL_DATABASE_TEXT = "<null>"; //$NON-NLS-1$
	
	/**
	 * Model objects in the same order as the combo labels; the first entry is null when a single
	 * object was selected, so getSource or getTarget can return null.
	 */
	private ArrayList m_dbOptions;
	private String[] m_textOptions;
	private Combo m_sourceCombo;
	private Combo m_targetCombo;
	private SelectionListener m_listener;

	/**
	 * Primary and only constructor.
	 * @param p_pageName
	 * @param p_selection
	 */
	public SourceTargetChooserPage(String p_pageName, IStructuredSelection p_selection) {
		super(p_pageName);
		setOptions(p_selection);
		m_listener = new DropDownSelectionListener();
	}
	
	/**
	 * Maps the combo index straight into m_dbOptions, which works because both combos were filled
	 * from the label array built in the same order.
	 */
	public EObject getSource() {
		return (EObject)m_dbOptions.get(m_sourceCombo.getSelectionIndex());
	}
	public EObject getTarget() {
		return (EObject)m_dbOptions.get(m_targetCombo.getSelectionIndex());
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite p_parent) {
		Composite page = new Composite(p_parent, SWT.NULL);
		page.setLayout(new GridLayout());
		createCombos(page);			
		// Starts incomplete because neither combo has a selection until the user picks one.
		setPageComplete(false);
		setControl(page);
	}

	protected void createCombos(Composite p_page) {
		Composite parent = new Composite(p_page, SWT.NULL);
		GridLayout layout = new GridLayout();
		parent.setLayout(layout);
		// Two equal columns place the source and target groups side by side.
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		layout.marginHeight = 8;
		layout.marginWidth = 8;
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		parent.setLayoutData(data);
		m_sourceCombo = createCombo(parent, IAManager.SourceTargetChooserPage_LefthandSideDatabaseLabel, IAManager.SourceTargetChooserPage_LefthandSideDatabaseDescription);
		m_targetCombo = createCombo(parent, IAManager.SourceTargetChooserPage_RighthandSideDatabaseLabel, IAManager.SourceTargetChooserPage_RighthandSideDatabaseDescription);
	}

	protected Combo createCombo(Composite p_parent, String p_label, String p_tip) {
		Group box = new Group(p_parent, SWT.NONE);
		box.setText(p_label);
		box.setToolTipText(p_tip);
		box.setLayout(new RowLayout(SWT.VERTICAL));
		box.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label label = new Label(box, SWT.NONE);
		label.setText(p_label);
		// READ_ONLY keeps the user to the listed items, so a non-negative index always names an
		// entry of m_dbOptions.
		Combo combo = new Combo(box, SWT.V_SCROLL|SWT.DROP_DOWN|SWT.READ_ONLY);
		combo.setToolTipText(p_tip);
		combo.setItems(m_textOptions);
		combo.setVisibleItemCount(20);
		combo.addSelectionListener(m_listener);
		return combo;
	}

	protected void setOptions(IStructuredSelection p_selection) {
		m_dbOptions = new ArrayList();
		ArrayList labels = new ArrayList();
		if (p_selection != null) {
			// With one selected object, the null and empty databases come first so there is
			// something to compare it against; one selected file yields the labels <null>, <empty>
			// and then the file name.
			if (p_selection.size() == 1) {
				m_dbOptions.add(null);
				m_dbOptions.add(ChangeServices.getChangeManager().createDatabase());
				labels.add(NULL_DATABASE_TEXT);
				labels.add(EMPTY_DATABASE_TEXT);
			}
			for (Iterator it = p_selection.iterator(); it.hasNext(); ) {
				// handle selection vs direct migration contributions
				Object obj = it.next();
				if (obj instanceof IAdaptable) {
					IAdaptable adapter = (IAdaptable) obj;
					// An adaptable is listed only if it adapts to a file; its model is then taken
					// from the EObject adapter and cast to Database.
					IFile file = adapter.getAdapter(IFile.class);
					if (file != null) {
						Database db = (Database)adapter.getAdapter(EObject.class);
						if (db != null) {
							m_dbOptions.add(db);
							if (file != null) {
								labels.add(file.getName());
							} else {
								String name = db.getName();
								if (name == null || name.length() == 0) {
									name = "???"; //$NON-NLS-1$
								}
								labels.add(name);
							}
						}
					}
				} else {
					// Any other object is cast to Database; its label is the last path segment of
					// its resource, a colon and the database name, so resource path /proj/a.dbm
					// and name DB1 give "a.dbm:DB1".
					m_dbOptions.add(obj);
					Database db = (Database)obj;
					String filename = "";
					if (db.eResource() != null) {
						filename = db.eResource().getURI().path();
						int pos = filename.lastIndexOf('/');
						filename = filename.substring(pos+1) + ":";
					}
					String name = filename + db.getName();
					if (name == null || name.length() == 0) {
						name = "???"; //$NON-NLS-1$
					}
					labels.add(name);
				}
			}
			// Sized from the option list; each added option gets exactly one label, so toArray
			// fills the array exactly.
			m_textOptions = new String[m_dbOptions.size()];
			labels.toArray(m_textOptions);
		} else {
			// With no selection the combos show only the empty database label.
			m_textOptions = new String[]{EMPTY_DATABASE_TEXT};
		}
	}
	
	public void dispose() {
		super.dispose();
		// Each combo is disposed only if it is not disposed already, after the superclass has
		// released the page.
		if (!m_sourceCombo.isDisposed()) {
			m_sourceCombo.dispose();
		}
		if (!m_targetCombo.isDisposed()) {
			m_targetCombo.dispose();
		}
	}
	
	class DropDownSelectionListener implements SelectionListener {
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent p_e) {}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent p_e) {
			// validate for page protection
			if (m_sourceCombo.getSelectionIndex() >= 0 && m_targetCombo.getSelectionIndex() >= 0 && 
				m_sourceCombo.getSelectionIndex() != m_targetCombo.getSelectionIndex()) {
				// Complete only for two different non-negative indices; source 0 with target 0
				// leaves the page incomplete.
				setPageComplete(true);
			} else {
				setPageComplete(false);
			}		
		}
	}
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}

	
}
