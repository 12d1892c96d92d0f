/*
 * Builds one hyperlinked FormText element of a flow view and swaps the image registered under the
 * key "image" as the pointer enters or leaves a link. createElement must run first: it creates the
 * control, fills it from getHtml, attaches the hover listener and shows the unselected image.
 * Subclasses supply the active, inactive and selected images. The active flag picks both the HTML
 * and the image, but setActive alone does not repaint; the change shows on the next hover or the
 * next createElement.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * Represents a step in the process flow
 */
public abstract class ProcessStep {

	FormText m_text;
	/**
	 * Steps start active, so getHtml gives the active HTML until setActive(false) is called.
	 */
	boolean m_active = true;
	String m_activeHtml;
	String m_inactiveHtml;
	IHyperlinkListener m_mouseListener;

	public ProcessStep createElement(Composite p_client, FormToolkit p_toolkit) {

		m_text = p_toolkit.createFormText(p_client, true);
		// Tags in the HTML are parsed, and plain URLs are not turned into links.
		this.getText().setText(getHtml(), true, false);
		m_mouseListener = new HyperlinkAdapter() {
			public void linkEntered(HyperlinkEvent e) {
				super.linkEntered(e);
				showIsSelected();
			}

			public void linkExited(HyperlinkEvent e) {
				super.linkExited(e);
				showUnSelected();
			}
		};
		this.getText().addHyperlinkListener(m_mouseListener);
		// Sets the first image before layout; without it the "image" key stays empty until the
		// first hover.
		showUnSelected();
		// for layout set column span to 1
		TableWrapData td = new TableWrapData();
		td.colspan = 1;
		m_text.setLayoutData(td);
		m_text.pack();
		return this;
	}

	public ProcessStep setActiveHtml(String p_html) {
		this.m_activeHtml = p_html;
		return this;
	}

	public ProcessStep setInactiveHtml(String p_html) {
		this.m_inactiveHtml = p_html;
		return this;
	}

	public String getHtml() {
		// The inactive HTML is used only when the step is inactive and that HTML was set;
		// otherwise it falls back to the active HTML, which is null if never set.
		return !isActive() && this.m_inactiveHtml != null ? m_inactiveHtml : m_activeHtml;
	}

	public abstract Image getActiveImage();

	public abstract Image getInactiveImage();

	public abstract Image getSelectedImage();

	/**
	 * show the active or inactive image depending on the step state
	 */
	private void showUnSelected() {
		if (isActive()) {
			setActiveView();
		} else {
			setInactiveView();
		}
	}

	/**
	 * show the selected image if the step is active, otherwise the inactive image
	 */
	private void showIsSelected() {
		if (isActive()) {
			setSelectedView();
		} else {
			setInactiveView();
		}
	}

	public FormText getText() {
		return m_text;
	}

	private void setActiveView() {
		// Ignores calls made before createElement or after the control is disposed, so a late
		// hover event does nothing.
		if (getText() == null || getText().isDisposed()) {
			return;
		}
		getText().setImage("image", getActiveImage()); //$NON-NLS-1$
		updateView();
	}

	private void setInactiveView() {
		if (getText() == null || getText().isDisposed()) {
			return;
		}
		getText().setImage("image", getInactiveImage()); //$NON-NLS-1$
		updateView();
	}

	private void setSelectedView() {
		if (getText() == null || getText().isDisposed()) {
			return;
		}
		getText().setImage("image", getSelectedImage()); //$NON-NLS-1$
		updateView();

	}

	private void updateView() {
		getText().redraw();
	}

	public boolean isActive() {
		return m_active;
	}

	/**
	 * Make active or inactive
	 * 
	 * @param p_active
	 */
	public void setActive(boolean p_active) {
		// Only stores the flag; the control is not touched here.
		this.m_active = p_active;
	}

	public void dispose() {
		// Must follow createElement, since getText() is null before it; the FormText itself is
		// left to its parent to dispose.
		getText().removeHyperlinkListener(m_mouseListener);
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 © Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}

}
