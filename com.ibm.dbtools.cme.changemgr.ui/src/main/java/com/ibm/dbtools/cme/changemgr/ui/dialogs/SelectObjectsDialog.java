/*
 * Shows a modal dialog with a multi-select tree of objects under an SQLObject input. A validator
 * checks each selection and controls whether OK is enabled. The constructor only stores its
 * arguments; setSelection called before open seeds the initial tree selection. createDialogArea
 * builds the layout, an optional error-coloured message and the tree, and
 * createButtonsForButtonBar then validates that starting selection. A selection listener keeps the
 * stored selection and message current, and getSelection returns the last one after the dialog
 * closes.
 */
package com.ibm.dbtools.cme.changemgr.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ISelectionValidator;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public class SelectObjectsDialog extends Dialog {
	
	private String m_header;
	/**
	 * Latest validator message; null means the current selection is valid.
	 */
	private String m_messageText;
	private Text m_message;
	private Image m_image;
	private TreeViewer m_viewer;
	private IStructuredContentProvider m_contentProvider;
	private ILabelProvider m_labelProvider;
	private SQLObject m_input;
	/**
	 * Serves both as the initial selection set before open and as the result updated by the
	 * selection listener.
	 */
	private IStructuredSelection m_selection;
	private ISelectionValidator m_validator;
	private int m_treeStyle;

	/**
	 * Constructor for SelectObjectsDialog.
	 * @param p_shell
	 */
	
	public SelectObjectsDialog(Shell p_shell, IStructuredContentProvider p_contentProvider, 
			ILabelProvider p_labelProvider, SQLObject p_input, ISelectionValidator p_validator,
			String p_header, Image p_image, int p_treeStyle) {
		super(p_shell);
		m_labelProvider = p_labelProvider;
		m_contentProvider = p_contentProvider;
		m_input = p_input;
		m_validator = p_validator;
		m_header = p_header;
		m_image = p_image;
		m_treeStyle = p_treeStyle;
		
	}
		
	/*
	 * @see Window#configureShell(Shell)
	 */
	protected void configureShell(Shell p_shell) {
		super.configureShell(p_shell);
		p_shell.setText(m_header);
		p_shell.setImage(m_image);
	}
	/*
	 * @see org.eclipse.jface.window.Window#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite p_parent) {
				
        // create a composite with standard margins and spacing
		Composite parentComposite = createDialogComposite(p_parent);
        // Hints give the dialog area a starting size of about 250 by 400 pixels.
        GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 250;
		data.heightHint = 400;
		parentComposite.setLayoutData(data);

        // add the message text
        if (m_messageText != null) {
        	createMessageText(parentComposite);
        }
		createUDTViewer(parentComposite);

		return parentComposite;
	}

	protected Composite createDialogComposite(Composite p_parent) {
        // create a composite with standard margins and spacing
        Composite parentComposite = new Composite(p_parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        // Dialog units are converted with the dialog font, so margins and spacing scale with the
        // font size.
        layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        parentComposite.setLayout(layout);
		return parentComposite;
	}

	protected TreeViewer createUDTViewer(Composite p_parent) {
		//create the viewer here; SWT.MULTI allows multi selection
		m_viewer = new TreeViewer(p_parent,SWT.MULTI);
		//create Layout data for tree viewer
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace=true;
		m_viewer.getTree().setLayoutData(data);
		//add content and labelprovider
		m_viewer.setContentProvider(m_contentProvider);
		m_viewer.setLabelProvider(m_labelProvider);
		m_viewer.setInput(m_input);		
		// Applied after setInput so the selected elements already exist in the tree.
		m_viewer.setSelection(m_selection);
		m_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent p_event) {
				m_selection=(IStructuredSelection)m_viewer.getSelection();
				// The validator returns null for a valid selection and a message otherwise.
				m_messageText = m_validator.isValid(m_selection);
				if (m_message != null) {
					// The empty string stands in for null, since SWT Text rejects a null string.
					m_message.setText(m_messageText == null ? "" : m_messageText); //$NON-NLS-1$
				}
				setDialogComplete(m_messageText == null);
			}
		});
		return m_viewer;
	}
	/**
	 * Create the text composite at the top of the area.
	 *
	 * @param p_parentComposite the parent composite
	 */
	protected void createMessageText(Composite p_parentComposite) {
		
        // The text widget is made only for a non-empty message; otherwise m_message stays null,
        // and the listener skips updating it.
        if (m_messageText != null && m_messageText.length() > 0) {
			
			m_message = new Text(p_parentComposite, SWT.READ_ONLY
				| SWT.MULTI | SWT.WRAP);
			Display display = p_parentComposite.getDisplay();
			Color background = JFaceColors.getErrorBackground(display);
			Color foreground = JFaceColors.getErrorText(display);
			JFaceColors.setColors(m_message, foreground, background);
			m_message.setFont(JFaceResources.getDialogFont());
			m_message.setText(m_messageText);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);

			//Calculate the height from the extent of the text
			GC gc = new GC(m_message);
			// The extent is for the text on one line. With a line height of 15 pixels, the hint
			// below becomes 45.
			Point extent = gc.textExtent(m_messageText);
			// The GC holds a native graphics resource, so it is disposed as soon as the
			// measurement is taken.
			gc.dispose();
			// Assume we don't need more than 3 lines
			gd.heightHint=extent.y*3;
	        m_message.setLayoutData(gd);
		}
		
    }

	protected void setDialogComplete(boolean p_flag) {
		// getButton returns null until the button bar exists, so this must only run after
		// createButtonsForButtonBar has created OK.
		getButton(IDialogConstants.OK_ID).setEnabled(p_flag);
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(Composite)
	 */
	protected void createButtonsForButtonBar(Composite p_parent) {
		// The JFace Dialog builds the dialog area before the button bar, so m_viewer is already
		// set when this runs.
		super.createButtonsForButtonBar(p_parent);
		// Validate the initial selection once the OK button exists.
		setDialogComplete(m_validator.isValid((IStructuredSelection)m_viewer.getSelection()) == null);
	}
		
	
	/*
	 * The selected object(s)
	 */
	public IStructuredSelection getSelection() {
		// Returns the empty selection rather than null when nothing was chosen.
		if (m_selection != null) {
			return m_selection;
	    }
	    else {
			return StructuredSelection.EMPTY;
	    }
	}

	/**
	 * Only affects the tree if called before the viewer is created; after that it changes only
	 * what getSelection returns.
	 */
	public void setSelection(IStructuredSelection p_selection) {
		m_selection = p_selection;
	}

	public static String copyright() 
	{
		return "Licensed Materials - Property of IBM 5724-L29 " + //$NON-NLS-1$
		"(C) Copyright IBM Corp. 2005. All Rights Reserved. " + //$NON-NLS-1$
		"US Government Users Restricted Rights " +  //$NON-NLS-1$
		"- Use, duplication or disclosure restricted by GSA ADP Schedule Contract " + //$NON-NLS-1$
		"with IBM Corp.";                           //$NON-NLS-1$
	}
}
