/*
 * Collects deployment build options on one wizard page. When the target version reports isDB390,
 * the page shows a collection ID field with Browse and Advanced buttons; otherwise it shows a
 * single compile options field. Typed text flows into fields through modifyText, and setVisible
 * pushes those fields back into the widgets. Advanced options live in the advOptions table, which
 * is handed to SpDialogOptions390: initialize390Options fills it from preferences,
 * setPropertiesValueToAdvOptions copies the string properties in, and
 * setAdvOptionsToPropertiesValue copies them back after the dialog closes with OK. createControl
 * must run before setControls.
 */
package com.ibm.dbtools.db2.deploy.wizards;

import com.ibm.dbtools.db2.deploy.DeployPlugin;
import com.ibm.etools.subuilder.core.preferences.SUBuilderPreferences;
import com.ibm.etools.subuilder.core.ui.DialogDCBrowserCollectionId;
import com.ibm.etools.subuilder.core.ui.dialogs.SpDialogOptions390;
import com.ibm.etools.subuilder.core.util.Utility;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Deploy Prefences page. Currently, the Advanced... button and the Compiler
 * Options allow the user to override a preference default.
 */
public class DeployWizardAdvOptionsPage extends WizardPage implements SelectionListener, ModifyListener {
    protected Label lblCollID;

    protected Label lblCompile;

    protected Label lblRootPackage;

    protected Text txtCollID;

    protected Text txtCompile;

    protected Text txtRootPackage;

    protected Button btnAdvanced;

    protected Button btnBrowse;

    protected GridData gdCompile;

    protected GridData gdAdvanced;

    protected GridData gdCollID;

    protected GridData gdBtnBrowse;

    protected GridData gdRootPackage;

    /**
     * Three-column grid parent created by createControl; setControls adds its children and
     * disposes them.
     */
    protected Composite control;
    
    /**
     * Collection ID typed by the user; a blank value makes getCollID fall back to prefCollID.
     */
    private String collID;

    /**
     * Compile options shared by the compile text field and, after the Advanced dialog's OK, by the
     * COMPENVJ or COMPENVJU table entry.
     */
    private String compileOptions;

    private boolean isFenced;

    /**
     * Whether the DSNTJSPP build path is chosen; only Java targets at version 8 or later set it,
     * and getBooleanUseDSNTJSPP reads it.
     */
    private boolean isUseDSNTJSPP;

    /**
     * Created on the first Advanced click and reused afterwards, so the same dialog object is
     * opened each time.
     */
    protected SpDialogOptions390 dOpts390;

    /**
     * Advanced option values keyed by ADVOPTS_ strings, holding Boolean, Integer or String values
     * depending on the key; passed to the options dialog.
     */
    protected Hashtable advOptions;

    private DeployWizard dw;

    /**
     * True when the routine being deployed is SQL rather than Java; it picks the preference keys
     * and which table entries are copied.
     */
    private boolean isSQL;

    
    /**
     * Text form of the DSNTJSPP choice, "true" or "false", parsed by
     * setPropertiesValueToAdvOptions.
     */
    private String useDSNTJSPP;
    
    private String wlmEnvironment;
    
    private String buildUtility;

    private String buildOwner;
    
    private String precompileOptions;
    
    private String compileTestOptions;
    
    private String prelinkOptions;
    
    private String linkOptions;
    
    private String bindOptions;
    
    private String runTimeOptions;
    
    private String runTimeTestOptions;
    
    private String rootPackage;

    private String verbose;
    
    /**
     * Holds "true" or "false" as text; the table conversions turn it into a Boolean entry and
     * back.
     */
    private String stayResident;
    
    /**
     * One of "DB2", "USER" or "DEFINER", mapped to the integers 0, 1 and 2 in the
     * ADVOPTS_EXTERNALSECURITY entry.
     */
    private String externalSecurity;
    
    /**
     * Collection ID from preferences, read from the Java or SQL key in initialize390Options;
     * getCollID returns it when the typed ID is blank.
     */
    private String prefCollID;
    
    protected DeployWizardAdvOptionsPage(DeployWizard deployWizard, boolean isSQL) {
        super(DeployPlugin.getString("DEPLOY_ADVOPTIONS_TITLE"));
        setTitle(DeployPlugin.getString("DEPLOY_ADVOPTIONS_TITLE"));
        setDescription(DeployPlugin.getString("DEPLOY_ADVOPTIONS_DESC"));
        dw = deployWizard;
        // The capacity of 29 only sizes the table; entries are added by initialize390Options and
        // setPropertiesValueToAdvOptions.
        advOptions = new Hashtable(29);
        this.isSQL = isSQL;
    }

    /**
     * Builds only the empty grid; the visible widgets come from setControls, which needs control
     * to exist first.
     */
    public void createControl(Composite parent) {
        control = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        control.setLayout(gridLayout);

        // Registering the composite makes getControl return it, which setControls and the dialogs
        // rely on.
        setControl(control);

    }

    /**
     * Recreates the controls for the parent, disposing any created before.
     */
    public void setControls() {
        // Disposing the old widgets first lets setControls run again without leaving duplicate
        // rows in the grid.
        if (lblCollID != null)
            lblCollID.dispose();
        if (txtCollID != null)
            txtCollID.dispose();
        if (lblCompile != null)
            lblCompile.dispose();
        if (txtCompile != null)
            txtCompile.dispose();
        if (lblRootPackage != null)
            lblRootPackage.dispose();
        if (txtRootPackage != null)
            txtRootPackage.dispose();
        if (btnAdvanced != null)
            btnAdvanced.dispose();
        if (btnBrowse != null)
            btnBrowse.dispose();

        // The DB390 row is a label, a stretching text and a right-aligned Browse button, filling
        // the three columns.
        if (dw.getDbNameVersion().isDB390()) {
            lblCollID = new Label(control, SWT.NONE);
            lblCollID.setText(DeployPlugin.getString("DEPLOY_ADVOPTIONS_LBL_COLLID")); //$NON-NLS-1$
            gdCollID = new GridData(GridData.FILL_HORIZONTAL);
            txtCollID = new Text(control, SWT.BORDER);
            txtCollID.setLayoutData(gdCollID);
            // The modify listener keeps collID in step with every keystroke.
            txtCollID.addModifyListener(this);
            WorkbenchHelp.setHelp(txtCollID, "com.ibm.dbtools.db2.deploy.deploy_collid"); //$NON-NLS-1$
            // buttons
            gdBtnBrowse = new GridData();
            gdBtnBrowse.horizontalAlignment = GridData.END;
            btnBrowse = new Button((Composite) getControl(), SWT.PUSH);
            btnBrowse.setText(DeployPlugin.getString("DEPLOY_BROWSE")); //$NON-NLS-1$
            btnBrowse.setToolTipText(DeployPlugin.getString("TT_DEPLOY_BTNCOLLID")); //$NON-NLS-1$
            btnBrowse.setLayoutData(gdBtnBrowse);
            btnBrowse.addSelectionListener(this);
        }else {
            // The non-DB390 row is a label plus a compile options text spanning the remaining two
            // columns.
            lblCompile = new Label(control, SWT.NONE);
            lblCompile.setText(DeployPlugin.getString("DEPLOY_ADVOPTIONS_LBL_COMPILEOPT")); //$NON-NLS-1$
            gdCompile = new GridData(GridData.FILL_HORIZONTAL);
            gdCompile.horizontalSpan = 2;
            txtCompile = new Text(control, SWT.BORDER);
            txtCompile.setLayoutData(gdCompile);
            txtCompile.addModifyListener(this);
            WorkbenchHelp.setHelp(txtCompile, "com.ibm.dbtools.db2.deploy.deploy_compile"); //$NON-NLS-1$
        }

        if (dw.getDbNameVersion().isDB390()) {
            // Advanced Options button
            btnAdvanced = new Button(control, SWT.PUSH);
            btnAdvanced.setText(DeployPlugin.getString("DEPLOY_OPTIONS_BTN_ADVANCED")); //$NON-NLS-1$
            gdAdvanced = new GridData();
            // Spanning all three columns puts the Advanced button alone on its own row.
            gdAdvanced.horizontalSpan = 3;
            btnAdvanced.setLayoutData(gdAdvanced);
            btnAdvanced.addSelectionListener(this);
            btnAdvanced.setToolTipText(DeployPlugin.getString("TT_DEPLOY_BTNADVANCED")); //$NON-NLS-1$
        }
        ((Composite) getControl()).layout(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
     */
    public void setVisible(boolean visible) {
        // Each time the page becomes visible, fills the one text widget that exists for the
        // current target. SWT's Text.setText rejects null, so compileOptions or collID must be set
        // beforehand. Setting the text fires modifyText, which writes the same value back to the
        // field.
        if (visible == true) {
            if (dw.getDbNameVersion().isDB390()==false)
                txtCompile.setText(compileOptions);
            else
                txtCollID.setText(collID);
        }
        super.setVisible(visible);
    }

    /**
     * Returns the fenced flag as the text "true" or "false", the same form setFenced accepts.
     */
    public String isFenced() {
        if (isFenced)
            return "true";
        else
            return "false";
    }

    /**
     * Also updated live from txtCompile, and overwritten from the table after the Advanced
     * dialog's OK.
     */
    public String getCompileOptions() {
        return compileOptions;
    }

    public void setCompileOptions(String compileOptions) {
        this.compileOptions = compileOptions;
    }

    public String getPrecompileOptions() {
        return this.precompileOptions;
    }

    public void setPrecompileOptions(String precompileOptions) {
        this.precompileOptions = precompileOptions;
    }

    /**
     * Example: collID "  " trims to "" and yields prefCollID; a null collID is returned as null,
     * not replaced.
     */
    public String getCollID() {
        if (collID!= null && collID.trim().equals(""))
            return this.prefCollID;
        else
            return collID;
    }

    public void setCollID(String collID) {
        this.collID = collID;
    }

    /**
     * Matching ignores case; any other string leaves the flag unchanged, and a null value throws
     * NullPointerException.
     */
    public void setFenced(String value) {
        if (value.equalsIgnoreCase("false"))
            isFenced = false;
        else if (value.equalsIgnoreCase("true"))
            isFenced = true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
        if (e.getSource().equals(btnAdvanced)) {
            // The first click builds the dialog over the shared table with the current collection
            // ID and the language name. ADVOPTS_COLLECTIONID is put only then; later clicks reach
            // the dialog through setPackage and setStatic instead.
            if (dOpts390 == null) { 
                advOptions.put("ADVOPTS_COLLECTIONID", getCollID());
                if (isSQL==false)
                    dOpts390 = new SpDialogOptions390(getControl(), advOptions, dw.getTargetCon(), "Java", dw.isSQLJ(), false);
                else
                    dOpts390 = new SpDialogOptions390(getControl(), advOptions, dw.getTargetCon(), "SQL", dw.isSQLJ(), false);
            } else {
              dOpts390.setPackage(getCollID());
              dOpts390.setStatic(dw.isSQLJ());
            }
            
            // Only OK copies the table back into the properties; any other result keeps the
            // previous properties.
            if (dOpts390.open() == Dialog.OK) {
                setAdvOptionsToPropertiesValue();
            }
        } else if (e.getSource().equals(btnBrowse)) {
            //if there is a successful connection to the db
            if (Utility.isConnectionOK(dw.getTargetCon())){
              DialogDCBrowserCollectionId dCollID = new DialogDCBrowserCollectionId(getShell(), dw.getTargetCon());
              Vector v = new Vector();
              // The current text is passed in a Vector as the starting value for the browser.
              v.addElement(txtCollID.getText());
              dCollID.display(v);
              dCollID.open();
              // Writing the result into txtCollID fires modifyText, which updates collID.
              if (dCollID.isCancelled() == false && dCollID.getResult() != null)
                  txtCollID.setText(dCollID.getResult());
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /*
     * notify us when the user types something (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
     */
    public void modifyText(ModifyEvent e) {
        // The event source decides which field receives the new text.
        if (e.getSource().equals(txtCompile)) {
            compileOptions = txtCompile.getText();
             
        } else  if (e.getSource().equals(txtCollID)) {
            collID = txtCollID.getText();
        } else if (e.getSource().equals(txtRootPackage)) {
            rootPackage = txtRootPackage.getText();
        }
    }
    
    /**
     * Initialize to defaults based on preferences
     */
    public void initialize390Options() {
        // Defaults are initialized in the store before any value is read from it.
        SUBuilderPreferences.initializeDefaultPreferences(SUBuilderPreferences.getPreferenceStore());
        advOptions.put("ADVOPTS_DEBUG", Boolean.FALSE);
        String value = "";//$NON-NLS-1$
        value = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_JAVA_390_WLM_ENVIRONMENT);
        advOptions.put("ADVOPTS_WLMENVJ", value);
        value = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_JAVA_390_COMPILE_OPTIONS);
        advOptions.put("ADVOPTS_COMPENVJ", value);
        value = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_JAVA_390_BIND_OPTIONS);
        advOptions.put("ADVOPTS_BINDENVJ", value);
        // Entries for Java with DSNTJSPP come first. For Java at version 8 or later, the block
        // below adds the alternate U entries and replaces the DSNTJSPP flag with the stored
        // preference.
        advOptions.put("ADVOPTS_DSNTJSPP", new Boolean(true));
        
        //this data is to support not using DSNTJSPP
        if ((isSQL==false && dw.getDbNameVersion().getVersion()>=8)){
            value = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_JAVA_notDSNTJSPP_WLM_ENVIRONMENT);
            advOptions.put("ADVOPTS_WLMENVJU", value);
            value = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_JAVA_notDSNTJSPP_COMPILE_OPTIONS);
            advOptions.put("ADVOPTS_COMPENVJU", value);
            value = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_JAVA_notDSNTJSPP_BIND_OPTIONS);
            advOptions.put("ADVOPTS_BINDENVJU", value);
            boolean result = SUBuilderPreferences.getPreferenceStore().getBoolean(SUBuilderPreferences.SP_JAVA_notDSNTJSPP_TAG_USE_DSNTJSPP);
            advOptions.put("ADVOPTS_DSNTJSPP", new Boolean(result));
        }  
        
        
        if (isSQL==false){
            // for Java    
            this.prefCollID = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.SP_JAVA_TAG_COLLID);
            // The builder is stored as schema and name joined by a dot: schema "A" and name "B"
            // give "A.B", and two empty preferences give ".".
            value = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_JAVA_390_BUILD_UTILITY_SCHEMA)+"."
            +SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_JAVA_390_BUILD_UTILITY_NAME);
            advOptions.put("ADVOPTS_BUILDER", value);
            
            value = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_JAVA_390_RUNTIME_OPTIONS);
            advOptions.put("ADVOPTS_RUNTIME", value);
            
            boolean result2 = SUBuilderPreferences.getPreferenceStore().getBoolean(SUBuilderPreferences.BLD_JAVA_390_STAY_RESIDENT);
            advOptions.put("ADVOPTS_STAYRESIDENT", new Boolean(result2));

            // Java always starts with external security 0, which setAdvOptionsToPropertiesValue
            // reads back as "DB2".
            advOptions.put("ADVOPTS_EXTERNALSECURITY", new Integer(0));
        }else{
            //Sql  
            this.prefCollID = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.SP_SQL_TAG_COLLID);
            // SQL overwrites the WLM and bind entries put above with the SQL preferences, while
            // ADVOPTS_COMPENVJ keeps the Java compile preference.
            value = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_SQL_390_WLM_ENVIRONMENT);
            advOptions.put("ADVOPTS_WLMENVJ", value);
            value = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_SQL_390_BUILD_UTILITY_SCHEMA)+"."
            +SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_SQL_390_BUILD_UTILITY_NAME);
            advOptions.put("ADVOPTS_BUILDER", value);
            
            value = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_SQL_390_COMPILE_OPTIONS_DEBUG);
            advOptions.put("ADVOPTS_COMPILETEST", value);
            
            value = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_SQL_390_PRELINK_OPTIONS);
            // This key must match the one used in setPropertiesValueToAdvOptions and
            // setAdvOptionsToPropertiesValue, or prelink options are lost between them.
            advOptions.put("ADVOPTS_ADVOPTS_PRELINK", value);
            
            value = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_SQL_390_LINK_OPTIONS);
            advOptions.put("ADVOPTS_LINK", value);
            
            value = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_SQL_390_BIND_OPTIONS);
            advOptions.put("ADVOPTS_BINDENVJ", value);
            
            value = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_SQL_390_RUNTIME_OPTIONS);
            advOptions.put("ADVOPTS_RUNTIME", value);
            
            value = SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_SQL_390_RUNTIME_OPTIONS_DEBUG);
            advOptions.put("ADVOPTS_RUNTIMETEST", value);

            boolean result3 = SUBuilderPreferences.getPreferenceStore().getBoolean(SUBuilderPreferences.BLD_SQL_390_STAY_RESIDENT);
            advOptions.put("ADVOPTS_STAYRESIDENT", new Boolean(result3));

            int security = SUBuilderPreferences.getPreferenceStore().getInt(SUBuilderPreferences.BLD_SQL_390_EXTERNAL_SECURITY);
            advOptions.put("ADVOPTS_EXTERNALSECURITY", new Integer(security));
            
        }
    }

    /**
     * We will move all the values that in the properties into the hashtable
     */
    public void setPropertiesValueToAdvOptions(){
        // Only Java at version 8 or later parses useDSNTJSPP, which must be non-null there. Values
        // other than "true" or "false" leave both the table entry and isUseDSNTJSPP as they were.
        if ((isSQL==false && dw.getDbNameVersion().getVersion()>=8)){
            if (getUseDSNTJSPP().equalsIgnoreCase("false")){
                advOptions.put("ADVOPTS_DSNTJSPP", new Boolean(false));
                isUseDSNTJSPP=false;
            } else if (getUseDSNTJSPP().equalsIgnoreCase("true")){
                advOptions.put("ADVOPTS_DSNTJSPP", new Boolean(true));
                isUseDSNTJSPP=true;
            }
        } 
        //mutually exclusive
        if (getBooleanUseDSNTJSPP()==true)
            advOptions.put("ADVOPTS_COMPENVJ", getCompileOptions());
        else
            advOptions.put("ADVOPTS_COMPENVJU", getCompileOptions());
        
        // As with compile options above, the flag picks the key. Example: Java at version 8 with
        // useDSNTJSPP "false" sends compile, WLM and bind values to the U keys, while SQL or
        // version 7 sends them to the plain keys.
        if (getBooleanUseDSNTJSPP()==true)
            advOptions.put("ADVOPTS_WLMENVJ", getWlmEnvironment());
        else
            advOptions.put("ADVOPTS_WLMENVJU", getWlmEnvironment());

        if (getBooleanUseDSNTJSPP()==true)
            advOptions.put("ADVOPTS_BINDENVJ", getBindOptions());
        else
            advOptions.put("ADVOPTS_BINDENVJU", getBindOptions());
        
        advOptions.put("ADVOPTS_BUILDER", getBuildUtility());
        advOptions.put("ADVOPTS_BUILDOWNER", getBuildOwner());
        advOptions.put("ADVOPTS_COMPILETEST", getCompileTestOptions());
        advOptions.put("ADVOPTS_RUNTIME", getRunTimeOptions());
        advOptions.put("ADVOPTS_RUNTIMETEST", getRunTimeTestOptions());
        // stayResident and externalSecurity, and verbose for Java, must be non-null here; any stay
        // resident text other than "true" in any case becomes false.
        if (getStayResident().equalsIgnoreCase("true"))
            advOptions.put("ADVOPTS_STAYRESIDENT", new Boolean(true));
        else
            advOptions.put("ADVOPTS_STAYRESIDENT", new Boolean(false));
        
        // Matching is case-sensitive; an unrecognized value leaves the previous integer entry in
        // place.
        if (getExternalSecurity().equals("DB2"))
            advOptions.put("ADVOPTS_EXTERNALSECURITY", new Integer(0));
        else if (getExternalSecurity().equals("USER"))
            advOptions.put("ADVOPTS_EXTERNALSECURITY", new Integer(1));
        else if (getExternalSecurity().equals("DEFINER"))
            advOptions.put("ADVOPTS_EXTERNALSECURITY", new Integer(2));

        // Precompile options are put only here; initialize390Options reads no preference for them.
        if (isSQL==true){
            advOptions.put("ADVOPTS_ADVOPTS_PRELINK", getPrelinkOptions());
            advOptions.put("ADVOPTS_PRECOMPILE", getPrecompileOptions());
            advOptions.put("ADVOPTS_LINK", getLinkOptions());
        }

        //java only
        if (isSQL==false){
            if (getVerbose().equalsIgnoreCase("true"))
                advOptions.put("ADVOPTS_VERBOSE", new Boolean(true));
            else
                advOptions.put("ADVOPTS_VERBOSE", new Boolean(false));

        }
    }
    
    /**
     * Reverses setPropertiesValueToAdvOptions after the Advanced dialog closes with OK. It reads
     * the DSNTJSPP flag first because getBooleanUseDSNTJSPP, which picks the plain or U keys
     * below, depends on it.
     */
    private void setAdvOptionsToPropertiesValue() {   
        //mutually exclusive   
        if ( (isSQL==false && dw.getDbNameVersion().getVersion()>=8)){
            // The cast needs ADVOPTS_DSNTJSPP to hold a Boolean; initialize390Options always puts
            // one.
            if (((Boolean) advOptions.get("ADVOPTS_DSNTJSPP")).booleanValue()){
                setUseDSNTJSPP("true");
                isUseDSNTJSPP=true;
            }else{
                setUseDSNTJSPP("false");
                isUseDSNTJSPP=false;
            }
        } 
        //mutually exclusive        
        if (getBooleanUseDSNTJSPP()==true)
            setCompileOptions((String)advOptions.get("ADVOPTS_COMPENVJ"));
        else
            setCompileOptions((String)advOptions.get("ADVOPTS_COMPENVJU"));
        
        if (getBooleanUseDSNTJSPP()==true)
            setWlmEnvironment((String)advOptions.get("ADVOPTS_WLMENVJ"));
        else
            setWlmEnvironment((String)advOptions.get("ADVOPTS_WLMENVJU"));
        
        if (getBooleanUseDSNTJSPP()==true)
            setBindOptions((String)advOptions.get("ADVOPTS_BINDENVJ"));
        else
            setBindOptions((String)advOptions.get("ADVOPTS_BINDENVJU"));
        
        //Java without DSNTJSPP has no builder
        if ((isSQL==true || (isSQL==false && getBooleanUseDSNTJSPP()==true)))
            setBuildUtility((String)advOptions.get("ADVOPTS_BUILDER"));
        else
            setBuildUtility("");
        
        // Entries absent from the table come back as null; after initialize390Options alone,
        // ADVOPTS_BUILDOWNER is one of them.
        setBuildOwner((String)advOptions.get("ADVOPTS_BUILDOWNER"));
        setCompileTestOptions((String)advOptions.get("ADVOPTS_COMPILETEST"));
        setRunTimeOptions((String)advOptions.get("ADVOPTS_RUNTIME"));
        setRunTimeTestOptions((String)advOptions.get("ADVOPTS_RUNTIMETEST"));
        // STAYRESIDENT and EXTERNALSECURITY are unboxed directly, so both entries must be present
        // as Boolean and Integer.
        if (((Boolean) advOptions.get("ADVOPTS_STAYRESIDENT")).booleanValue()) {
            setStayResident("true");
         } else {
             setStayResident("false");
         }
        
        int value = ((Integer) advOptions.get("ADVOPTS_EXTERNALSECURITY")).intValue();
        // Example: 1 becomes "USER"; a value outside 0 to 2 leaves externalSecurity unchanged.
        switch(value)
        {
            case 0: 
                setExternalSecurity("DB2");
                break;
            case 1: 
                setExternalSecurity("USER");
                break;
            case 2: 
                setExternalSecurity("DEFINER");
                break;
        }

        if (isSQL==true){
            setPrelinkOptions((String)advOptions.get("ADVOPTS_ADVOPTS_PRELINK"));
            setPrecompileOptions((String)advOptions.get("ADVOPTS_PRECOMPILE")); 
            setLinkOptions((String)advOptions.get("ADVOPTS_LINK")); 
        }

        //java only
        if (isSQL==false){
            // Among this class's methods only setPropertiesValueToAdvOptions puts ADVOPTS_VERBOSE,
            // so for Java it must run before this unboxing.
            if (((Boolean) advOptions.get("ADVOPTS_VERBOSE")).booleanValue()) {
                setVerbose("true");
             } else {
                 setVerbose("false");
             }
        }
    }

    /**
     * Decides between the plain and U table keys. SQL returns true at once, and Java at version 7
     * returns true whatever the flag. Java at version 8 with the flag false returns false, as does
     * Java with the flag false and no version object.
     */
    private boolean getBooleanUseDSNTJSPP(){
        if (isSQL==true || isUseDSNTJSPP==true)
            return true;
        else if (dw.getDbNameVersion()!=null && dw.getDbNameVersion().getVersion()<8) //below level 8 DSNTJSPP is always used
            return true;
        else
            return false;
    
    }

    /**
     * Copied from the BINDENVJ or BINDENVJU entry depending on getBooleanUseDSNTJSPP.
     */
    public String getBindOptions() {
        return bindOptions;
    }

    public void setBindOptions(String bindOptions) {
        this.bindOptions = bindOptions;
    }

    public String getBuildOwner() {
        return buildOwner;
    }

    public void setBuildOwner(String buildOwner) {
        this.buildOwner = buildOwner;
    }

    /**
     * Empty for Java without DSNTJSPP, otherwise the schema.name text taken from the table.
     */
    public String getBuildUtility() {
        return buildUtility;
    }

    public void setBuildUtility(String buildUtility) {
        this.buildUtility = buildUtility;
    }

    public String getCompileTestOptions() {
        return compileTestOptions;
    }

    public void setCompileTestOptions(String compileTestOptions) {
        this.compileTestOptions = compileTestOptions;
    }

    
    public String getExternalSecurity() {
        return externalSecurity;
    }

    public void setExternalSecurity(String externalSecurity) {
        this.externalSecurity = externalSecurity;
    }

    public String getLinkOptions() {
        return linkOptions;
    }

    public void setLinkOptions(String linkOptions) {
        this.linkOptions = linkOptions;
    }

    public String getPrelinkOptions() {
        return prelinkOptions;
    }

    public void setPrelinkOptions(String prelinkOptions) {
        this.prelinkOptions = prelinkOptions;
    }

    /**
     * Updated by modifyText when the source is txtRootPackage.
     */
    public String getRootPackage() {
        return rootPackage;
    }

    public void setRootPackage(String rootPackage) {
        this.rootPackage = rootPackage;
    }

    public String getRunTimeOptions() {
        return runTimeOptions;
    }

    public void setRunTimeOptions(String runTimeOptions) {
        this.runTimeOptions = runTimeOptions;
    }

    public String getRunTimeTestOptions() {
        return runTimeTestOptions;
    }

    public void setRunTimeTestOptions(String runTimeTestOptions) {
        this.runTimeTestOptions = runTimeTestOptions;
    }

    public String getStayResident() {
        return stayResident;
    }

    public void setStayResident(String stayResident) {
        this.stayResident = stayResident;
    }

    /**
     * Parsed by setPropertiesValueToAdvOptions; setAdvOptionsToPropertiesValue writes "true" or
     * "false" here for Java at version 8 or later.
     */
    public String getUseDSNTJSPP() {
        return useDSNTJSPP;
    }

    public void setUseDSNTJSPP(String useDSNTJSPP) {
        this.useDSNTJSPP = useDSNTJSPP;
    }

    public String getVerbose() {
        return verbose;
    }

    public void setVerbose(String verbose) {
        this.verbose = verbose;
    }

    /**
     * Copied from the WLMENVJ or WLMENVJU entry depending on getBooleanUseDSNTJSPP.
     */
    public String getWlmEnvironment() {
        return wlmEnvironment;
    }

    public void setWlmEnvironment(String wlmEnvironment) {
        this.wlmEnvironment = wlmEnvironment;
    }
}
