/*
 * Builds one section of the deployment-script form editor: a titled Eclipse Forms section with a
 * help link in its title bar and a column of FormText entries whose markup hyperlinks trigger
 * editor actions. The constructor stores the page's DeploymentScriptEditor, the title, the action
 * markup, the help id and the image keys, then builds the widgets. linkActivated sends each href
 * to a handler that switches editor pages, runs an action delegate, opens a wizard, or has the
 * editor generate change or undo command files. When a command file already exists, generation
 * writes a .tmp sibling, compares the two through connected text file buffers, lets the user
 * merge, then disconnects both buffers and deletes the temp file. The multiple-connection handlers
 * walk the connection infos of the editor's multiple provision page and either write one change
 * command file per connection or schedule one deploy job per connection.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import com.ibm.datatools.compare.internal.ui.CompareWithEachOtherAction;
import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.db.parsers.db2.luw.LuwParserRuntimeException;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.actions.CommandEditorActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.actions.SaveCMEResourcesDelegate;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions.DeployCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions.DeployUndoCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions.EditTargetModelAction;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions.GenerateCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions.MigrateDataAction;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptUndoCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.modeleditor.EditModelActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.wizards.ApplyDeltaWizard;
import com.ibm.dbtools.cme.changemgr.ui.wizards.DeployCommandsWizard;
import com.ibm.dbtools.cme.changemgr.ui.wizards.RefreshModelWizard;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2AliasPKey;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgSQLChangeCommand;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWMaterializedQueryTablePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWViewPKey;
import com.ibm.dbtools.cme.delta.Delta;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLIndexPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLStructuredUserDefinedTypePKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLTriggerPKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLUserDefinedFunctionPKey;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.util.exception.Debug;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * The section registers itself as the hyperlink listener of every FormText it creates, so the
 * single linkActivated method handles all action links in the section.
 */
public class DeploymentHyperlinkSection extends CMEPageSection implements
		IPartSelectionListener, IHyperlinkListener {
	/**
	 * Markup strings, one per FormText entry; each is parsed with tags enabled, and the hrefs
	 * inside them are the "action.*" values that linkActivated matches.
	 */
	private String[] m_actions;

	/**
	 * Heading text, read only when createClient runs.
	 */
	private String m_title;

	/**
	 * Suffix appended to "com.ibm.dbtools.cme.doc." to form the help context id used by both
	 * setHelp and displayHelp.
	 */
	private String m_help_contextId;

	/**
	 * Cast from page.getEditor() in the constructor, so a page that belongs to any other editor
	 * type fails there with ClassCastException.
	 */
	private DeploymentScriptEditor m_editor;

	// Window in which to open wizards
	IWorkbenchWindow m_wbWindow;

	/**
	 * Selector for getChgFileWithSpecificStmts: keep files that create or drop a table.
	 */
	private final static int DATAPRESRV_DROPCREATETBL_STMTS = 0;

	/**
	 * Selector for getChgFileWithSpecificStmts: keep files that drop one of the object kinds
	 * checked in containsDropStmts.
	 */
	private final static int REBIND_DROPSTMTS = 1;

	/**
	 * Image keys shared with the action markup; getImageForKey compares against these exact
	 * strings, so the keys passed to the constructor and used in img tags must match them
	 * character for character.
	 */
	public static final String m_IMAGENAME_IMPACT_ANAL = "impact"; //$NON-NLS-1$

	public static final String m_IMAGENAME_GENERATE_CMD = "generate"; //$NON-NLS-1$

	public static final String m_IMAGENAME_EDIT_CMD = "edit"; //$NON-NLS-1$

	public static final String m_IMAGENAME_APPLY_DELTA = "delta"; //$NON-NLS-1$

	/**
	 * These messages are looked up through IAManager once, during static initialization of the
	 * class, and keep those values for the rest of the session.
	 */
	public static final String m_GENCMD_STATUS_MSG = IAManager.getString("DeploymentHyperlinkSection.GENCMD_STATUS_MSG"); //$NON-NLS-1$

	public static final String m_GENCMD_STATUS_MSG_STR = IAManager.getString("DeploymentHyperlinkSection.GENCMD_STATUS_MSG_STR"); //$NON-NLS-1$

	public static final String m_CMDFILE_TYPE = IAManager.getString("DeploymentHyperlinkSection.DDL"); //$NON-NLS-1$

	public static final String m_GENCMD_FILENAME = IAManager.getString("DeploymentHyperlinkSection.GENCMD_FILENAME"); //$NON-NLS-1$

	/**
	 * Suffix placed between the deployment file name without extension and ".chx" when building
	 * change command file names, both for the single script and for each connection.
	 */
	public static final String DEFAULT_GEN_CHANGE_COMMAND_FILE = IAManager.getString("DeploymentHyperlinkSection.DEFAULT_CHANGE_COMMAND_FILE"); //$NON-NLS-1$

	/**
	 * Suffix placed between the deployment file name without extension and ".chx" for the default
	 * undo script name.
	 */
	public static final String DEFAULT_GEN_UNDO_SCRIPT_FILE = IAManager.getString("DeploymentHyperlinkSection.DEFAULT_GEN_UNDO_SCRIPT_FILE"); //$NON-NLS-1$

	private static final String INFO_MSG_NO_CHGCMD_IN_DEPLSCRIPT = IAManager.getString("DeploymentHyperlinkSection.INFO_MSG_NO_CHGCMD_IN_DEPLSCRIPT"); //$NON-NLS-1$

	private static final String IMP_EXP_GEN_TEMPLATE_WIZARD_STATUS = IAManager.getString("DeploymentHyperlinkSection.IMP_EXP_GEN_TEMPLATE_WIZARD_STATUS"); //$NON-NLS-1$

	private static final String REFRESH_BASE_MSG_DIAG_TITLE = IAManager.getString("DeploymentHyperlinkSection.REFRESH_BASE_MSG_DIAG_TITLE"); //$NON-NLS-1$

	/**
	 * Unlike the other image keys this one comes from the resource bundle, so the markup must
	 * reference the localized value for getImageForKey to match it.
	 */
	private static final String m_IMAGENAME_UNDO_DEPLOY = IAManager.getString("DeploymentHyperlinkSection.IMAGENAME_UNDO_DEPLOY"); //$NON-NLS-1$

	private static final String IMP_EXP_CUST_TEMPLATE_WIZARD_STATUS = IAManager.getString("DeploymentHyperlinkSection.CUST_EXP_IMP_CMD_STATUS"); //$NON-NLS-1$

	private static final String INFO_MSG_NO_IMPEXPCMD_IN_DEPLSCRIPT = IAManager.getString("DeploymentHyperlinkSection.WARN_IMP_EXP_FILE_UNAVAIL"); //$NON-NLS-1$

	private static final String INFO_MSG_IMPEXPCMD_HAS_ERRORS = IAManager.getString("DeploymentHyperlinkSection.IMP_EXP_CMDS_ERR"); //$NON-NLS-1$

	private static final String QUES_MSG_IMPEXPCMD_HAS_ERRORS = IAManager.getString("DeploymentHyperlinkSection.QUES_CONTINUE_CUST_IMPEXP"); //$NON-NLS-1$

	private static final String GEN_REBIND_WIZARD_STATUS = IAManager.getString("DeploymentHyperlinkSection.GEN_REBIND_WIZARD_STATUS"); //$NON-NLS-1$

	/**
	 * Keys registered as images on every FormText entry, so the markup of any entry can reference
	 * any of them.
	 */
	private String[] m_imageKeys;

	public DeploymentHyperlinkSection(FormPage page, Composite parent,
			FormToolkit toolkit, String title, String[] actions,
			String helpdContextId, String[] imageKeys) {
		// The superclass receives the page, the parent and the description style; the client area
		// is built at the end of this constructor.
		super(page, parent, Section.DESCRIPTION, true);
		m_editor = (DeploymentScriptEditor) page.getEditor();
		m_title = title;
		m_actions = actions;
		m_help_contextId = helpdContextId;
		m_imageKeys = imageKeys;
		// Kept so the undo deploy wizard can be initialized with this window's workbench.
		m_wbWindow = m_editor.getEditorSite().getWorkbenchWindow();
		// Called last because createClient reads the title, help id, action strings and image keys
		// assigned above.
		this.createClient(this.getSection(), m_editor.getToolkit());
	}

	/**
	 * Only updates the field; the section text is applied in createClient, so calling this after
	 * construction does not by itself change the displayed heading.
	 */
	public void setTitle(String title) {
		m_title = title;
	}

	/**
	 * Form selection changes are ignored; nothing in this section depends on the current
	 * selection.
	 */
	public void selectionChanged(IFormPart part, ISelection selection) {
	}

	/**
	 * Sets the heading and help context, places the help hyperlink in the title bar, then builds
	 * the action entries through the private overload.
	 */
	protected void createClient(Section section, FormToolkit toolkit) {
		section.setText(m_title);
		// For example, a help id of "deployScript" yields the context
		// "com.ibm.dbtools.cme.doc.deployScript".
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(
				section,
				new StringBuffer("com.ibm.dbtools.cme.doc.").append(//$NON-NLS-1$
						m_help_contextId).toString());
		// Help hyperlink shown at the right of the section title, with the same text as its
		// tooltip.
		ImageHyperlink info = new ImageHyperlink(section, SWT.NULL);
		toolkit.adapt(info, true, true);
		Image image = IAManager
				.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/help.gif"); //$NON-NLS-1$
		info.setImage(image);
		info
				.setText(IAManager.getString("DeploymentConnectionInformation.HELPIMAGE_TOOLTIP")); //$NON-NLS-1$
		info
				.setToolTipText(IAManager.getString("DeploymentConnectionInformation.HELPIMAGE_TOOLTIP")); //$NON-NLS-1$
		// Clicking the link displays the same context id that setHelp registered, so both routes
		// lead to one help topic.
		info.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				ChgMgrUiPlugin.getDefault().getHelpSystem().displayHelp(
						new StringBuffer("com.ibm.dbtools.cme.doc.").append(//$NON-NLS-1$
								m_help_contextId).toString());
			}
		});
		// Uses the title bar gradient colour so the link blends into the title area.
		info.setBackground(section.getTitleBarGradientBackground());
		section.setTextClient(info);
		createClient(section, m_actions, toolkit, m_imageKeys);
	}

	/**
	 * Registers every key on the given FormText; keys that the entry's markup never references are
	 * simply not drawn.
	 */
	private void addImagestoText(FormText text, String[] imageKeys) {
		for (int idx = 0; idx < imageKeys.length; idx++) {
			String key = imageKeys[idx];
			Image image = getImageForKey(key);
			text.setImage(key, image);
		}
	}

	/**
	 * Resolves a key through a chain of equals checks; unknown keys fall to the blank icon, and
	 * "edit", "chkBase" and "dataMigrate" map to that same blank icon on purpose of the chain.
	 */
	private Image getImageForKey(String key) {
		// equals is called on the key, so a null entry in the image key array throws
		// NullPointerException here.
		if (key.equals(m_IMAGENAME_IMPACT_ANAL)) {
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/impact_analysis.gif"); //$NON-NLS-1$
		} else if (key.equals(m_IMAGENAME_GENERATE_CMD)) {
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/generate_ch_cmnd.gif"); //$NON-NLS-1$
		} else if (key.equals(m_IMAGENAME_EDIT_CMD)) {
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif"); //$NON-NLS-1$
		} else if (key.equals(m_IMAGENAME_APPLY_DELTA)) {
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/apply_delta_model.gif"); //$NON-NLS-1$
		} else if (key.equals(m_IMAGENAME_UNDO_DEPLOY)) {
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/undo_deployment.gif"); //$NON-NLS-1$
		} else if (key.equals("model")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/database.gif"); //$NON-NLS-1$
		} else if (key.equals("chgcmd")) { //$NON-NLS-1$
			// "chgcmd", "generate" and "generateAll" all resolve to the same change command icon.
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/generate_ch_cmnd.gif"); //$NON-NLS-1$
		} else if (key.equals("dataMigration")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/generate_dm_cmnds.gif"); //$NON-NLS-1$
		} else if (key.equals("refresh")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/refresh_b_model.gif"); //$NON-NLS-1$
		} else if (key.equals("chkBase")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif"); //$NON-NLS-1$
		} else if (key.equals("deploy")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/executesql.gif"); //$NON-NLS-1$
		} else if (key.equals("undocmd")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/generate_undoscript.gif"); //$NON-NLS-1$
		} else if (key.equals("data_preservation")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/import_export.gif"); //$NON-NLS-1$
		} else if (key.equals("gen_import_export_templates")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/generate_ie_templ.gif"); //$NON-NLS-1$
		} else if (key.equals("import_export_customization")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/customize_ie_cmnd.gif"); //$NON-NLS-1$
		} else if (key.equals("rebind")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/bind_rebind.gif"); //$NON-NLS-1$
		} else if (key.equals("editTarget")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/edit_targetmodel.gif"); //$NON-NLS-1$
		} else if (key.equals("deployUndo")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/undo_deployment.gif"); //$NON-NLS-1$
		} else if (key.equals("generateUndo")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/generate_undoscript.gif"); //$NON-NLS-1$
		} else if (key.equals("estimateUndo")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/estimate_undo_commands.gif"); //$NON-NLS-1$
		} else if (key.equals("deploy_log_file")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/Resource.gif"); //$NON-NLS-1$
		} else if (key.equals("deploy_to_connection")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/executesql.gif"); //$NON-NLS-1$
		} else if (key.equals("generateAll")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/generate_ch_cmnd.gif"); //$NON-NLS-1$
		} else if (key.equals("dataMigrate")) { //$NON-NLS-1$
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif"); //$NON-NLS-1$
		} else {
			return IAManager
					.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif"); //$NON-NLS-1$
		}
	}

	/**
	 * Creates one FormText per action string inside a composite with a TableWrapLayout, which
	 * stacks them in its default single column.
	 */
	private void createClient(Section section, String[] actionsText,
			FormToolkit toolkit, String[] imageKeys) {

		Composite actions = toolkit.createComposite(section);
		TableWrapLayout layout = new TableWrapLayout();
		actions.setLayout(layout);
		for (int idx = 0; idx < actionsText.length; idx++) {
			FormText text = toolkit.createFormText(actions, true);
			try {
				// parseTags is true and expandURLs false, so the string must be valid form markup;
				// malformed markup throws SWTException.
				text.setText(actionsText[idx], true, false);
				// The listener, images and layout data are added only after the markup parsed.
				text.addHyperlinkListener(this);
				addImagestoText(text, imageKeys);
				text.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
			} catch (SWTException e) {
				// On a parse failure the exception message is shown as plain text instead; that
				// entry gets no hyperlink listener, no images and no layout data.
				text.setText(e.getMessage(), false, false);
			}
		}
		// The composite becomes the section's client, and the section itself grabs the available
		// width in its parent's table wrap layout.
		section.setClient(actions);
		section.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
	}

	/**
	 * Shows the hovered link's label in the editor's status line; linkExited clears it again by
	 * passing null.
	 */
	public void linkEntered(HyperlinkEvent e) {
		IStatusLineManager mgr = m_editor.getEditorSite().getActionBars()
				.getStatusLineManager();
		mgr.setMessage(e.getLabel());
	}

	public void linkExited(HyperlinkEvent e) {
		IStatusLineManager mgr = m_editor.getEditorSite().getActionBars()
				.getStatusLineManager();
		mgr.setMessage(null);
	}

	/**
	 * The href is cast to String and compared with equals, so a null href throws
	 * NullPointerException; an href matching none of the branches has no effect.
	 */
	public void linkActivated(HyperlinkEvent e) {
		String href = (String) e.getHref();
		if (href.equals("action.models")) {
			m_editor.setActivePage(DeploymentScriptModelsPage.PAGE_ID);
		} else if (href.equals("action.changecommands")) {
			m_editor.setActivePage(DeploymentScriptChangeCommandsPage.PAGE_ID);
		} else if (href.equals("action.undocommands")) {
			// The undo page is selected by its literal page id rather than a constant.
			m_editor.setActivePage("UndoChanges"); //$NON-NLS-1$
		} else if (href.equals("action.impact")) { //$NON-NLS-1$
			openEditorForImpactAnalysis();
		}else if (href.equals("action.editTarget")) { //$NON-NLS-1$
			openTargetModelInFlatEditor();
		} else if (href.equals("action.generate")) { //$NON-NLS-1$
			handleGenerateChangeCommand();
		} else if (href.equals("action.generateUndo")) { //$NON-NLS-1$
			handleGenerateUndoScript();
		} else if (href.equals("action.dataMigrate")) { //$NON-NLS-1$
			handleGenerateDataMigration();
		} else if (href.equals("action.cmds_generate")) { //$NON-NLS-1$
			// "action.cmds_generate" only switches to the models page; it does not generate
			// anything.
			m_editor.setActivePage(DeploymentScriptModelsPage.PAGE_ID);
		} else if (href.equals("action.deploy")) { //$NON-NLS-1$
			handleDeployChangeCommands();
		} else if (href.equals("action.deployUndo")) { //$NON-NLS-1$
			handleDeployUndoCommands();
		} else if (href.equals("action.estimateUndo")) { //$NON-NLS-1$
			handleEstimateUndoScript();
		} else if (href.equals("action.applyDelta")) { //$NON-NLS-1$
			handleApplyDelta();
		} else if (href.equals("action.undo")) {
			// "action.undo" builds a change list from the deployment script's undo script entries
			// and opens the deploy wizard in undo mode, with the base and target model files taken
			// from the overview page's connection section.
			DeploymentScriptOverviewPage opage = m_editor.getOverviewPage();
			Object[] obj = m_editor.getInputContext().getModel()
					.getDeploymentScriptBase().getUndoScripts();
			// Get list of change commands from change files
			ChangeList chgLsit = m_editor.calculateChangeListFromChangeFiles(obj);

			// The undo flag, editor and both model files are set after init and before the dialog
			// opens, so the wizard sees them when its pages are shown.
			DeployCommandsWizard wiz = new DeployCommandsWizard(chgLsit);
			wiz.setUndoFlag(true);
			wiz.init(m_wbWindow.getWorkbench(), null);
			wiz.setDeployScriptEditor(m_editor);
			wiz.setBaseModelFile(opage.getConnectionInfoSection().getBaseModelFile());
			wiz.setTargetModelFile(opage.getConnectionInfoSection().getTargetModelFile());
			WizardDialog diag = new WizardDialog(m_editor.getEditorSite()
					.getWorkbenchWindow().getShell(), wiz);
			// Fixed initial page size of 600 by 400 for the undo deploy wizard.
			diag.setPageSize(600, 400);
			diag.open();
		} else if (href.equals("action.refresh")) {
			refreshBaseModel();
		} else if (href.equals("action.generate_chgcmd_connection")) { //$NON-NLS-1$
			handleGenerateChangeCommandsForConnections();
		} else if (href.equals("action.generate_all")) { //$NON-NLS-1$
			handleGenerateAllChangeCommands();
		} else if (href.equals("action.deploy_to_connection")) { //$NON-NLS-1$
			handleDeployChangeCommandsForConnections();
		} else if (href.equals("action.deploy_log_file")) { //$NON-NLS-1$
			handleOpenDeployLogFile();
		}
	}

	/**
	 * Runs the generate-commands action against this editor, passing null as the action argument.
	 */
	private void handleGenerateAllChangeCommands() {
		GenerateCommandsAction generate = new GenerateCommandsAction();
		generate.setActiveEditor(null, m_editor);
		generate.run(null);

	}

	/**
	 * Runs the save-resources delegate on the single given resource and returns false only when
	 * the user cancels the save.
	 */
	private boolean saveDirtyEditors(IResource resource) {
		SaveCMEResourcesDelegate saveAction = new SaveCMEResourcesDelegate(
				getPage().getEditorSite().getShell(),
				IAManager.getString("DeploymentHyperlinkSection.SAVE_RESOURCES_MSG")); //$NON-NLS-1$
		saveAction.selectionChanged(new StructuredSelection(resource));
		saveAction.run();
		return !saveAction.isSaveOperCancelled();
	}

	/**
	 * For each connection selected for generation, applies the base-to-target delta to a copy of
	 * that connection's model and writes the resulting change commands to a connection-specific
	 * .chx file.
	 */
	private void handleGenerateChangeCommandsForConnections() {
		// Get the base model
		Database base = m_editor.getOverviewPage().getBaseModelDatabase();
		// Get the target model
		Database target = m_editor.getOverviewPage().getTargetModelDatabase();
		// The delta is computed once from the overview page's base and target models and reused
		// for every connection.
		Delta delta = ChgMgrUiPlugin.getDefault().getChangeManager().toDelta(base, target);
		
		DeploymentScriptMultipleProvisionPage mpPage = m_editor
				.getMultipleProvisionPage();
		ConnectionInfo connectionInfos[] = mpPage.getGenerateConnectionInfos();
		// A null or empty connection array produces no files and no messages.
		if (connectionInfos != null && connectionInfos.length > 0) {

			for (int i = 0; i < connectionInfos.length; i++) {
				ConnectionInfo connectionInfo = connectionInfos[i];
				// Get the connection model database
				Database database = m_editor.loadFromConnectionInfo(connectionInfo);

				// The delta is applied to a clone made with the default model filter, so the
				// loaded connection model stays as the "before" side of the comparison at
				// toChangeList.
				Database cloneDatabase = (Database) CMESqlPlugin.getDefault().getModelCloner(database, ModelPrimitives.DEFAULT_MODEL_FILTER).getClone();
				// Apply the delta to a clone of the connection model
				List applyErrors = delta.apply(cloneDatabase);
				// Debug.assertion is given the message and the condition that applying the delta
				// reported no errors.
				Debug.assertion(IAManager.getString("DeploymentHyperlinkSection.DELTA_APPLY_ERRORS_MSG"), applyErrors.size()==0); //$NON-NLS-1$
			    // Generate & save the Change Command file based on the changes
				ChangeManager changeManager = ChgMgrUiPlugin.getDefault()
						.getChangeManager();
				// Diffs the untouched connection model against its modified clone using the
				// editor's implicit schema, giving the commands that move that connection toward
				// the target.
				ChangeList chgList = changeManager.toChangeList(database, cloneDatabase, m_editor.getImplicitSchema());

				// A connection with no differences gets no file.
				if (null != chgList && chgList.size() > 0) {
					// Create a terminator change command and put it first.
					ChangeCommand terminatorChgCmd = m_editor
							.createTerminatorChangeCommand();
					// The terminator command is inserted at index 0 so it precedes every generated
					// command in the file.
					chgList.add(0, terminatorChgCmd);

					// The file name includes the connection name.
					String newChangeCmdFileName = new StringBuffer().append(
							m_editor.getDeploymentFileNameWithNoExtension())
							.append("_").append(connectionInfo.getName()).append( //$NON-NLS-1$
									DEFAULT_GEN_CHANGE_COMMAND_FILE).append(".") //$NON-NLS-1$
									.append("chx").toString(); //$NON-NLS-1$
					// The name is the deployment file name without extension, "_", the connection
					// name, the change command suffix and ".chx"; for example "/P/deploy" with
					// connection "DB1" gives "/P/deploy_DB1" plus the suffix plus ".chx".
					m_editor.saveChangeCommandFile(chgList, newChangeCmdFileName);
				}
			}
		}

	}

	/**
	 * Opens the editor's deploy log file in the default text editor, or tells the user that the
	 * file does not exist yet.
	 */
	private void handleOpenDeployLogFile() {
		IFile deployLogFile = m_editor.getDeployCmdLogIFile();
		if (deployLogFile.exists()) {
			try {
				ChgMgrUiPlugin.getDefault().getWorkbench()
						.getActiveWorkbenchWindow().getActivePage()
						.openEditor(new FileEditorInput(deployLogFile),
								"org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$
			} catch (Exception e) {

				// Any failure while opening the editor is only logged; the user sees no dialog.
				ChgMgrUiPlugin.logException(e);
			}
		} else {
			// The dialog title carries the log file's name and the body asks the user to deploy
			// first.
			MessageDialog
					.openInformation(
							m_editor.getSite().getShell(),
							IAManager.getString("DeploymentHyperlinkSection.DEPLOY_LOG_FILE_DOES_NOT_EXIST", deployLogFile.getName()), //$NON-NLS-1$
							IAManager.getString("DeploymentHyperlinkSection.PLEASE_DEPLOY_FIRST_THEN_OPEN_LOG")); //$NON-NLS-1$

		}
	}

	/**
	 * Asks the editor to request a password for the connection of each entry in the multiple
	 * provision page's connection tree; the loop is run for that effect on each connection info.
	 */
	public List requestPasswordForConnectionIfNeeded() {
		DeploymentScriptMultipleProvisionPage mpPage = m_editor.getMultipleProvisionPage();
		DeploymentScriptConnectionSection.ConnectionTreeInfo connectionTreeInfos[] = mpPage
				.getConnectionTreeInfos();
		if (connectionTreeInfos != null && connectionTreeInfos.length > 0) {

			for (int i = 0; i < connectionTreeInfos.length; i++) {
				DeploymentScriptConnectionSection.ConnectionTreeInfo treeInfo = connectionTreeInfos[i];
				ConnectionInfo connectionInfo = treeInfo.getConnectionInfo();
				m_editor.requestPasswordIfNeeded(connectionInfo);
			}
		} // end if at least one connection info
		return null;
	}

	/**
	 * Steps run in this order: passwords are requested, the command log list is initialized, then
	 * one deploy job per connection is scheduled.
	 */
	private void handleDeployChangeCommandsForConnections() {
		requestPasswordForConnectionIfNeeded();

		DeploymentScriptMultipleProvisionPage mpPage = m_editor.getMultipleProvisionPage();
		DeploymentScriptConnectionSection connectionSection = mpPage.getConnectionSection();

		// Initialized before any job is scheduled, so no job starts before the log list is ready.
		m_editor.initCmdLogList();
		DeploymentScriptConnectionSection.ConnectionTreeInfo connectionTreeInfos[] = mpPage
				.getConnectionTreeInfos();
		if (connectionTreeInfos != null && connectionTreeInfos.length > 0) {


			// One progress group of 100 units is shared by all scheduled jobs.
			IProgressMonitor pm = Platform.getJobManager()
					.createProgressGroup();
			String name = IAManager.getString("DeploymentHyperlinkSection.DEPLOY_CHANGE_COMMANDS"); //$NON-NLS-1$
			pm.beginTask(name, 100);
			// Create jobs;
			for (int i = 0; i < connectionTreeInfos.length; i++) {
				DeploymentScriptConnectionSection.ConnectionTreeInfo treeInfo = connectionTreeInfos[i];
				ConnectionInfo connectionInfo = treeInfo.getConnectionInfo();
				String connectionName = treeInfo.getName();
				// Message arguments in order: the change command file name of the entry, then its
				// connection name.
				String obs[] = new String[2];
				obs[0] = treeInfo.getChangeCommandFileInfo().getName();
				obs[1] = connectionName;
				String jobTitle = IAManager.getString("DeploymentHyperlinkSection.DEPLOY_CHANGE_COMMANDS_TO_CONNECTION", obs); //$NON-NLS-1$

				// Qualified inner-class creation ties each job to this connection section
				// instance.
				DeploymentScriptConnectionSection.DeployChangeCommandForConnectionJob job = connectionSection.new DeployChangeCommandForConnectionJob(
						jobTitle, treeInfo);
				job.setProgressGroup(pm, i);
				// Scheduling starts the job in the background; this method returns without waiting
				// for any deployment to finish.
				job.schedule();

			}
		} // end if at least one connection info


	}

	/**
	 * Refreshes the base model from its connection through RefreshModelWizard, after asking the
	 * user to confirm when the connection is not among the existing connections.
	 */
	private void refreshBaseModel() {
		boolean retcode = false;
		Hashtable existingConnections = m_editor.getOverviewPage()
				.getExistingConnections();
		// The lookup key is the upper-cased connection name, so "mydb" looks up "MYDB"; the
		// table's keys must be upper case to match.
		ConnectionInfo connectionInfo = (ConnectionInfo) existingConnections
				.get(m_editor.getOverviewPage().getConnectionInfoSection()
						.getConnectionName().toUpperCase());
		
		// No matching connection: the user is asked whether to go on, and answering no returns
		// before the wizard opens.
		if(connectionInfo == null){
			retcode = MessageDialog.openQuestion(m_editor.getEditorSite()
					.getShell(), REFRESH_BASE_MSG_DIAG_TITLE, IAManager
					.getString("DeploymentHyperlinkSection.ERROR_REFRESH_BASE_NO_CONN", //$NON-NLS-1$
							m_editor.getOverviewPage()
							.getConnectionInfoSection()
							.getConnectionName()));
			
			
			if(retcode == false)
				return;

		}
		
		
		Database baseDB = m_editor.getOverviewPage().getBaseModelDatabase();
		IFile scrFile = ((IFileEditorInput) m_editor.getEditorInput()).getFile();
		String deploymentScrPath = scrFile.getFullPath().toString();
		// The folder is the script's full path up to its last '/', for example
		// "/proj/scripts/a.deploy" gives "/proj/scripts".
		int index = deploymentScrPath.lastIndexOf('/');
		String containerName = deploymentScrPath.substring(0, index);
		String baselineName = m_editor.getOverviewPage().getConnectionInfoSection()
				.getConnectionTextValue(
						"baseModelName", //$NON-NLS-1$
						"model"); //$NON-NLS-1$
		String connName = m_editor.getOverviewPage().getConnectionInfoSection()
				.getConnectionTextValue(
						"connectionName", //$NON-NLS-1$
						"connectionInformation"); //$NON-NLS-1$
		// Schema filters stored with the deployment script are passed on so the refresh can use
		// them.
		Object[] schemaFilters = m_editor.getInputContext().getModel()
				.getDeploymentScriptBase().getConnectionSchemaFilters();
		// The wizard receives the folder, baseline model name, connection name, current base
		// database, schema filters and the editor.
		RefreshModelWizard wiz = new RefreshModelWizard(containerName,
				baselineName, connName, baseDB, schemaFilters, m_editor);
		wiz.init(m_editor.getSite().getWorkbenchWindow().getWorkbench(), null);
		WizardDialog diag = new WizardDialog(m_editor.getSite().getShell(), wiz);
		diag.open();

	}

	/**
	 * Tells the user whether the editor reports the base model as the same as the latest one; the
	 * "different" message joins three bundle strings.
	 */
	private void checkBaseModel() {
		if (m_editor.isBaseModelSame()) {
			String info = IAManager.getString("BaseModelInformationWizardPage.Current_Baseline_And_Latest_Same");
			MessageDialog.openInformation(m_editor.getEditorSite().getShell(),
					IAManager.getString("BaseModelInformationWizardPage.SAME"), info);
		} else {
			String info = new StringBuffer().append(
					IAManager.getString("BaseModelInformationWizardPage.Current_Baseline_And_Latest_Different")).append(
					IAManager.getString("BaseModelInformationWizardPage.You_Might_Want_To_Cancel")).append(
					IAManager.getString("BaseModelInformationWizardPage.Deployment_Editor_and_Impact_Analysis"))
					.toString();
			MessageDialog.openInformation(m_editor.getEditorSite().getShell(),
					IAManager.getString("BaseModelInformationWizardPage.DIFFERENT"), info);
		}
	}

	/**
	 * Starts impact analysis by comparing the baseline model file, which sits in the same folder
	 * as the script, with the overview page's target database.
	 */
	private void openEditorForImpactAnalysis() {
		IFile scrFile = ((IFileEditorInput) m_editor.getEditorInput()).getFile();
		String scrPath = scrFile.getFullPath().toString();
		int idx = scrPath.lastIndexOf('/');
		scrPath = scrPath.substring(0, idx);
		String baseline_name = m_editor.getInputContext().getModel()
		.getDeploymentScriptBase().getDBModel().getBaseModelName();
		// For example folder "/proj/scripts" and baseline "base.dbm" give
		// "/proj/scripts/base.dbm".
		IPath path = new Path(new StringBuffer().append(scrPath).append("/")
				.append(baseline_name).toString());
		IFile baseline = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		IAdapterManager adapterManager = Platform.getAdapterManager();
		// The baseline file is adapted to CmeUIAdapter through the platform adapter manager before
		// it is put in the selection.
		CmeUIAdapter basemodel = adapterManager
		.getAdapter(baseline, CmeUIAdapter.class);
		Database targetDB = m_editor.getOverviewPage().getTargetModelDatabase();
		IStructuredSelection selection = new StructuredSelection(
				new Object[] { basemodel, targetDB });
		CompareWithEachOtherAction impact = new CompareWithEachOtherAction();
		// The compare action takes its two elements from a selection change event; the no-op
		// provider only serves as that event's source.
		impact
				.selectionChanged(new SelectionChangedEvent(selectionProvider,
						selection));
		impact.run();
	}

	/**
	 * Runs the edit-target-model action against this editor, passing null as the action argument.
	 */
	private void openTargetModelInFlatEditor() {
		EditTargetModelAction action = new EditTargetModelAction();
		action.setActiveEditor(null, m_editor);
		action.run(null);
	
	}
	
	/**
	 * The migrate action gets an empty selection and then this page's editor before it runs.
	 */
	private void handleGenerateDataMigration() {
		IEditorActionDelegate migrate = new MigrateDataAction();
		migrate.selectionChanged(null, StructuredSelection.EMPTY);
		migrate.setActiveEditor(null, (DeploymentScriptEditor) getPage().getEditor());
		migrate.run(null);
	}


	/**
	 * Generates the change command file for this script; if one exists, the new text goes to a
	 * temp file, the user may merge, and the command editor is opened on the file at the end.
	 */
	private void handleGenerateChangeCommand() {

		// Becomes false only when the user declines to merge; it decides whether the command
		// editor opens at the end.
		boolean bContinue = true;
		// get the change command file for this deployment script
		// the name is derived from the deployment script name
		String changeCmdFileName = new StringBuffer().append(
				m_editor.getDeploymentFileNameWithNoExtension()).append(
				DEFAULT_GEN_CHANGE_COMMAND_FILE).append(".").append( //$NON-NLS-1$
				"chx").toString(); //$NON-NLS-1$

		// A workspace-root relative full path, for example "/P/deploy" plus the suffix plus
		// ".chx".
		IPath path = new Path(changeCmdFileName);
		IFile changeCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(
				path);
		// An existing file is never overwritten directly; new commands go to a .tmp sibling for
		// comparison.
		if (changeCmdFile.exists()) {
			// you get here only if change command file exists
			changeCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(
					path);

			// Now create a temporary change file
			// and allow user to compare existing file with the new one
			// and allow user to merge it.
			// Generate the change command file to some temporary location
			String tmpFileName = new StringBuffer().append(changeCmdFileName)
					.append(".tmp").toString(); //$NON-NLS-1$
			IFile tmpFile = ResourcesPlugin.getWorkspace().getRoot().getFile(
					new Path(tmpFileName));
			// If generation created no temp file, the method returns before any buffer is
			// connected.
			m_editor.generateChangeCommands(tmpFileName, tmpFile);

			if (!tmpFile.exists()) {
				return;
			}

			// Both buffers are connected here and disconnected together further down, after the
			// merge decision.
			ITextFileBuffer original = getBufferManager(changeCmdFile);
			ITextFileBuffer proposed = getBufferManager(tmpFile);

			// Compares the full text of both buffers; identical text skips the question and the
			// compare dialog.
			if (!original.getDocument().get()
					.equals(proposed.getDocument().get())) {
				bContinue = MessageDialog
						.openQuestion(
								m_editor.getEditorSite().getShell(),
								IAManager.getString("DeploymentHyperlinkSection.FILE_EXISTS"), //$NON-NLS-1$
								new StringBuffer(changeCmdFileName).append(
										IAManager.getString("DeploymentHyperlinkSection.WANT_TO_MERGE_IT")).toString()); //$NON-NLS-1$

				// The compare dialog blocks; only OK commits, and a shared buffer is left
				// uncommitted, holding the merged text for the other connection.
				if (bContinue) {
					CompareDialog d = new CompareDialog(null, original,
							proposed);
					d.setBlockOnOpen(true);
					d.open();
					if (d.getReturnCode() == Window.OK) {
						try {
							if (!original.isShared()) {
								original.commit(null, true);
							}
							// The file is registered with the editor after the commit; a
							// CoreException is logged and the file is not registered.
							m_editor.addChangeCommand(changeCmdFileName);
						} catch (CoreException e) {
							ChgMgrUiPlugin.log(e);
						}
					}
				}
			} else {

				// Identical content: the change commands section is flagged to parse the file
				// again before it is registered.
				m_editor.getChgCmdsPage().getChangeCommandsSection()
						.setParseChgFileFlag(changeCmdFileName);
				m_editor.addChangeCommand(changeCmdFileName);
			}

			// Disconnects both buffers connected by getBufferManager and deletes the temp file
			// with force and without local history.
			try {
				FileBuffers.getTextFileBufferManager().disconnect(
						changeCmdFile.getFullPath(), null);
				FileBuffers.getTextFileBufferManager().disconnect(
						tmpFile.getFullPath(), null);

				if (tmpFile.exists()) {
					tmpFile.delete(true, false, null);
				}
			} catch (CoreException e) {
				ChgMgrUiPlugin.log(e);
			}

		} else {

			// Generate the Change command file.
			m_editor.generateChangeCommands(changeCmdFileName, changeCmdFile);
			// The file is registered only if generation actually created it.
			if (changeCmdFile.exists()) {
				m_editor.addChangeCommand(changeCmdFileName);
			}
		}
		// now launch the Command Editor Action
		if (bContinue) {
			// Runs when bContinue is true, which includes the case where the compare dialog was
			// closed without OK.
			CommandEditorActionDelegate cmdEditor = new CommandEditorActionDelegate();
			StructuredSelection selection = new StructuredSelection(
					changeCmdFile);
			cmdEditor.selectionChanged(null, selection);
			cmdEditor.run(null);
		}
	}

	/**
	 * Same flow as change command generation, applied to the undo script; the name may come from
	 * an undo node the tool already manages.
	 */
	private void handleGenerateUndoScript() {
		boolean bContinue = true;
		Object[] commands = m_editor.getInputContext().getModel()
				.getDeploymentScriptBase().getUndoScriptsManagedBy("TOOL"); //$NON-NLS-1$

		String undoCmdFileName = new StringBuffer().append(
				m_editor.getDeploymentFileNameWithNoExtension()).append(
				DEFAULT_GEN_UNDO_SCRIPT_FILE).append(".").append( //$NON-NLS-1$
				"chx").toString(); //$NON-NLS-1$

		// a generated undo script managed by the tool exists
		if (commands != null) {
			// Each tool-managed node whose type is "chx" overwrites the name, so with two such
			// nodes the second one's file name is used.
			for (int i = 0; i < commands.length; i++) {
				DeploymentScriptUndoCommandsNode uc = (DeploymentScriptUndoCommandsNode) commands[i];
				// A node with no command file type keeps the default name.
				if (uc.getCmdFileType() != null
						&& "chx" //$NON-NLS-1$
								.equals(uc.getCmdFileType())) {
					undoCmdFileName = uc.getFileName();
				}
			}

		}

		Path path = new Path(undoCmdFileName);
		IFile undoCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(
				path);
		if (undoCmdFile.exists()) {

			// Now create a temporary change file
			// and allow user to compare existing file with the new one
			// and allow user to merge it.
			// Generate the change command file to some temporary location
			String tmpFileName = new StringBuffer().append(undoCmdFileName)
					.append(".tmp").toString(); //$NON-NLS-1$
			IFile tmpFile = ResourcesPlugin.getWorkspace().getRoot().getFile(
					new Path(tmpFileName));
			// Undo commands go to the temp file first; no temp file means nothing to compare, so
			// the method returns.
			m_editor.generateUndoCommands(tmpFileName, tmpFile);

			if (!tmpFile.exists()) {
				return;
			}

			// Connected here and disconnected below together with the temp file.
			ITextFileBuffer original = getBufferManager(undoCmdFile);
			ITextFileBuffer proposed = getBufferManager(tmpFile);

			if (!original.getDocument().get().equals(
					proposed.getDocument().get())) {
				bContinue = MessageDialog.openQuestion(m_editor
						.getEditorSite().getShell(), IAManager
						.getString("DeploymentHyperlinkSection.FILE_EXISTS"), new StringBuffer( //$NON-NLS-1$
						undoCmdFileName).append(
						IAManager.getString("DeploymentHyperlinkSection.WANT_TO_MERGE_IT")).toString()); //$NON-NLS-1$

				if (bContinue) {
					CompareDialog d = new CompareDialog(null, original,
							proposed);
					d.setBlockOnOpen(true);
					d.open();
					// Only OK commits the merged text and registers the undo script with the
					// editor.
					if (d.getReturnCode() == Window.OK) {
						try {
							if (!original.isShared()) {
								original.commit(null, true);
							}
							m_editor.addUndoCommand(undoCmdFileName);
						} catch (CoreException e) {
							ChgMgrUiPlugin.log(e);
						}
					}
				}
			} else {

				// Identical content: the undo commands section is flagged to parse the file again
				// before it is registered.
				m_editor.getUndoChgsPage().getUndoCommandsSection()
						.setParseChgFileFlag(undoCmdFileName);
				m_editor.addUndoCommand(undoCmdFileName);
			}

			// Releases both buffers and removes the temp file after the user's choice.
			try {
				FileBuffers.getTextFileBufferManager().disconnect(
						undoCmdFile.getFullPath(), null);
				FileBuffers.getTextFileBufferManager().disconnect(
						tmpFile.getFullPath(), null);

				if (tmpFile.exists()) {
					tmpFile.delete(true, false, null);
				}
			} catch (CoreException e) {
				ChgMgrUiPlugin.log(e);
			}

		} else {

			// Generate the Undo script file.
			m_editor.generateUndoCommands(undoCmdFileName, undoCmdFile);
			// Registered only if generation created the file.
			if (undoCmdFile.exists()) {
				m_editor.addUndoCommand(undoCmdFileName);
			}
		}
		// now launch the Command Editor Action
		if (bContinue && undoCmdFile.exists()) {
			CommandEditorActionDelegate cmdEditor = new CommandEditorActionDelegate();
			StructuredSelection selection = new StructuredSelection(
					undoCmdFile);
			cmdEditor.selectionChanged(null, selection);
			cmdEditor.run(null);
		}
	}

	/**
	 * Estimates undo commands directly into the undo file after an optional confirmation, with no
	 * temp file or compare step, then opens the command editor on it.
	 */
	private void handleEstimateUndoScript() {
		boolean bContinue = true;
		Object[] commands = m_editor.getInputContext().getModel()
				.getDeploymentScriptBase().getUndoScriptsManagedBy("TOOL"); //$NON-NLS-1$

		String undoCmdFileName = new StringBuffer().append(
				m_editor.getDeploymentFileNameWithNoExtension()).append(
				DEFAULT_GEN_UNDO_SCRIPT_FILE).append(".").append( //$NON-NLS-1$
				"chx").toString(); //$NON-NLS-1$

		// a generated change file managed by the tool exists
		if (commands != null) {
			for (int i = 0; i < commands.length; i++) {
				DeploymentScriptUndoCommandsNode uc = (DeploymentScriptUndoCommandsNode) commands[i];
				// Calling equals on the literal also handles nodes whose command file type is
				// null.
				if ("chx" //$NON-NLS-1$
						.equals(uc.getCmdFileType())) {
					undoCmdFileName = uc.getFileName();
				}
			}

		}

		Path path = new Path(undoCmdFileName);
		IFile changeCmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(
				path);
		// An existing file only triggers a yes/no question; answering no skips node registration,
		// estimation and the editor.
		if (changeCmdFile.exists()) {
			// ask user if wants to continue
			bContinue = MessageDialog
					.openQuestion(
							m_editor.getEditorSite().getShell(),
							IAManager.getString("DeploymentHyperlinkSection.FILE_EXISTS"), //$NON-NLS-1$
							new StringBuffer(undoCmdFileName).append(
									IAManager.getString("DeploymentHyperlinkSection.WANT_TO_MERGE_IT")).toString()); //$NON-NLS-1$
		}

		if (bContinue) {
			// register the undo script node for this file
			boolean newChgCmdNode = m_editor.newUndoScriptNode(commands,
					undoCmdFileName);

			// Estimate the undo commands file.
			IPath undoCmdsPath = new Path(undoCmdFileName);
			IFile undoCmdsFile = ResourcesPlugin.getWorkspace().getRoot()
					.getFile(undoCmdsPath);
			// The result of newUndoScriptNode, called just before, is passed on to
			// estimateUndoCommands together with the file name and file.
			m_editor.estimateUndoCommands(undoCmdFileName, newChgCmdNode,
					undoCmdsFile);

			// The command editor is opened on the undo file without checking that it exists.
			CommandEditorActionDelegate cmdEditor = new CommandEditorActionDelegate();
			StructuredSelection selection = new StructuredSelection(
					undoCmdsFile);
			cmdEditor.selectionChanged(null, selection);
			cmdEditor.run(null);

		}
	}

	/**
	 * Runs the deploy-commands action against this editor, passing null as the action argument.
	 */
	private void handleDeployChangeCommands() {
		DeployCommandsAction deploy = new DeployCommandsAction();
		deploy.setActiveEditor(null, m_editor);
		deploy.run(null);
	}

	/**
	 * Runs the deploy-undo-commands action against this editor, passing null as the action
	 * argument.
	 */
	protected void handleDeployUndoCommands() {
		DeployUndoCommandsAction undo = new DeployUndoCommandsAction();
		undo.setActiveEditor(null, m_editor);
		undo.run(null);
	}

	/**
	 * Collects the file names of change command entries that hold plain change commands.
	 */
	private ArrayList getChangeCommandFiles() {
		ArrayList chgcmdFileNames = new ArrayList();
		Object[] obj = m_editor.getInputContext().getModel()
				.getDeploymentScriptBase().getChangeCommands();

		for (int i = 0; i < obj.length; i++) {
			DeploymentScriptChgCommandsNode chgCommand = (DeploymentScriptChgCommandsNode) obj[i];
			// Kept: ".chx" names whose type is not EXPORT, IMPORT or MAINTENANCE, and untyped
			// names ending in "chx" or "sql"; for example untyped "b.sql" is kept, "a.chx" typed
			// IMPORT is dropped, and "c.sql" with any type is dropped.
			if (((chgCommand.getFileName().endsWith("chx")) && (null != chgCommand //$NON-NLS-1$
					.getCmdFileType())
					&& !chgCommand.getCmdFileType().equals(
							"EXPORT") //$NON-NLS-1$
					&& !chgCommand.getCmdFileType().equals(
							"IMPORT") && !chgCommand //$NON-NLS-1$
					.getCmdFileType().equals("MAINTENANCE")) //$NON-NLS-1$

					|| (null == chgCommand.getCmdFileType() && (chgCommand
							.getFileName()
							.endsWith(
									"chx") || chgCommand //$NON-NLS-1$
							.getFileName().endsWith(
									"sql")))) { //$NON-NLS-1$
				chgcmdFileNames.add(chgCommand.getFileName());
			}
		}
		return chgcmdFileNames;
	}

	/**
	 * Opens the apply-delta wizard for this editor with a minimum page size of 800 by 600.
	 */
	private void handleApplyDelta() {
		ApplyDeltaWizard wizard = new ApplyDeltaWizard(m_editor);
		// A null parent shell is passed, so the dialog has no owner shell.
		WizardDialog dialog = new WizardDialog(null, wizard);
		dialog.setMinimumPageSize(800, 600);
		dialog.open();
	}

	/**
	 * For a file, runs the edit-model delegate on it and then returns the first root element of
	 * its EMF resource as a Database; any other resource yields null.
	 */
	private Database resource2Database(IResource arg) {
		Database result = null;
		if (arg instanceof IFile) {
			IFile target = ((IFile) arg);
			IEditorInput input = new FileEditorInput(target);
			StructuredSelection selection = new StructuredSelection(input);
			EditModelActionDelegate impact = new EditModelActionDelegate();
			impact.selectionChanged(null, selection);
			impact.run(null);
			Resource trgResource = EMFUtilities.getEMFResource(target);
			result = (Database) ResourceUtil.getRootElements(trgResource)[0];
		}
		return result;
	}

	/**
	 * Returns a fixed legal notice string.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All " //$NON-NLS-1$
				+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication " //$NON-NLS-1$
				+ "or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}

	/**
	 * Connects the file's text buffer and returns it; each successful call must be matched by a
	 * disconnect on the same full path. On a CoreException it logs and returns null.
	 */
	public static ITextFileBuffer getBufferManager(IFile file) {
		ITextFileBuffer result = null;
		ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
		try {
			fbm.connect(file.getFullPath(), null);
			result = fbm.getTextFileBuffer(file.getFullPath());
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
		return result;
	}

	/**
	 * Returns the names of the given files that exist, are not empty and parse as change commands.
	 */
	private ArrayList checkScriptsForErrors(ArrayList expImpFileNames) {
		ArrayList cmdFilesForDataPresrvCust = new ArrayList();
		Iterator it = expImpFileNames.iterator();
		while (it.hasNext()) {
			String fileName = (String) it.next();
			IFile cmdFile = ResourcesPlugin.getWorkspace().getRoot().getFile(
					new Path(fileName));
			ChangeManager cm = ChgMgrUiPlugin.getDefault().getChangeManager();
			ChangeList chgList = new ChangeList();
			if (cmdFile.exists()) {
				try {
					InputStream iStream = cmdFile.getContents();
					// available() greater than zero is used as the non-empty test, so empty files
					// are left out of the result.
					if (iStream.available() > 0) {
						Reader rdr = new InputStreamReader(iStream);
						// The parsed list is discarded; only the fact that parsing finished
						// matters here.
						cm.toChangeList(chgList, rdr, cmdFile.getName(),
								ChgMgrUiPlugin.getDefault()
										.getDefaultScriptTerminator(),
								new NullProgressMonitor());
						cmdFilesForDataPresrvCust.add(fileName);
					}
				} catch (com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException e) {
					// files that do not parse are left out
				} catch (LuwParserRuntimeException e) {
					// files that do not parse are left out
				} catch (CoreException e) {
					// Other failures are logged by message and the file is left out.
					ChgMgrUiPlugin.logErrorMessage(e.getMessage());
				} catch (Exception e) {
					ChgMgrUiPlugin.logErrorMessage(e.getMessage());
				}
			}// cmdFile.exists()
		}
		return cmdFilesForDataPresrvCust;

	}

	/**
	 * Parses each existing file and keeps those whose commands match the selected statement kind;
	 * the return value is a three-element list described at its construction.
	 */
	private ArrayList getChgFileWithSpecificStmts(ArrayList ChangeCmdFileNames,
			int stmtsTypes) {
		boolean foundErrors = false;
		boolean createDropTblMissing = false;
		ArrayList chgFilesForDataPresrv = new ArrayList();
		int numIter = 0;
		Iterator it = ChangeCmdFileNames.iterator();
		while (it.hasNext()) {
			String fileName = (String) it.next();
			IFile chgCmdFile = ResourcesPlugin.getWorkspace().getRoot()
					.getFile(new Path(fileName));
			ChangeManager cm = ChgMgrUiPlugin.getDefault().getChangeManager();
			ChangeList chgList = new ChangeList();
			if (chgCmdFile.exists()) {
				// Counts files that exist, so the error dialog below appears only when none of the
				// named files exists.
				numIter++;
				try {
					InputStream iStream = chgCmdFile.getContents();
					if (iStream.available() > 0) {
						Reader rdr = new InputStreamReader(iStream);
						cm.toChangeList(chgList, rdr, chgCmdFile.getName(),
								ChgMgrUiPlugin.getDefault()
										.getDefaultScriptTerminator(),
								new NullProgressMonitor());
						// && binds tighter than ||, so the test reads "table create/drop selector
						// and such a statement" or "drop selector and such a drop"; a non-empty
						// file that fails it sets createDropTblMissing.
						if (stmtsTypes == DATAPRESRV_DROPCREATETBL_STMTS
								&& containsCreateDropTblStmt(chgList)
								|| (stmtsTypes == REBIND_DROPSTMTS && containsDropStmts(chgList)))
							chgFilesForDataPresrv.add(fileName);
						else
							createDropTblMissing = true;
					}
				} catch (com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException e) {
					// A file that fails to parse sets foundErrors and is not added.
					foundErrors = true;
				} catch (LuwParserRuntimeException e) {
					foundErrors = true;
				} catch (CoreException e) {
					ChgMgrUiPlugin.logErrorMessage(e.getMessage());
					foundErrors = true;
				} catch (Exception e) {
					foundErrors = true;
				}
			}// if file exists
		}// while

		// Layout: index 0 is Boolean foundErrors, index 1 is Boolean createDropTblMissing, index 2
		// the list of matching file names.
		ArrayList returnVal = new ArrayList();
		returnVal.add(new Boolean(foundErrors));
		returnVal.add(new Boolean(createDropTblMissing));
		returnVal.add(chgFilesForDataPresrv);
		// The dialog title follows the selector: the import/export template title for the table
		// selector, the rebind title otherwise.
		if (numIter == 0) {
			String title = GEN_REBIND_WIZARD_STATUS;
			if (stmtsTypes == DATAPRESRV_DROPCREATETBL_STMTS)
				title = IMP_EXP_GEN_TEMPLATE_WIZARD_STATUS;

			String msg = IAManager.getString("DeploymentHyperlinkSection.CHG_CMD_FILE_UNAVAIL"); //$NON-NLS-1$
			MessageDialog.openError(getSection().getShell(), title, msg);
		}

		return returnVal;
	}

	/**
	 * Returns true at the first drop command whose key is a table, function, index, structured
	 * type, trigger, alias, view or materialized query table.
	 */
	private boolean containsDropStmts(ChangeList chgList) {
		Iterator iter = chgList.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			// Only LuwLpgSQLChangeCommand entries are examined; other command objects are skipped.
			if (obj instanceof LuwLpgSQLChangeCommand) {
				// type 1 is a drop
				if (((LuwLpgSQLChangeCommand) obj).type() == com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_DROP
						&& ((((LuwLpgSQLChangeCommand) obj).pkey() instanceof SQLTablePKey)
						|| (((LuwLpgSQLChangeCommand) obj).pkey() instanceof SQLUserDefinedFunctionPKey)
						|| (((LuwLpgSQLChangeCommand) obj).pkey() instanceof SQLIndexPKey)
						|| (((LuwLpgSQLChangeCommand) obj).pkey() instanceof SQLStructuredUserDefinedTypePKey)
						|| (((LuwLpgSQLChangeCommand) obj).pkey() instanceof SQLTriggerPKey)
						|| (((LuwLpgSQLChangeCommand) obj).pkey() instanceof DB2AliasPKey)
						|| (((LuwLpgSQLChangeCommand) obj).pkey() instanceof LUWViewPKey)
						|| (((LuwLpgSQLChangeCommand) obj).pkey() instanceof LUWMaterializedQueryTablePKey)))
					return true;
			}
		}/* while */
		return false;
	}

	/**
	 * Returns true at the first create or drop command whose key is a table key; all other
	 * commands are skipped.
	 */
	private boolean containsCreateDropTblStmt(ChangeList chgList) {
		Iterator iter = chgList.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof LuwLpgSQLChangeCommand) {
				// type 3 is a create, type 1 a drop
				if (((LuwLpgSQLChangeCommand) obj).type() == com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_CREATE
						&& ((LuwLpgSQLChangeCommand) obj).pkey() instanceof SQLTablePKey)
					return true;
				else if (((LuwLpgSQLChangeCommand) obj).type() == com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_DROP
						&& ((LuwLpgSQLChangeCommand) obj).pkey() instanceof SQLTablePKey)
					return true;
			}
		}/* while */
		return false;
	}

	// No-op implementation of ISelectionProvider
	private ISelectionProvider selectionProvider = new ISelectionProvider() {
		// Listeners are never kept, so no selection change is ever reported through this provider.
		public void addSelectionChangedListener(
				ISelectionChangedListener listener) {
		}

		// Returns null; the compare action gets its selection from the event rather than from this
		// provider.
		public ISelection getSelection() {
			return null;
		}

		public void removeSelectionChangedListener(
				ISelectionChangedListener listener) {
		}

		public void setSelection(ISelection selection) {
		}
	};

}
