/*
 * Wizard page that collects a baseline model name and a target model name (.dbm files), and can
 * reuse a single selected .dbm file as the target. The constructor checks the selection;
 * createControl builds two text fields and a checkbox. Modify events on the fields copy their text
 * into baselineName and targetModelName and revalidate the page. The getters return those names
 * with .dbm added when they have no dot. setDefaultModelNamePrefix writes into the fields, so it
 * must run after createControl. Through ByPassWizardPage the page reports that it can be skipped
 * whenever an existing target file is in use.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;

public class NewDeployScriptConnectionInfoPage extends WizardPage implements Listener, ByPassWizardPage{
  private static final String DRIVER_CLASS_NAME = "com.ibm.db2.jcc.DB2Driver";  //$NON-NLS-1$

  private static final int WIDTH_HINT = 250;
  private DatabaseDefinition definition;
  private WizardPage parentPage;
  private Composite parentComposite;
  private String url;
  private String databaseName;
  private String userid;
  private String hostname;
  private String password;
  private String portnum;
  private boolean informationComplete;

  private Text baselineField;
  private Text targetField;
  private Text logFileField;
  private Button m_useSelectedTargetBtn;

  private String baselineName;
  private String targetModelName;
  private String defaultModelNamePrefix = null;

  private IStructuredSelection m_selection;

  /**
   * A non-null value means an existing target model is used; isUsingExistingTarget and canSkipPage
   * depend only on this field.
   */
  private IFile m_targetModelFile = null;
  /**
   * Tracks the checkbox state; the constructor starts it as true only when the selection supplied
   * a .dbm file.
   */
  private boolean m_useSelectedTarget;


  protected NewDeployScriptConnectionInfoPage(String pageName, IStructuredSelection p_selection) {
    super(pageName);
    m_selection = p_selection;
    // Besides returning the flag, the call stores the selected .dbm file in m_targetModelFile.
    m_useSelectedTarget = useSelectedAsTargetModel();
  }

  /**
   * Uses a single selected .dbm file as the target model, if there is one.
   */
  private boolean useSelectedAsTargetModel() {
    // Only a single-element selection is examined; with any other size, m_targetModelFile keeps
    // whatever value it already had.
    if(m_selection!=null && m_selection.size()==1){
      Object obj = m_selection.getFirstElement();
      m_targetModelFile = null;
      IFile file = null;
      if (obj instanceof IFile) {
        file = (IFile) obj;
      } else if (obj instanceof IAdaptable) {
        IAdaptable adaptable = (IAdaptable) obj;
        // The IFile class object is loaded by name once and cached in the static fileClassCache.
        Class adapterClass = fileClassCache;
        if (adapterClass == null) {
          try {
            adapterClass = Class.forName("org.eclipse.core.resources.IFile"); //$NON-NLS-1$
          } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
          }
          fileClassCache = adapterClass;
        }
        file = (IFile) adaptable.getAdapter(adapterClass);
      }
      // The extension test is case-sensitive, so a file named Model.DBM is not taken as the
      // target.
      if (file != null && "dbm".equals(file.getFileExtension())) { //$NON-NLS-1$
        m_targetModelFile = file;
      } else {
        m_targetModelFile = null;
      }
    }
    if(m_targetModelFile!=null){
      return true;
    }
    return false;
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
   */
  public void createControl(Composite parent) {
    initializeDialogUnits(parent);
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    composite.setLayout(layout);
    composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    composite.setFont(parent.getFont());

    //Create group to contain contents of this page
    Group contentsGroup = new Group(composite, SWT.NONE);
    layout = new GridLayout();
    layout.numColumns = 2;
    contentsGroup.setLayout(layout);
    contentsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    contentsGroup.setFont(parent.getFont());
    contentsGroup.setText(IAManager.getString("NewDeployScriptConnectionInfoPage.MODELS_GRP_NAME")); //$NON-NLS-1$

    Label baselinelabel = new Label(contentsGroup, SWT.TRAIL);
    baselinelabel.setText(IAManager.getString("NewDeployScriptConnectionInfoPage.SPECIFY_BASEMDL_NAME"));  //$NON-NLS-1$
    baselinelabel.setFont(parent.getFont());
    baselineField = new Text(contentsGroup, SWT.BORDER);
    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    data.widthHint = WIDTH_HINT;
    baselineField.setLayoutData(data);
    baselineField.setFont(parent.getFont());

    Label targetlabel = new Label(contentsGroup, SWT.TRAIL);
    targetlabel.setText(IAManager.getString("NewDeployScriptConnectionInfoPage.SPECIFY_TARGETMDL_NAME"));  //$NON-NLS-1$
    targetlabel.setFont(parent.getFont());
    // The label and field start disabled when the selection already supplied the target file.
    targetlabel.setEnabled(!isUsingExistingTarget());
    targetField = new Text(contentsGroup, SWT.BORDER);
    data = new GridData(GridData.FILL_HORIZONTAL);
    data.widthHint = WIDTH_HINT;
    targetField.setLayoutData(data);
    targetField.setFont(parent.getFont());
    targetField.setEnabled(!isUsingExistingTarget());
    m_useSelectedTargetBtn = new Button(contentsGroup, SWT.CHECK);
    m_useSelectedTargetBtn.setText(IAManager.getString("NewDeployScriptConnectionInfoPage.UseExistingTargetLabel")); //$NON-NLS-1$
    data = new GridData(GridData.GRAB_HORIZONTAL);
    data.horizontalSpan = 2;
    m_useSelectedTargetBtn.setLayoutData(data);
    m_useSelectedTargetBtn.setFont(parent.getFont());
    // The checkbox can be used only if the selection supplied a .dbm file, so re-checking it can
    // always find the file again.
    m_useSelectedTargetBtn.setEnabled(m_useSelectedTarget);
    m_useSelectedTargetBtn.setSelection(m_useSelectedTarget);
    m_useSelectedTargetBtn.addSelectionListener(new SelectionAdapter(){
      public void widgetSelected(SelectionEvent e) {
        m_useSelectedTarget = m_useSelectedTargetBtn.getSelection();
        if(m_useSelectedTarget){
          targetField.setEnabled(false);
          targetlabel.setEnabled(false);
          // Unchecking cleared m_targetModelFile, so the selection is looked up again before the
          // file name is shown. Setting the text fires a modify event, which updates
          // targetModelName.
          useSelectedAsTargetModel();
          targetField.setText(m_targetModelFile.getName());
        } else {
          targetlabel.setEnabled(true);
          targetField.setEnabled(true);
          // Clearing the file makes isUsingExistingTarget false, so the page can no longer be
          // skipped.
          m_targetModelFile = null;
        }
      }
    });
    // Both fields are still empty here, so the page starts incomplete; the modify listeners are
    // registered only after this first validation.
    initialize();
    if (validateControl())
    {
    }
    // Clears the error left by the first validation, so a newly opened page shows no error.
    setErrorMessage(null);
    setMessage(null);
    setControl(composite);

  }


  private void setConnectionInformation() {

    baselineName = baselineField.getText();
    targetModelName = targetField.getText();
  }

  private boolean validateControl() {
    // Baseline name checks
    if (baselineField!=null && baselineField.getText().trim().length() < 1) {
      setErrorMessage(IAManager.getString("NewDeployScriptConnectionInfoPage.ERROR_BASEMDLNAME_MISSING")); //$NON-NLS-1$
      return false;
    }
    if((baselineField.getText().indexOf(".")!=-1) && !baselineField.getText().trim().endsWith(".dbm")) { //$NON-NLS-1$ //$NON-NLS-2$
      setErrorMessage(IAManager.getString("NewDeployScriptConnectionInfoPage.ERROR_INCORRECT_BASEMDL_EXTN")+"dbm"); //$NON-NLS-1$ //$NON-NLS-2$
      return false;
    }
    // Target name checks
    if (targetField!=null && targetField.getText().trim().length() < 1) {
      setErrorMessage(IAManager.getString("NewDeployScriptConnectionInfoPage.ERROR_TARGETMDLNAME_MISSING")); //$NON-NLS-1$
      return false;
    }
    if((targetField.getText().indexOf(".")!=-1) && !targetField.getText().trim().endsWith(".dbm")) { //$NON-NLS-1$ //$NON-NLS-2$
      setErrorMessage(IAManager.getString("NewDeployScriptConnectionInfoPage.ERROR_INCORRRECT_TARGETMDL_EXTN")+"dbm"); //$NON-NLS-1$ //$NON-NLS-2$
      return false;
    }
    setErrorMessage(null);
    return true;
  }

  private void addListeners() {
    baselineField.addListener(SWT.Modify, this);
    targetField.addListener(SWT.Modify, this);
  }

  private void initialize() {
    // Page is only complete if both model names are valid.
    if (validateControl()) {
      setPageComplete(true);
    } else {
      setPageComplete(false);
    }
    addListeners();
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
   */
  public void handleEvent(Event event) {
    // Each edit to either field copies both texts into the stored names and then recomputes
    // whether the page is complete.
    setConnectionInformation();
    setPageComplete(validateControl());
  }

  public String getBaselineName() {
    // A name without a dot gets the extension, for example base becomes base.dbm, and the result
    // is stored back.
    if (this.baselineName.indexOf('.') == -1) {
      this.baselineName = baselineName + "." + "dbm"; //$NON-NLS-1$ //$NON-NLS-2$
    }
    return this.baselineName;
  }

  public String getTargetModelName() {
    if (this.targetModelName.indexOf('.') == -1) {
      this.targetModelName = targetModelName + "." + "dbm"; //$NON-NLS-1$ //$NON-NLS-2$
    }
    return this.targetModelName;
  }

  /**
   * @param defaultModelNamePrefix the model name prefix passed in to build default names such as <model name>_target and <model name>_base
   */
  public void setDefaultModelNamePrefix(String defaultModelNamePrefix) {
    // Only the first call fills the fields; later calls only record the prefix. For example,
    // prefix SALES gives SALES_base.dbm and SALES_target.dbm. When an existing target is used,
    // that file's name is shown instead.
    if(this.defaultModelNamePrefix == null) {
      this.baselineName = defaultModelNamePrefix + "_base." + "dbm"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      this.baselineField.setText(baselineName);
      if(!isUsingExistingTarget()) {
        this.targetModelName = defaultModelNamePrefix + "_target." + "dbm"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        this.targetField.setText(targetModelName);
      } else {
        this.targetModelName = m_targetModelFile.getName();
        this.targetField.setText(targetModelName);
      }
    }
    this.defaultModelNamePrefix = defaultModelNamePrefix;
  }

  public boolean isUsingExistingTarget() {
    if(m_targetModelFile!=null){
      return true;
    }
    return false;
  }

  /* (non-Javadoc)
   * @see com.ibm.dbtools.cme.changemgr.ui.wizards.ByPassWizardPage#canSkipPage()
   */
  public boolean canSkipPage() {
    // The page can be skipped whenever an existing .dbm file is used as the target.
    return isUsingExistingTarget();
  }

  /**
   * @return a String representation of the Copyright
   */
  public static String copyright() { return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp."; }

  /**
   * Static cache for the IFile class object, shared by all instances and filled on first use in
   * useSelectedAsTargetModel.
   */
  static Class fileClassCache;

}
