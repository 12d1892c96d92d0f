/*
 * Builds a wizard page of nine check boxes, one per kind of database object, and reports the
 * user's choice in several forms. createControl creates the boxes in one group, registers the page
 * as each box's selection listener and then checks them all. handleEvent ties the index and
 * trigger boxes to the tables box and recomputes page completeness after every click. The choice
 * can be read back as stripped label strings, as a bit mask of unchecked kinds, or as XML
 * elements, and initControls rebuilds the boxes from saved filter nodes. Two flags remember the
 * index and trigger boxes' own state so that state can come back when tables is checked again.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBObjectsFltrNode;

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

/**
 * The page is its own SWT listener, so every check box sends its Selection events to handleEvent.
 */
public class ChooseAdditionalDBObjectsPage extends WizardPage implements Listener{
	/**
	 * All nine stay null until createControl runs; only isIndexesIncluded and isTriggersIncluded
	 * guard against that, and every other reader assumes the control already exists.
	 */
	private Button		  	m_tablesCheckbox,
	                            m_indexesCheckbox,
	                            m_triggersCheckbox,
	                            m_viewsCheckbox,
	                            m_synonymsCheckbox,
	                            m_routinesCheckbox,
	                            m_udtsCheckbox,
	                            m_sequencesCheckbox,
	                            m_tablespacesCheckbox;
	/**
	 * Holds the same nine buttons in creation order; validatePage reads it only to find out
	 * whether at least one box is checked.
	 */
	private Vector checkboxes = new Vector();	
	/**
	 * The user's own index choice, kept apart from the widget because unchecking tables clears the
	 * widget but leaves this flag alone.
	 */
	private boolean m_isIndexesChkBoxSelected;
	private boolean m_isTriggersChkBoxSelected;
	
	/**
	 * Only sets the title and description; no widgets exist until createControl.
	 */
	public ChooseAdditionalDBObjectsPage(String pageName) {
			super(pageName);
			setTitle(IAManager.ChooseAdditionalDBObjectsPage_DB_ELEM_STR);
			setDescription(IAManager.ChooseAdditionalDBObjectsPage_PAGEDESC);
	}
		
	/**
	 * Each box gets the same four steps: label, layout data, listener and entry in checkboxes. A
	 * new kind must also be added to setDefaults, reset, getSelectedDBElements,
	 * getSelectedOptions, both getXMLString methods and initControls.
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);		
		
		Group group = new Group(composite,SWT.NONE);
		group.setLayout(new GridLayout());
		group.setText(IAManager.ChooseAdditionalDBObjectsPage_DB_ELEM_STR);
		// HORIZONTAL_ALIGN_FILL stretches the group across the composite's width.
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		group.setLayoutData(gd);
		m_tablesCheckbox = new Button(group,SWT.CHECK);
		m_tablesCheckbox.setText(IAManager.ChooseAdditionalDBObjectsPage_TABLES_STR);
		m_tablesCheckbox.setLayoutData(new GridData());
		m_tablesCheckbox.addListener(SWT.Selection,this);
		checkboxes.add(m_tablesCheckbox);
		
		m_indexesCheckbox = new Button(group,SWT.CHECK);
		m_indexesCheckbox.setText(IAManager.ChooseAdditionalDBObjectsPage_INDEXES_STR);
		m_indexesCheckbox.setLayoutData(new GridData());
		m_indexesCheckbox.addListener(SWT.Selection,this);
		checkboxes.add(m_indexesCheckbox);
		
		m_triggersCheckbox = new Button(group,SWT.CHECK);
		m_triggersCheckbox.setText(IAManager.ChooseAdditionalDBObjectsPage_TRIGGERS_STR);
		m_triggersCheckbox.setLayoutData(new GridData());
		m_triggersCheckbox.addListener(SWT.Selection,this);
		checkboxes.add(m_triggersCheckbox);
		
		m_viewsCheckbox = new Button(group,SWT.CHECK);
		m_viewsCheckbox.setText(IAManager.ChooseAdditionalDBObjectsPage_VIEWS_STR);
		m_viewsCheckbox.setLayoutData(new GridData());
		m_viewsCheckbox.addListener(SWT.Selection,this);
		checkboxes.add(m_viewsCheckbox);
		
		m_synonymsCheckbox = new Button(group,SWT.CHECK);
		m_synonymsCheckbox.setText(IAManager.ChooseAdditionalDBObjectsPage_SYNONYMS_STR);
		m_synonymsCheckbox.setLayoutData(new GridData());
		m_synonymsCheckbox.addListener(SWT.Selection,this);
		checkboxes.add(m_synonymsCheckbox);

		m_routinesCheckbox = new Button(group,SWT.CHECK);
		m_routinesCheckbox.setText(IAManager.ChooseAdditionalDBObjectsPage_ROUTINES_STR);
		m_routinesCheckbox.setLayoutData(new GridData());
		m_routinesCheckbox.addListener(SWT.Selection,this);
		checkboxes.add(m_routinesCheckbox);
		
		m_udtsCheckbox = new Button(group,SWT.CHECK);
		m_udtsCheckbox.setText(IAManager.ChooseAdditionalDBObjectsPage_UDT_STR);
		m_udtsCheckbox.setLayoutData(new GridData());
		m_udtsCheckbox.addListener(SWT.Selection,this);
		checkboxes.add(m_udtsCheckbox);
		
		m_sequencesCheckbox = new Button(group,SWT.CHECK);
		m_sequencesCheckbox.setText(IAManager.ChooseAdditionalDBObjectsPage_SEQUENCES_STR);
		m_sequencesCheckbox.setLayoutData(new GridData());
		m_sequencesCheckbox.addListener(SWT.Selection,this);
		checkboxes.add(m_sequencesCheckbox);
		
		m_tablespacesCheckbox = new Button(group,SWT.CHECK);
		m_tablespacesCheckbox.setText(IAManager.ChooseAdditionalDBObjectsPage_TBSP_STR);
		m_tablespacesCheckbox.setLayoutData(new GridData());
		m_tablespacesCheckbox.addListener(SWT.Selection,this);
		checkboxes.add(m_tablespacesCheckbox);
		
		// setDefaults runs after the widgets exist. Setting a button's selection in code sends no
		// Selection event, so handleEvent and validatePage do not run here.
		setControl(composite);
		
		setDefaults();																			
	}

	/**
	 * Checks all nine boxes and sets both flags to true, so unchecking and rechecking tables
	 * brings indexes and triggers back checked.
	 */
	private void setDefaults() {
		m_tablesCheckbox.setSelection(true);
		m_indexesCheckbox.setSelection(true);
		m_isIndexesChkBoxSelected = true;
		m_triggersCheckbox.setSelection(true);
		m_isTriggersChkBoxSelected = true;
		m_sequencesCheckbox.setSelection(true);
		m_tablespacesCheckbox.setSelection(true);
		m_viewsCheckbox.setSelection(true);
		m_synonymsCheckbox.setSelection(true);
		m_routinesCheckbox.setSelection(true);
		m_udtsCheckbox.setSelection(true);
	}
	
	/**
	 * Clears every box and both flags; initControls calls it so that only the saved types end up
	 * checked.
	 */
	private void reset() {
		m_tablesCheckbox.setSelection(false);
		m_indexesCheckbox.setSelection(false);
		m_isIndexesChkBoxSelected = false;
		m_triggersCheckbox.setSelection(false);
		m_isTriggersChkBoxSelected = false;
		m_sequencesCheckbox.setSelection(false);
		m_tablespacesCheckbox.setSelection(false);
		m_viewsCheckbox.setSelection(false);
		m_synonymsCheckbox.setSelection(false);
		m_routinesCheckbox.setSelection(false);
		m_udtsCheckbox.setSelection(false);
	}

	/**
	 * Example: all boxes checked, the user unchecks tables, and indexes and triggers go blank
	 * while both flags stay true. Checking tables again restores both boxes. If triggers had been
	 * unchecked by hand first, its flag is false and only indexes comes back.
	 */
	public void handleEvent(Event e) {

		Widget source = e.widget;
		if(source == m_tablesCheckbox)
		{
			boolean isEnabled = m_tablesCheckbox.getSelection();
			// Unchecking tables clears the two dependent boxes but leaves their flags as they
			// were.
			if(isEnabled==false)
			{
				m_indexesCheckbox.setSelection(isEnabled);
				m_triggersCheckbox.setSelection(isEnabled);
			}
			else
			{
				// Rechecking tables restores each dependent box from its flag, not simply to true.
				m_indexesCheckbox.setSelection(m_isIndexesChkBoxSelected);
				m_triggersCheckbox.setSelection(m_isTriggersChkBoxSelected);
				
			}
		}
		else if (source ==m_indexesCheckbox)
		{
			// Records the user's index choice even while tables is unchecked, so a later tables
			// click restores this value.
			m_isIndexesChkBoxSelected = m_indexesCheckbox.getSelection();
		}
		else if (source == m_triggersCheckbox)
		{
			m_isTriggersChkBoxSelected = m_triggersCheckbox.getSelection();;
		}
		
		// Runs after a click on any of the nine boxes, so clearing the last checked box shows the
		// warning and marks the page incomplete.
		setPageComplete(validatePage());
	}

	/**
	 * Before createControl has run this reports true, which matches the all-checked defaults the
	 * page will start with.
	 */
	public boolean isIndexesIncluded() {
		boolean isIncluded = true;
		if (m_indexesCheckbox != null) {
			isIncluded = m_indexesCheckbox.getSelection();
		}
		return isIncluded;
	}
	
	public boolean isTriggersIncluded() {
		boolean isIncluded = true;
		if (m_triggersCheckbox != null) {
			isIncluded = m_triggersCheckbox.getSelection();
		}
		return isIncluded;
	}
	
	/**
	 * Stops at the first checked box. An empty vector, as before createControl, yields false and
	 * shows the zero-selection message.
	 */
	private boolean validatePage(){
		boolean isValid=false;
		Iterator checkboxesIterator = checkboxes.iterator();
		
		while(checkboxesIterator.hasNext()) {
			if(((Button)checkboxesIterator.next()).getSelection()){
				isValid = true;
				break;
			}
		}
		
		if (isValid){
			setErrorMessage(null);
		}
		else {
			setErrorMessage(IAManager.ChooseAdditionalDBObjectsPage_ZERO_SELECTION_WARN_MSG);
		}
		
		return isValid;
	}
	
	/**
	 * Entries follow the order tables, indexes, triggers, views, synonyms, routines, UDTs,
	 * sequences, tablespaces. The result is an empty array when nothing is checked.
	 */
	public String[] getSelectedDBElements() {
		//Remove & from the checkbox labels which is added to show accessibility
		ArrayList selectedElementsTypes = new ArrayList();
		
		if (m_tablesCheckbox.getSelection()) {
			selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_TABLES_STR));
		}
		if (m_indexesCheckbox.getSelection()) {
			selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_INDEXES_STR));
		}
		if (m_triggersCheckbox.getSelection()) {
			selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_TRIGGERS_STR));
		}
		if (m_viewsCheckbox.getSelection()) {
			selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_VIEWS_STR));
		}
		if (m_synonymsCheckbox.getSelection()) {
			selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_SYNONYMS_STR));
		}
		if (m_routinesCheckbox.getSelection()) {
			selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_ROUTINES_STR));
		}
		if (m_udtsCheckbox.getSelection()) {
			selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_UDT_STR));
		}
		if (m_sequencesCheckbox.getSelection()) {
			selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_SEQUENCES_STR));
		}
		if (m_tablespacesCheckbox.getSelection()) {
			selectedElementsTypes.add(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_TBSP_STR));
		}
	    
	    return (String [])selectedElementsTypes.toArray(new String[selectedElementsTypes.size()]);
	}

	/**
	 * Deletes only the first '&'. For example, "&Tables" becomes "Tables" and "A&B&C" becomes
	 * "AB&C"; a label without '&' is returned unchanged.
	 */
	private static String removeAmpersandAddedForAccessibility(String p_objType){
		//Remove & from the checkbox labels which is added to show accessibility
		StringBuffer strBuff = new StringBuffer(p_objType);
		int index=strBuff.indexOf("&");
		if(index!=-1){
			strBuff = strBuff.deleteCharAt(index);
		}
		return strBuff.toString();
	}

	/**
	 * Sets a bit for each unchecked kind, so all boxes checked gives 0. Example: tables and
	 * triggers unchecked gives 8 | 2 = 10; all nine unchecked gives
	 * 8+1+2+0x100+0x200+0x10+0x20+0x40+0x80 = 0x3FB.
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

    /**
     * Reads the current state of every box and hands it to the static overload in that method's
     * parameter order, which is alphabetical rather than the on-screen order.
     */
    public String getXMLString(int numTab) {
        return getXMLString(numTab,m_indexesCheckbox.getSelection(),m_routinesCheckbox.getSelection(),
                m_sequencesCheckbox.getSelection(),m_synonymsCheckbox.getSelection(),m_tablesCheckbox.getSelection(),
                m_tablespacesCheckbox.getSelection(),m_triggersCheckbox.getSelection(),m_udtsCheckbox.getSelection(),
                m_viewsCheckbox.getSelection()
                                );
    }
	
	/**
	 * Appends one self-closing databaseElements line for each true flag, in parameter order, each
	 * line indented by three four-space units. All false yields an empty string. The line break
	 * comes from the line.separator system property, so the output differs between platforms.
	 */
	public static String getXMLString(int numTab, boolean indexes,boolean routines,boolean sequences,boolean synonyms,
									  boolean tables,boolean tablespaces,boolean triggers,boolean udts,boolean views) {
        
        String separator = System.getProperty("line.separator"); //$NON-NLS-1$
        StringBuffer str = new StringBuffer();
        String tab = "    ";

        if (indexes) {
            String type = removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_INDEXES_STR);
            // Example: indexes true with a label of "&Indexes" appends twelve spaces, then
            // <databaseElements type= "Indexes"/> and the separator.
            str.append(tab + tab + tab + "<" + "databaseElements" + " " + 
                                                        "type" + "= \"" + type + "\"/>" + separator);
        }
        if (routines) {
            String type = removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_ROUTINES_STR);
            str.append(tab + tab + tab + "<" + "databaseElements" + " " + 
                                                        "type" + "= \"" + type + "\"/>" + separator);
         }
         if (sequences) {
             String type = removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_SEQUENCES_STR);
             str.append(tab + tab + tab + "<" + "databaseElements" + " " +
                                                        "type" + "= \"" + type + "\"/>" + separator);
         }
         if (synonyms) {
             String type = removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_SYNONYMS_STR);
             str.append(tab + tab + tab + "<" + "databaseElements" + " " + 
                                                        "type" + "= \"" + type + "\"/>" + separator);
         }
         if (tables) {
             String type = removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_TABLES_STR);
             str.append(tab + tab + tab + "<" + "databaseElements" + " " +
                                                        "type" + "= \"" + type + "\"/>" + separator);
         }
         if (tablespaces) {
             String type = removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_TBSP_STR);
             str.append(tab + tab + tab + "<" + "databaseElements" + " " + 
                                                        "type" + "= \"" + type + "\"/>" + separator);
        }
        if (triggers) {
            String type = removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_TRIGGERS_STR);
            str.append(tab + tab + tab + "<" + "databaseElements" + " " +
                                                        "type" + "= \"" + type + "\"/>" + separator);
        }
        if (udts) {
            String type = removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_UDT_STR);
            str.append(tab + tab + tab + "<" + "databaseElements" + " " +
                                                        "type" + "= \"" + type + "\"/>" + separator);
        }
        if (views) {
            String type = removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_VIEWS_STR);
            str.append(tab + tab + tab + "<" + "databaseElements" + " " +
                                                        "type" + "= \"" + type + "\"/>" + separator);
        }
        
	    return str.toString();
	}
	
	   /**
	    * createControl must have run first, because reset and the loop call the widgets directly.
	    * Only types that match a stripped label check a box; unknown types are skipped and repeats
	    * do no harm. The comparison uses the same stripped labels that getXMLString writes, so
	    * saved output maps back to the same boxes. Page completeness is not recomputed here.
	    */
	   public void initControls(DeploymentScriptDBObjectsFltrNode[] dbObjFilters) {
	       reset();
	       
	       for (int idx=0;idx<dbObjFilters.length;idx++) {
	           DeploymentScriptDBObjectsFltrNode node = dbObjFilters[idx];
	           String type = node.getXMLAttributeValue("type");
	           if (type.equals(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_INDEXES_STR))) {
	               m_indexesCheckbox.setSelection(true);
	               // Sets the flag as well, so a later tables click keeps indexes checked instead
	               // of clearing it.
	               m_isIndexesChkBoxSelected = true;
	           } else
	           if (type.equals(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_ROUTINES_STR))) {
	               m_routinesCheckbox.setSelection(true);
	           } else
	           if (type.equals(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_SEQUENCES_STR))) {
	               m_sequencesCheckbox.setSelection(true);
	           } else
	           if (type.equals(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_SYNONYMS_STR))) {
	               m_synonymsCheckbox.setSelection(true);
	           } else
	           if (type.equals(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_TABLES_STR))) {
	               m_tablesCheckbox.setSelection(true);
	           } else
	           if (type.equals(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_TBSP_STR))) {
	               m_tablespacesCheckbox.setSelection(true);
	           } else
	           if (type.equals(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_TRIGGERS_STR))) {
	               m_triggersCheckbox.setSelection(true);
	               // Same reason as for indexes: the flag must agree with the restored widget
	               // state.
	               m_isTriggersChkBoxSelected=true;
	           } else
	           if (type.equals(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_UDT_STR))) {
	               m_udtsCheckbox.setSelection(true);
	           } else
	           if (type.equals(removeAmpersandAddedForAccessibility(IAManager.ChooseAdditionalDBObjectsPage_VIEWS_STR))) {
	               m_viewsCheckbox.setSelection(true);
	           }            
	       }
	   }
	
	   /**
	    * Returns a fixed notice text built only from literals; it reads no page state.
	    */
	   public static String copyright() {
       return "Licensed Materials - Property of Example Corp 5724-X85 " + //$NON-NLS-1$
              "\u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
              "US Government Users Restricted Rights - Use, duplication or disclosure "+
              "restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }

}
