package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The Abstract Form Section of a Form Page
 */
public abstract class AbstractFormSection extends SectionPart {
	
	private AbstractFormPage page;

	
	/**
	 * Subclasses fill the section's client area here.
	 */
	protected abstract void createClient(Section section, FormToolkit toolkit);
	
	public static String copyright() { return "Licensed Materials - Property of Acme 5724-X85 \u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; } //$NON-NLS-1$
	
	
	/**
	 * Return the form page containing this section.
	 * 
	 * @return the form page containing this section
	 */
	public AbstractFormPage getPage() {
		return page;
	}
	/**
	 * The constructor.
	 * 
	 * @param page
	 *            the form page containing this section
	 * @param parent
	 *            the parent control
	 * @param style
	 *            the section style
	 * @param useTitlePane
	 *            <code>true</code> to add a title bar to the style bits,
	 *            <code>false</code> to just pass the style to the parent
	 *            constructor
	 */
	public static final int CLIENT_VSPACING = 4;
	
	/**
	 * The page must not be null, because its toolkit is read before any field is set. When
	 * useTitlePane is true, TITLE_BAR is ORed into style.
	 */
	public AbstractFormSection(final AbstractFormPage page, Composite parent, int style,
			boolean useTitlePane) {
		
		super(parent, page.getToolkit(), useTitlePane ? Section.TITLE_BAR | style
				: style);
		
		this.page = page;
		// Registers the part with the page's managed form before the section is configured.
		initialize(page);

		// set the client spacing
		getSection().clientVerticalSpacing = CLIENT_VSPACING;
		// Lets code that holds only the SWT Section find this part through getData("part").
		getSection().setData("part", this); //$NON-NLS-1$

		// add an expansion listener which will make the parent body resize
		getSection().addExpansionListener( new ExpansionAdapter() {
			// Expanding or collapsing changes the section's size, so the page form must reflow or
			// the other sections keep their old layout.
			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				// pack section
				getSection().pack(true);
				// relayout
				page.getForm().reflow(true);
			}
		});
	}	
	
	/**
	 * The default handles no global action. Subclasses override this and return true when they
	 * consume the action.
	 */
	public boolean doGlobalAction(String actionId) {
		return false;
	}

	public void fireSaveNeeded() {
	}

	public boolean canPaste(Clipboard clipboard) {
		return false;
	}

	/**
	 * Discard edits by refreshing the section.
	 */
	public void cancelEdit() {
		// Drops edits by reloading the section from the model.
		refresh();
	}
	

	 
}
