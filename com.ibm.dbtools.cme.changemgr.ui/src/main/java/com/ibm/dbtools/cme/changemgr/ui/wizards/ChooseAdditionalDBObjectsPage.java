/*
 * Presents nine checkboxes, one per database object type, for choosing which object types to
 * include, and reports the choice in several forms. createControl must run before any getter
 * except isIndexesIncluded and isTriggersIncluded, since the other getters read the buttons
 * directly. The same choice comes out as a list of label texts (getSelectedDBElements), a bit mask
 * with one bit set for each unchecked type (getSelectedOptions), and XML lines (getXMLString).
 * initControls reads those XML values back by comparing them with the same label texts. Every
 * string passes through removeAmpersandAddedForAccessibility, so the values written and the values
 * matched stay in step.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptDBObjectsFltrNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

public class ChooseAdditionalDBObjectsPage extends WizardPage implements
		Listener {
	
	/**
	 * One field per object type; all nine stay null until createControl runs.
	 */
	private Button m_tablesCheckbox ;
	private Button m_indexesCheckbox ;
	private Button m_triggersCheckbox ;
	private Button m_viewsCheckbox ;
	private Button m_synonymsCheckbox ;
	private Button m_routinesCheckbox ;
	private Button m_udtsCheckbox ;
	private Button m_sequencesCheckbox ;
	private Button m_tablespacesCheckbox ;
	
	/**
	 * Holds every checkbox in creation order; validatePage scans only this collection, so a new
	 * checkbox must be added here or it will not count toward a valid selection.
	 */
	private Vector checkboxes = new Vector(); 
	
	
	
	public ChooseAdditionalDBObjectsPage(String name) {
		super(name);
		setTitle(IAManager.getString("ChooseAdditionalDBObjectsPage.DB_ELEM_STR"));
	}

	/**
	 * Builds a single group holding nine check buttons, each registered with this page as its
	 * Selection listener, then sets all of them checked.
	 */
	public void createControl(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();

		composite.setLayout(layout);
		
		Group group = new Group(composite,SWT.NONE) ;
		group.setLayout(new GridLayout()) ;
		group.setText(IAManager.getString("ChooseAdditionalDBObjectsPage.DB_ELEM_STR"));
		GridData gd = new GridData(GridData.GRAB_HORIZONTAL) ;
		group.setLayoutData(gd) ;
		
		m_tablesCheckbox = new Button(group,SWT.CHECK) ;
		m_tablesCheckbox.setText(IAManager.getString("ChooseAdditionalDBObjectsPage.TABLES_STR"));
		m_tablesCheckbox.setLayoutData(new GridData()) ;
		m_tablesCheckbox.addListener(SWT.Selection,this) ;
		checkboxes.add(m_tablesCheckbox) ;
		
		m_indexesCheckbox = new Button(group,SWT.CHECK) ;
		m_indexesCheckbox.setText(IAManager.getString("ChooseAdditionalDBObjectsPage.INDEXES_STR"));
		m_indexesCheckbox.setLayoutData(new GridData()) ;
		m_indexesCheckbox.addListener(SWT.Selection,this) ;
		checkboxes.add(m_indexesCheckbox) ;
		
		m_triggersCheckbox = new Button(group,SWT.CHECK) ;
		m_triggersCheckbox.setText(IAManager.getString("ChooseAdditionalDBObjectsPage.TRIGGERS_STR"));
		m_triggersCheckbox.setLayoutData(new GridData()) ;
		m_triggersCheckbox.addListener(SWT.Selection,this) ;
		checkboxes.add(m_triggersCheckbox) ;
		
		m_viewsCheckbox = new Button(group,SWT.CHECK) ;
		m_viewsCheckbox.setText(IAManager.getString("ChooseAdditionalDBObjectsPage.VIEWS_STR"));
		m_viewsCheckbox.setLayoutData(new GridData()) ;
		m_viewsCheckbox.addListener(SWT.Selection,this) ;
		checkboxes.add(m_viewsCheckbox) ;
		
		m_synonymsCheckbox = new Button(group,SWT.CHECK) ;
		m_synonymsCheckbox.setText(IAManager.getString("ChooseAdditionalDBObjectsPage.SYNONYMS_STR"));
		m_synonymsCheckbox.setLayoutData(new GridData()) ;
		m_synonymsCheckbox.addListener(SWT.Selection,this) ;
		checkboxes.add(m_synonymsCheckbox) ;
		
		m_routinesCheckbox = new Button(group,SWT.CHECK) ;
		m_routinesCheckbox.setText(IAManager.getString("ChooseAdditionalDBObjectsPage.ROUTINES_STR"));
		m_routinesCheckbox.setLayoutData(new GridData()) ;
		m_routinesCheckbox.addListener(SWT.Selection,this) ;
		checkboxes.add(m_routinesCheckbox) ;
		
		m_udtsCheckbox = new Button(group,SWT.CHECK) ;
		m_udtsCheckbox.setText(IAManager.getString("ChooseAdditionalDBObjectsPage.UDT_STR"));
		m_udtsCheckbox.setLayoutData(new GridData()) ;
		m_udtsCheckbox.addListener(SWT.Selection,this) ;
		checkboxes.add(m_udtsCheckbox) ;
		
		m_sequencesCheckbox = new Button(group,SWT.CHECK) ;
		m_sequencesCheckbox.setText(IAManager.getString("ChooseAdditionalDBObjectsPage.SEQUENCES_STR"));
		m_sequencesCheckbox.setLayoutData(new GridData()) ;
		m_sequencesCheckbox.addListener(SWT.Selection,this) ;
		checkboxes.add(m_sequencesCheckbox) ;
		
		m_tablespacesCheckbox = new Button(group,SWT.CHECK) ;
		m_tablespacesCheckbox.setText(IAManager.getString("ChooseAdditionalDBObjectsPage.TBSP_STR"));
		m_tablespacesCheckbox.setLayoutData(new GridData()) ;
		m_tablespacesCheckbox.addListener(SWT.Selection,this) ;
		checkboxes.add(m_tablespacesCheckbox) ;
		// setDefaults runs after every button exists, because it touches all nine fields; with all
		// boxes checked the page starts out valid.
		setControl(composite) ;
		setDefaults() ;
		
	}
	
	/**
	 * Checks every box, which is the initial state after createControl.
	 */
	private void setDefaults(){
		m_tablesCheckbox.setSelection(true) ;
		m_indexesCheckbox.setSelection(true) ; 
		m_triggersCheckbox.setSelection(true) ;
		m_sequencesCheckbox.setSelection(true);
		m_tablespacesCheckbox.setSelection(true);
		m_viewsCheckbox.setSelection(true);
		m_synonymsCheckbox.setSelection(true);
		m_routinesCheckbox.setSelection(true);
		m_udtsCheckbox.setSelection(true);
	}
	/**
	 * Unchecks every box so that initControls can turn on only the types it finds.
	 */
	private void reset(){
		m_tablesCheckbox.setSelection(false) ;
		m_indexesCheckbox.setSelection(false) ; 
		m_triggersCheckbox.setSelection(false) ;
		m_sequencesCheckbox.setSelection(false);
		m_tablespacesCheckbox.setSelection(false);
		m_viewsCheckbox.setSelection(false);
		m_synonymsCheckbox.setSelection(false);
		m_routinesCheckbox.setSelection(false);
		m_udtsCheckbox.setSelection(false);
	}

	/**
	 * Only the tables checkbox has a dependency: unchecking it also unchecks and disables indexes
	 * and triggers, and checking it again re-enables them but leaves them unchecked. Every click
	 * on any box then rechecks page completion.
	 */
	public void handleEvent(Event e) {
		Widget source = e.widget ;
		if(source == m_tablesCheckbox){
			boolean isEnabled = true ;
			if(!m_tablesCheckbox.getSelection()){
				isEnabled = false ;
				m_indexesCheckbox.setSelection(false) ;
				m_triggersCheckbox.setSelection(false) ;
			}
			m_indexesCheckbox.setEnabled(isEnabled) ;
			m_triggersCheckbox.setEnabled(isEnabled) ;
		}
		setPageComplete(validatePage()) ;
	}
	
	
	/**
	 * Returns true before createControl has created the checkbox; afterwards it mirrors the
	 * checkbox state.
	 */
	public boolean isIndexesIncluded(){
		boolean isIncluded = true ;
		if(m_indexesCheckbox != null){
			isIncluded = m_indexesCheckbox.getSelection() ;
		}
		return isIncluded ;
	}
	
	public boolean isTriggersIncluded(){
		boolean isIncluded = true ;
		if(m_triggersCheckbox != null){
			isIncluded = m_triggersCheckbox.getSelection() ;
		}
		return isIncluded ;
	}
	/**
	 * The page is valid only if at least one box is checked; the scan stops at the first checked
	 * one. When none is checked, a warning message is shown instead of clearing the message.
	 */
	private boolean validatePage(){
		boolean isValid = false ;
		Iterator checkboxesIterator = checkboxes.iterator() ;
		while(checkboxesIterator.hasNext()){
			Button button = (Button)checkboxesIterator.next() ;
			if(button.getSelection()){
				isValid = true ;
				break ;
			}
		}
		if(isValid){
			setMessage(null) ;
		}
		else{
			setMessage(IAManager.getString("ChooseAdditionalDBObjectsPage.ZERO_SELECTION_WARN_MSG")) ;
		}
		return isValid ;
	}
	/**
	 * Collects the label text of each checked type, in the fixed order tables, indexes, triggers,
	 * views, synonyms, routines, UDTs, sequences, tablespaces. With nothing checked the result is
	 * an empty array, not null.
	 */
	public String[] getSelectedDBElements() {
		ArrayList selectedElementsTypes = new ArrayList() ;
		 if(m_tablesCheckbox.getSelection()){
		 selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.TABLES_STR"))) ;
		 }
		 if(m_indexesCheckbox.getSelection()){
		 selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.INDEXES_STR"))) ;
		 }
		 if(m_triggersCheckbox.getSelection()){
		 selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.TRIGGERS_STR"))) ;
		 }
		 if(m_viewsCheckbox.getSelection()){
		 selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.VIEWS_STR"))) ;
		 }
		 if(m_synonymsCheckbox.getSelection()){
		 selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.SYNONYMS_STR"))) ;
		 }
		 if(m_routinesCheckbox.getSelection()){
		 selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.ROUTINES_STR"))) ;
		 }
		 if(m_udtsCheckbox.getSelection()){
		 selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.UDT_STR"))) ;
		 }
		 if(m_sequencesCheckbox.getSelection()){
		 selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.SEQUENCES_STR"))) ;
		 }
		 if(m_tablespacesCheckbox.getSelection()){
		 selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.TBSP_STR"))) ;
		 }
		String[] elements = new String[selectedElementsTypes.size()] ;
		elements = (String[])selectedElementsTypes.toArray(elements);
		return elements ;
		
	}

	/**
	 * Deletes only the first '&' in the label text; for example "&Tables" becomes "Tables", and
	 * "A&&B" becomes "A&B".
	 */
	private String  removeAmpersandAddedForAccessibility(String p_objType){
		
		StringBuffer strBuff = new  StringBuffer(p_objType) ;
		int index= strBuff.indexOf("&");
		
		if(index != -1)
		{
			strBuff.deleteCharAt(index);	
		}
		
		return strBuff.toString() ;
		
		
		
	}
	
	/**
	 * Builds a mask in which a bit is set for each type that is NOT checked, so all checked gives
	 * 0. For example, with tables and indexes unchecked, 8 | 1 gives 9, and with only views
	 * unchecked the result is 0x100.
	 */
	public int getSelectedOptions() {
		int options = 0;
		if (!m_tablesCheckbox.getSelection()) {
			options |= 8;
		}
		if (!m_indexesCheckbox.getSelection()) {
			options |= 1;
		}
		if (!m_triggersCheckbox.getSelection()) {
			options |= 2;
		}
		if (!m_viewsCheckbox.getSelection()) {
				options |= 0x100;
		}
		if (!m_synonymsCheckbox.getSelection()) {
			options |= 0x200;
		}
		if (!m_routinesCheckbox.getSelection()) {
			options |= 0x10;
		}
		if (!m_udtsCheckbox.getSelection()) {
			options |= 0x20;
		}
		if (!m_sequencesCheckbox.getSelection()) {
			options |= 0x40;
		}
		if (!m_tablespacesCheckbox.getSelection()) {
			options |= 0x80;
		}
		return options;
	}
	public static String copyright() { 
		   return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; 
		}
	/**
	 * @return String - XML representing options selected by user
	 */
	public String getXMLString(int numTab) {
		// Each checked type yields one line, indented by three copies of the four-space tab: a
		// databaseElements element whose type attribute holds the label text with its ampersand
		// removed, ended by the platform line separator. The lines follow the order indexes,
		// routines, sequences, synonyms, tables, tablespaces, triggers, UDTs, views, which differs
		// from getSelectedDBElements. With nothing checked the result is an empty string.
		String separator = System.getProperty("line.separator"); //$NON-NLS-1$
		StringBuffer xml = new StringBuffer();
		String tab = "    "; //$NON-NLS-1$
		String type;
		
		if(m_indexesCheckbox.getSelection()) {
			type = removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.INDEXES_STR")); //$NON-NLS-1$
			xml.append(
					new StringBuffer(tab)
							.append(tab)
							.append(tab)
							.append("<").append("databaseElements") //$NON-NLS-1$ //$NON-NLS-2$
							.append(" ").append("type").append("= \"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							.append(type).append("\"/>").append(separator).toString()); //$NON-NLS-1$
		}
		if(m_routinesCheckbox.getSelection()) {
			type = removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.ROUTINES_STR")); //$NON-NLS-1$
			xml.append(
					new StringBuffer(tab)
							.append(tab)
							.append(tab)
							.append("<").append("databaseElements") //$NON-NLS-1$ //$NON-NLS-2$
							.append(" ").append("type").append("= \"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							.append(type).append("\"/>").append(separator).toString()); //$NON-NLS-1$
		}
		if(m_sequencesCheckbox.getSelection()) {
			type = removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.SEQUENCES_STR")); //$NON-NLS-1$
			xml.append(
					new StringBuffer(tab)
							.append(tab)
							.append(tab)
							.append("<").append("databaseElements") //$NON-NLS-1$ //$NON-NLS-2$
							.append(" ").append("type").append("= \"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							.append(type).append("\"/>").append(separator).toString()); //$NON-NLS-1$
		}
		if(m_synonymsCheckbox.getSelection()) {
			type = removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.SYNONYMS_STR")); //$NON-NLS-1$
			xml.append(
					new StringBuffer(tab)
							.append(tab)
							.append(tab)
							.append("<").append("databaseElements") //$NON-NLS-1$ //$NON-NLS-2$
							.append(" ").append("type").append("= \"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							.append(type).append("\"/>").append(separator).toString()); //$NON-NLS-1$
		}
		if(m_tablesCheckbox.getSelection()) {
			type = removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.TABLES_STR")); //$NON-NLS-1$
			xml.append(
					new StringBuffer(tab)
							.append(tab)
							.append(tab)
							.append("<").append("databaseElements") //$NON-NLS-1$ //$NON-NLS-2$
							.append(" ").append("type").append("= \"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							.append(type).append("\"/>").append(separator).toString()); //$NON-NLS-1$
		}
		if(m_tablespacesCheckbox.getSelection()) {
			type = removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.TBSP_STR")); //$NON-NLS-1$
			xml.append(
					new StringBuffer(tab)
							.append(tab)
							.append(tab)
							.append("<").append("databaseElements") //$NON-NLS-1$ //$NON-NLS-2$
							.append(" ").append("type").append("= \"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							.append(type).append("\"/>").append(separator).toString()); //$NON-NLS-1$
		}
		if(m_triggersCheckbox.getSelection()) {
			type = removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.TRIGGERS_STR")); //$NON-NLS-1$
			xml.append(
					new StringBuffer(tab)
							.append(tab)
							.append(tab)
							.append("<").append("databaseElements") //$NON-NLS-1$ //$NON-NLS-2$
							.append(" ").append("type").append("= \"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							.append(type).append("\"/>").append(separator).toString()); //$NON-NLS-1$
		}
		if(m_udtsCheckbox.getSelection()) {
			type = removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.UDT_STR")); //$NON-NLS-1$
			xml.append(
					new StringBuffer(tab)
							.append(tab)
							.append(tab)
							.append("<").append("databaseElements") //$NON-NLS-1$ //$NON-NLS-2$
							.append(" ").append("type").append("= \"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							.append(type).append("\"/>").append(separator).toString()); //$NON-NLS-1$
		}
		if(m_viewsCheckbox.getSelection()) {
			type = removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.VIEWS_STR")); //$NON-NLS-1$
			xml.append(
					new StringBuffer(tab)
							.append(tab)
							.append(tab)
							.append("<").append("databaseElements") //$NON-NLS-1$ //$NON-NLS-2$
							.append(" ").append("type").append("= \"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							.append(type).append("\"/>").append(separator).toString()); //$NON-NLS-1$
		}
		
		return xml.toString();
	}
	/**
	 * @param dbObjFilters -  DeploymentsScriptDBObjectFltrNode[] representing persisted selection of db objects
	 * 						  to be included in script
	 * The filter nodes contain a "type" xml attribute whose value
	 * names the selected object type. 
	 *  <databaseElements type="object type"/> 
	 */
	
	public void initControls(DeploymentScriptDBObjectsFltrNode[] dbObjFilters) {
		// Unchecks everything first, so any type missing from dbObjFilters stays unchecked; an
		// empty array leaves all boxes off.
		reset();
		for(int idx = 0; idx < dbObjFilters.length; idx++) {
			DeploymentScriptDBObjectsFltrNode node = dbObjFilters[idx];
			// The value is matched against the current label texts with ampersands removed, so a
			// value saved under a different label text matches no branch and is ignored.
			String type = node.getXMLAttributeValue("type"); //$NON-NLS-1$
			if(type.equals(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.INDEXES_STR")))) {
				// SWT's setSelection raises no Selection event, so neither the tables dependency
				// in handleEvent nor validatePage runs for these changes.
				m_indexesCheckbox.setSelection(true);
			}
			else if(type.equals(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.ROUTINES_STR")))) {
				m_routinesCheckbox.setSelection(true);
			}
			else if(type.equals(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.SEQUENCES_STR")))) {
				m_sequencesCheckbox.setSelection(true);
			}
			else if(type.equals(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.SYNONYMS_STR")))) {
				m_synonymsCheckbox.setSelection(true);
			}
			else if(type.equals(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.TABLES_STR")))) {
				m_tablesCheckbox.setSelection(true);
			}
			else if(type.equals(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.TBSP_STR")))) {
				m_tablespacesCheckbox.setSelection(true);
			}
			else if(type.equals(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.TRIGGERS_STR")))) {
				m_triggersCheckbox.setSelection(true);
			}
			else if(type.equals(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.UDT_STR")))) {
				m_udtsCheckbox.setSelection(true);
			}
			else if(type.equals(removeAmpersandAddedForAccessibility(IAManager.getString("ChooseAdditionalDBObjectsPage.VIEWS_STR")))) {
				m_viewsCheckbox.setSelection(true);
			}
		}
	}
}
