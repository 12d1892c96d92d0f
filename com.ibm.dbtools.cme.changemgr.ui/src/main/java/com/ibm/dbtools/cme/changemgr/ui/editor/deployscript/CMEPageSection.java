package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A section of a deployment script editor page: a form part that knows its page, builds its
 * contents in createClient and is told about changes of the script model.
 */
public abstract class CMEPageSection extends SectionPart {

	private FormPage m_page;

	public CMEPageSection(FormPage page, Composite parent, int style) {
		this(page, parent, style, true);
	}

	public CMEPageSection(FormPage page, Composite parent, int style, boolean titleBar) {
		// With titleBar, TITLE_BAR is added to the caller's style bits. Without it the style is
		// used as given.
		super(parent, page.getManagedForm().getToolkit(), titleBar ? (ExpandableComposite.TITLE_BAR | style) : style);
		m_page = page;
		// Gives the part its managed form. The constructor does not call createClient;
		// StructuredViewerSection calls it once its viewer part exists.
		initialize(page.getManagedForm());
		// Lets code that holds only the section widget find this part under the key "part".
		getSection().setData("part", this); //$NON-NLS-1$
	}

	protected abstract void createClient(Section section, FormToolkit toolkit);

	public FormPage getPage() {
		return m_page;
	}

	public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
}
