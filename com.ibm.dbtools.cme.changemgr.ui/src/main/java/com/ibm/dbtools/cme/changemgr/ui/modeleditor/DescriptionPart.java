/*
 * Shows a fixed, localized description in an untitled section, and only for LUW tables. createPart
 * sets the text once, and it does not depend on the edited object. setFormInput keeps the object
 * and marks the part stale for the form's next refresh.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorPart;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;
import com.ibm.datatools.core.ui.properties.PropertyLabelProvider;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * This <code>ModelEditorPart</code> implementation shows details about the
 * model element selected in a navigation view.
 * 
 */
public class DescriptionPart extends AbstractFormPart implements ModelEditorPart
{
	private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;
	private static final PropertyLabelProvider  labelProvider = new PropertyLabelProvider();
	

	private SQLObject m_editObject;
	private ModelEditorHelper m_helper;
	private FormText m_html;

	public void initialize(ModelEditorHelper p_helper)
	{
		m_helper = p_helper;
	}

	/**
	 * True only for LUWTable inputs, so null gives false; isVisible uses the same rule.
	 */
	public boolean isEnabled(Object p_obj)
	{
		return p_obj instanceof LUWTable;
	}

	public boolean isVisible(Object p_obj)
	{		return p_obj instanceof LUWTable;
	}
	
	public Composite createPart(Composite p_parent)
	{
		Section section = getManagedForm().getToolkit().createSection(p_parent,  Section.NO_TITLE);

		// Disposes the text widget from any earlier createPart call before making a new one.
		if (m_html != null && !m_html.isDisposed())
		{
			m_html.dispose();
		}
		m_html = getManagedForm().getToolkit().createFormText(section, false);

		// The first flag parses the string as form markup and the second leaves URLs unexpanded.
		m_html.setText(IAManager.getString("DescriptionPart.TBLS_USED_TO_STORE_DATA"), true, false);
		

		section.setClient(m_html);
		return section;
	}

	
	/**
	 * The cast means an input that is not an SQLObject throws here; otherwise the method always
	 * returns true.
	 */
	public boolean setFormInput(Object p_input)
	{
		markStale();
		m_editObject = (SQLObject) p_input;
		return true;
	}

	/**
	 * Builds a selection of the edited object, or the empty selection when no object is set.
	 */
	public void refresh()
	{		
		ISelection selection = null;

		if (m_editObject != null)
		{
			EObject sqlObject = m_editObject;
			selection = new StructuredSelection(sqlObject);
		} else
		{
			selection = StructuredSelection.EMPTY;
		}
	
	}

	/**
	 * Offers no adapters.
	 */
	public Object getAdapter(Class p_adapter)
	{
		return null;
	}

	public void dispose()
	{
		super.dispose();
		// Disposes the text widget only if it was created and is still alive.
		if (m_html != null && !m_html.isDisposed())
		{
			m_html.dispose();
		}
	}
	/**
	 * Returns copyright notice.
	 * 
	 * @return copyright
	 */
	public static String copyright()
	{
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp";
	}

}
