package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DataPreservationProviderNode;

import java.util.Properties;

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

/**
 * Base for the UI that gathers load or unload command parameters; the create helpers bind each
 * widget to a key in the Properties returned by getCommandParmNameValPair and mark the provider
 * dirty on change.
 */
public abstract class DataPreservationCmdParmsUIProvider {

    private boolean m_dirty = false; // indicate if the dialog is dirty .

    /**
     * Declare the interface that needs to be implemented so that UI needed to show the control can be initialized. This
     * method should be called after controls are created to show the controls for the command parameters that user is
     * required to provide
     *
     * @param p_parent
     */
    public abstract Composite showControls(Composite p_parent);

    /**
     * This method is called to hide any controls that were shown or displayed for user input.
     */
    public abstract void hideControls();

    /**
     * Create the controls required to get the input from the user. This is called only once for the lifetime of the
     * control.
     *
     * @param p_parent parent composite on which the controls are being created
     */
    public abstract void createControls(Composite p_parent);

    /**
     * validate the controls where user has entered some data.
     *
     * @return returns TRUE if valid else FALSE. This helps in taking action on enabling or disabling next button.
     */
    public abstract boolean validateControls();

    /**
     * Caller needs to call this method with a properties objects, inorder to init the fields in the UI. This method
     * should be use by caller to set the last used command parameter properties.
     *
     * @param p_cmdParmProperties
     */
    public abstract void initCommandParmNameValPairs(DataPreservationProviderNode p_cmdParmProperties);

    /**
     * Returns the command Parameters that have been enter by the user. This information is provide in name value
     * pairs.Caller should always call this method to refresh the name value pair.
     */
    public abstract Properties getCommandParmNameValPair();

    /**
     * constructs UI control for A CommandParm name value. Method would be used by sub-classes in this package to create
     * the controls( Label, Combo, Text, checkBox) based on respective cmd parm values, that's why the method is
     * protected. A listener is added to the combo such that when combo value changes, the staging map is updated so
     * that correct values are returned back to caller.
     *
     * @param p_parent parent composite on which the controls are created.
     * @param p_parmName cmd parm name
     * @param p_parmValue cmd parm value.
     * @param p_paramValues The valid values for the cmd parm value.
     */
    protected void createComboBoxForCommandParm(Composite p_parent, final String p_parmName, String p_parmValue, String[] p_paramValues) {
        Label lbl = new Label(p_parent, SWT.WRAP);
        lbl.setText(p_parmName);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 1;
        lbl.setLayoutData(gridData);
        Combo combo = new Combo(p_parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 2;
        combo.setLayoutData(gridData);
        combo.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent p_event) {
                String parmValue = ((Combo)p_event.widget).getText();
                updateCommandParmValue(p_parmName, parmValue);
            }

            /**
             * This updates the parameter value that was modified by the user, if it were developer default then, user
             * modified value is updated..
             */
            private void updateCommandParmValue(String parmName, String parmValue) {
                String oldValue = getCommandParmNameValPair().getProperty(p_parmName);
                // The trailing "|| parmValue != null" makes this true for any non-null selection,
                // so every selection writes the value and sets dirty, even an unchanged one.
                if ((oldValue != parmValue && oldValue != null && !oldValue.equals(parmValue)) || parmValue != null) {
                    // the new value has not been updated yet, then update the value
                    getCommandParmNameValPair().put(p_parmName, parmValue);
                    setDirty(true);
                }
            }
        });
        // add the valid values to the combobox
        combo.setItems(p_paramValues);
        // select the default or developer choosen choice
        int selectIndex = 0;
        if(null != p_parmValue){
        	selectIndex = combo.indexOf(p_parmValue);
        }
        if(-1 == selectIndex){
        	// choice not found i.e. value user selected not a valid combo value .
        	selectIndex = 0;
        }
        // Selecting programmatically does not fire widgetSelected, so the initial choice is not
        // written to the properties.
        combo.select(selectIndex);
    }

    /**
     * constructs UI control for a Text command parm. Method would be used by sub-classes in this package to create the
     * controls( Label,Text), based on respective cmd parm values, there that's why the method is protected. This
     * command makes sure that value that is stored is updated as per user enters.
     *
     * @param p_parent parent composite on which the controls are created.
     * @param p_parmName cmd parm name
     * @param p_parmValue cmd parm value.
     */
    protected void createTextBoxForCommandParm(Composite p_parent, final String p_parmName, String p_parmValue) {
    	Label lbl = new Label(p_parent, SWT.WRAP);
        lbl.setText(p_parmName);
        GridData gridData = new GridData(GridData.FILL_BOTH);

        gridData.horizontalSpan = 1;
        lbl.setLayoutData(gridData);
        Text text = new Text(p_parent, SWT.LEFT | SWT.BORDER);

        gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 2;
        text.setLayoutData(gridData);

        text.addModifyListener(new ModifyListener(){

            public void modifyText(ModifyEvent event) {
                String newValue = ((Text)event.widget).getText();
                updateCommandParmValue(p_parmName, newValue);
            }

            public void updateCommandParmValue(String parmName, String newValue) {
                String oldValue = getCommandParmNameValPair().getProperty(p_parmName);
                // Compares references first, then values; a null new value is written only when it
                // differs from a non-null old value.
                if (oldValue != newValue && ((oldValue != null && !oldValue.equals(newValue)) || newValue != null)) {
                    // the new value has not been updated yet
                    getCommandParmNameValPair().put(p_parmName, newValue);
                    setDirty(true);
                }
            }
        });
        if(null != p_parmValue){
            // Setting the initial text fires the modify listener, so a non-null initial value is
            // written to the properties and marks the provider dirty.
            text.setText(p_parmValue);
        }
    }

    protected void createCheckBoxForCommandParm(Composite p_parent, final String p_parmName, String p_parmValue) {
        Button chkBox = new Button(p_parent, SWT.LEFT | SWT.CHECK);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 3;
        chkBox.setLayoutData(gridData);
        chkBox.setText(p_parmName);
        chkBox.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent event) {
                boolean newSelection = ((Button)event.widget).getSelection();
                boolean oldSelection =
                    Boolean.valueOf(getCommandParmNameValPair().getProperty(p_parmName)).booleanValue();
                // A missing property reads as false, so checking the box the first time stores
                // "true" even if the key was never set.
                if (oldSelection != newSelection) {
                    // the new value has not been updated yet, then update the value
                    getCommandParmNameValPair().put(p_parmName, Boolean.toString(newSelection));
                    setDirty(true);
                }
            }
        });
        // select the existing value
        if (p_parmValue == null) {
            // A null value shows the box checked and records it as true in the properties.
            chkBox.setSelection(true);
            getCommandParmNameValPair().put(p_parmName, Boolean.toString(true));
        } else {
            chkBox.setSelection(new Boolean(p_parmValue).booleanValue());
        }
    }

    public boolean isXMLDataTransferSupported() {
        return true;
    }

    public boolean isDirty() {
        return m_dirty;
    }

    public void setDirty(boolean p_dirty) {
        m_dirty = p_dirty;
    }
}
