/*
 * A review page that shows change commands grouped by script file in a CommandViewer, with no
 * deployment settings. Its state is an insertion-ordered, synchronized map from script path string
 * to ChangeList. Callers fill the map through getFileCommandMap, or through an initializer passed
 * to setPageInitializer. Each time the page becomes visible, it runs that initializer, then
 * reloads the tree from the map and expands the first file.
 */
package com.ibm.dbtools.cme.core.ui.internal.wizards.generate;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.core.ui.Activator;
import com.ibm.dbtools.cme.core.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandService;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows the change commands, grouped by script file, for review.
 * No deployment action here.
 */
public class ShowChangeCommandsPage extends WizardPage {

	private IRunnableWithProgress m_initializer;
	List<CommandService> m_buildServices;

	/**
	 * Insertion order decides which file getFilePath treats as first.
	 */
	Map<String, ChangeList> m_scriptMap = Collections.synchronizedMap(new LinkedHashMap<String, ChangeList>());

	private CommandViewer m_commandViewer;
	private ILabelProvider m_commandLabelProvider;

	public ShowChangeCommandsPage(String pageName, ILabelProvider p_commandLabelProvider) {
		super(pageName);
		m_commandLabelProvider= p_commandLabelProvider;
	}

	public Map<String, ChangeList> getFileCommandMap() {
		return m_scriptMap;
	}

	/**
	 * {@inheritDoc}
	 */
	public void createControl(Composite p_parent) {
		initializeDialogUnits(p_parent);
		
		Composite composite = new Composite(p_parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Zero margins keep the tree flush with the edges of the page area.
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);

		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		
		composite.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				// Gives assistive technology a name for the page's composite.
				e.result = IAManager.ShowChangeCommandsPage0;
			}
		});

		m_commandViewer=new CommandViewer(composite, m_commandLabelProvider);

		// Nothing on the page needs input, so it is complete from the start.
		setPageComplete(true);
		setControl(composite);
	}

	/**
	 * Runs the page initializer, if any, and refreshes the command tree.
	 */
	public void setVisible(boolean p_visible) {
		super.setVisible(p_visible);
		if (p_visible) {
			if (m_initializer != null) {
				try {
					// The runnable runs on the UI thread without a cancel option, and it runs
					// again every time the page is shown. Failures are only logged, and the tree
					// is still rebuilt from whatever the map holds.
					getContainer().run(false, false, m_initializer);
				} catch (InvocationTargetException e) {
					Activator.log(e);
				} catch (InterruptedException e) {
					Activator.log(e);
				}
			}
			// process the ChangeList and add the commands to the tree viewer
			resetCommandView();
		}
		// Completion is set to true whether the page is being shown or hidden.
		setPageComplete(true);
	}

	private void resetCommandView() {
		TreeViewer treeViewer=m_commandViewer.getViewer();
		// Setting the input again rebuilds the tree from the map's current contents.
		treeViewer.setInput(getFileCommandMap());
		// expand only first tree item by default
		IPath filepath=getFilePath();
		if (filepath!=null){
			// Tree rows are matched by the key string, so the first file's row is expanded and the
			// others stay collapsed.
			treeViewer.setExpandedElements(new Object[]{filepath.toString()});
		}
	}
	
	public IPath getFilePath() {
		// An empty map gives null, and then no row is expanded.
		if (getFileCommandMap().size()>0){
			return new Path(getFileCommandMap().keySet().iterator().next());
		}
		return null;
	}

	public void setPageInitializer(IRunnableWithProgress p_runnable) {
		// It takes effect on the next time the page becomes visible, and null turns initialization
		// off.
		m_initializer = p_runnable;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Systems 5724-X85 \u00a9 Copyright Example Systems Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - "
				+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.";
	}

}
