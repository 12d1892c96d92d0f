/*
 * Shows a modal dialog with a single OK button whose body renders caller-supplied markup. The
 * constructor only stores the dialog title, page title and markup; createDialogArea, run by the
 * Dialog framework when the dialog is created, sets the shell title, the optional form heading and
 * a FormText for the markup. The form body uses a TableWrapLayout of four equal-width columns, and
 * every control added spans all of them, so each sits on its own full-width row.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * This dialog is used to show html based information. The title, page title and
 * html are passed in from outside.
 * 
 * 
 */
public class FormTextDialog extends Dialog {
	
    /*
	********************************************************************
	* Constants and Enums 
	******************************************************************** 
	*/

    private static final int COLUMNS = 4;

	/*
	********************************************************************
	* Member variables 
	******************************************************************** 
	*/
	
    private FormText m_formText;

    private String m_html;

    private String m_dialogTitle;

    private String m_pageTitle;
    
    /*
    ********************************************************************
    * Constructors 
    ******************************************************************** 
    */
    
    /**
	 * Constructor for FormTextDialog.
	 * @param p_shell Parent shell
	 * @param p_dialogTitle Title of the dialog.
	 * @param p_pageTitle Header of the form
	 * @param p_html The html to display
	 */
    public FormTextDialog(Shell p_shell, String p_dialogTitle, String p_pageTitle, 
            String p_html) {
        super(p_shell);
        m_html = p_html;
        m_dialogTitle = p_dialogTitle;
        m_pageTitle = p_pageTitle;
    }
	
	/**
	 * Replaces the default OK and Cancel pair with a lone OK button that is also the default
	 * button.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID,
			IDialogConstants.OK_LABEL, true);
    }    

    protected Control createDialogArea(Composite p_parent) {
        getShell().setText(m_dialogTitle);
        // A new FormToolkit is made for the parent's display on each call, and the form built from
        // it takes the parent's background so it blends with the dialog.
        FormToolkit toolkit = null;
        Form form = null;
        toolkit = new FormToolkit(p_parent.getDisplay());
        form = toolkit.createForm(p_parent);
        form.setBackground(p_parent.getBackground());
        GridData gdd = new GridData(GridData.FILL_HORIZONTAL);
        form.getBody().setLayoutData(gdd);
        TableWrapLayout twl = new TableWrapLayout();
        twl.numColumns = COLUMNS;
        twl.makeColumnsEqualWidth = true;
        form.getBody().setLayout(twl);
        
        // With a null page title the form header is left without text.
        if (m_pageTitle != null)
	        form.setText(m_pageTitle);
        // Title
        if (m_dialogTitle != null) {
        	// This title control is created and laid out across all columns but made invisible
        	// below, so it is not shown.
        	FormText title = toolkit.createFormText(form.getBody(), false);
	        title.setText(m_dialogTitle + m_dialogTitle, false, false);
	        TableWrapData td1 = new TableWrapData(TableWrapData.FILL);
	        td1.colspan = COLUMNS;
	        td1.align = TableWrapData.CENTER;
	        title.setLayoutData(td1);
	        title.setBackground(p_parent.getBackground());
	        title.setVisible(false);
        }
        
        // Contents in the form of html
		m_formText = toolkit.createFormText(form.getBody(), false);
		// Passing true for parseTags makes FormText read m_html as its tag markup rather than
		// plain text, and false for expandURLs leaves bare URLs as ordinary text.
		m_formText.setText(m_html, true, false);
		m_formText.setBackground(p_parent.getBackground());
		TableWrapData twd = new TableWrapData(TableWrapData.FILL);
		twd.colspan = COLUMNS;
		m_formText.setLayoutData(twd);
		
		// The form body, not the Form itself, is returned as the dialog area.
		return form.getBody();
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }	  
}
