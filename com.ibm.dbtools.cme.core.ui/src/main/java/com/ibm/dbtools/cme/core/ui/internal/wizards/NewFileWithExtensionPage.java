package com.ibm.dbtools.cme.core.ui.internal.wizards;

import com.ibm.dbtools.cme.core.ui.i18n.IAManager;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * Same as WizardNewFileCreationPage but enforces a file extension.
 */
public class NewFileWithExtensionPage extends WizardNewFileCreationPage
{
	String[] m_requiredExtensions = null;
	
	/**
	 * @param p_name
	 * @param p_selection
	 * @param p_requiredExtensions
	 */
	public NewFileWithExtensionPage(String p_name, IStructuredSelection p_selection, String[] p_requiredExtensions) 
	{
		super(p_name, p_selection);
		ArrayList list = new ArrayList();
		// Pre-process the extension list to ensure all entries have a leading '.'
		if (p_requiredExtensions != null)
		{
			for (int i = 0; i < p_requiredExtensions.length; i++)
			{
				if (p_requiredExtensions[i] != null)
				{
					if (p_requiredExtensions[i].length() > 0 && !p_requiredExtensions[i].startsWith("."))
					{
						list.add("." + p_requiredExtensions[i]);
					}
					else
					{
						list.add(p_requiredExtensions[i]);
					}
				}
			}
		}
			
		m_requiredExtensions = (String[])list.toArray(new String[list.size()]);
	}

	
	/**
	 * Overridden so as to validate the page before setting it visible
	 * 
	 */
	public void setVisible(boolean p_visible)
	{
		if (p_visible)
		{
			// Validates on show so an invalid seeded name is reported before the user types
			// anything.
			validatePage();
		}
		super.setVisible(p_visible);
	}	
	
	/**
	 * Overrides super.validatePage() to also check that the selected file
	 * has one of the required extensions.
	 * @return boolean
	 */
	protected boolean validatePage()
	{
		// Perform the default page validation
		if (super.validatePage())
		{
			StringBuffer errorMessage = new StringBuffer();
			
			// Now check that the filename contains the specified extension
			String filename = super.getFileName();
			for (int i = 0; i < m_requiredExtensions.length; i++)
			{
				String extension = m_requiredExtensions[i];
				// The extension must sit at the very end and after at least one character; indexOf
				// finds the first occurrence, so a name that also contains the extension earlier
				// fails this check.
				int dot = filename.indexOf(extension);
				boolean dbmOK = (filename != null) && (dot > 0) && (dot == filename.length() - extension.length());
				if (dbmOK)
				{
					setErrorMessage(null);
					return true;
				}
				else
				{
					errorMessage.append(extension).append(" ");
				}
			}
			// Reached when no extension matched, or when the list is empty, in which case no file
			// name passes and the message lists no extensions.
			setErrorMessage(NLS.bind(IAManager.NewFileWithExtensionPage_RequiredExtensionMessage, errorMessage.toString().trim()));
			return false;
		}
		else
		{
			return false;
		}
	}

	public static String copyright()
	{
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
	}
}
