/*
 * Input dialog for entering a statement terminator: the constructor passes localized title and
 * prompt text and shows the current terminator as the initial value. createDialogArea records both
 * the parent composite and the area the superclass builds, so the area can be read back later
 * through getDialogArea.
 */
package com.ibm.dbtools.cme.cmdeditor.ui.internal.editor.sql;

import com.ibm.dbtools.cme.cmdeditor.ui.i18n.IAManager;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A subclass of org.eclipse.jface.dialogs.InputDialog for the purpose of adding
 * content to the InputDialog.
 */
public class SQLSetStatementTerminatorDialog extends InputDialog {

	/**
	 * Constructor.
	 */
	public SQLSetStatementTerminatorDialog(Shell p_parentShell, String p_statementTerminator) {
		// A null validator means JFace does no checking, so any text, even empty, is accepted when
		// OK is pressed.
		super(
			p_parentShell,
			IAManager.SQLSetStatementTerminatorDialog_SET_STATEMENT_TERMINATOR,
			IAManager.SQLSetStatementTerminatorDialog_STATMENT_TERMINATOR,
			p_statementTerminator,
			null);
	}

    private Composite m_DialogArea = null;
	protected Composite m_DialogAreaParent = null;

	/**
	 * Overridden method.
     *
     * @param p_parent <code>Composite</code>
     * @return <code>Control</code>
	 */
	protected Control createDialogArea(Composite p_parent) {
		// Kept in a protected field so subclasses can reach the parent composite as well as the
		// built area.
		m_DialogAreaParent = p_parent;		
        m_DialogArea = (Composite) super.createDialogArea(p_parent);
        return m_DialogArea;
    }
    
    /**
     * @return <code>Control</code>
     */
    public Control getDialogArea() {
        // Returns null until JFace has called createDialogArea while creating the dialog's
        // contents.
        return m_DialogArea;
    }
    
    /**
     * Returns the copyright.
     * @return <code>String</code>
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
   
}
