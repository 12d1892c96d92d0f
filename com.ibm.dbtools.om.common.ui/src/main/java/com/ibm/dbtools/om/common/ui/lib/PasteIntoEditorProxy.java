/*
 * Wraps one paste-into-editor configuration element, either a pasteHandler or an upsell element,
 * and forwards paste and wizard calls to the class that element names. Attributes are read when
 * the element is set. For a pasteHandler, its wizardPage children are instantiated and stored, in
 * order, under the command ID. The IPasteIntoEditor handler is created by the first forwarding
 * call and reused until resetRunner, while upsell elements create a new IUpsell on every menu
 * check. ExtensionPointManager merges proxies that share a command ID by calling
 * extractUpsellAttr.
 */
package com.ibm.dbtools.om.common.ui.lib;

import com.ibm.dbtools.om.common.ui.dialog.PasteWizard;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.ConnectionUtil;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;

public class PasteIntoEditorProxy {

  IConfigurationElement ce = null;
  /**
   * Created by setupRunners on first use. It is null before then and after resetRunner.
   */
  IPasteIntoEditor runner = null;
  String label = null;
  String commandID = null;
  String handlerClassName = null;
  String order = null;
  // title and description of the most recently read wizard page
  String title = null;
  String description = null;
  //holds reference to all wizard pages paired with commandID
  private HashMap<String, ArrayList<WizardPage>> wizardPageMap = null;
  private ArrayList<WizardPage> wizardPageArray = null;
  WizardPage lastPage = null;
  String upsellCE = "upsell";
  String pasteHandlerCE = "pasteHandler";
  /**
   * Starts as upsell and changes only for a pasteHandler element. An element with any other name
   * therefore counts as upsell, yet none of its attributes are read.
   */
  String CEName = upsellCE;
  boolean enabled = false;
  String productURL = null;
  String urlLabel = null;
  String tooltip = null;

  public PasteIntoEditorProxy(IConfigurationElement ce) {
    setConfigurationElement(ce);
  }

  public void setConfigurationElement(IConfigurationElement ce) {
    this.ce = ce;
    // Calling this again overwrites only the attributes the new element's kind reads. CEName and
    // the runner keep their earlier values.
    if (ce.getName().equals(pasteHandlerCE)) {

      //marks this proxy as a paste handler
      setCEName(ce.getName());

      commandID = ce.getAttribute("commandID");
      label = ce.getAttribute("label");
      handlerClassName = ce.getAttribute("handlerClassName");
      order = ce.getAttribute("order");
      tooltip = ce.getAttribute("tooltip");

      //Code block - gets all the wizard page details
      IConfigurationElement[] child = new IConfigurationElement[100];
      child = ce.getChildren("wizardPage");

      this.wizardPageMap = new HashMap<String, ArrayList<WizardPage>>();
      this.wizardPageArray = new ArrayList<WizardPage>();

      // If a page class throws CoreException, lastPage still holds the previous child's page, or
      // null for the first child, and that value is what gets added. The list therefore gets one
      // entry per child.
      for (IConfigurationElement val : child) {
        title = val.getAttribute("title");
        description = val.getAttribute("description");
        try {
          Object o = val.createExecutableExtension("page");
          lastPage = (WizardPage) o;
          lastPage.setTitle(title);
          lastPage.setDescription(description);
        } catch (CoreException e) {
          e.printStackTrace();
        }
        wizardPageArray.add(lastPage);
      }
      //Adding list of wizard pages for one instance of paste menu item
      //mapped to the command ID
      wizardPageMap.put(this.commandID, wizardPageArray);
    } else if (ce.getName().equals(upsellCE)) {
      // Upsell elements carry their command ID in the id attribute, and ExtensionPointManager uses
      // it to pair them with a pasteHandler.
      this.commandID = ce.getAttribute("id");
      // The enabled attribute must be present, since getAttribute returns null for a missing
      // attribute.
      this.enabled = ce.getAttribute("enabled").equalsIgnoreCase("true");
      this.label = ce.getAttribute("productLabel");
      this.productURL = ce.getAttribute("productURL");
      this.urlLabel = ce.getAttribute("urlLabel");
      this.order = ce.getAttribute("order");
    }
  }

  public void resetRunner() {
    runner = null;
  }

  /**
   * On CoreException the trace is printed and runner stays null, so the forwarding call that
   * triggered this then dereferences null. A later call tries creation again.
   */
  public void setupRunners() {
    try {
      Object o = ce.createExecutableExtension("handlerClassName");
      runner = (IPasteIntoEditor) o;
    } catch (CoreException e) {
      e.printStackTrace();
    }
  }

  /**
   * Every forwarding method uses this same lazy setup, so whichever one is called first creates
   * the handler.
   */
  public void runPasteHandler(ISelection selection, ArrayList<WizardPage> wizardPageArrayLst) {
    if (runner == null)
      setupRunners();
    runner.performPaste(selection, wizardPageArrayLst);
  }

  public void runCancelHandler(ISelection selection, ArrayList<WizardPage> wizardPageArrayLst) {
    if (runner == null)
      setupRunners();
    runner.performCancel(selection, wizardPageArrayLst);
  }

  public boolean runIsPasteValidHandler(ArrayList<WizardPage> wizardPageArrayLst) {
    if (runner == null)
      setupRunners();
    return this.runner.isPasteValid(wizardPageArrayLst);
  }

  /**
   * Asks the paste handler, or for upsell elements the upsell class,
   * whether the paste menu item is enabled for the object.
   */
  public boolean canEnablePasteMenuItem(SQLObject sqlobj) {
    if (isPasteHandlerCE()) {
      if (runner == null)
        setupRunners();

      return this.runner.canEnablePasteMenuItem(sqlobj);
    } else {
      // upsell
      
      ConnectionInfo con = ConnectionUtil.getConnectionForEObject(sqlobj);
      // Objects with no connection are refused before the upsell class is loaded.
      if (con == null)
        return false;
      IUpsell runnerUpsell = null;
      try {
        // Upsell elements set no handlerClassName field, so the attribute is read from the element
        // directly on each call.
        Object o = ce.createExecutableExtension("handlerClassName");
        runnerUpsell = (IUpsell) o;
      } catch (CoreException e) {
        e.printStackTrace();
      }

      return runnerUpsell.canEnablePasteMenuItem(sqlobj);
    }
  }

  public boolean getcanFinish(ArrayList<WizardPage> wizardPageArrayLst) {
    if (runner == null)
      setupRunners();
    return this.runner.canFinish(wizardPageArrayLst);
  }

  public WizardPage getPreviousPage(ArrayList<WizardPage> wPG, WizardPage page) {
    if (runner == null)
      setupRunners();
    return this.runner.getPreviousPage(wPG, page);
  }

  public WizardPage getStartingPage(ArrayList<WizardPage> wPG, IWizardPage wizardPage, IStructuredSelection currentSelection) {
    if (runner == null)
      setupRunners();
    return this.runner.getStartingPage(wPG, wizardPage, currentSelection);
  }

  public WizardPage getNextPage(ArrayList<WizardPage> wPG, IWizardPage wizardPage, IStructuredSelection currentSelection) {
    if (runner == null)
      setupRunners();
    return this.runner.getNextPage(wPG, wizardPage, currentSelection);
  }

  public void selectionInfo(PasteWizard parent, ISelection selection) {
    if (runner == null)
      setupRunners();
    this.runner.selectionInfo(parent, selection);
  }

  public void init() {
    if (runner == null)
      setupRunners();
    this.runner.init();
  }

  public HashMap<String, ArrayList<WizardPage>> getWizardPageList() {
    return wizardPageMap;
  }

  public String getCommandID() {
    return this.commandID;
  }

  public String getLabel() {
    return this.label;
  }

  public String getHandlerClassName() {
    return this.handlerClassName;
  }

  public boolean isPasteHandlerCE() {
    return getCEName().equals(pasteHandlerCE) ? true : false;
  }

  public String getOrder() {

    return order;
  }

  private void setCEName(String name) {
    this.CEName = name;
  }

  public String getCEName() {
    return this.CEName;
  }

  public void setEnabled(boolean p_enabled) {
    this.enabled = p_enabled;
  }

  public boolean getEnabled() {
    return this.enabled;
  }

  public void setProductURL(String p_productURL) {
    this.productURL = p_productURL;
  }

  public String getProductURL() {
    return this.productURL;
  }

  public void setURLLabel(String p_URLLabel) {
    this.urlLabel = p_URLLabel;
  }

  public String getURLLabel() {
    return this.urlLabel;
  }

  public String getTooltip() {
    return tooltip;
  }

  /**
   * Copies only productURL, urlLabel and enabled. The command ID, label, order and wizard pages
   * stay this proxy's own.
   */
  public void extractUpsellAttr(PasteIntoEditorProxy upsellP) {
    setProductURL(upsellP.getProductURL());
    setURLLabel(upsellP.getURLLabel());
    setEnabled(upsellP.getEnabled());
  }
  
  public static String copyright() {
      return "Licensed Materials - Property of Example Software Ltd. 5724-X85 \u00a9 Copyright Example Software Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd.";
    }  
}
