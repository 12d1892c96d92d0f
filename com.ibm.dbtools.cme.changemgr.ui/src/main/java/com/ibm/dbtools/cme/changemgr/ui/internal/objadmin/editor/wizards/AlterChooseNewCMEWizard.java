/*
 * Shows one wizard page, a CreateNewOrUsingExistingWizardPage, set up with the objects to paste
 * and the selected target, and with schema changes disallowed. On finish it copies the page's
 * chosen editor information and its create-new flag into fields. Callers read those fields through
 * getEditorInfo and isCreateOnly after the wizard closes. Navigation stays on that one page, and
 * finishing depends only on that page being complete.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.util.DataProjectDeploymentScriptData;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

/**
 * The AlterChooseNewCMEWizard
 *
 */
public class AlterChooseNewCMEWizard extends Wizard
{
  /**
   * Set by initProviderID and returned by getProfileProviderID; no other code here reads or uses
   * it.
   */
  private String mProviderID;
  private SQLObject[] objs =  null;
  private IStructuredSelection selection = null;
  private CreateNewOrUsingExistingWizardPage createOrUseWP = null;
  /**
   * Stays null until performFinish runs, so it is still null if the user cancels.
   */
  DataProjectDeploymentScriptData editorInfo;
  
   /**
    * Constructor for AlterChooseNewCMEWizard.
  * @param objs
  * @param sel
    */
   public AlterChooseNewCMEWizard(SQLObject[] objs, IStructuredSelection sel)
   {
     super();
     this.objs = objs;
     this.selection = sel;

     // Asks the wizard container to provide a progress monitor area for this wizard.
     setNeedsProgressMonitor(true);
   }

   public void initProviderID(String providerID)
   {
      mProviderID = providerID;
  }

   public String getProfileProviderID()
   {
      return mProviderID;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * org.eclipse.jface.wizard.Wizard#addPages()
    */
   public void addPages()
   {
     setWindowTitle(IAManager.AlterChooseNewWizard_Title);
     // addPages must run before canFinish, getStartingPage or performFinish, because all three
     // dereference createOrUseWP, which is null until this line.
     createOrUseWP = new CreateNewOrUsingExistingWizardPage();
     createOrUseWP.setObjectsToPaste(objs);
     createOrUseWP.setSelectedTarget(selection);
     // Tells the page that schema modification is not allowed in this alter flow.
     createOrUseWP.setNoSchemaModificationAllowed(true);
     
     // Give title and subtitle properties here
     createOrUseWP.setTitle(IAManager.AlterChooseNewWizard_Title);
     createOrUseWP.setDescription(IAManager.AlterChooseNewWizard_Description);
     addPage(createOrUseWP);
   }
  
  /**
   * Stays false until performFinish copies the page's create-new choice, and remains false when
   * the wizard is cancelled.
   */
  boolean createOnly = false;

   /*
    * (non-Javadoc)
    * 
    * @see
    * org.eclipse.jface.wizard.Wizard#performFinish()
    */
   public boolean performFinish()
   {
     // Captures the page state at finish time, because callers query these fields after the dialog
     // and its page are gone.
     editorInfo = createOrUseWP.getSelectedEditorInformation();
     createOnly = createOrUseWP.isCreateNew();
     return true;
   }

  /**
   * @return createOnly
   */
  public boolean isCreateOnly()
  {
    return createOnly;
  }
  
  
  /**
  * @return editorInfo
  */
  public DataProjectDeploymentScriptData getEditorInfo() {
    return editorInfo;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.wizard.Wizard#canFinish()
   */
  public boolean canFinish()
  {
      // Finishing depends only on the single page's completeness, with no checks at wizard level.
      return createOrUseWP.isPageComplete();
  }
  
  
  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.wizard.Wizard#getPreviousPage(IWizardPage)
   */
  public IWizardPage getPreviousPage(IWizardPage page)
  {
      // Returning null means there is never a page to go back to.
      return null;
  }

  
  public IWizardPage getStartingPage()
  {
      return createOrUseWP;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.wizard.Wizard#getNextPage(IWizardPage)
   */
  public IWizardPage getNextPage(IWizardPage wizardPage)
  {
      // Returning null means there is never a next page, so the wizard has no further pages and
      // Finish is the only way forward.
      return null;
  }

    /**
     * Return copyright string.
  * @return String
     */
    public static String copyright()
    {
      return "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
               "\u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
               "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +  //$NON-NLS-1$
               "by GSA ADP Schedule Contract with IBM Corp.";                   //$NON-NLS-1$
    }
}
