/*
 * Provides a modeless find and replace dialog that hands all searching and replacing to a
 * FindAndReplace object obtained by adapting the active workbench editor, when that editor is a
 * FlatPhysicalModelEditor. Each time the dialog's shell is activated or deactivated, resetFinder
 * asks the active editor again and swaps the finder, enabling or disabling the combos and action
 * buttons to match. Button presses and Enter in either combo go through handleFind, handleReplace
 * and handleReplaceAll, which read the option check boxes, record find and replace history, and
 * report results in a message label in the button bar. A static flag records that a dialog is
 * open, so a second open call only refreshes the finder and focus instead of opening another
 * shell. The initial find text comes from the name of the first SQLObject in the selection passed
 * to setSelection.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.find;

import com.ibm.dbtools.cme.mdleditor.ui.internal.find.FindAndReplace;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFilter;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelEditor;

import java.util.ArrayList;
import java.util.Arrays;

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
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * Modeless find/replace dialog working on the active <code>FlatPhysicalModelEditor</code>.
 */
public class FindAndReplaceDialog extends Dialog {

	/**
	 * Shown in the message label by handleFind when the finder returns -1.
	 */
	static final String STRING_NOT_FOUND_MESSAGE = IAManager.getString("FindAndReplaceDialog.StringNotFoundError"); //$NON-NLS-1$

	/**
	 * Empty message set after a successful find; updateButtonState also compares the find text
	 * against it, so an empty find text disables Find and Replace All.
	 */
	static final String FIND_OK_MESSAGE = ""; //$NON-NLS-1$
	
	/**
	 * Static, so it is shared by every instance of this dialog: set in open, cleared in close, and
	 * read by isOpen.
	 */
	static boolean s_isOpen = false;

	/**
	 * Resolves the finder again whenever the shell gains or loses activation; added in create and
	 * removed in close.
	 */
	ShellListener m_ShellListener = new ShellListener();

	Combo m_findCombo;
	
	Combo m_replaceCombo;

	/**
	 * Starts as the empty selection; only a non-empty selection replaces it in setSelection.
	 */
	IStructuredSelection m_selection;

	Button m_caseSensitiveCheckBox;

	Button m_wrapSearchCheckBox;

	Button m_wholeWordCheckBox;

	Button m_regularExpressionsCheckBox;

	Button m_searchBackwardCheckBox;

	Button m_findBtn;

	Button m_replaceNextBtn;

	Button m_replaceBtn;
	
	Button m_replaceAllBtn;

	String m_findString;

	/**
	 * Kept apart from the label so that a message set before createMessageArea runs is still shown
	 * once the label is built.
	 */
	String m_message;

	Label m_messageLabel;

	IWorkbenchWindow m_window;

	/**
	 * Holds the shell from the last activation event and is cleared on deactivation.
	 */
	Shell m_shell;

	/**
	 * The finder adapted from the active editor, or null when the active editor is not a
	 * FlatPhysicalModelEditor.
	 */
	FindAndReplace m_finder;
	
	/**
	 * Enables Find only while the find combo holds non-empty text; detached by unregister and
	 * attached again by reregister.
	 */
	ModifyListener m_findModifiedListener = new FindModifiedListener();
	
	/**
	 * Most recent entry first; null until the first entry is added.
	 */
	String[] m_findHistory;

	String[] m_replaceHistory;
	
	/**
	 * Set on deactivation when the find combo had focus, and by a repeated open, so the next
	 * activation puts focus back into the find combo.
	 */
	boolean m_giveFocusToFindField;

	/**
	 * Blocking is turned off so open returns at once and the dialog stays modeless; the shell
	 * style carries only border, close and title.
	 */
	public FindAndReplaceDialog(IWorkbenchWindow p_window) {
		super(p_window.getShell());
		setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.TITLE);
		setBlockOnOpen(false);
		m_window = p_window;
		m_selection = StructuredSelection.EMPTY;
		// The message label does not exist yet, so this only stores a single space in m_message,
		// which createMessageArea later shows.
		setMessage(" "); //$NON-NLS-1$
	}

	private FindAndReplace getFinder() {
		return m_finder;
	}

	/**
	 * Looks up the finder for the active editor and, only when it differs from the current one,
	 * detaches the modify listener, stores the new finder, reattaches and re-enables the combos if
	 * it is non-null, and recomputes button state; a null finder leaves the combos disabled.
	 */
	private void resetFinder() {
		
		FindAndReplace newFinder = null;
		IEditorPart part = m_window.getActivePage().getActiveEditor();
		if (part instanceof FlatPhysicalModelEditor) {
			FlatPhysicalModelEditor editor = (FlatPhysicalModelEditor) part;
			// The Class object for FindAndReplace is loaded by name once and cached in the static
			// findAndReplaceClass; a failed lookup is rethrown as NoClassDefFoundError.
			Class finderClass = findAndReplaceClass;
			if (finderClass == null) {
				try {
					finderClass = Class
							.forName("com.ibm.dbtools.cme.mdleditor.ui.internal.find.FindAndReplace");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				findAndReplaceClass = finderClass;
			}
			// The adapter is cast directly, so an adapter of any other type would throw
			// ClassCastException, while a null adapter just gives a null finder.
			Object result = editor.getAdapter(finderClass);

			newFinder = (FindAndReplace) result;
		}
		// Reference comparison: when the editor returns the same finder object, listeners and
		// buttons are left untouched.
		if (newFinder != m_finder) {
			unregister();
			m_finder = newFinder;
			if (m_finder != null) {
				reregister();
			}
			updateButtonState(m_finder);
		}

	}

	/**
	 * While detached, changes to the find combo, such as the setItems and select calls in
	 * updateFindHistory, do not reach FindModifiedListener.
	 */
	private void unregister() {
		m_findCombo.removeModifyListener(m_findModifiedListener);
		m_findCombo.setEnabled(false);
		m_replaceCombo.setEnabled(false);
	}

	private void reregister() {
		m_findCombo.addModifyListener(m_findModifiedListener);
		m_findCombo.setEnabled(true);
		m_replaceCombo.setEnabled(true);
	}

	/**
	 * The shell listener is added only after super.create has built the shell, since getShell has
	 * no shell before that.
	 */
	public void create() {
		super.create();
		Shell shell = getShell();
		shell.addShellListener(m_ShellListener);
		shell.setText(IAManager.getString("FindAndReplaceDialog.DialogTitle")); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(shell,
				"org.eclipse.ui.list_selection_dialog_context"); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite p_parent) {

		// One column stacks the combo rows, the option group and the action buttons vertically in
		// that order.
		Composite composite = new Composite(p_parent, SWT.NONE);
		composite.setLayout(createCompactLayout(1, true));

		createComboBoxes(composite);
		createOptions(composite);
		createButtons(composite);
		composite.pack();
		return composite;
	}

	/**
	 * Builds a three-column grid where each label takes one column and each combo spans the other
	 * two, giving one row for find and one for replace.
	 */
	private void createComboBoxes(Composite p_parent) {
		
		FindAndReplace finder = getFinder();
		
		// Add the static text objects for find and replace 
		
		Composite composite = new Composite(p_parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(data);
		GridLayout layout = createCompactLayout(3, false);
		composite.setLayout(layout);
		
		Label label = createComboLabel(composite);
		label.setText(IAManager.getString("FindAndReplaceDialog.FindComboLabel")); //$NON-NLS-1$
		
		// The find combo is filled with the find history and set to the name of the selected
		// SQLObject, if any; the replace combo starts empty.
		m_findCombo = createCombo(composite, getFindHistory());
		m_findCombo.setText(getSelectedFindText());
		m_findCombo.addModifyListener(m_findModifiedListener);

		label = createComboLabel(composite);
		label.setText(IAManager.getString("FindAndReplaceDialog.ReplaceComboLabel")); //$NON-NLS-1$

		m_replaceCombo = createCombo(composite, getReplaceHistory());
		m_replaceCombo.setText(""); //$NON-NLS-1$
		
		// One EnterListener on both combos, so Enter in either one runs a find, never a replace.
		EnterListener listener = new EnterListener();
		m_findCombo.addKeyListener(listener);
		m_replaceCombo.addKeyListener(listener);
	}

	/**
	 * Two equal columns hold four check boxes in two rows, then the regular expression box
	 * spanning both columns on its own row.
	 */
	private void createOptions(Composite p_parent) {
		
		Group optGrp = new Group(p_parent, SWT.NONE);
		optGrp.setLayoutData(new GridData(GridData.FILL_BOTH));
		optGrp.setFont(JFaceResources.getDialogFont());
		GridLayout layout = createCompactLayout(2, true);
		optGrp.setLayout(layout);
		optGrp.setText(IAManager.getString("FindAndReplaceDialog.OptionGroupLabel")); //$NON-NLS-1$
		
		m_caseSensitiveCheckBox = createCheckBox(optGrp, IAManager
				.getString("FindAndReplaceDialog.CaseSensitiveCheckboxLabel"), 1); //$NON-NLS-1$
		m_wrapSearchCheckBox = createCheckBox(optGrp, IAManager
				.getString("FindAndReplaceDialog.WrapSearchCheckboxLabel"), 1); //$NON-NLS-1$
		m_wholeWordCheckBox = createCheckBox(optGrp, IAManager
				.getString("FindAndReplaceDialog.WholeWordCheckboxLabel"), 1); //$NON-NLS-1$
		m_searchBackwardCheckBox = createCheckBox(optGrp, IAManager
				.getString("FindAndReplaceDialog.BackwardSearchCheckboxLabel"), 1); //$NON-NLS-1$
		m_regularExpressionsCheckBox = createCheckBox(optGrp, IAManager
				.getString("FindAndReplaceDialog.RegularExpressionCheckboxLabel"), 2); //$NON-NLS-1$
		// Whole word is disabled while regular expressions are on; its checked state is kept, and
		// isWholeWord still reads it.
		m_regularExpressionsCheckBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if ( m_regularExpressionsCheckBox.getSelection() ) {
					m_wholeWordCheckBox.setEnabled(false);
				} else {
					m_wholeWordCheckBox.setEnabled(true);
				}
			}
		});
	}

	/**
	 * All four action buttons start disabled through createActionButton and are enabled later by
	 * updateButtonState or the find modify listener.
	 */
	private void createButtons(Composite p_parent) {

		Composite composite = new Composite(p_parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = createCompactLayout(2, true);
		composite.setLayout(layout);

		m_findBtn = createActionButton(composite);
		m_findBtn.setText(IAManager.getString("FindAndReplaceDialog.FindButtonLabel")); //$NON-NLS-1$
		m_findBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleFind(getFinder());
			}
		});
		
		// Replace/Find replaces the current match and, if that succeeds, searches for the next
		// one; a failed replace disables both replace buttons.
		m_replaceNextBtn = createActionButton(composite);
		m_replaceNextBtn.setText(IAManager.getString("FindAndReplaceDialog.ReplaceFindButtonLabel")); //$NON-NLS-1$
		m_replaceNextBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FindAndReplace finder = getFinder();
				if (finder != null) {
					if (handleReplace(finder)) {
						handleFind(finder);
					} else {
						disableReplace();
					}
				} else {
					// A null finder here means m_finder is null too, so this disables all four
					// action buttons.
					updateButtonState(m_finder);
				}
			}
		});
		
		// Replace records the replace text in history before replacing but, unlike Replace/Find,
		// does not search again afterwards.
		m_replaceBtn = createActionButton(composite);
		m_replaceBtn.setText(IAManager.getString("FindAndReplaceDialog.ReplaceButtonLabel")); //$NON-NLS-1$
		m_replaceBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FindAndReplace finder = getFinder();
				if (finder != null) {
					updateReplaceHistory(finder);
					if (!handleReplace(finder)) {						
						disableReplace();
					}
				} else {
					updateButtonState(null);
				}
			}
		});
		
		m_replaceAllBtn = createActionButton(composite);
		m_replaceAllBtn.setText(IAManager.getString("FindAndReplaceDialog.ReplaceAllButtonLabel")); //$NON-NLS-1$
		m_replaceAllBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleReplaceAll(getFinder());
			}
		});

	}

	/**
	 * Called after a failed replace or find and after each replacement in Replace All;
	 * updateButtonState can enable these buttons again.
	 */
	private void disableReplace() {
		m_replaceNextBtn.setEnabled(false);
		m_replaceBtn.setEnabled(false);
	}

	/**
	 * Puts the current replace text at the front of the history, reloads the combo items from it
	 * and then sets the combo text back to that text.
	 */
	private void updateReplaceHistory(FindAndReplace p_finder) {
		String text = getReplaceText();
		addReplaceHistory (text);
		String[] items = getReplaceHistory();
		if (null!= items && items.length > 0) {
			m_replaceCombo.setItems(items);
			m_replaceCombo.setText(text);
		}
	}
	
	/**
	 * Selecting item 0 shows the find text just moved to the front of the history; if that text
	 * was blank and the history already existed, the history is unchanged and item 0 is the most
	 * recent earlier entry.
	 */
	private void updateFindHistory (FindAndReplace p_finder) {
		addFindHistory (getFindText());
		String[] items = getFindHistory();
		if (null!= items && items.length > 0) {
			m_findCombo.setItems(items);
			m_findCombo.select(0);
		}
		
	}
	
	private Button createActionButton(Composite p_composite) {
		Button btn = new Button(p_composite, SWT.PUSH);
		btn.setFont(JFaceResources.getDialogFont());
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		btn.setLayoutData(data);
		btn.setEnabled(false);
		return btn;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CANCEL_ID, IAManager
				.getString("FindAndReplaceDialog.CloseButtonLabel"), //$NON-NLS-1$
				false);
	}

	private Button createCheckBox(Composite p_parent, String p_text, int p_span) {
		Button btn = new Button(p_parent, SWT.CHECK);
		btn.setFont(JFaceResources.getDialogFont());
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = p_span;
		btn.setLayoutData(data);
		btn.setText(p_text);
		return btn;
	}

	private Label createComboLabel(Composite p_parent) {
		Label label = new Label(p_parent, SWT.NONE);
		label.setFont(JFaceResources.getDialogFont());
		GridData data = new GridData(GridData.BEGINNING);
		data.horizontalSpan = 1;
		label.setLayoutData(data);

		return label;
	}

	/**
	 * History entries are added in array order, so the most recent one appears first in the
	 * drop-down; a null history yields an empty combo.
	 */
	private Combo createCombo(Composite p_parent, String[] m_history) {

		Combo combo = new Combo(p_parent, SWT.DROP_DOWN);
		combo.setFont(JFaceResources.getDialogFont());
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		combo.setLayoutData(data);

		if (m_history != null) {
			for (int i = 0; i < m_history.length; i++) {
				combo.add(m_history[i]);
			}
			return combo;
		}

		return combo;
	}

	/**
	 * Zero spacing and five-pixel margins keep the dialog compact; shared by the combo, option and
	 * button sections.
	 */
	private GridLayout createCompactLayout(int p_columns,
			boolean makeColumnsEqual) {
		GridLayout layout = new GridLayout(p_columns, makeColumnsEqual);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		return layout;
	}

	/**
	 * Replaces the standard button bar with a single column holding the message label above the
	 * Close button.
	 */
	protected Control createButtonBar(Composite parent) {
		// create a composite with standard margins and spacing
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = false;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
		composite.setLayoutData(data);
		composite.setFont(JFaceResources.getDialogFont());

		// add the message area into the button bar
		createMessageArea(composite);

		// create the buttons
		createButtonsForButtonBar(composite);

		return composite;
	}

	protected void setButtonLayoutData(Button button) {
		GridData data = new GridData(3);
		data.horizontalSpan = 1;
		button.setLayoutData(data);
	}

	protected void okPressed() {
		throw new UnsupportedOperationException("okPressed not implemented"); //$NON-NLS-1$
	}

	/**
	 * Direction comes from the inverted backward check box. The modify listener is detached across
	 * the history updates and the search, then reattached, and button state is recomputed from the
	 * finder and the current find text.
	 */
	private void handleFind(FindAndReplace p_finder) {
		if (p_finder == null ) {
			updateButtonState(m_finder);
			return;
		}
		unregister();
		updateFindHistory(p_finder);
		updateReplaceHistory(p_finder);
		String findText = getFindText();
		int result = p_finder.find(findText, isSearchForward(),
				isCaseSensitive(), isWholeWord(), isRegularExpression(),
				isWrap());
		// -1 is the finder's not-found result; any other value counts as a hit and clears the
		// message.
		if (result == -1) {
			setMessage(STRING_NOT_FOUND_MESSAGE);
			disableReplace();
		} else {
			setMessage(FIND_OK_MESSAGE);
		}
		reregister();
		updateButtonState(p_finder);
	}
	
	/**
	 * Searches forward with wrap on and replaces each hit. The matches are counted first, until the
	 * search comes back to the first one, and only that many are replaced: a replacement that still
	 * matches the search text is found again, so find alone would never return -1.
	 */
	private void handleReplaceAll(FindAndReplace p_finder) {
		if (p_finder == null) {
			updateButtonState(m_finder);
			return;
		}
		unregister();
		updateFindHistory(p_finder);
		updateReplaceHistory(p_finder);
		// Unlike handleFind, the listener is reattached before the searches start.
		reregister();
		String findText = getFindText();
		String replaceText = m_replaceCombo.getText();
		// Counting pass, for example with three matches the finder reports as 10, 40 and 70: first
		// is 10, the loop counts 1, 2, 3 while seeing 40 and 70, then finds 10 again and stops
		// with count 3.
		int first = p_finder.find(findText, true, isCaseSensitive(), isWholeWord(), isRegularExpression(), true);
		int count = 0;
		int result = first;
		// If the first search returns -1, count stays 0 and the replace loop below does not run.
		while (result != -1) {
			count++;
			result = p_finder.find(findText, true, isCaseSensitive(), isWholeWord(), isRegularExpression(), true);
			if (result == first) {
				break;
			}
		}
		// The second pass starts where the counting pass stopped, on the first match; each turn
		// finds the next match and replaces it, ending after count replacements or when find
		// returns -1.
		while (result != -1 && count-- > 0) {
			result = p_finder.find(findText, true, isCaseSensitive(), isWholeWord(), isRegularExpression(), true);
			if (result > -1) {
				p_finder.replace(replaceText);
				disableReplace();
			} else {
				break;
			}
		}
	}

	/**
	 * Returns empty text when the combo has not been created or is disposed, so callers never get
	 * null.
	 */
	private String getFindText() {
		if (okToUse(m_findCombo)) {
			String text = m_findCombo.getText();
			if (text != null) {
				return text;
			}
		}
		return ""; //$NON-NLS-1$
	}
	
	private String getReplaceText() {
		if (okToUse(m_replaceCombo)) {
			String text = m_replaceCombo.getText();
			if (text != null) {
				return text;
			}
		}
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Delegates to the finder and adds the replace text to history only when the finder reports a
	 * replacement; the combo items are not refreshed here.
	 */
	private boolean handleReplace(FindAndReplace p_finder) {
		if (p_finder == null) {
			updateButtonState(m_finder);
			return false;
		}
		String replaceText = getReplaceText();
		boolean replaced = p_finder.replace(replaceText);
		if (replaced) {
			addReplaceHistory(replaceText);
		}
		return replaced;
	}

	/**
	 * Find and Replace All are enabled only for a non-null finder and non-empty find text. The
	 * replace buttons copy Find's enabled state from before this call, so pressing an enabled Find
	 * leaves both replace buttons enabled; a null finder disables all four.
	 */
	private void updateButtonState(FindAndReplace p_finder) {

		boolean canFind = false;
		boolean canReplace = false;
		if (p_finder != null) {
			String text = getFindText();
			// text cannot be null here because getFindText returns empty text instead.
			if (text != null && !FIND_OK_MESSAGE.equals(text)) {
				canFind = true;
			} else {
				canFind = false;
			}
			canReplace = m_findBtn.getEnabled();
			m_findBtn.setEnabled(canFind);
			m_replaceAllBtn.setEnabled(canFind);
		} else {
			m_findBtn.setEnabled(false);
			m_replaceAllBtn.setEnabled(false);

		}
		m_replaceNextBtn.setEnabled(canReplace);
		m_replaceBtn.setEnabled(canReplace);

	}

	private boolean isCaseSensitive() {
		return m_caseSensitiveCheckBox.getSelection();
	}

	private boolean isRegularExpression() {
		return m_regularExpressionsCheckBox.getSelection();
	}

	private boolean isWholeWord() {
		return m_wholeWordCheckBox.getSelection();
	}

	private boolean isWrap() {
		return  m_wrapSearchCheckBox.getSelection();
	}

	/**
	 * Inverted: an unchecked backward box means a forward search.
	 */
	private boolean isSearchForward() {
		return !m_searchBackwardCheckBox.getSelection();
	}

	protected Button createButton(Composite parent, String label) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(label);
		button.setFont(JFaceResources.getDialogFont());

		setButtonLayoutData(button);
		return button;
	}

	/**
	 * Returns a new array with the old filters followed by p_filter; p_oldFilters must not be null
	 * and is not changed.
	 */
	protected SQLObjectFilter[] addFilter(SQLObjectFilter[] p_oldFilters,
			SQLObjectFilter p_filter) {
		SQLObjectFilter[] filters = new SQLObjectFilter[p_oldFilters.length];
		ArrayList list = new ArrayList();
		list.addAll(Arrays.asList(p_oldFilters));
		list.add(p_filter);
		SQLObjectFilter[] filters1 = new SQLObjectFilter[list.size()];
		list.toArray(filters1);
		return filters1;
	}

	/**
	 * Drops every element equal to p_filter and keeps the rest in order; the old array must not be
	 * null or hold null elements, since equals is called on each.
	 */
	protected SQLObjectFilter[] removeFilter(SQLObjectFilter[] p_oldFilters,
			SQLObjectFilter p_filter) {
		SQLObjectFilter[] filters = new SQLObjectFilter[p_oldFilters.length];
		ArrayList list = new ArrayList();
		for (int i = 0; i < p_oldFilters.length; i++) {
			if (!p_oldFilters[i].equals(p_filter)) {
				list.add(p_oldFilters[i]);
			}
		}
		SQLObjectFilter[] filters1 = new SQLObjectFilter[list.size()];
		list.toArray(filters1);
		return filters1;
	}

	/**
	 * The label shows whatever message was stored before the dialog area existed, such as the
	 * constructor's single space.
	 */
	private void createMessageArea(Composite p_parent) {

		m_messageLabel = new Label(p_parent, SWT.NONE);
		if (m_message != null) {
			m_messageLabel.setText(m_message);
		}
		GridData data = new GridData(GridData.FILL_BOTH);
		m_messageLabel.setLayoutData(data);
	}

	/**
	 * Null becomes empty text. Once the label exists, redraw and update make SWT repaint it at
	 * once, so the new text is painted before the caller goes on.
	 */
	public void setMessage(String p_message) {
		if (p_message != null) {
			m_message = p_message;
		} else {
			m_message = ""; //$NON-NLS-1$
		}
		if (okToUse(m_messageLabel)) {
			m_messageLabel.setText(m_message);
			m_messageLabel.redraw();
			m_messageLabel.update();
		}
	}

	private boolean okToUse(Control control) {
		if (control != null && !control.isDisposed()) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 " //$NON-NLS-1$
				+ "(C) Copyright Example Corp. 2005. All Rights Reserved." //$NON-NLS-1$
				+ " US Government Users Restricted Rights - Use, duplication or" //$NON-NLS-1$
				+ " disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}

	/**
	 * Returns the stored array itself, not a copy; null until something is added.
	 */
	public String[] getFindHistory() {
		return m_findHistory;
	}
	public String[] getReplaceHistory() {
		return m_replaceHistory;
	}

	public void addFindHistory(String p_findString) {
		m_findHistory = addToHistory(m_findHistory, p_findString);
	}


	public void addReplaceHistory(String p_replaceString) {
		m_replaceHistory = addToHistory(m_replaceHistory, p_replaceString);
			
	}
	
	/**
	 * Moves an equal entry to the front instead of duplicating it, so adding b to [a, b, c] gives
	 * [b, a, c]. Blank or null text leaves a non-null list unchanged, but a null list becomes a
	 * one-element array even for blank text.
	 */
	private String[] addToHistory(String[] p_list, String p_string) {
		
		if( p_list == null ) {
			return new String[] {p_string};
		} else {
			ArrayList list = new ArrayList(Arrays.asList( p_list ));
			if (p_string == null || "".equals(p_string.trim())) {
				return p_list;
			}
			if (list.contains(p_string)) {
				list.remove(p_string);
			} 
			list.add(0, p_string);
			return (String[]) list.toArray( new String[list.size()]);
		}
	}

	/**
	 * Reports the shared static flag, so it answers for any instance of this dialog, not only this
	 * one.
	 */
	public boolean isOpen() {
		return s_isOpen;
	}

	/**
	 * Null or empty selections are ignored, keeping the previous selection and find text;
	 * otherwise the find combo is updated if it exists.
	 */
	public void setSelection(IStructuredSelection p_selection) {
		if (p_selection != null && p_selection.size() > 0) {
			m_selection = p_selection;
			if (okToUse(m_findCombo)) {
				m_findCombo.setText(getSelectedFindText());
			}
		}

	}

	/**
	 * Only the first element counts, and only if it is an SQLObject; its name is returned as is.
	 */
	private String getSelectedFindText() {
		if (m_selection != null && m_selection.size() > 0) {
			Object item = m_selection.getFirstElement();
			if (item instanceof SQLObject) {
				String name = ((SQLObject) item).getName();
				return  name;
			}
		}
		return "";
	}

	/**
	 * Clears the static flag first so that a later open builds a new shell.
	 */
	public boolean close() {
		s_isOpen = false;
		getShell().removeShellListener(m_ShellListener);
		boolean result = super.close();
		return result;
	}

	/**
	 * When the flag says a dialog is open, this only resolves the finder again, asks for the find
	 * combo to get focus, and returns 0 without calling super.open; it uses this instance's own
	 * combos, so it expects this instance to be the open one.
	 */
	public int open() {
		if (s_isOpen) {
			m_giveFocusToFindField = true;
			resetFinder();
			if (getFinder() != null) {
				m_findCombo.forceFocus();
			}
			return 0;
		} else {
			s_isOpen = true;
			return super.open();
		}
	}

	/**
	 * Cache for the FindAndReplace Class object, filled on the first resetFinder call that sees a
	 * FlatPhysicalModelEditor.
	 */
	static Class findAndReplaceClass;

	class ShellListener extends ShellAdapter {

		/**
		 * The finder is resolved again on each activation, since the active editor may have
		 * changed while the dialog was inactive; focus goes back to the find combo only when the
		 * flag or the current focus says it was there.
		 */
		public void shellActivated(ShellEvent e) {
			resetFinder();
			FindAndReplace finder = getFinder();
			m_shell = (Shell) e.widget;
			if (findFieldHadFocus()) {
				if (getShell() == m_shell && !m_findCombo.isDisposed()) {
					m_findCombo.setFocus();
				}
			}
		}

		private boolean findFieldHadFocus() {
			if (m_giveFocusToFindField
					|| (okToUse(m_findCombo) && m_findCombo.isFocusControl())) {
				return true;
			}
			return false;
		}

		public void shellDeactivated(ShellEvent e) {
			// Records the find combo's focus before anything else can change it.
			m_giveFocusToFindField = m_findCombo.isFocusControl();
			m_shell = null;
			// Clearing m_finder first means resetFinder sees a change whenever the active editor
			// supplies a finder, so listeners and buttons are refreshed on every such
			// deactivation.
			m_finder = null;
			resetFinder();
		}

	}
	class FindModifiedListener implements ModifyListener {

		/**
		 * Runs on each edit so Find is enabled exactly while the combo is non-empty; the replace
		 * buttons are left alone.
		 */
		public void modifyText(ModifyEvent e) {
			String text = getFindText();
			m_findBtn.setEnabled(text != null && !"".equals(text));
			
		}
		
	};
	
    class EnterListener extends KeyAdapter {

    	public void keyPressed(KeyEvent e) {
    		// Moving focus to the Find button before searching
    		// takes it away from the combo, so the text being searched is not changed during the
    		// search.
    		if( e.keyCode == SWT.CR ) { 
    			m_findBtn.forceFocus();
    			handleFind(getFinder());
    		}
    	}
	
    }
}
