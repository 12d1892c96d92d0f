package com.ibm.dbtools.cme.core.ui.internal.dialogs;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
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

/**
 * Single-selection tree dialog whose OK button is enabled only while the validator accepts the
 * current selection.
 */
public class SelectObjectsDialog extends Dialog {

	private String m_header;
	private String m_messageText;
	private Text m_message;
	private Image m_image;
	
	private TreeViewer m_viewer;
	private IStructuredContentProvider m_contentProvider;
	private ILabelProvider m_labelProvider;
	private SQLObject m_input;

	private IStructuredSelection m_selection;
	private ISelectionValidator m_validator;
	private int m_treeStyle;
	
	
	/**
	 * Dialog to select objects <BR><BR>
	 * @param p_shell			Shell of parent component
	 * @param p_contentProvider	Content provider for viewer to use
	 * @param p_labelProvider	Label provider for viewer to use
	 * @param p_input			Input for viewer
	 * @param p_validator		Validator to be used to validate objects selected
	 * @param p_header			Header string for dialog shell
	 * @param p_image			Image for dialog shell
	 * @param p_treeStyle		Style bits for tree viewer
	 */
	
	public SelectObjectsDialog(Shell p_shell, IStructuredContentProvider p_contentProvider, ILabelProvider p_labelProvider, 
					SQLObject p_input, ISelectionValidator p_validator, String p_header, Image p_image, int p_treeStyle) {
		super(p_shell);
		
		m_labelProvider = p_labelProvider;
		m_contentProvider = p_contentProvider;
		m_input = p_input;
		m_validator = p_validator;
		m_header = p_header;
		m_image = p_image;
		m_treeStyle = p_treeStyle;
	}
	
	/**
	 * Configure shell with dialog header and image
	 * @param p_shell
	 */
	protected void configureShell(Shell p_shell) {
		super.configureShell(p_shell);
		p_shell.setText(m_header);
		p_shell.setImage(m_image);
	}
	
	/**
	 * Create dialog area
	 */
	protected Control createDialogArea(Composite p_parent) {
		// Both the message text and the viewer go into this composite; the hints give a default
		// size of about 250 by 400 pixels.
		Composite parentComposite = createDialogComposite(p_parent);
		
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 250;
		data.heightHint = 400;
		parentComposite.setLayoutData(data);

		// m_messageText is set only by the selection listener, and the viewer is created below, so
		// at first build this is normally null and no message area exists.
		if (m_messageText != null) {
			createMessageText(parentComposite);
		}
		
		createUDTViewer(parentComposite);

		return parentComposite;
	}

	/**
	 * Create dialog composite for dialog with specified parent
	 * @param p_parent	Parent
	 * @return			Composite for the dialog area
	 */
	protected Composite createDialogComposite(Composite p_parent) {
		Composite parentComposite = new Composite(p_parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();

		gridLayout.marginHeight = convertVerticalDLUsToPixels(7);
		gridLayout.marginWidth = convertHorizontalDLUsToPixels(7);
		gridLayout.verticalSpacing = convertVerticalDLUsToPixels(4);
		gridLayout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		parentComposite.setLayout(gridLayout);

		return parentComposite;
	}
	
	
	/**
	 * Create viewer with layout data filling view, content provider, label provider, and input set to values on creation 
	 * of dialog
	 * @param p_parent		Parent component
	 * @return TreeViewer	The viewer populated with elements to select from, or empty if none
	 */
	protected TreeViewer createUDTViewer(Composite p_parent) {
		
		// SWT.SINGLE is fixed here, so m_treeStyle passed to the constructor has no effect on the
		// tree.
		m_viewer = new TreeViewer(p_parent, SWT.SINGLE);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		m_viewer.getTree().setLayoutData(data);
		m_viewer.setContentProvider(m_contentProvider);
		m_viewer.setLabelProvider(m_labelProvider);
		m_viewer.setInput(m_input);
		// Applies any selection given through setSelection before the dialog opened; setSelection
		// after this point does not update the viewer.
		m_viewer.setSelection(m_selection);
		
		m_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent p_event) {
				m_selection = (IStructuredSelection) m_viewer.getSelection();
				// The validator returns null for a valid selection, otherwise the text to show;
				// m_validator must not be null or every selection change throws.
				m_messageText = m_validator.isValid(m_selection);
				// m_message exists only if createMessageText built it, so the text is shown only
				// when there was an initial message.
				if (m_message != null) {
					m_message.setText(m_messageText);
				}
				// The OK button exists only after createButtonsForButtonBar, which Dialog runs
				// after the dialog area, so this is reached only on user selection changes.
				setDialogComplete(m_messageText == null);
			}
		});
		
		return m_viewer;
		
	}
	
	/**
	 * Create text message for selection issues, errors, or warnings.  Message is displayed at top of dialog and only
	 * empty if no message text exists
	 * @param p_parentComposite		Parent composite for dialog
	 */
	protected void createMessageText(Composite p_parentComposite) {
		// An empty string is treated like null: no text widget is made and m_message stays null.
		if (m_messageText != null && m_messageText.length() > 0) {
			// Use a multi-line text to allow in place help to wrap.  
			// Style readonly and no border are needed to make it visually similar to a label
			m_message = new Text(p_parentComposite, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
			Display display = p_parentComposite.getDisplay();
			Color background = JFaceColors.getErrorBackground(display);
			Color foreground = JFaceColors.getErrorText(display);
			JFaceColors.setColors(m_message, foreground, background);
			m_message.setFont(JFaceResources.getDialogFont());
			m_message.setText(m_messageText);

			// Get 3 lines to fit the message
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			// The GC is used only to measure one line of the message; its height times 3 reserves
			// three lines, so a 15 pixel line gives a 45 pixel hint.
			GC gc = new GC(m_message);
			Point e = gc.textExtent(m_messageText);
			gd.heightHint = e.y * 3;
			m_message.setLayoutData(gd);
		}
	}
	
	/**
	 * Set dialog complete for validation of results
	 * @param p_flag	True if dialog is complete, false if valid selection(s) not completed yet
	 */
	protected void setDialogComplete(boolean p_flag) {
		getButton(IDialogConstants.OK_ID).setEnabled(p_flag);
	}
	
	/**
	 * Create buttons and enable OK only if the initial selection is valid
	 */
	protected void createButtonsForButtonBar(Composite p_parent) {
		super.createButtonsForButtonBar(p_parent);
		setDialogComplete(m_validator.isValid(getSelection()) == null);
	}
	
	/**
	 * Return selection
	 * @return IStructuredSelection
	 */
	public IStructuredSelection getSelection() {
		// Never returns null; before any choice it gives the preset selection or an empty one.
		if (m_selection != null) {
			return m_selection;
		} 
		return StructuredSelection.EMPTY;
	}
	
	/**
	 * Set the selection of the dialog viewer
	 * @param p_selection
	 */
	public void setSelection(IStructuredSelection p_selection) {
		this.m_selection = p_selection;
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	}	
}
