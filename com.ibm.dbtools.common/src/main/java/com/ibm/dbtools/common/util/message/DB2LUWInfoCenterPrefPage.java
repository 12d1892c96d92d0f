/*
 * Builds and saves a workbench preference page that chooses where information center documents are
 * read from: either an internet home page or a local or intranet host and port for each of five
 * product versions (9.5, 9.7, 9.8, 10.1, 10.5). createContents builds the widgets inside a
 * scrollable composite and loads each field from the plugin preference store returned by
 * getPreferences. performOk copies every field back to that store and saves it. performDefaults
 * blanks all host and port fields and restores the default home page, both on screen and in the
 * store. The widget fields are assigned only in createContents, so performOk and performDefaults
 * depend on it having run first.
 */
package com.ibm.dbtools.common.util.message;

import com.ibm.dbtools.common.DMToolsPlugin;
import com.ibm.dbtools.common.i18n.IAManager;

import java.util.HashMap;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 *  Preference page for the location of the DB2 LUW Information Center
 */
public class DB2LUWInfoCenterPrefPage
  extends PreferencePage
  implements IWorkbenchPreferencePage
{
  /**
   * Preference key for the internet home page string, used for both its stored and default value.
   */
  public static final String   IC_INTERNET_HOME_PAGE =
    "com.ibm.dbtools.common.dbManual.home";

  /**
   * Preference key for a boolean; true selects the internet source and false selects the local or
   * intranet source.
   */
  public static final String  IS_IC_ON_INTERNET =
    "com.ibm.dbtools.common.IC.source";

  /**
   * Host and port keys come in one pair per version. Each pair is read in
   * createControlsForICHostAndPort, written in performOk and blanked in performDefaults.
   */
  public static final String   IC_LOCAL_HOST_9_5 =
    "com.ibm.dbtools.common.ic.local.host.95";

  public static final String   IC_LOCAL_PORT_9_5 =
    "com.ibm.dbtools.common.ic.local.port.95";
  
  public static final String   IC_LOCAL_HOST_9_7 =
      "com.ibm.dbtools.common.ic.local.host.97";
    
  public static final String   IC_LOCAL_PORT_9_7 =
      "com.ibm.dbtools.common.ic.local.port.97";

  public static final String   IC_LOCAL_HOST_9_8 =
      "com.ibm.dbtools.common.ic.local.host.98";
  public static final String   IC_LOCAL_PORT_9_8 =
      "com.ibm.dbtools.common.ic.local.port.98";
  public static final String   IC_LOCAL_HOST_10_1 =
      "com.ibm.dbtools.common.ic.local.host.101";
  public static final String   IC_LOCAL_PORT_10_1 =
      "com.ibm.dbtools.common.ic.local.port.101"; 

  public static final String   IC_LOCAL_HOST_10_5 =
	      "com.ibm.dbtools.common.ic.local.host.105";
  public static final String   IC_LOCAL_PORT_10_5 =
	      "com.ibm.dbtools.common.ic.local.port.105";
  /**
   * Version strings are used only as the titles of the host and port groups.
   */
  private static final String VERSION_9_5 ="9.5";

  private static final String VERSION_9_7 ="9.7";
  private static final String VERSION_9_8 ="9.8";
  private static final String VERSION_10_1 ="10.1";
  private static final String  VERSION_10_5 ="10.5";

  public DB2LUWInfoCenterPrefPage()
  {
  }

  public DB2LUWInfoCenterPrefPage(String title)
  {
    super(title);
  }

  public DB2LUWInfoCenterPrefPage(String title, ImageDescriptor image)
  {
    super(title, image);
  }

  /**
   * create preference page controls
   * 
   * @param parent the parent compostie control this preference page
   */
  protected Control createContents(Composite parent)
  {
    // The page sits inside a ScrolledComposite, and that composite is what the dialog receives, so
    // a small dialog shows scroll bars instead of clipping the version groups.
    ScrolledComposite scrollParent = new ScrolledComposite( parent, SWT.H_SCROLL | SWT.V_SCROLL );
    Composite page = new Composite(scrollParent, SWT.NONE);
    scrollParent.setContent(page);
    GridLayout layout = new GridLayout();
    // Two columns let the home page field and its reset button share one row; every other control
    // spans both columns.
    layout.numColumns = 2;
    page.setLayout(layout);

    // page description
    Label l = new Label(page, SWT.NONE);
    l.setText(IAManager.DB2InfoCenterPrefPage_PAGE_TITLE);
    GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
    layoutData.horizontalSpan = 2;
    l.setLayoutData(layoutData);
    // An empty label spanning both columns serves as a vertical spacer.
    Label blank = new Label(page, SWT.NONE);
    blank.setText("");
    layoutData = new GridData(GridData.FILL_HORIZONTAL);
    layoutData.horizontalSpan = 2;
    blank.setLayoutData(layoutData);

    m_db2ICOnInternet = new Button(page, SWT.RADIO);
    m_db2ICOnInternet.setText(
      IAManager.DB2InfoCenterPrefPage_ON_INTERNET_BUTTON);
    layoutData = new GridData(GridData.FILL_HORIZONTAL);
    layoutData.horizontalSpan = 2;
    m_db2ICOnInternet.setLayoutData(layoutData);

    m_db2ICOnInternetValue = new Text(page, SWT.BORDER);
    // The field starts from the stored value, not the default.
    m_db2ICOnInternetValue.setText(
      getPreferences().getString(IC_INTERNET_HOME_PAGE));
    m_db2ICOnInternetValue.setLayoutData(
      new GridData(GridData.FILL_HORIZONTAL));
    Button resetInternetICHome = new Button(page, SWT.PUSH);
    resetInternetICHome.setText(IAManager.DB2InfoCenterPrefPage_RESET_STR);
    resetInternetICHome
      .setToolTipText(IAManager.DB2LUWInfoCenterPrefPage_RESET_HOVERTEXT);
    

    resetInternetICHome.setLayoutData(new GridData());
    // Reset only refills the field with the store's default value. Nothing is written to the store
    // until performOk runs.
    resetInternetICHome.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        m_db2ICOnInternetValue.setText(
          getPreferences().getDefaultString(IC_INTERNET_HOME_PAGE));
      }
    });
   

    blank = new Label(page, SWT.NONE);
    blank.setText("");
    layoutData = new GridData(GridData.FILL_HORIZONTAL);
    layoutData.horizontalSpan = 2;
    blank.setLayoutData(layoutData);

    // Both radio buttons have the same parent, so SWT clears one when the other is selected. Only
    // the internet button's state is ever stored.
    m_db2ICOnLocalMachineOrIntranet = new Button(page, SWT.RADIO);
    m_db2ICOnLocalMachineOrIntranet.setText(
      IAManager.DB2InfoCenterPrefPage_ON_INTRANET_OR_LOCAL_MACHINE);
    layoutData = new GridData(GridData.FILL_HORIZONTAL);
    layoutData.horizontalSpan = 2;
    m_db2ICOnLocalMachineOrIntranet.setLayoutData(layoutData);
    Label title = new Label(page, SWT.WRAP);
    title.setText(IAManager.DB2InfoCenterPrefPage_INTRANET_LOCAL_MSG_01);
    layoutData = new GridData(GridData.FILL_HORIZONTAL);
    layoutData.horizontalSpan = 2;
    title.setLayoutData(layoutData);
    Label msg = new Label(page, SWT.WRAP);
    msg.setText(IAManager.DB2InfoCenterPrefPage_INTRANET_LOCAL_MSG_02);
    layoutData = new GridData(GridData.FILL_HORIZONTAL);
    layoutData.horizontalSpan = 2;
    msg.setLayoutData(layoutData);

    // The version groups are added after the two messages, so they appear under the local option.
    createControlsForICHostAndPort(page);
    
    // set the current settings
    if ( (getPreferences().getBoolean(IS_IC_ON_INTERNET)))
    {
      m_db2ICOnInternet.setSelection(true);
    }
    else
    {
      m_db2ICOnLocalMachineOrIntranet.setSelection(true);
    }
    // -1 is SWT.DEFAULT, so this gives the page's preferred size. Used as the scrolled minimum, it
    // makes scroll bars appear only when the dialog is smaller than that size, and the expand
    // flags let the page stretch when the dialog is larger.
    Point pt = page.computeSize(-1, -1);
    scrollParent.setExpandHorizontal(true);
    scrollParent.setExpandVertical(true);
    scrollParent.setMinWidth(pt.x);
    scrollParent.setMinHeight(pt.y);
    return scrollParent;
  }

  /**
   * Builds one titled group per version, in ascending order. Each group holds a host label, host
   * field, port label and port field on one row, and each field starts from its stored value.
   */
  private void createControlsForICHostAndPort(Composite page) {
	  Group grp = createGroup(page, VERSION_9_5);
      createHostLabel( grp);
      hostText_9_5 = new Text(grp, SWT.BORDER);
      String host = getPreferences().getString(IC_LOCAL_HOST_9_5);
      // SWT's Text.setText throws on null, so a null value falls back to an empty string.
      if( host == null) host = "";
      hostText_9_5.setText(host);
      hostText_9_5.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      
      // Port
      createPortLabel( grp);
      portText_9_5 = new Text(grp, SWT.BORDER);
      String port = getPreferences().getString(IC_LOCAL_PORT_9_5);
      if( port == null) port = "";
      portText_9_5.setText(port);
      GridData gdata = new GridData();
      // The port field gets a fixed width hint of 50 pixels and does not grab extra space, while
      // the host field fills the rest of the row.
      gdata.widthHint =50;
      
      portText_9_5.setLayoutData(gdata);
      
      
      // The same label, field, label, field sequence repeats for each version. performOk and
      // performDefaults read the Text fields assigned here, so adding a version needs a field
      // pair, a key pair and matching lines in both of those methods.
      grp = createGroup(page,VERSION_9_7); 
      createHostLabel(grp);
      hostText_9_7 = new Text(grp, SWT.BORDER);
     host = getPreferences().getString(IC_LOCAL_HOST_9_7);
      if( host == null) host = "";
      hostText_9_7.setText(host);
      hostText_9_7.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      
      // Port
      createPortLabel(grp);
      portText_9_7 = new Text(grp, SWT.BORDER);
      port = getPreferences().getString(IC_LOCAL_PORT_9_7);
      if( port == null) port = "";
      portText_9_7.setText(port);
       gdata = new GridData();
      gdata.widthHint =50;
      
      portText_9_7.setLayoutData(gdata);
      
      grp = createGroup(page,VERSION_9_8); 
      createHostLabel(grp);
      hostText_9_8 = new Text(grp, SWT.BORDER);
     host = getPreferences().getString(IC_LOCAL_HOST_9_8);
      if( host == null) host = "";
      hostText_9_8.setText(host);
      hostText_9_8.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      
      // Port
      createPortLabel(grp);
      portText_9_8 = new Text(grp, SWT.BORDER);
       port = getPreferences().getString(IC_LOCAL_PORT_9_8);
      if( port == null) port = "";
      portText_9_8.setText(port);
       gdata = new GridData();
      gdata.widthHint =50;
      
      portText_9_8.setLayoutData(gdata);
      
      grp = createGroup(page,VERSION_10_1); 
      createHostLabel(grp);
      hostText_10_1 = new Text(grp, SWT.BORDER);
     host = getPreferences().getString(IC_LOCAL_HOST_10_1);
      if( host == null) host = "";
      hostText_10_1.setText(host);
      hostText_10_1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      
      // Port
      createPortLabel(grp);
      portText_10_1 = new Text(grp, SWT.BORDER);
       port = getPreferences().getString(IC_LOCAL_PORT_10_1);
      if( port == null) port = "";
      portText_10_1.setText(port);
       gdata = new GridData();
        gdata.widthHint =50;
      
      portText_10_1.setLayoutData(gdata);
      
      
      grp = createGroup(page, VERSION_10_5);
      createHostLabel( grp);
      hostText_10_5 = new Text(grp, SWT.BORDER);
      host = getPreferences().getString(IC_LOCAL_HOST_10_5);
      if( host == null) host = "";
      hostText_10_5.setText(host);
      hostText_10_5.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      
      // Port
      createPortLabel( grp);
      portText_10_5 = new Text(grp, SWT.BORDER);
      port = getPreferences().getString(IC_LOCAL_PORT_10_5);
      if( port == null) port = "";
      portText_10_5.setText(port);
      gdata = new GridData();
      gdata.widthHint =50;
      
      portText_10_5.setLayoutData(gdata);
      
      
      
  }

  /**
   * Adds the port caption as the next cell in the group's row, so it must be called just before
   * the port field is created.
   */
  private void  createPortLabel( Group grp)
  {
      Label portNum = new Label( grp, SWT.NONE);
      portNum.setText(IAManager.DB2InfoCenterPrefPage_PORT_STR);
  }
  /**
   * Adds the host caption as the first cell of the group's row, before the host field.
   */
  private void  createHostLabel( Group grp)
  {
      Label hostName = new Label( grp, SWT.NONE);
      hostName.setText(IAManager.DB2InfoCenterPrefPage_HOST_STR);
  }
/**
 * The group spans both page columns and uses a five-column grid of unequal widths; the four
 * controls added for each version fill the first four cells of its single row.
 */
private Group createGroup(Composite page, String title) {
	 Group grp = new Group(page, SWT.NONE);
     grp.setLayout(new GridLayout(5, false));
     GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
     layoutData.horizontalSpan =2;
     grp.setLayoutData(layoutData);
     grp.setText(title);
     return grp;
}

/**
 * The plugin's preference store is fetched on every call rather than cached in a field.
 */
private Preferences getPreferences()
  {
    return DMToolsPlugin.getDefault().getPluginPreferences();
  }

  /**
   * called when "ok" is pressed.  We save all settings here
   * 
   * @return true if successful
   */
  public boolean performOk()
  {
    // Each value is stored as the raw text of its field; ports are stored as strings.
    getPreferences().setValue(
      IC_INTERNET_HOME_PAGE, m_db2ICOnInternetValue.getText());
    // Only the internet button's selection is recorded; false stands for the local or intranet
    // choice.
    getPreferences().setValue(
        IS_IC_ON_INTERNET, m_db2ICOnInternet.getSelection());
      getPreferences().setValue(IC_LOCAL_HOST_9_5, hostText_9_5.getText());
      getPreferences().setValue(IC_LOCAL_HOST_9_7, hostText_9_7.getText());
      getPreferences().setValue(IC_LOCAL_HOST_9_8, hostText_9_8.getText());
      getPreferences().setValue(IC_LOCAL_HOST_10_1, hostText_10_1.getText());
      getPreferences().setValue(IC_LOCAL_HOST_10_5, hostText_10_5.getText());
      getPreferences().setValue(IC_LOCAL_PORT_9_5, portText_9_5.getText());
      getPreferences().setValue(IC_LOCAL_PORT_9_7, portText_9_7.getText());
      getPreferences().setValue(IC_LOCAL_PORT_9_8, portText_9_8.getText());
      getPreferences().setValue(IC_LOCAL_PORT_10_1, portText_10_1.getText());
      getPreferences().setValue(IC_LOCAL_PORT_10_5, portText_10_5.getText());
      

    // Writes the store to disk. Returning true unconditionally lets the dialog close.
    DMToolsPlugin.getDefault().savePluginPreferences();
    return true;
  }

  protected void performDefaults()
  {
       // The home page is reset both in the field and in the store. Unlike the reset button, this
       // takes effect without waiting for performOk.
       m_db2ICOnInternetValue.setText(
      getPreferences().getDefaultString(IC_INTERNET_HOME_PAGE));
    getPreferences().setValue(
      IC_INTERNET_HOME_PAGE, getPreferences().getDefaultString(IC_INTERNET_HOME_PAGE));
    getPreferences().setValue(
      IS_IC_ON_INTERNET, m_db2ICOnInternet.getSelection());
    hostNames.clear();
    portNumbers.clear();
   
    // Every version's host and port is set to the empty string, both in the store and in its
    // on-screen field, so the two never disagree after a restore.
    String blank = "";
        getPreferences().setValue(IC_LOCAL_HOST_9_5, blank);
        getPreferences().setValue(IC_LOCAL_HOST_9_7, blank);
        getPreferences().setValue(IC_LOCAL_PORT_9_5, blank);
        getPreferences().setValue(IC_LOCAL_PORT_9_7, blank);
        hostText_9_5.setText(blank);
        hostText_9_7.setText(blank);
        
        portText_9_5.setText(blank);
        portText_9_7.setText(blank);
        
         getPreferences().setValue(IC_LOCAL_HOST_9_8, blank);
         getPreferences().setValue(IC_LOCAL_PORT_9_8, blank);
        hostText_9_8.setText(blank); ;
        portText_9_8.setText(blank);
         getPreferences().setValue(IC_LOCAL_HOST_10_1, blank);
         getPreferences().setValue(IC_LOCAL_PORT_10_1, blank);
        hostText_10_1.setText(blank);
        portText_10_1.setText(blank);
        
        
        getPreferences().setValue(IC_LOCAL_HOST_10_5, blank);
        getPreferences().setValue(IC_LOCAL_PORT_10_5, blank);
        hostText_10_5.setText(blank);
        portText_10_5.setText(blank);
    // The blanked values are saved at once, before any OK is pressed.
    DMToolsPlugin.getDefault().savePluginPreferences();
  }

  /**
   * Nothing needs the workbench; all loading happens in createContents.
   */
  public void init(IWorkbench p_workbench)
  {
  }
  
  /**
   * Home page field. performOk reads it, and the reset button and performDefaults refill it.
   */
  private Text                m_db2ICOnInternetValue;
  /**
   * The radio button whose selection is stored under IS_IC_ON_INTERNET.
   */
  private Button              m_db2ICOnInternet;
  private Button              m_db2ICOnLocalMachineOrIntranet;
  private HashMap<String, String>hostNames = new HashMap<String, String>();
  private HashMap<String, String>portNumbers = new HashMap<String, String>();
  private Text hostText_9_1;  
  /**
   * Host fields, one per version, each created in createControlsForICHostAndPort and paired with
   * the matching host key.
   */
  private Text hostText_9_5;
  private Text hostText_9_7;
  private Text hostText_9_8;
  private Text hostText_10_1;
  private Text hostText_10_5;
  
  private Text portText_9_1;
  /**
   * Port fields, one per version, each paired with the matching port key and given a 50-pixel
   * width hint.
   */
  private Text portText_9_5;
  private Text portText_9_7;
  private Text portText_9_8;
  private Text portText_10_1;
  private Text portText_10_5;
  
/**
 * Returns a fixed notice string joined from constant parts. The NON-NLS markers tell the Eclipse
 * tooling that these literals need no translation.
 */
public static String copyright()
{
    return "Licensed Materials - Property of IBM 5724-X85 \ufffd " //$NON-NLS-1$// 
        +"Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users " //$NON-NLS-1$// 
        +"Restricted Rights - Use, duplication or disclosure restricted by GSA " //$NON-NLS-1$// 
        +"ADP Schedule Contract with IBM Corp.";  //$NON-NLS-1$//
}
}
