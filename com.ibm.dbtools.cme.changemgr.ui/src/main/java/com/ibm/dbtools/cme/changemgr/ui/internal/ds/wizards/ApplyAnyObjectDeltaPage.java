/*
 * Wizard page that shows a read-only comparison between two EMF model objects. The constructor
 * stores the two objects, and the comparison is built lazily the first time the page becomes
 * visible, or whenever setResults is called directly. setResults attaches detached objects to a
 * temporary resource and builds a compare input, which it also publishes through the static
 * ApplyDeltaWizard.s_ceInput that other pages share. It then runs that input in the wizard
 * container and replaces the page's children with either the compare viewer or a no-differences
 * label. createControl must have run first, since setResults works on the composite it created.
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

public class ApplyAnyObjectDeltaPage extends WizardPage {
    public static String copyright() { return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; }


    /**
     * Null until setResults runs; setVisible checks it so the comparison is built only once.
     */
    private CompareEditorInput m_input;
    private EObject m_base;
    private EObject m_result;
    private ResourceSet m_resourceSet;
    /**
     * Created on the first call that finds a detached model; later calls skip the whole block and
     * add nothing to it.
     */
    private Resource m_resource;
    
    /**
     * @param base
     * @param result
     * @param pageTitle
     * @param pageDesc
     */
    public ApplyAnyObjectDeltaPage(EObject base, EObject result, String pageTitle, String pageDesc) {
        super(pageTitle);
        setDescription(pageDesc);
        // Starts complete, so the wizard can move past this page before any comparison has been
        // built.
        setPageComplete(true);
        m_base = base;
        m_result = result;
        
    }

    /**
     * @param base
     */
    private void setBase(EObject base) {
        m_base = base;
    }

    /**
     * @param result
     */
    private void setResult(EObject result) {
        m_result = result;
    }

    /**
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
        // Starts empty; setResults later fills it, and FillLayout lets that single child take the
        // whole area.
        Composite mine = new Composite(parent, SWT.NONE);
        mine.setLayout(new FillLayout());
        mine.setLayoutData(new GridData(GridData.FILL_BOTH));
        setControl(mine);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Both models must be set because setResults dereferences them; once m_input is set,
            // later shows keep the existing comparison.
            if (m_input == null && m_base != null && m_result != null) {
                setResults(m_base, m_result);
            }
        }
        super.setVisible(visible);
    }
    
     /**
     * 
     * @param base
     * @param result
     */
    public void setResults(EObject base, EObject result) {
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
    	            // The file only gives the resource a URI and is marked for deletion when the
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
    	            // On failure the partly built resource is unloaded and the file removed, but
    	            // the method still goes on to build the comparison below.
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
        // The static field is overwritten here, so whichever page called setResults last owns the
        // shared compare input.
        ApplyDeltaWizard.s_ceInput = new ModelCompareEditorInput(config);
        m_input = ApplyDeltaWizard.s_ceInput;
        // The Runnable reads m_base and m_result, which were assigned at the top of this method.
        DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
            public void run() {
                ApplyDeltaWizard.s_ceInput.initializeCompareConfiguration(m_base, m_result);
            }
        });
        // Neither side can be edited on this page.
        config.setLeftEditable(false);
        config.setRightEditable(false);
        try {
            // Runs on the UI thread (fork false) and lets the user cancel; failures are only
            // logged, and the page is still redrawn below.
            getContainer().run(false, true, ApplyDeltaWizard.s_ceInput);
        } catch (InvocationTargetException e) {
            ChgMgrUiPlugin.log(e);
        } catch (InterruptedException e) {
            ChgMgrUiPlugin.log(e);
        }
        
        // Earlier children are disposed so that repeated calls never stack a second viewer or
        // label in the composite.
        Composite parent = (Composite)getControl();
        Control[] kids = parent.getChildren();
        for (int i=0; i<kids.length; i++) {
            kids[i].dispose();
        }

        if (ApplyDeltaWizard.s_ceInput.getCompareResult() != null) {
            ApplyDeltaWizard.s_ceInput.createContents(parent);
            setPageComplete(true);
        } else {
            new Label(parent, SWT.WRAP).setText(IAManager.ApplyDeltaWizard_NoDifferences);
            // No compare result means there is nothing to show, so the page is marked incomplete.
            setPageComplete(false);
        }
        // Re-enters setVisible; because m_input is already set, this does not rebuild the
        // comparison and only reaches super.setVisible.
        setVisible(true);
        parent.layout(true);
    }
}
