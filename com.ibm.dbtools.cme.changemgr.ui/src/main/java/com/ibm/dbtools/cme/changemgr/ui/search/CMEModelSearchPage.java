/*
 * Provides the Eclipse search dialog page that finds SQL objects in model files by name.
 * createControl builds the widgets and first loads the case-sensitive, regex and derived flags
 * from the search plugin's dialog settings, so each checkbox starts from the stored value;
 * toggling a checkbox writes the flags back at once. While the user types, checkRegex validates
 * the pattern and enables or disables the dialog's Search button through the container.
 * performAction turns the pattern and flags into one active SQLObjectFilter inside a new
 * FilterManager, wraps it in a CMEModelSearchQuery together with the container that setContainer
 * supplied, and runs it in the search result view.
 */
package com.ibm.dbtools.cme.changemgr.ui.search;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.FilterManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectCriteria;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFilter;
import com.ibm.dbtools.cme.changemgr.ui.model.SQLObjectFind;
import com.ibm.dbtools.cme.changemgr.ui.model.SQLObjectPatternCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.search.internal.ui.SearchPlugin;
import org.eclipse.search.internal.ui.util.FileTypeEditor;
import org.eclipse.search.internal.ui.util.SWTUtil;
import org.eclipse.search.ui.ISearchPage;
import org.eclipse.search.ui.ISearchPageContainer;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkingSet;

public class CMEModelSearchPage extends DialogPage implements
		ISearchPage {

	/**
	 * Names the dialog-settings section and prefixes every stored key, so renaming it drops
	 * previously saved choices.
	 */
	private static final String PAGE_NAME= "com.ibm.dbtools.cme.changemgr.ui.search.PhysicalModelSearchPage"; //$NON-NLS-1$
	
	private static final String STORE_CASE_SENSITIVE= PAGE_NAME + "#CASE_SENSITIVE"; //$NON-NLS-1$
	private static final String STORE_IS_REG_EX_SEARCH= PAGE_NAME + "#REG_EX_SEARCH"; //$NON-NLS-1$
	private final static String STORE_SEARCH_DERIVED = PAGE_NAME + "#SEARCH_DERIVED"; //$NON-NLS-1$

	/**
	 * Shared by every page instance; handleWidgetSelected treats index 0 as the oldest entry and
	 * the last index as the newest.
	 */
	private static List fgPreviousSearchPatterns= new ArrayList(20);
	
	/**
	 * Search pattern data.
	 */
	private static class SearchPatternData {
		String textPattern;
		boolean isRegExSearch;
		boolean ignoreCase;
		Set fileNamePatterns;
		int scope;
		IWorkingSet[] workingSets;
		
		public SearchPatternData(String textPattern, boolean ignoreCase, boolean isRegExSearch, Set fileNamePatterns, int scope, IWorkingSet[] workingSets) {
			this.ignoreCase= ignoreCase;
			this.isRegExSearch= isRegExSearch;
			this.textPattern= textPattern;
			this.fileNamePatterns= fileNamePatterns;
			this.scope= scope;
			this.workingSets= workingSets; 
		}
	}
	
	/**
	 * Caches the section returned by the last getDialogSettings call; it is looked up again on
	 * every call.
	 */
	private IDialogSettings m_DialogSettings;

	private boolean m_isCaseSensitive;
	private boolean m_isRegExSearch;
	private boolean m_searchDerived;
	private Combo m_Pattern;
	private Button m_IgnoreCase;
	private Combo m_Extensions;
	private Button m_IsRegExCheckbox;
	private Label m_StatusLabel;
	private Button m_searchDerivedCheckbox;

	// Search-Dialog and bounds
	private ISearchPageContainer m_Container;

	
	private FileTypeEditor m_FileTypeEditor;

	private Button m_IsWholeWordCheckbox;
	/**
	 * Not among the flags writeConfiguration stores, so it starts unchecked each time the page is
	 * built.
	 */
	private boolean m_isWholeWord;

	
	/**
	 * Picks the matcher from the flags: regex wins over whole word, since the whole-word box is
	 * disabled while regex is on; without regex an unchecked whole-word box gives SQLObjectFind
	 * and a checked one gives SQLObjectCriteria. Under the ISearchPage contract true lets the
	 * dialog close; it is returned even when the pattern combo was never created and nothing ran.
	 */
	public boolean performAction() {
		
		if (m_Pattern != null) {
			String pattern = m_Pattern.getText();			
			FilterManager manager = new FilterManager();
			SQLObjectFilter filter = null;
			if (m_isRegExSearch) { 
				filter = new SQLObjectPatternCriteria(pattern, m_isCaseSensitive) ;
			}
			else 
			if (!m_isWholeWord) {
				filter = new SQLObjectFind(pattern, m_isCaseSensitive);
			}
			else {
				filter = new SQLObjectCriteria(pattern, m_isCaseSensitive);
			}
			// The filter is made active and is the only one the manager holds, so the query
			// matches on exactly this pattern.
			filter.setActive(true);		
			SQLObjectFilter[] filters = {filter};
			manager.setAllFilters(filters);			
			CMEModelSearchQuery query = new CMEModelSearchQuery(manager, getContainer());
			// The result view is shown before the query starts so matches appear as they are
			// reported.
			NewSearchUI.activateSearchResultView();
			NewSearchUI.runQuery(query);
		}
		return true;
	}

	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite result= new Composite(parent, SWT.NONE);
		// Three columns: widgets spanning two columns fill the width, and the checkboxes and
		// buttons sit in the third.
		GridLayout layout= new GridLayout(3, false);
		layout.horizontalSpacing= 10;
		result.setLayout(layout);
		result.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		RowLayouter layouter= new RowLayouter(layout.numColumns);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = 18;
		layouter.setDefaultGridData(gd, 0);
		layouter.setDefaultGridData(gd, 1);
		layouter.setDefaultGridData(gd, 2);
		layouter.setDefaultSpan();
		
		layouter.perform(createTextSearchComposite(result));
		
		
		setControl(result);
		Dialog.applyDialogFont(result);

		// Attaches the platform text-search help context to the page.
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(result, "org.eclipse.search.text_search_page_context"); //$NON-NLS-1$
	}

	/*
	 * @see ISearchPage#setContainer
	 */
	public void setContainer(ISearchPageContainer container) {
		// Called by the search dialog; performAction and checkRegex both go through this
		// container, so it must be set before either runs.
		m_Container=  container;
	}

	// ---- Helper methods ------------------------------------------------------------------------
	
	private ISearchPageContainer getContainer()
	{
		return m_Container;
	}

	/**
	 * Builds three rows under a full-width label: the pattern combo with the case box, an empty
	 * spacer with the whole-word box, and the status label with the regex box.
	 */
	private Control createTextSearchComposite(Composite group) {
		
		Label label= new Label(group, SWT.LEFT);
		label.setText(IAManager.getString("SearchPage.containingText.text"));//$NON-NLS-1$
		GridData gd = new GridData(GridData.BEGINNING);
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);
		
		// Must run before the checkboxes are created, because each one takes its initial selection
		// from the fields loaded here.
		readConfiguration();
		m_Pattern= new Combo(group, SWT.SINGLE | SWT.BORDER);
		m_Pattern.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleWidgetSelected();
			}
		});
		// Validates on every edit, so an invalid regex keeps the Search button disabled until the
		// text compiles.
		m_Pattern.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				checkRegex();
			}
		});
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		m_Pattern.setLayoutData(gd);

		m_IgnoreCase = new Button(group, SWT.CHECK);
		m_IgnoreCase.setText(IAManager.getString("SearchPage.caseSensitive"));//$NON-NLS-1$
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		m_IgnoreCase.setLayoutData(gd);
		// The checkbox shows "case sensitive", matching the stored case-sensitive flag directly.
		m_IgnoreCase.setSelection(m_isCaseSensitive);
		m_IgnoreCase.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				m_isCaseSensitive= m_IgnoreCase.getSelection();
				writeConfiguration();
			}
		});

		// Create dummy placeholder
		Label spacer= new Label(group, SWT.LEFT);		
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		spacer.setLayoutData(gd);

		m_IsWholeWordCheckbox = new Button(group, SWT.CHECK);
		m_IsWholeWordCheckbox.setText(IAManager.getString("CMEModelSearchPage.WholeWordCheckboxLabel")); //$NON-NLS-1$
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		m_IsWholeWordCheckbox.setLayoutData(gd);
		m_IsWholeWordCheckbox.setSelection(m_isWholeWord);
		// While regex search is on, the whole-word choice has no effect on performAction, so the
		// box is greyed out.
		m_IsWholeWordCheckbox.setEnabled(!m_isRegExSearch);
		m_IsWholeWordCheckbox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				m_isWholeWord = m_IsWholeWordCheckbox.getSelection();
				writeConfiguration();
			}
		});

		// Create second separate status bar
		m_StatusLabel = new Label(group, SWT.LEFT);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		m_StatusLabel.setLayoutData(gd);
		
		m_IsRegExCheckbox= new Button(group, SWT.CHECK);
		m_IsRegExCheckbox.setText(IAManager.getString("SearchPage.regularExpression")); //$NON-NLS-1$
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		m_IsRegExCheckbox.setLayoutData(gd);
		m_IsRegExCheckbox.setSelection(m_isRegExSearch);
		m_IsRegExCheckbox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The field is updated before checkRegex, and checkRegex reads the checkbox
				// itself, so the current text is revalidated under the new mode straight away.
				m_isRegExSearch= m_IsRegExCheckbox.getSelection();
				checkRegex();
				// disable whole word option for RegEx searching
				m_IsWholeWordCheckbox.setEnabled(!m_isRegExSearch);
				writeConfiguration();
			}
		});		
		
		return group;
	}
	
	/**
	 * Builds a file-name pattern row like the text row: a label, the pattern combo spanning two
	 * columns with a browse button, a hint label and a search-derived checkbox.
	 */
	private Control createFileNamePatternComposite(Composite group) {
		
		Label label= new Label(group, SWT.LEFT);
		label.setText(IAManager.getString("SearchPage.fileNamePatterns.text"));//$NON-NLS-1$
		GridData gd = new GridData(GridData.BEGINNING);
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);
		m_Extensions = new Combo(group, SWT.SINGLE | SWT.BORDER);
		m_Extensions.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Any edit re-derives the Search button state from whether the container currently
				// has a valid scope.
				getContainer().setPerformActionEnabled(getContainer().hasValidScope());
			}
		});	
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		m_Extensions.setLayoutData(gd);
		Button button= new Button(group, SWT.PUSH);
		button.setText(IAManager.getString("SearchPage.browse"));//$NON-NLS-1$	
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		button.setLayoutData(gd);
		SWTUtil.setButtonDimensionHint(button);
		
		// Ties the combo to the browse button so the editor can read and set the file type list
		// shown in the combo.
		m_FileTypeEditor= new FileTypeEditor(m_Extensions, button);
		label= new Label(group, SWT.LEFT);
		label.setText(IAManager.getString("SearchPage.fileNamePatterns.hint"));//$NON-NLS-1$
		gd = new GridData(GridData.BEGINNING);
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);
		m_searchDerivedCheckbox= new Button(group, SWT.CHECK);
		gd = new GridData(GridData.BEGINNING);
		m_searchDerivedCheckbox.setLayoutData(gd);
		m_searchDerivedCheckbox.setText(IAManager.getString("TextSearchPage.searchDerived.label")); //$NON-NLS-1$
		m_searchDerivedCheckbox.setSelection(m_searchDerived);
		m_searchDerivedCheckbox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				m_searchDerived= m_searchDerivedCheckbox.getSelection();
				writeConfiguration();
			}
		});
		return group;
	}
	
	/**
	 * Restores a remembered search when the user picks an earlier pattern from the combo. The
	 * selection index is mirrored into the list: with five remembered entries, selection 0 maps to
	 * index 4, the newest. Nothing is restored when no item is selected or the combo text differs
	 * from the stored pattern.
	 */
	private void handleWidgetSelected() {
		if ((m_Pattern.getSelectionIndex() < 0))
			return;
		
		int index= fgPreviousSearchPatterns.size() - 1 - m_Pattern.getSelectionIndex();
		
		SearchPatternData patternData= (SearchPatternData) fgPreviousSearchPatterns.get(index);
		if ((patternData == null) || !m_Pattern.getText().equals(patternData.textPattern))
			return;
		
		m_IgnoreCase.setSelection(patternData.ignoreCase);
		m_IsRegExCheckbox.setSelection(patternData.isRegExSearch);
		m_Pattern.setText(patternData.textPattern);
		
		// The stored patterns are a Set of Objects, so they are copied into a String array for the
		// file type editor; an empty set leaves the current file types unchanged.
		Object[] pattern = patternData.fileNamePatterns.toArray();
		if (pattern != null && pattern.length > 0) {
			int length = pattern.length;
			String[] fileNamePatter = new String[length];
			System.arraycopy(pattern, 0, fileNamePatter, 0, length);
			m_FileTypeEditor.setFileTypes(fileNamePatter);
		}
		// Working sets take priority; the plain scope constant is applied only when none were
		// recorded.
		if (patternData.workingSets != null)
			getContainer().setSelectedWorkingSets(patternData.workingSets);
		else
			getContainer().setSelectedScope(patternData.scope);
	}
	
	/**
	 * Saves only the case, regex and derived flags, under keys prefixed with PAGE_NAME.
	 */
	private void writeConfiguration() {
		IDialogSettings s= getDialogSettings();
		s.put(STORE_CASE_SENSITIVE, m_isCaseSensitive);
		s.put(STORE_IS_REG_EX_SEARCH, m_isRegExSearch);
		s.put(STORE_SEARCH_DERIVED, m_searchDerived);
	}

	/**
	 * Initializes itself from same place.
	 */
	private void readConfiguration() {
		// IDialogSettings.getBoolean yields false for a key never written, so on first use every
		// checkbox starts unchecked.
		IDialogSettings s= getDialogSettings();
			m_isCaseSensitive= s.getBoolean(STORE_CASE_SENSITIVE);
			m_isRegExSearch= s.getBoolean(STORE_IS_REG_EX_SEARCH);
			m_searchDerived = s.getBoolean(STORE_SEARCH_DERIVED);
		}

	/**
	 * Finds this page's section in the search plugin's settings and creates it on first use, so
	 * the stored flags outlive the dialog.
	 */
	private IDialogSettings getDialogSettings() {
		IDialogSettings settings = SearchPlugin.getDefault().getDialogSettings();
		m_DialogSettings= settings.getSection(PAGE_NAME);
		if (m_DialogSettings == null)
			m_DialogSettings= settings.addNewSection(PAGE_NAME);
		return m_DialogSettings;
	}

	/**
	 * Compiles the text with java.util.regex only when the regex box is checked. On a syntax error
	 * the exception message is shown in the error colour and the Search button is disabled, and
	 * the early return keeps it disabled. Otherwise the status line is cleared for regex mode or
	 * shows the plain-text hint, and the button is enabled.
	 */
	private void checkRegex() {
		if( m_IsRegExCheckbox.getSelection()){
			// A regex search pattern was requested.  Validate it.
			try {
				Pattern.compile( m_Pattern.getText() );
			}
			catch (PatternSyntaxException ex) {
				statusMessage(true, ex.getLocalizedMessage());
				getContainer().setPerformActionEnabled( false );
				return;
			}
			// The regex pattern is valid so tell the user.
			statusMessage(false, ""); //$NON-NLS-1$
		}
		else
			// This is not a regex search so enable the search button 
			// and update the status text.
			statusMessage(false, IAManager.getString("SearchPage.containingText.hint")); //$NON-NLS-1$
		
		// Enable the search button now that this is either a valid regex 
		// search or it was not a regex search (something that could not 
		// be verified anyway).
		getContainer().setPerformActionEnabled( true );
	}
	
	
	/**
	 * Passing null as the foreground restores the label's default colour after an earlier error.
	 */
	private void statusMessage(boolean error, String message) {
		m_StatusLabel.setText(message);
		
		if (error)
			m_StatusLabel.setForeground(JFaceColors.getErrorText(m_StatusLabel.getDisplay()));
		else
			m_StatusLabel.setForeground(null);
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. All Rights Reserved."; //$NON-NLS-1$
	}
}
