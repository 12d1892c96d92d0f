/*
 * Shows a modal dialog that collects the name for a generated change commands file through an
 * editable combo, with an error-coloured read-only text that appears when the name is blank. The
 * constructor stores the initial name, the message, a default prefix and an optional command node.
 * createDialogArea builds the margins, then the optional message, then the file name row, and then
 * seeds the combo. Selection and modify listeners on the combo call validateFileName, which shows
 * or hides the message and lets a name into cmdNameText only when it is not blank.
 * getChangeCmdFileName then hands that field back to the caller.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptChgCommandsNode;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that asks the user for the name of the generated change commands file
 *
 */
public class GeneratedCommandFileDialog extends Dialog {
    
  /**
   * Created only by createMessage, so it stays null when no non-empty message was supplied;
   * validateFileName checks for that.
   */
  private Text		message;
  private Combo     generatedCommandFileName;
  
  /**
   * Holds the constructor's message at first, and then the validation text: the error string for a
   * blank name, or "" once a name passes.
   */
  private String    messageText;
  /**
   * Last accepted file name; the listeners overwrite it only with non-blank combo text.
   */
  private String    cmdNameText;
  private DeploymentScriptChgCommandsNode m_commandNode;
  private String    fileNamePrefix;

  protected void createMessage(Composite parentComposite) {
  	// A null or empty message creates no widget at all, which leaves the message field null.
  	if (messageText!=null && messageText.length()>0) {
	    message = new Text(parentComposite, SWT.WRAP|SWT.READ_ONLY|SWT.MULTI);
	    Display display = parentComposite.getDisplay();
	    Color background = JFaceColors.getErrorBackground (display);
	    Color foreground = JFaceColors.getErrorText (display);
	    JFaceColors.setColors (message, foreground, background);
	    message.setFont(JFaceResources.getDialogFont());
	    message.setText(messageText);
	    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
	    // Measures the message with a GC on the widget to get the pixel height of one line of
	    // text.
	    GC gc = new GC(message);
	    Point e = gc.textExtent(messageText);
	    // Reserves three lines of height, for example a 15 pixel line gives a 45 pixel hint, so
	    // longer wrapped text still fits.
	    gd.heightHint = e.y * 3; // 3 lines
	    message.setLayoutData(gd);  	
  	}
  }
  
  /**
   * Builds a three-column row: the label takes one column and the combo spans the other two,
   * filling the width.
   */
  protected void createUserPasswordInformation(final Composite parentComposite) {
		Composite composite = new Composite(parentComposite, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label label = new Label(composite, SWT.NONE);
		label.setText(IAManager.getString("GeneratedCommandFileDialog.FILENAME"));
		GridData data = new GridData();
		data.horizontalSpan = 1;
		label.setLayoutData(data);

    	generatedCommandFileName = new Combo(composite, SWT.DROP_DOWN|SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;    
    	generatedCommandFileName.setLayoutData(data);
    
		if (cmdNameText!=null) {
			// This runs before the listeners are attached, so this first text is not validated;
			// setInitialChgCmdFileName sets the text again later.
			generatedCommandFileName.setText(cmdNameText);
		}
    
		generatedCommandFileName.addSelectionListener(new SelectionListener()
		{
      public void widgetSelected(SelectionEvent e)
      {        
        // Picking an entry from the drop-down goes through the same blank-name check as typing.
        if(validateFileName(parentComposite))
          cmdNameText = generatedCommandFileName.getText();
      }
      
      public void widgetDefaultSelected(SelectionEvent e)
      {
      }

		});
		
		generatedCommandFileName.addModifyListener(new ModifyListener()
		{
      public void modifyText(ModifyEvent e)
      {
        // Runs on every edit, so cmdNameText keeps the last non-blank text; typing "a" and then
        // deleting it leaves cmdNameText as "a".
        if (validateFileName(parentComposite))
          cmdNameText = generatedCommandFileName.getText();          
      }

		});		
	}
	
	/**
	 * This returns false only when the combo exists and holds only whitespace. Every path updates
	 * message when the message area has been created.
	 */
	protected boolean validateFileName(Composite parentComposite)
  {
    // With no combo yet, the check passes; otherwise text such as "   " trims to length 0 and
    // fails.
    if(generatedCommandFileName != null && generatedCommandFileName.getText().trim().length()<1)
    {
      messageText = IAManager.getString("GeneratedCommandFileDialog.MSG1");
      if (message != null) {
      message.setVisible(true);       
      message.setText(messageText);                       
      }
      return false;
    }
    else
    {
      // Clearing messageText here drops the constructor's message for good once any name passes.
      messageText = "";            
      if (message != null) {
        message.setText(messageText);
        message.setVisible(false);
      }
      return true;      
    }
  }
		
  
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
	  shell.setText(IAManager.getString("GeneratedCommandFileDialog.TITLE"));    
	  shell.setImage(IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/connection.gif")); //$NON-NLS-1$
  }

  protected Control createDialogArea (Composite parent) {
    Composite parentComposite = createDialogComposite(parent);
    GridData data = new GridData(GridData.FILL_BOTH);
    // Fixes the preferred dialog width at 500 pixels; the height follows from the content.
    data.widthHint = 500;
    parentComposite.setLayoutData(data);
    // The message area exists only when a non-empty message was passed in. The validation code
    // skips it when it is absent.
    if (messageText!=null) {
      createMessage(parentComposite);
      // Hidden at first; it becomes visible only when validation finds a blank name, and then it
      // shows the validation text.
      if (message != null)
        message.setVisible(false);
    }
    // The combo must exist before setInitialChgCmdFileName, which writes to it without a null
    // check.
    createUserPasswordInformation(parentComposite);
    setInitialChgCmdFileName();

    return parentComposite;
  }

  // Uses the node's file name when there is a node and a name, otherwise the default prefix
  private void setInitialChgCmdFileName() 
  {  
    // The test looks at the name passed to the constructor, not at the node's name. With a node
    // and a non-blank passed name, the node's file name replaces it. No node, or a blank passed
    // name, gives the prefix.
    if (m_commandNode == null || cmdNameText.trim().equals("")) 
    {
      cmdNameText = fileNamePrefix;
    }
    else
    {
      cmdNameText = m_commandNode.getFileName();
    }
    
    // SWT sends a modify event for setText, so the seeded name goes through validateFileName as
    // well.
    generatedCommandFileName.setText(cmdNameText);
  }
  
	protected Composite createDialogComposite(Composite parent) {
		Composite parentComposite = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		// The dialog-unit conversions depend on font metrics that JFace sets up before
		// createDialogArea runs.
		gridLayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		gridLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		gridLayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		gridLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		parentComposite.setLayout(gridLayout);
		return parentComposite;
	}

  /**
   * Dialog constructor
   */
  public GeneratedCommandFileDialog(String fileNameText, String message, String defaultFilePrefix, DeploymentScriptChgCommandsNode commandNode) 
  {
    // Uses the active shell of the current display as the parent, so the dialog has to be built on
    // the UI thread.
    super(Display.getCurrent().getActiveShell());
    setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    this.cmdNameText = fileNameText;
    this.messageText = message;
    this.m_commandNode = commandNode;
    this.fileNamePrefix = defaultFilePrefix;
  }
  
  /*
   * Returns the entered change commands file name.
   */  
  public String getChangeCmdFileName() {
      // Returns the field whether the dialog was confirmed or cancelled, so callers check the
      // result of open first.
      return cmdNameText;
  }	
  
  /**
   * Get the copyright string.
   * @return the copyright string
   */
  public static String copyright() {
    return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  }	
}
