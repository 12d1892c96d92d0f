/*
 * Wizard page that shows the final comparison between the base and result databases, with the
 * result side editable. The comparison is built lazily when the page is first shown with both
 * databases set, or whenever setResults is called. setResults attaches detached models to a
 * temporary resource and builds a compare input, publishing it through the shared static
 * ApplyDeltaWizard.s_ceInput. It runs that input in the wizard container and swaps the page's
 * children for either the viewer or a no-differences message. The page is complete only when there
 * are differences to show, and the nested compare input labels objects by qualified name.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.datatools.compare.internal.ui.ModelCompareEditorInput;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * This displays the final differences page (new left vs new right).
 *
 */
public class ApplyDeltaResultPage extends WizardPage {
    public static String copyright() { return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; }
	/**
	 * Stays null until setResults runs, which stops setVisible from rebuilding the comparison on
	 * later shows.
	 */
	private CompareEditorInput m_input;
	private Database m_base;
	private Database m_result;
	private ResourceSet m_resourceSet;
	/**
	 * Created on the first call that finds a detached model; later calls skip the whole block and
	 * add nothing to it.
	 */
	private Resource m_resource; 

	/**
	 * defaulted constructor
	 * @param base
	 * @param result
	 * @param pageTitle
	 * @param pageDesc
	 */
	public ApplyDeltaResultPage(Database base, Database result, String pageTitle, String pageDesc) {
		this(pageTitle, pageDesc);
		m_base = base;
		m_result = result;
	}
	
	/**
	 * constructor
	 * @param pageTitle
	 * @param pageDesc
	 */
	public ApplyDeltaResultPage(String pageTitle, String pageDesc) {
		super(pageTitle);
		setDescription(pageDesc);
		setTitle(pageTitle);
		// Stays incomplete until setResults finds differences.
		setPageComplete(false);
	}

	/**
	 * sets the base
	 * @param base
	 */
	private void setBase(Database base) {
		m_base = base;
	}

	/**
	 * sets result
	 * @param result
	 */
	private void setResult(Database result) {
		m_result = result;
	}

	/**
	 * create contents
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite mine = new Composite(parent, SWT.NONE);
		mine.setLayout(new FillLayout());
		mine.setLayoutData(new GridData(GridData.FILL_BOTH));
		setControl(mine);

		// Set the help context id for this page.
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(mine, "com.ibm.datatools.cme.changemgr.ui.cshelp.migrate_objects_wiz_add_reviewapply");
	}

	/**
	 * set visibility
	 * @see org.eclipse.jface.wizard.IWizardPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			// Both databases must be set because setResults dereferences them.
			if (m_input == null && m_base != null && m_result != null) {
				setResults(m_base, m_result);
			}
		}
		super.setVisible(visible);
	}
	
	/**
	 * Reinitialize the comparison viewer.
	 * @param base
	 * @param result
	 */
	public void setResults(Database base, Database result) {
		m_base = base;
		m_result = result;
		// Put base & result models into a temporary resource when they don't belong to one yet.
		if (base.eResource()==null || result.eResource()==null) {
			if (m_resourceSet == null) {
				m_resourceSet = new ResourceSetImpl();
			}
			if (m_resource == null) {
				File tmpFile = null;
				try {
					// The file only supplies a unique URI for the resource and is removed when the
					// JVM exits.
					tmpFile = File.createTempFile("com.ibm.dbtools.changemgr.ui.tmpResource", ".xml");
					tmpFile.deleteOnExit();
					URI uri = URI.createURI(tmpFile.getPath());
					m_resource = m_resourceSet.createResource(uri);
					if (base.eResource()==null) {
						m_resource.getContents().add(base);
					}
					if (result.eResource()==null) {
						m_resource.getContents().add(result);
					}
				} catch (IOException e) {
					// After a failure, the resource is unloaded and the file deleted, yet the
					// comparison below is still attempted.
					ChgMgrUiPlugin.log(e);
					if (m_resource != null) {
						m_resource.unload();
					}
					if (tmpFile != null) {
						tmpFile.delete();
					}
				}
			}
		}

		CompareConfiguration config = new CompareConfiguration();
		// Overwrites the shared static input, so any code that reads s_ceInput afterwards sees
		// this page's comparison.
		ApplyDeltaWizard.s_ceInput = new CMEModelCompareEditorInput(config);
		m_input = ApplyDeltaWizard.s_ceInput;
		DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
			public void run() {
				ApplyDeltaWizard.s_ceInput.initializeCompareConfiguration(m_base, m_result);
			}
		});
		config.setLeftEditable(false);
		// Only the right side, the result, can be edited here.
		config.setRightEditable(true);
		try {
			getContainer().run(false, true, ApplyDeltaWizard.s_ceInput);
		} catch (InvocationTargetException e) {
			ChgMgrUiPlugin.log(e);
		} catch (InterruptedException e) {
			ChgMgrUiPlugin.log(e);
		}
		
		Composite parent = (Composite)getControl();
		Control[] kids = parent.getChildren();
		for (int i=0; i<kids.length; i++) {
			// Disposing earlier children keeps repeated calls from stacking viewers or labels.
			kids[i].dispose();
		}

		if (ApplyDeltaWizard.s_ceInput.getCompareResult() != null) {
			ApplyDeltaWizard.s_ceInput.createContents(parent);
			setPageComplete(true);
		} else {
			new Label(parent, SWT.WRAP).setText(IAManager.ApplyDeltaWizard_NoDifferences);
			setPageComplete(false);
			((DeployCommandsWizard)getWizard()).setRefreshDDLAfterFinish(false);
		}
		// Re-enters setVisible, which now finds m_input set and only passes the call on to
		// super.setVisible.
		setVisible(true);
		parent.layout(true);
	}

	/**
	 * Subclass that modifies the labels that are displayed in the ModelCompareEditor
	 */
	private class CMEModelCompareEditorInput extends ModelCompareEditorInput {

		/**
		 * constructor
		 * @param configuration
		 */
		public CMEModelCompareEditorInput(CompareConfiguration configuration) {
			super(configuration);
		}
		
		/**
		 * overrides default text
		 * @see com.ibm.datatools.compare.internal.ui.ModelCompareEditorInput#buildLabel(org.eclipse.emf.ecore.EObject)
		 */
		protected String buildLabel(EObject obj) {
			// Returns the object's qualified name unchanged as its label, in place of the
			// superclass's default text.
			String label = super.getQualifiedName(obj);
			
			return label;
		}
	}
}
