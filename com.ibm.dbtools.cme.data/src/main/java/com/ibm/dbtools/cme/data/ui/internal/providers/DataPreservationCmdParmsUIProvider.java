/*
 * Base for panels that edit data preservation command parameters. The protected
 * create...ForCommandParm helpers build labelled widgets whose listeners write the user's choice
 * into one lazily created Properties object under the parameter name and set the dirty flag.
 * initParm seeds that same object from a DataCommandContext, so loaded values and UI edits share
 * one store, exposed by getCommandParameters.
 */
package com.ibm.dbtools.cme.data.ui.internal.providers;

import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;

import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class DataPreservationCmdParmsUIProvider {
	
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
	
	public abstract Composite showControls(Composite composite);
	
	public abstract void hideControls();
	
	public abstract void createControls(Composite composite);
	
	public abstract boolean validateControls();
	
	public abstract void initCommandParameters(DataCommandContext context);
	
	public abstract String getId();
	
	public abstract String getDefaultParameter(String name);
	
	/**
	 * Set by the widget listeners when they store a value, and cleared only through setDirty.
	 */
	private boolean m_dirty = false;
	
	private Properties m_parmNameValPairs;
	
	/**
	 * Creates the store on first use, so it is never null and every caller sees the same instance.
	 */
	public Properties getCommandParameters(){
		if (m_parmNameValPairs == null){
			m_parmNameValPairs = new Properties();
		}
		return m_parmNameValPairs;
    }
	
	public boolean isXMLDataTransferSupported() {
		    return true;
	}
	
	public  boolean isDirty(){
			return m_dirty;	
	}
	public void setDirty(boolean dirty){
			m_dirty = dirty;		
	}
	
	/**
	 * Adds a wrapping label in one grid column and a read-only combo spanning two. The combo
	 * starts at initVal, or at the first item when initVal is null or not among items.
	 * combo.select sends no selection event, so this starting value is not written to the
	 * parameters until the user picks an item.
	 */
	protected void createComboBoxForCommandParm(Composite parent, final String parmName, String initVal, String[] items){
		
		Label label = new Label(parent, SWT.WRAP);
		label.setText(parmName);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 1;
		label.setLayoutData(gd);
		final Combo combo = new Combo(parent,  SWT.DROP_DOWN|SWT.READ_ONLY);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		combo.setLayoutData(gd);
		combo.addSelectionListener(
   	     new SelectionAdapter() {
   	        public void widgetSelected(SelectionEvent e) {       	    	
   	        	String parmValue = ((Combo)e.widget).getText();		
	        	updateCommandParmValue(parmName, parmValue);		
	     	}
			private void updateCommandParmValue(String parmName, String parmValue) {
				String old = getCommandParameters().getProperty(parmName);
				// Any non-null value is stored and marks the provider dirty, even one equal to the
				// stored value.
				if ((old != parmValue && (old != null && !old.equals(parmValue))) || parmValue != null){			
					getCommandParameters().put(parmName, parmValue);		
					DataPreservationCmdParmsUIProvider.this.setDirty(true);					
				}
			}
        });
       	combo.setItems(items);
		int index = 0;
		if (initVal != null){
		   index = combo.indexOf(initVal);
		}
		if (index == -1){
			index = 0;
		}
		combo.select(index);
	}
	
	 /**
	  * Adds a label and a bordered text box laid out like the combo row; each edit stores the full
	  * current text under parmName.
	  */
	 protected void createTextBoxForCommandParm(Composite parent, final String parmName, String initVal){
		
            Label label = new Label(parent, SWT.WRAP);
            label.setText(parmName);
            GridData gd = new GridData(GridData.FILL_BOTH);
            gd.horizontalSpan = 1;
            label.setLayoutData(gd);
            final Text text = new Text(parent,  SWT.LEFT | SWT.BORDER);
            gd = new GridData(GridData.FILL_BOTH);
            gd.horizontalSpan = 2;
            text.setLayoutData(gd);
            text.addModifyListener(new ModifyListener(){
				public void modifyText(ModifyEvent e) {
					String parmValue = ((Text)e.widget).getText();		
		        	updateCommandParmValue(parmName, parmValue);
				}
				 public void updateCommandParmValue(String parmName, String parmValue) {
					 String oldValue = getCommandParameters().getProperty(parmName);
		        	// Stores when the new string is a different object from the stored one and
		        	// either is non-null or differs in content from a non-null stored value.
		        	if (oldValue != parmValue && (oldValue != null && !oldValue.equals(parmValue) || parmValue != null)){
		        		getCommandParameters().put(parmName, parmValue);
		        		DataPreservationCmdParmsUIProvider.this.setDirty(true);
		        	}		
		     	}
            });
            if (initVal != null){
			    text.setText(initVal);
		    } 
   }
	 
	 protected void createCheckBoxForCommandParm(Composite parent, final String parmName, String initVal){ 
		final Button chkBox = new Button(parent, SWT.CHECK | SWT.LEFT);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		chkBox.setLayoutData(gd);
		chkBox.setText(parmName);
		chkBox.addSelectionListener(new SelectionAdapter(){
   	     public void widgetSelected(SelectionEvent e) {       	    	
   
   	    	boolean parmValue = ((Button)e.widget).getSelection();
   	    	// A missing property parses as false, so the first check stores true and marks the
   	    	// provider dirty.
   	    	boolean oldValue = Boolean.parseBoolean(getCommandParameters().getProperty(parmName));
   	    
        	if (oldValue != parmValue){				
	    			getCommandParameters().put(parmName, Boolean.toString(parmValue));		
	    			DataPreservationCmdParmsUIProvider.this.setDirty(true);	
         	}				
   	     }
		});
		// With no initial value the box starts checked. Setting the state in code does not fire
		// the listener, so the checked value is stored here.
		if(initVal == null){
			chkBox.setSelection(true);
			getCommandParameters().put(parmName, Boolean.toString(true));
		}else{
		    // Only "true", in any letter case, checks the box; any other string leaves it
		    // unchecked, and the parameters are not touched here.
		    chkBox.setSelection(new Boolean(initVal));
		}
     }
	 
	 /**
	  * Copies one parameter from the context's properties for this provider's id. A blank value
	  * such as "  " falls back to getDefaultParameter, and when both are missing nothing is
	  * stored, so any earlier value stays.
	  */
	 protected void initParm(DataCommandContext p_context, String p_parmName)  throws CoreException{
		 
		 if(p_context != null){			
				  Properties props = p_context.getCommandParms(getId());
				  String value = props.getProperty(p_parmName);
				  if (value != null && ! value.trim().equals("")){ //$NON-NLS-1$
	    			getCommandParameters().put(p_parmName, value);		
				  }else if (getDefaultParameter(p_parmName) != null){
					getCommandParameters().put(p_parmName, getDefaultParameter(p_parmName));			
				  }			
		  	}		 
	 }
}
