/*
 * Builds a two-level tree viewer whose input is a map from script file name to ChangeList. The top
 * rows are the map's keys, and the children of each key are the commands of its list after
 * ChangeList.adjustChangeList. Icons come from ChangeCommandLabelProvider, with workbench
 * decorators added over them. Callers reach the viewer and set its input through getViewer.
 */
package com.ibm.dbtools.cme.core.ui.internal.wizards.generate;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.core.ui.Activator;

import java.util.Map;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public class CommandViewer  {
	private TreeViewer m_commandView;
	public CommandViewer(Composite p_parent, ILabelProvider p_commandLabelProvider){
		super();
		m_commandView=new TreeViewer(p_parent, SWT.NONE);
		Tree tree=m_commandView.getTree();
		// GridData only works if the parent uses a GridLayout, and these flags let the tree take
		// all the space the parent leaves.
		GridData data=new GridData(GridData.FILL_BOTH
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		
		tree.setLayoutData(data);
		
		m_commandView.setContentProvider(new SimpleTreeProvider());
		// Wrapping with the workbench label decorator lays any registered decorations over the
		// images from ChangeCommandLabelProvider.
		DecoratingLabelProvider provider=new DecoratingLabelProvider(new ChangeCommandLabelProvider(p_commandLabelProvider), Activator.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator());
		m_commandView.setLabelProvider(provider);
	}
	public TreeViewer getViewer(){
		return m_commandView;
	}
	private class SimpleTreeProvider implements ITreeContentProvider {

		public SimpleTreeProvider() {
			super();
		}

		/**
		 * Children reuse the same lookup as the top level, so a file key gets its commands, and a
		 * command matches neither case and gets EMPTY_RESULT, which makes it a leaf.
		 */
		public Object[] getChildren(Object p_parentElement) {
			return getElements(p_parentElement);
		}

		public Object getParent(Object p_element) {
			return null;
		}

		public void inputChanged(Viewer p_viewer, Object p_oldInput,
				Object p_newInput) {
		}

		/**
		 * The children are computed in full just to test for any, so for a file row
		 * adjustChangeList runs again on every call.
		 */
		public boolean hasChildren(Object p_element) {
			Object[] children = getChildren(p_element);
			if (children != null && children.length > 0) {
				return true;
			} else {
				return false;
			}
		}

		public Object[] getElements(Object p_inputElement) {
			Object[] retval = EMPTY_RESULT;
			if (p_inputElement instanceof Map<?, ?>) {
				retval=((Map<?, ?>)p_inputElement).keySet().toArray();
			} else
			if (p_inputElement instanceof String) {
				// Find the commands of this file in the input map
				Map<String, ChangeList> fileCommandMap=(Map<String, ChangeList>)m_commandView.getInput();
				// A viewer with no input yet, or a key mapped to something other than a
				// ChangeList, leaves the row with no children.
				if (fileCommandMap!=null){
					Object list=fileCommandMap.get(p_inputElement);
					if (list instanceof ChangeList) {
						// The rows show the adjusted list, not the list stored in the map.
						ChangeList newChangeList=ChangeList.adjustChangeList((ChangeList)list);
						retval=newChangeList.toArray();
					}
				}
			}
			return retval;
		}

		public void dispose() {
		}
	}
    /**
     * Shared empty result for input that is neither a Map nor a file key.
     */
    public static final Object[] EMPTY_RESULT = new Object[0];

	public static String copyright() {
		return "Licensed Materials - Property of Example Systems 5724-X85 \u00a9 Copyright Example Systems Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - "
				+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.";
	}

}
