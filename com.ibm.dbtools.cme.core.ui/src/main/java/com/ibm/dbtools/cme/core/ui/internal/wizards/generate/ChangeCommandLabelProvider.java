/*
 * Supplies icons for a tree whose rows are either script file names held as String or
 * ChangeCommand objects. File rows get a fixed file icon, and command rows defer to an optional
 * wrapped provider.
 */
package com.ibm.dbtools.cme.core.ui.internal.wizards.generate;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.core.ui.i18n.IconManager;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ChangeCommandLabelProvider extends LabelProvider {
	private ILabelProvider m_commandLabelProvider;
	
	/**
	 * The wrapped provider may be null, in which case command rows simply get no image.
	 */
	ChangeCommandLabelProvider(ILabelProvider p_commandLabelProvider){
		super();
		m_commandLabelProvider=p_commandLabelProvider;
	}
	
	@Override
	public Image getImage(Object p_obj) {
		if (p_obj instanceof String) {
			Image image=IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.core.ui/icons/obj16/file_obj.gif"); //$NON-NLS-1$
			return image;
		} else
		if (p_obj instanceof ChangeCommand) {
			ChangeCommand command=(ChangeCommand)p_obj;
			if (m_commandLabelProvider!=null){
				return m_commandLabelProvider.getImage(command);
			}
		}
		// Any other row type, or a command row when no wrapped provider is set, gets no image.
		return null;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Systems 5724-X85 \u00a9 Copyright Example Systems Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - "
				+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.";
	}

}
