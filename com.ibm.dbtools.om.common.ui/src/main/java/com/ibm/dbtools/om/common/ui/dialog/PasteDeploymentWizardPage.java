/*
 * Builds the first page of the paste wizard as a column of radio buttons, one for each paste
 * editor proxy that can handle the object taken from the workbench selection. The chosen proxy is
 * held in currentSelection. wizPageList uses its command ID to look up that proxy's own pages, and
 * those pages drive isPageComplete here and the navigation, finish and cancel logic in
 * PasteWizard. Proxies that are not CE handlers still appear, but disabled, sometimes with a link
 * to their product page.
 */
package com.ibm.dbtools.om.common.ui.dialog;

import com.ibm.dbtools.om.common.ui.Activator;
import com.ibm.dbtools.om.common.ui.Copyright;
import com.ibm.dbtools.om.common.ui.lib.ExtensionPointManager;
import com.ibm.dbtools.om.common.ui.lib.PasteIntoEditorProxy;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

@SuppressWarnings("restriction")
public class PasteDeploymentWizardPage extends WizardPage {

    public static String copyright() { return Copyright.IBM_COPYRIGHT; }

    /**
     * The same help context is registered on the page's composite and shown again by performHelp.
     */
    private String HELP_CONTEXT_ID = "com.ibm.dbtools.om.common.ui.paste_options";
    /**
     * Key under which createControl hands the current proxy to createButtonForPasteOption through
     * the composite's data.
     */
    private String PASTE_CONTRIBUTION_PROXY_ID = "Paste Contribution Proxy";
    
    private final IStructuredSelection selection;
    /**
     * Null until createControl preselects the first usable option; radio clicks replace it
     * afterwards.
     */
    PasteIntoEditorProxy currentSelection;

    IFile m_newFile;
    private Text m_scriptNameField;
    private Text m_projectNameField;  
    private Composite containerGroup;
    private IPath m_currProjPath;
    private final String m_selectedConnectionName = null;
    /**
     * Filled only by createControl, so getPotentialDeployments returns null before the page's
     * controls exist.
     */
    ArrayList<PasteIntoEditorProxy> al;
    
    /**
     * The page starts incomplete; the selection is kept for createControl to resolve.
     */
    public PasteDeploymentWizardPage(String pageName, IStructuredSelection selection, PasteWizard parent) {
        super(pageName); 
        setPageComplete(false);     
        this.selection = selection;
    }
    
    public ArrayList<PasteIntoEditorProxy> getPotentialDeployments()
    {
        return al;
    }

    public void createControl(Composite parent)
    {
        initializeDialogUnits(parent);
        
        Composite composite= new Composite(parent, SWT.NONE);
        GridLayout layout= new GridLayout();
        layout.marginWidth= 30;
        layout.marginHeight= 20;
        layout.numColumns= 1;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        composite.setFont(parent.getFont());
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, HELP_CONTEXT_ID );
        
        // The proxies are fetched here independently of PasteWizard.addPages, which fetches its
        // own list.
        al = ExtensionPointManager.getPasteEditors();
        
        // Guarantees that only the first usable option is preselected and becomes
        // currentSelection.
        boolean setSelectionFlag = false;
        SQLObject sqlObject = getSQLObjectFromSelection(selection);

        for ( PasteIntoEditorProxy pasteContributionProxy : al )
        {       	
 
            
        	// When the selection yields no SQLObject, no buttons are made and each proxy only adds
        	// the spacer label below.
        	if ( sqlObject != null )
        	{
        		// wizPageList() returns the pages of currentSelection, not of this proxy, and
        		// returns null while nothing is selected yet.
        		if ( pasteContributionProxy.isPasteHandlerCE() 
        	      && pasteContributionProxy.runIsPasteValidHandler(wizPageList())        		    && pasteContributionProxy.canEnablePasteMenuItem(sqlObject) )
        		{
        			// The data slot is overwritten on each pass, so it always holds the proxy
        			// currently being laid out.
        			composite.setData(PASTE_CONTRIBUTION_PROXY_ID, pasteContributionProxy);

        			// this method could be cleaned up quite a bit
        			Button button = createButtonForPasteOption(composite);

        			if ( !setSelectionFlag )
        			{
        				setSelectionFlag = true;
        				currentSelection = pasteContributionProxy ;
        				button.setSelection(setSelectionFlag);
        			}
        			
        			// Each button carries its proxy as data, so a click switches currentSelection
        			// to that proxy and recomputes page completion from its pages.
        			button.addSelectionListener(new SelectionListener()
        			{
        				public void widgetDefaultSelected(SelectionEvent e) 
        				{
        					widgetSelected(e);
        				}

        				public void widgetSelected(SelectionEvent e) 
        				{
        					currentSelection = (PasteIntoEditorProxy)e.widget.getData();
        					boolean valid = currentSelection.runIsPasteValidHandler(wizPageList());
        					setPageComplete(valid);
        				}
        			});

        			// An enabled proxy gets the product link under its button; otherwise a blank
        			// label takes that row.
        			if ( pasteContributionProxy.getEnabled() )
        			{
        				createUpsell(pasteContributionProxy, composite);
        			}
        			else
        			{
        				new Label(composite, SWT.NONE);
        			}
        		}
        		else 
        		if ( !pasteContributionProxy.isPasteHandlerCE() )
        		{
                    composite.setData(PASTE_CONTRIBUTION_PROXY_ID, pasteContributionProxy);

                    // this method could be cleaned up quite a bit
                    Button button = createButtonForPasteOption(composite);
                    button.setEnabled(false);

                    if (pasteContributionProxy.canEnablePasteMenuItem(sqlObject) ) 
                    {
                        createUpsell(pasteContributionProxy, composite);
                    }
        		}
        	}

        	// A blank row separates every proxy's entry, even when nothing else was added for it.
        	new Label(composite, SWT.NONE);
        }

        Dialog.applyDialogFont(containerGroup);
        setMessage(null);
        setControl(composite);
    }
    
    /**
     * Reads the proxy from the composite's data, so the caller must store it under the key before
     * calling.
     */
    private Button createButtonForPasteOption(Composite composite )
    {
        Button button= new Button(composite, SWT.RADIO);
        PasteIntoEditorProxy pasteContributionProxy = (PasteIntoEditorProxy)composite.getData(PASTE_CONTRIBUTION_PROXY_ID);     
        GridData gridData = new GridData();
        gridData.heightHint = 40;
        button.setLayoutData(gridData);
        button.setText(pasteContributionProxy.getLabel());
        button.setToolTipText(pasteContributionProxy.getTooltip()) ;
        button.setData(pasteContributionProxy);    	
        return button;
    }
    
    /**
     * Adds an underlined hyperlink with the proxy's link label and normal and hover icons;
     * activating it opens the proxy's product URL in the external browser.
     */
    void createUpsell(PasteIntoEditorProxy p, Composite p_composite)
    {
        final PasteIntoEditorProxy pastePosIntoEditorProxy = p;

        final ImageHyperlink upgradeHL = new ImageHyperlink(p_composite, 1);
        upgradeHL.setText(p.getURLLabel());            	
        upgradeHL.setImage(Activator.getImage("icons/upsell_normal.png")); //$NON-NLS-1$
        upgradeHL.setHoverImage(Activator.getImage("icons/upsell_rollover.png")); //$NON-NLS-1$

        RGB blue = new RGB(0, 72, 129);
        Color color = new Color(Display.getDefault(), blue);

        FontData fontData = new FontData ("Verdana", 8, SWT.NORMAL); //$NON-NLS-1$

        Font font = new Font(Display.getDefault(), fontData);

        upgradeHL.setForeground(color);
        upgradeHL.setUnderlined(true);
        upgradeHL.setFont(font);

        upgradeHL.addHyperlinkListener(new HyperlinkAdapter() 
        {
            public void linkActivated(HyperlinkEvent e) 
            {
                try {
                    // A malformed URL or a browser that cannot start only prints a stack trace;
                    // the page stays as it is.
                    PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(pastePosIntoEditorProxy.getProductURL()));
                } catch (PartInitException e1) {
                    e1.printStackTrace();
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
            }
        });          
    }

    public void setVisible(boolean visible) 
    {
        super.setVisible(visible);
        if (visible) 
        {
            if (m_selectedConnectionName != null) {
                m_projectNameField.setText(m_selectedConnectionName);
                m_scriptNameField.setText(m_selectedConnectionName);
            }
        }
    }

    /**
     * Completeness is recomputed from the chosen proxy's validity handler on every query instead
     * of the flag stored by setPageComplete; with no choice the page is never complete.
     */
    @Override
    public boolean isPageComplete() 
    {
        if (getCurrentSelection() != null)
        {
            return getCurrentSelection().runIsPasteValidHandler(wizPageList());    
        }

        return false;
    }
    

    public PasteIntoEditorProxy getCurrentSelection()
    {
        return currentSelection;
    }
    
    /**
     * Looks up the chosen proxy's wizard pages by its command ID; returns null when no option is
     * chosen.
     */
    public ArrayList<WizardPage> wizPageList()
    {
        if (getCurrentSelection() != null)
        {
            ArrayList<WizardPage> wizPgLst = null;
            PasteIntoEditorProxy pstEdtProxy = getCurrentSelection() ;
            String id = pstEdtProxy.getCommandID() ;            
            wizPgLst = pstEdtProxy.getWizardPageList().get(id) ;
            return wizPgLst;
        }
        
        return null;
    }
    
    /**
     * Only the first selected element is used. An SQLObject is returned as is, a connected profile
     * gives its shared database, and an adaptable gives its SQLObject adapter, which may be null.
     * Any other element, a disconnected profile or a null selection gives null.
     */
    public SQLObject getSQLObjectFromSelection(IStructuredSelection s)
    {
        SQLObject returnValue = null;

        if (s != null) 
        {
          Object item = s.getFirstElement();
      
          if ( item instanceof SQLObject )
          {
            returnValue = (SQLObject)item;
          }
          else if ( item instanceof IConnectionProfile )
          {
            IConnectionProfile connProfile = (IConnectionProfile)item ;

            if (connProfile.getConnectionState() != IConnectionProfile.CONNECTED_STATE) 
            {
              returnValue = null;
            }
            else
            {
              IManagedConnection managedConn =
                  connProfile.getManagedConnection(
                      "org.eclipse.datatools.connectivity."+
                      "sqm.core.connection.ConnectionInfo");

              ConnectionInfo connInfo = (ConnectionInfo) managedConn.getConnection().getRawConnection();
              returnValue = connInfo.getSharedDatabase();
            }
          }
          else if ( item instanceof IAdaptable )
          {
              IAdaptable ada = (IAdaptable)item;
              returnValue = (SQLObject) ada.getAdapter(SQLObject.class); 
          }
        }  
        return returnValue;
    }

    public void projectSelectionChanged(IContainer container)
    {
       if (container == null) {
            m_projectNameField.setText("");                   //$NON-NLS-1$
        }
        else {
            // makeRelative drops the leading separator, so a full path such as /proj/scripts is
            // shown as proj/scripts.
            m_projectNameField.setText((container).getFullPath().makeRelative().toString());
        }
    }

    public IPath getCurrProjLocation() {       
        return m_currProjPath;
    }
    
    public void performHelp() {
        PlatformUI.getWorkbench().getHelpSystem().displayHelp(HELP_CONTEXT_ID);
    }
}
