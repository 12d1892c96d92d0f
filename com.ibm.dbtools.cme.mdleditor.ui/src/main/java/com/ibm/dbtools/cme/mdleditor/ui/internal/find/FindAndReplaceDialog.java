package com.ibm.dbtools.cme.mdleditor.ui.internal.find;

import com.ibm.dbtools.cme.mdleditor.ui.Activator;
import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelEditor;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFilter;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * A modeless find/replace dialog over model editors; it follows the active editor through shell
 * activation and swaps its finder whenever that editor changes.
 */
public class FindAndReplaceDialog extends Dialog {	

	
	static final String STRING_NOT_FOUND_MESSAGE = IAManager.FindAndReplaceDialog_StringNotFoundError;
	static final String FIND_OK_MESSAGE = "";

	/** Indicates whether or not the dialog is open */
	static boolean s_isOpen= false;	
	/** The dialog's shell listener */
	ShellListener m_ShellListener = new ShellListener();
	
	/** Text field in which user can enter text to find */
	Combo m_findCombo; 
	/** Text field in which user can enter replacement text */
	Combo m_replaceCombo;
	
	/** Current selection to populate search string **/
	IStructuredSelection m_selection;
	
	/** Checkbox indicating whether search is case-senstive */
	Button m_caseSensitiveCheckBox;
	/** Checkbox indicating search should wrap, if string cannot be found */
	Button m_wrapSearchCheckBox;
	/** Checkbox indicating search should find whole words only */
	Button m_wholeWordCheckBox;
	/** Checkbox indicating string to find should be treated as regexp */
	Button m_regularExpressionsCheckBox;
	/** Checkbox indicating search should proceed backwards */
	Button m_searchBackwardCheckBox;
	/** Find button */
	Button m_findBtn;
	/** Replace next button */
	Button m_replaceNextBtn;
	/** Replace button */
	Button m_replaceBtn;
	/** Replace All button */
	Button m_replaceAllBtn;
	/** String to find */
	String m_findString; 
	/** Message to display in dialog message area */
	String m_message;
	
	Label m_messageLabel;
	/** Current workbench window */
	IWorkbenchWindow m_window;
	/** The shell of this dialog */
	Shell m_shell;
	/** The finder for the current editor */
	FindAndReplace m_finder;
	/** FindModifiedListner */
	ModifyListener m_findModifiedListener = new FindModifiedListener();
	
	String[] m_findHistory;
	
	String[] m_replaceHistory;
	
	boolean m_giveFocusToFindField;
	
	
	/**
	 * Create a new non-blocking dialog for the supplied workbench window.
	 * A call to the open() method must be made to show the dialog on the screen.
	 * @param p_window The currently active workbench window
	 */
	public FindAndReplaceDialog(IWorkbenchWindow p_window) {
		super(p_window.getShell());
		// Omitting SWT.APPLICATION_MODAL and SWT.RESIZE keeps the dialog modeless and fixed in
		// size, so the editor stays usable while it is open.
		setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.TITLE);
		setBlockOnOpen(false);
		m_window = p_window;
		m_selection = StructuredSelection.EMPTY;
		
		// A single space rather than an empty string gives the message label a text before it is
		// created, so the label keeps the height of one line.
		setMessage(" ");
		
	}
	
	/**
	 * Returns the finder for the current editor
	 * @return FindAndReplace; or null if not applicable
	 */
 	private FindAndReplace getFinder() {
		return m_finder;
	}
	
	/**
	 * Update the finder to be the one attached to the current editor.
	 */
	private void resetFinder() {
		FindAndReplace newFinder = null;
		IEditorPart part = m_window.getActivePage().getActiveEditor();
		if (part instanceof FlatPhysicalModelEditor) {
			FlatPhysicalModelEditor editor = (FlatPhysicalModelEditor) part;
			newFinder = (FindAndReplace) editor.getAdapter(FindAndReplace.class);
		}

		// An identity comparison suffices here: listeners and enablement are touched only when the
		// adapter returned by the active editor actually changes.
		if (newFinder != m_finder) {
			// The controls are always disabled first; they are enabled again only if the new
			// editor supplies a finder, so they stay disabled whenever no finder is present.
			unregister();
			m_finder = newFinder;
			if (m_finder != null) {
				reregister();
			}
			// update the find button state, since a different editor may have selected text
			updateButtonState(m_finder);
		}
	}
	
	/**
	 * Disable the controls for this dialog.
	 */
	private void unregister() {
		// Detaching the modify listener stops find-button updates while the text is changed from
		// code, for example when the history is reloaded.
		m_findCombo.removeModifyListener(m_findModifiedListener);
		
		m_findCombo.setEnabled(false);
		m_replaceCombo.setEnabled(false);
	}

	/**
	 * Enable the controls for this dialog.
	 */
	private void reregister() {
		// Each call must pair with a preceding unregister(); two calls in a row would attach the
		// same listener twice.
		m_findCombo.addModifyListener(m_findModifiedListener);
		m_findCombo.setEnabled(true);
		m_replaceCombo.setEnabled(true);
	}
	
	/*
	 * @see Window#create()
	 */
	public void create() {
		super.create();
		Shell shell = getShell();
		// The shell listener must be added after super.create(), because the shell does not exist
		// before then; close() removes it again.
		shell.addShellListener(m_ShellListener);
		shell.setText(IAManager.FindAndReplaceDialog_DialogTitle);
	}

	/*
	 * @see Window#configureShell
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		Activator.getDefault().getWorkbench().getHelpSystem().setHelp(shell, "com.ibm.dbtools.cme.doc.browser_find_and_replace"); //$NON-NLS-1$
	}
	
	/*
	 * @see Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite p_parent) {
		Composite composite = new Composite(p_parent, SWT.NONE);
		composite.setLayout(createCompactLayout(1, true));
		createComboBoxes(composite);
		createOptions(composite);
		createButtons(composite);
		composite.pack();
		return composite;
		
	}

	private void createComboBoxes(Composite p_parent) {
		// The return value is discarded, so this call has no effect on the controls being built.
		getFinder();
		Composite composite = new Composite(p_parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(data);
		GridLayout layout = createCompactLayout(3, false);
		composite.setLayout(layout);
		
		// create find label
		Label findLbl = createComboLabel(composite);
		findLbl.setText(IAManager.FindAndReplaceDialog_FindComboLabel);
		
		// create find combo
		m_findCombo = createCombo(composite,getFindHistory());
		// The find field starts with the name of the first selected SQLObject, or is empty when
		// the selection holds none.
		m_findCombo.setText(getSelectedFindText());
		m_findCombo.addModifyListener(m_findModifiedListener);
		
		// create replace label
		Label replaceLbl = createComboLabel(composite);
		replaceLbl.setText(IAManager.FindAndReplaceDialog_ReplaceComboLabel);
		
		// create replace combo
		m_replaceCombo = createCombo(composite,getReplaceHistory());
		m_replaceCombo.setText("");//$NON-NLS-1$

		final EnterListener listener = new EnterListener();

		
		// add ENTER key listener to each of combos
		m_findCombo.addKeyListener(listener);
		m_replaceCombo.addKeyListener(listener);

	}

	private void createOptions(Composite p_parent) {
		
		Group optGrp = new Group(p_parent, SWT.NULL);
		optGrp.setLayoutData(new GridData(GridData.FILL_BOTH));
		optGrp.setFont(JFaceResources.getDialogFont());
		GridLayout layout = createCompactLayout(2, true);
		optGrp.setLayout(layout);		
		optGrp.setText(IAManager.FindAndReplaceDialog_OptionGroupLabel);
		
		// create case sensitive check box
		m_caseSensitiveCheckBox = createCheckBox(optGrp, IAManager.FindAndReplaceDialog_CaseSensitiveCheckboxLabel, 1);
		
		// create wrap search check box
		m_wrapSearchCheckBox = createCheckBox(optGrp, IAManager.FindAndReplaceDialog_WrapSearchCheckboxLabel, 1);
		
		// create whole word check box
		m_wholeWordCheckBox = createCheckBox(optGrp, IAManager.FindAndReplaceDialog_WholeWordCheckboxLabel, 1);		
		
		// create search backward check box
		m_searchBackwardCheckBox = createCheckBox(optGrp, IAManager.FindAndReplaceDialog_BackwardSearchCheckboxLabel, 1);		
		
		// create regular expression check box
		m_regularExpressionsCheckBox = createCheckBox(optGrp, IAManager.FindAndReplaceDialog_RegularExpressionCheckboxLabel, 2);		
		// Whole-word matching is disabled while regular expressions are on, and the two options
		// never apply together from this control; the check state itself is kept as it was.
		m_regularExpressionsCheckBox.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e){					
					if (m_regularExpressionsCheckBox.getSelection()){
						m_wholeWordCheckBox.setEnabled(false);
					}else{					
						m_wholeWordCheckBox.setEnabled(true);
					}
				}
			}
			);
					
	}

	/**
	 * Creates buttons group
	 * @param p_parent The parent composite
	 */
	private void createButtons(Composite p_parent) {
		
		Composite composite = new Composite(p_parent,SWT.NULL);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = createCompactLayout(2, true);

		composite.setLayout(layout);
		
		// create Find button
		m_findBtn = createActionButton(composite);
		m_findBtn.setText(IAManager.FindAndReplaceDialog_FindButtonLabel);
		m_findBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleFind(getFinder());
			}
		});

		// create Replace Find button
		m_replaceNextBtn = createActionButton(composite);
		m_replaceNextBtn.setText(IAManager.FindAndReplaceDialog_ReplaceFindButtonLabel);
		m_replaceNextBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FindAndReplace finder = getFinder();
				// A replace that fails disables both replace buttons, and only the next successful
				// find enables them again through updateButtonState.
				if (finder != null){
					if(handleReplace(finder))
						handleFind(finder);		
					else
						disableReplace();
				}else{
					updateButtonState(m_finder);	
				}
			}
		});

		// create Replace button
		m_replaceBtn = createActionButton(composite);
		m_replaceBtn.setText(IAManager.FindAndReplaceDialog_ReplaceButtonLabel);
		m_replaceBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FindAndReplace finder = getFinder();
				if (finder != null){
					// The history is recorded before the replace runs, so the text is kept even if
					// the replace fails; a successful replace adds it once more, which only moves
					// it to the top.
					updateReplaceHistory(finder);	
					if(!handleReplace(finder))
						disableReplace();
				}else{
					updateButtonState(null);	
				}
			}
		});

		// create Replace all button
		m_replaceAllBtn = createActionButton(composite);
		m_replaceAllBtn.setText(IAManager.FindAndReplaceDialog_ReplaceAllButtonLabel);
		m_replaceAllBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleReplaceAll(getFinder());
			}
		});
	}	

	private void disableReplace() {
		m_replaceNextBtn.setEnabled(false);
		m_replaceBtn.setEnabled(false);
		
	}

	private void updateReplaceHistory(FindAndReplace p_finder) {		
		// setItems replaces the combo's text, so the entered text is put back afterwards; an empty
		// or blank entry, which addToHistory skips, stays as entered.
		String text = getReplaceText();
		addReplaceHistory(text);
		String[] items = getReplaceHistory();
		if (items != null && items.length > 0){
			m_replaceCombo.setItems(items);
			m_replaceCombo.setText(text);
		}
	}

	private void updateFindHistory(FindAndReplace p_finder) {		
		addFindHistory(getFindText());
		String[] items = getFindHistory();
		if (items != null && items.length > 0){
			m_findCombo.setItems(items);
			m_findCombo.select(0);
		}
	}

	/**
	 * Create a disabled push button for the action buttons group.
	 * @param p_composite The parent composite
	 */
	private Button createActionButton(Composite p_composite) {

		// create the button
		Button btn = new Button(p_composite, SWT.PUSH);
		
		// set font
		btn.setFont(JFaceResources.getDialogFont());	
	
		// link to layout manager
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		btn.setLayoutData(data);

		// disable button
		btn.setEnabled(false);
		return btn;
		
	}
	
	/*
	 * @see Dialog#createButtonsForButtonBar(Composite)
	 */

	protected void createButtonsForButtonBar(Composite parent) {
		// create close button
		createButton(parent, IDialogConstants.CANCEL_ID, IAManager.FindAndReplaceDialog_CloseButtonLabel, false);
	}

	/**
	 * p_span gives the number of grid columns the checkbox spans; the regular-expression box uses
	 * 2 so that it fills a whole row of the two-column options group.
	 */
	private Button createCheckBox(Composite p_parent, String p_text, int p_span) {
		// create the checkbox
		Button btn = new Button(p_parent, SWT.CHECK);
		
		// set font
		btn.setFont(JFaceResources.getDialogFont());	
	
		// link to layout manager
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = p_span;
		btn.setLayoutData(data);

		btn.setText(p_text);
		
		return btn;
			
	}

	private Label createComboLabel(Composite p_parent) {

		// create the label
		Label findLbl = new Label(p_parent, SWT.NONE);
		
		// set font
		findLbl.setFont(JFaceResources.getDialogFont());	
	
		// link to layout manager
		GridData data = new GridData(1);
		data.horizontalSpan = 1;

		findLbl.setLayoutData(data);
		
		return findLbl;
	}

	/**
	 * The combo spans two of the three columns, and its label takes the third, so each label and
	 * combo form one row.
	 */
	private Combo createCombo(Composite p_parent, String[] m_history) {
		 
		// create the combo box
		Combo findCombo = new Combo(p_parent, SWT.DROP_DOWN);
		
		// set font
		findCombo.setFont(JFaceResources.getDialogFont());	
	
		// link to layout manager
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		findCombo.setLayoutData(data);
		
		if (m_history != null){
			for (int i = 0; i < m_history.length; i++){
				findCombo.add(m_history[i]);
			}
		}
		return findCombo;
	
	}

	private GridLayout createCompactLayout(int columnCount, boolean equalSized) {
		GridLayout layout = new GridLayout(columnCount, equalSized);
		// With zero spacing and a 5-pixel margin, controls sit edge to edge inside the composite.
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginWidth =5;
		layout.marginHeight = 5;
		return layout;
	}
	
	protected Control createButtonBar(Composite parent) {
		Composite composite= new Composite(parent, SWT.NULL);
		GridLayout layout= new GridLayout();
		layout.numColumns= 1;
		layout.makeColumnsEqualWidth= false;
		layout.marginWidth= 5;
		layout.marginHeight= 5;
		layout.horizontalSpacing= 0;
		layout.verticalSpacing= 0;
		composite.setLayout(layout);
		GridData data= new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);
		composite.setFont(JFaceResources.getDialogFont());

		// create the message area
		createMessageArea(composite);
		
		// create the buttons for this button bar
		createButtonsForButtonBar(composite);

		return composite;
	}
	protected void setButtonLayoutData(Button button) {
		GridData data = new GridData(3);
		data.horizontalSpan = 1;
		button.setLayoutData(data);
	}
	
	protected void okPressed() {
		// This dialog has no OK button; its only bar button is Close (CANCEL_ID), so this path is
		// not expected to run.
		throw new UnsupportedOperationException("okPressed not implemented");
	}

	/**
	 * Find the specified text.
	 * @param p_finder the current FindAndReplace
	 */
	private void handleFind(FindAndReplace p_finder) {
		if (p_finder == null) {
			updateButtonState(m_finder);
			return;
		}
		
		// unregister controls to prevent notification of changes in the
		// middle of the find method

		unregister();


		// Both histories are updated while the listener is detached, because setItems/select
		// change the find text and would otherwise trigger FindModifiedListener.
		updateFindHistory(p_finder);	
		updateReplaceHistory(p_finder);		
		String findText = getFindText();
		
		// call the finder
		int result = p_finder.find(findText, isSearchForward(), 
							isCaseSensitive(), 
							isWholeWord(), 
							isRegularExpression(), 
							isWrap());


		// -1 means no match; any other value counts as found and clears the message. Disabling
		// replace here wins over the updateButtonState call below.
		if (result == -1) {
			setMessage(STRING_NOT_FOUND_MESSAGE);
			disableReplace();
		}else{
			setMessage(FIND_OK_MESSAGE);		
		}

		// re-register controls 
		reregister();
		updateButtonState(p_finder);
	}

	/**
	 * Replace all instances of the specified text in the
	 * currently active editor.
	 * */
	private void handleReplaceAll(FindAndReplace p_finder) {
		
		if (p_finder == null) {
			updateButtonState(m_finder);
			return;
		}
		// unregister controls to prevent notification of changes while
		// the histories are updated
		unregister();
		updateFindHistory(p_finder);	
		updateReplaceHistory(p_finder);		
		reregister();
		
		String findText = getFindText();
		String replaceText = m_replaceCombo.getText();
		// count the instances first: every pass searches forward with wrap on, so the count ends
		// when the search comes back to the first instance
		int first = p_finder.find(findText, true, 
								isCaseSensitive(), 
								isWholeWord(), 
								isRegularExpression(), 
								true);
		int count = 0;
		int result = first;
		while (result != -1){
			count++;
			result = p_finder.find(findText, true, 
									isCaseSensitive(), 
									isWholeWord(), 
									isRegularExpression(), 
									true);
			if (result == first)
				break;
		}
		
		// call the finder until all instances are replaced, each once: a replacement that still
		// matches the search is found again, so find alone may never return -1
		while (result != -1 && count-- > 0){
			result = p_finder.find(findText, true, 
									isCaseSensitive(), 
									isWholeWord(), 
									isRegularExpression(), 
									true);
			if (result > -1 ){
				p_finder.replace(replaceText);
				disableReplace();
			}else
				break;
		};
	}

	private String getFindText()
	{
		// The combo may already be disposed once the dialog closes, so these getters return an
		// empty string rather than touching the widget.
		if (m_findCombo != null && !m_findCombo.isDisposed()){
			String text = m_findCombo.getText();
			if (text != null)
				return text;
		}
		return ""; //$NON-NLS-1$
	}
	
	private String getReplaceText()
	{
		if (m_replaceCombo != null && !m_replaceCombo.isDisposed()){
			String text = m_replaceCombo.getText();
			if (text != null)
				return text;
		}
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Replace the last matched find string with the text of the
	 * replace field.
	 * @param p_finder The finder 
	 * @return true if the text was replaced
	 */
	private boolean handleReplace(FindAndReplace p_finder) {
		if (p_finder == null) {
			updateButtonState(m_finder);
			return false;
		}
		// get the replacement text
		String replaceText = getReplaceText();
		
		// call finder with replace text
		boolean replaced = p_finder.replace(replaceText);

		if (replaced) {
			addReplaceHistory(replaceText);
		}
		return replaced;
	}

	/**
	 * Update button state based on existence of a Finder instance.
	 * Typically used when no text is selected in an editor and the user
	 * presses an action button.
	 * @param p_finder the finder
	 */
	private void updateButtonState(FindAndReplace p_finder) {
		boolean canFind = false;
		boolean canReplace = false;
		
		if (p_finder != null) {
			String text = getFindText();
			// An empty find text disables Find and Replace All. Example: typing "T" enables them;
			// deleting it disables them again.
			if (text != null && !"".equals(text)) //$NON-NLS-1$
				canFind = true;
			else
				canFind = false;

			// The replace buttons follow the Find button's state from before this call, so they
			// are enabled only after Find was already available, normally after a find.
			canReplace = m_findBtn.getEnabled();
			// enable/disable find
			m_findBtn.setEnabled(canFind);
			// enable/disable replace buttons
			m_replaceAllBtn.setEnabled(canFind);					
		} else {
			m_findBtn.setEnabled(false);
			// enable/disable replace buttons
			m_replaceAllBtn.setEnabled(false);
		}
		// enable/disable replace buttons
		m_replaceNextBtn.setEnabled(canReplace);					
		m_replaceBtn.setEnabled(canReplace);					

	}

	/** 
	 * Return the status of the case-sensitive check box.
	 * @return Whether the caseSensitive box is checked.
	 */
	private boolean isCaseSensitive() {
		return m_caseSensitiveCheckBox.getSelection();
	}
	
	private boolean isRegularExpression() {
		return m_regularExpressionsCheckBox.getSelection();
	}
	private boolean isWholeWord() {
		return m_wholeWordCheckBox.getSelection();
	}
	
	/** 
	 * Return the status of the wrap search check box.
	 * @return Whether the wrap search box is checked.
	 */
	private boolean isWrap() {
		return m_wrapSearchCheckBox.getSelection();
	}
	
	/**
	 * Return search direction.
	 * @return false if the search direction is set to backward.
	 */
	private boolean isSearchForward(){
		return !m_searchBackwardCheckBox.getSelection();
	}	
	
	protected Button createButton(Composite parent, 
		String label) {
			
		// create a push button
		Button button = new Button(parent, SWT.PUSH);
		
		// set button text
		button.setText(label);
		
		// set layout font
		button.setFont(JFaceResources.getDialogFont());
		
		// set layout data
		setButtonLayoutData(button);
		
		return button;
	}

		
	/**
	 * Method addFilter
	 * @param p_oldFilters
	 * @param p_filter
	 * @return SQLObjectFilter[]
	 */
	protected  SQLObjectFilter[] addFilter( SQLObjectFilter[] p_oldFilters, SQLObjectFilter p_filter){
		ArrayList list = new ArrayList();
		list.addAll(Arrays.asList(p_oldFilters));
		list.add(p_filter);
		SQLObjectFilter [] filters = new SQLObjectFilter[list.size()];
		list.toArray(filters);
		return filters;
	}

	/**
	 * Method removeFilter
	 * @param p_oldFilters
	 * @param p_filter
	 * @return SQLObjectFilter[]
	 */
	protected  SQLObjectFilter[] removeFilter( SQLObjectFilter[] p_oldFilters, SQLObjectFilter p_filter){
		ArrayList list = new ArrayList();
		for (int i = 0; i < p_oldFilters.length; i++){
			if (!p_oldFilters[i].equals(p_filter)){
				list.add(p_oldFilters[i]);	
			}	
		}
		SQLObjectFilter[] filters = new SQLObjectFilter[list.size()];
		list.toArray(filters);
		return filters;			
	}
	
	/**
	 * Creates the dialog's message area.  This message is intended to be
	 * able to be changed to supply dialog messages to the user.
	 * @param p_parent The parent composite
	 */
	private void createMessageArea(Composite p_parent) {
		// create message label
		m_messageLabel = new Label(p_parent, SWT.NULL);
		
		// create initial message
		if (m_message != null) {
			m_messageLabel.setText(m_message);
		}
	
		// link to layout manager
		GridData data = new GridData(GridData.FILL_BOTH);
		m_messageLabel.setLayoutData(data);
	}

	
	/**
	 * Set new dialog message
	 * @param message The new message to display
	 */
	public void setMessage(String message) {
		if (message != null) {
			m_message = message;
		}else{
			m_message = ""; //$NON-NLS-1$
		}
		
		// change text of label if necessary
		if (m_messageLabel != null && !m_messageLabel.isDisposed()) {
			m_messageLabel.setText(m_message);
			// redraw() plus update() paint the new text at once, even while a long operation keeps
			// the UI thread busy.
			m_messageLabel.redraw();
			m_messageLabel.update();
		}
	}
	
	/** determines is a control is not null and not disposed allowing certain
	 *  methods to be called.
	 * @param control the control to test
	 * @return True if not null and not disposed
	 */
	private boolean okToUse (Control control)
	{
		if ( control != null && !control.isDisposed() ) 
			return true;
		else 
			return false;
	}
    /**
     * Returns the copyright 
     * @return The copyright
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. All Rights Reserved."; //$NON-NLS-1$
    }
	
	/**
	 * Returns a list of items in the find history
	 * @return list of items in find history
	 */
	public String[] getFindHistory() {
		return m_findHistory; 
	}
	
	/**
	 * Returns a list of items in the replace history
	 * @return list of items in replace history
	 */
	public String[] getReplaceHistory() {
		return m_replaceHistory; 
	}
	
	/** 
	 * Adds a search string to the top of the find history
	 * @param p_findString String to add to find history
	 */
	public void addFindHistory(String p_findString) {
		m_findHistory = addToHistory(m_findHistory, p_findString);
	}

	/** 
	 * Adds a string to the top of the replace history
 	 * @param p_replaceString String to add to replace history
	 */	
	public void addReplaceHistory(String p_replaceString) {
		m_replaceHistory = addToHistory(m_replaceHistory, p_replaceString);
	}

	/**
	 * Adds a new entry to the top of the history.  If the new item already exists, it will be moved to the top of the list
	 * @param p_list item list to add item to
	 * @param p_string string to add to list
	 * @return Updated list with the string added
	 */
	private String[] addToHistory(String[] p_list, String p_string) {
		// A null list gives a one-element array that holds p_string as it is, even when it is null
		// or blank; the blank check below applies only to an existing list.
		if (p_list == null) {
			return new String[] {p_string};
		}
	
		// convert p_list to an array list so we can change its contents 
		ArrayList list = new ArrayList(Arrays.asList(p_list));

		// don't add a null string or empty string to the history
		if (p_string == null || "".equals(p_string.trim())) //$NON-NLS-1$
			return p_list;
	
		// if string already in list remove it
		if (list.contains(p_string)) {
			// Duplicates are removed by equals before the text is put first, so each string
			// appears at most once. Example: ["b","a"] plus "a" gives ["a","b"].
			list.remove(p_string);
		}
	
		// add string to top
		list.add(0, p_string);
	 	return (String[])list.toArray(new String[list.size()]);
	}
	
	/**
	 * Return true if this dialog is currently open
	 * @return true if this dialog is open
	 */
	public boolean isOpen() {
		return s_isOpen;
	}

	/**
	 * Set the selection
	 * @param p_selection the new selection
	 */
	public void setSelection(IStructuredSelection p_selection) {
		// A null or empty selection is ignored, so the previous selection and find text stay in
		// place.
		if (p_selection != null){
			int size = p_selection.size();
			if (size > 0){
				m_selection = p_selection;
				if (m_findCombo != null && !m_findCombo.isDisposed()) {
					m_findCombo.setText(getSelectedFindText());	
				}

			}
		}
	}
	
	/**
	 * Return the name of the first selected object or empty string if none selected
	 * @return the selected text for the find text field, if any
	 */
	private String getSelectedFindText() {
		String text = ""; //$NON-NLS-1$		
		if (m_selection != null && m_selection.size() > 0 ){
			Object object = m_selection.getFirstElement();
			if (object instanceof SQLObject){
				SQLObject sqlObject = (SQLObject)object;
				text = sqlObject.getName();
			}
		}
		return text; 
	}
	
	/** Enables the find button whenever the find text is not empty */
	class FindModifiedListener implements ModifyListener {
		/*
		 * @see ModifyListener#modifyText(ModifyEvent)
		 */
		public void modifyText(ModifyEvent e) {
			//enable/disable the find button depending on whether the
			//find text is empty
			String text = getFindText();

			m_findBtn.setEnabled(text != null && !"".equals(text));//$NON-NLS-1$
		}
	}
			
	/*
	 * We handle shell activation as a way to track which editor is currently
	 * active and attach its finder.
	 */
	class ShellListener extends ShellAdapter {
		ShellListener() {
		}
		public void shellDeactivated(ShellEvent e) {
			// The focus is recorded on deactivation, so that when the dialog returns to the front
			// the cursor goes back to the find field.
			m_giveFocusToFindField = m_findCombo.isFocusControl();
			m_shell = null;
			// Clearing the finder first forces resetFinder to treat the state as changed, so a
			// null editor disables controls and a real one re-attaches them.
			m_finder = null;
			resetFinder();
		}
		public void shellActivated(ShellEvent e) {	
			resetFinder();
			getFinder();
			m_shell = (Shell) e.widget;
			
			// Focus is restored only while this dialog's own shell is the one being activated and
			// the combo still exists.
			if (findFieldHadFocus() && getShell() == m_shell && !m_findCombo.isDisposed()) {
				m_findCombo.setFocus();
			}
		}
		private boolean findFieldHadFocus() {
			return m_giveFocusToFindField || 
				   (okToUse(m_findCombo) && m_findCombo.isFocusControl());
		}
	};	
	
	
	public boolean close() {
		s_isOpen = false;
		getShell().removeShellListener(m_ShellListener);
		return super.close();
	}
	
	public int open() {
				// A second open() on an open dialog does not create a new shell: it sets the focus
				// flag, re-binds to the current editor and gives focus to the find field.
				if (s_isOpen) {
					m_giveFocusToFindField = true;
					resetFinder();
					if(getFinder() != null){
						m_findCombo.forceFocus();
					}	
					return OK;
				}
			s_isOpen = true;
			int returnval = super.open();
	
			return returnval;
		}
	
	/** 
	 * Process the enter key for this dialog
	 */
	class EnterListener extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
				// Enter in either combo runs Find, whether pressed in the find field or the
				// replace field.
				if (e.keyCode == SWT.CR) {
					m_findBtn.forceFocus();
					handleFind(getFinder());
				}				
		}		
	}
		
}
