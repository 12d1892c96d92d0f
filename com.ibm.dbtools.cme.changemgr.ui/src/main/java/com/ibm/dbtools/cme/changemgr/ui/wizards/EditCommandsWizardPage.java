/*
 * Page completeness comes from a validation strategy passed in by the owner, and the page reports
 * that it can be skipped when it holds no change commands.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.core.ui.internal.wizards.PageValidationStrategy;

import com.ibm.dbtools.changecmd.ChangeList;

public class EditCommandsWizardPage extends ChangeCommandsWizardPage implements ByPassWizardPage {

    /**
     * Supplied by the owning wizard; EditCommandsWizard passes its Validator, which re-parses the
     * edited commands into its end model.
     */
    PageValidationStrategy m_validator;
    
    /**
     * @param pageName
     */
    public EditCommandsWizardPage(String pageName, ChangeList p_changelist, PageValidationStrategy p_validator ) {
        super(pageName, p_changelist, false);
        
        m_validator = p_validator;
    }

    /**
     * enables the Nextbutton does the required validation
     */
    public void determinePageComplete() {
        // Each call runs the full validation again, and its answer becomes the page-complete state
        // directly.
        boolean enbled = m_validator.isValid();
        setPageComplete(enbled);
    }
    
    /**
     * If there are no change commands, we can skip the page.
     * 
     * @see ByPassWizardPage#canSkipPage()
     */
    public boolean canSkipPage() {
        
        // A null list and an empty list are handled alike.
        if ((getChangeCommands() == null) || (getChangeCommands().size()== 0))
            return true;
        
        return false;
    }

  
    
    /**
     * Copyright notice
     */
    public static String copyright()
    {
      return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
    
    

}
