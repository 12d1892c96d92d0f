package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * This class models the models page of the deployment script editor
 */

public class DeploymentScriptModelsPage extends FormPage {
	
	/**
	 * These labels are resolved once, when the class loads, so the locale at that moment is the
	 * one used.
	 */
	public static final String PAGE_ID = IAManager.getString("DeploymentScriptModelsPage.PAGE_ID");
    public static final String PAGE_TITLE = IAManager.getString("DeploymentScriptModelsPage.PAGE_TITLE");
    public static final String PAGE_DESC = IAManager.getString("DeploymentScriptModelsPage.PAGE_DESC");
    public static final String PAGE_SECTION1_TITLE = IAManager.getString("DeploymentScriptModelsPage.PAGE_SECTION1_TITLE");
    public static final String PAGE_SECTION2_TITLE = IAManager.getString("DeploymentScriptModelsPage.PAGE_SECTION2_TITLE");
    public static final String EDIT_TARGET_MODEL_STR = IAManager.getString("DeploymentScriptModelsPage.EDIT_TARGET_MODEL_STR");
    public static final String APPLY_DELTA_STR_1 = IAManager.getString("DeploymentScriptModelsPage.APPLY_DELTA_STR_1");
    public static final String APPLY_DELTA_STR_2 = IAManager.getString("DeploymentScriptModelsPage.APPLY_DELTA_STR_2");

    public static final String IMPACT_ANALYSIS = IAManager.getString("DeploymentScriptModelsPage.IMPACT_ANALYSIS");
    public static final String GEN_CHG_COMMANDS = IAManager.getString("DeploymentScriptModelsPage.GEN_CHG_COMMANDS");

    private DeploymentScriptSourceSection m_section;

	/**
	 * Constructor
	 * 
	 * @param editor <code>FormEditor</code> the form editor
	 */
	public DeploymentScriptModelsPage(FormEditor editor) {
		super(editor, PAGE_ID, PAGE_TITLE);
	}
	
	/**
	 * Creates the contents of the form managed by the page
	 * 
	 * @param managedForm <code>IManagedForm</code> the form to be managed
	 */	
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText(PAGE_DESC);
        form.setToolTipText(PAGE_TITLE);
		fillBody(managedForm, toolkit);
	}
	
	/**
	 * Fills the body of the form
	 * 
	 * @param managedForm <code>IManagedForm</code> the form to be filled
	 * @param toolkit <code>FormToolkit</code> the toolkit that is used to create the form controls
	 */
	private void fillBody(IManagedForm managedForm, FormToolkit toolkit) {
		Composite body = managedForm.getForm().getBody();
		GridLayout layout = new GridLayout();
		// There are two equal columns. The source section spans three rows in the first column,
		// and the two hyperlink sections stack in the second.
		layout.numColumns = 2;
		layout.marginWidth = 10;
		layout.verticalSpacing = 20;
        layout.horizontalSpacing = 10;
        layout.makeColumnsEqualWidth = true;
		body.setLayout(layout);
		m_section = new DeploymentScriptSourceSection(this,body,toolkit);
		GridData gd = new GridData(GridData.FILL_BOTH);
		// The span of 3 lets the source section run the full height beside the stacked action
		// sections.
		gd.verticalSpan = 3;
		m_section.getSection().setLayoutData(gd);
		managedForm.addPart(m_section);
        
        createModifyModelSection(managedForm,body,toolkit);
        createGenCommandSection(managedForm,body,toolkit);
	}
    
    /**
     * Create Modify Target Model Section
     * @param managedForm the managed form.
     * @param parent the parent composite
     * @param toolkit the form toolkit
     */
    private void createModifyModelSection(IManagedForm managedForm, Composite parent, FormToolkit toolkit){
        String title = PAGE_SECTION1_TITLE;
        String helpContextId = "db2model_edit_section";
        
        String[] modelsPageActions = new String[2];
        // Each image key must match a value attribute in the form markup at the same index. It is
        // passed on so the section can register an image under that key.
        final String[] modelsPageActionImageKeys = new String[] {
                "editTarget",
                "delta"
        };
        // The action.* hrefs are the link identifiers DeploymentHyperlinkSection receives when a
        // link is clicked. Renaming them changes which action runs.
        modelsPageActions[0] = "<form><li style=\"image\" value=\"" + modelsPageActionImageKeys[0] + "\" bindent=\"5\"><a href=\"action.editTarget\">"+EDIT_TARGET_MODEL_STR+"</a></li></form>";
        // Only APPLY_DELTA_STR_1 is inside the link. The second string follows it as plain text.
        modelsPageActions[1] = "<form><li style=\"image\" value=\"" + modelsPageActionImageKeys[1] + "\" bindent=\"5\"><a href=\"action.applyDelta\">"+APPLY_DELTA_STR_1+"</a>"+" "+APPLY_DELTA_STR_2+"</li></form>";

        // The section is attached to the form body directly, and the parent argument is not used.
        DeploymentHyperlinkSection genCommandSection = new DeploymentHyperlinkSection(this,managedForm.getForm().getBody(),toolkit, title, modelsPageActions, helpContextId, modelsPageActionImageKeys);
        GridData gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        genCommandSection.getSection().setLayoutData(gd);
        managedForm.addPart(genCommandSection);
        
    }
	
    /**
     * Create Src models page actions section
     * @param managedForm the managed form.
     * @param parent the parent composite
     * @param toolkit the form toolkit
     */
    private void createGenCommandSection(IManagedForm managedForm, Composite parent, FormToolkit toolkit){
        String title = PAGE_SECTION2_TITLE;
        String helpContextId = "physicalmodel_page_actions";
        
        String[] modelsPageActions = new String[1];
        final String[] modelsPageActionImageKeys = new String[] {
                "impact"
        };
        // The image key and href must stay in step with the single entry in
        // modelsPageActionImageKeys.
        modelsPageActions[0] = "<form><li style=\"image\" value=\"" + modelsPageActionImageKeys[0] + "\" bindent=\"5\"><a href=\"action.impact\">"+IMPACT_ANALYSIS+"</a></li></form>";

        DeploymentHyperlinkSection genCommandSection = new DeploymentHyperlinkSection(this,managedForm.getForm().getBody(),toolkit, title, modelsPageActions, helpContextId, modelsPageActionImageKeys);
        GridData gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        genCommandSection.getSection().setLayoutData(gd);
        managedForm.addPart(genCommandSection);
        
    }
    
	/**
	 * Getter for the source section
	 * 
	 * @return <code>DeploymentScriptSourceSection</code> the section that models the source files corresponding to the deployment script 
	 */
	public DeploymentScriptSourceSection getSourceModelsSection() {
		return m_section;
	}

    /**
     * Returns the copyright notice.
     */
    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }  
}
