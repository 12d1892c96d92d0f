package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.viewers.CompareDocumentElement;
import com.ibm.dbtools.cme.core.ui.internal.viewers.CompareViewer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.contentmergeviewer.TextMergeViewer;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This class provides a dialog for comparing and replacing old commands.
 * 
 * 
 */
public class CompareDialog extends Dialog {

    // the original document
    private IDocument original;

    // the proposed document
    private IDocument proposed;
    
	private DiffNode dn;
	private CompareViewer m_viewer;

	/**
	 * @return the original document
	 */
	public IDocument getOriginal() {
		return original;
	}

    /**
     * Creates a Compare Dialog.
     * 
     * @param parentShell
     *            The Shell to attach to.
     * @param original1
     *            The original document to compare.
     * @param original2
     *            The proposed text to compare against.
     */
    CompareDialog(Shell parentShell, IDocument original1, String original2) {
        // The first constructor compares a live document against fixed text; the proposed document
        // is a separate copy of that text and is not what the viewer edits.
        super(parentShell);
        setShellStyle(getShellStyle() | SWT.RESIZE);

        this.original = original1;
        this.proposed = new Document(original2);
        dn = new DiffNode(new CompareDocumentElement(original1), new CompareElement(original2));
    }
    /**
     * Creates a Compare Dialog.
     *  
     * @param parentShell
     *            The Shell to attach to.
     * @param buffer
     *            The {@link ITextFileBuffer} that first compare fileBuffer.
     * @param bufferToCompare
     *            The {@link ITextFileBuffer} that second compare fileBuffer.
     *             
     */
    public CompareDialog(Shell parentShell, ITextFileBuffer buffer, ITextFileBuffer bufferToCompare) {
    	super(parentShell);
        setShellStyle(getShellStyle() | SWT.RESIZE);

        this.original = buffer.getDocument();
        this.proposed = bufferToCompare.getDocument();
        dn = new DiffNode(new CompareDocumentElement(this.original), new CompareDocumentElement(this.proposed));
    }

	/**
	 * Read-only compare side built from a string; the fixed name and "txt" type make the compare
	 * framework treat it as plain text.
	 */
	class CompareElement implements ITypedElement, IStreamContentAccessor {
		
		String m_content;
		
		CompareElement(String content) {
			m_content = content;
		}
		
		public String getName() {
			return "elementname";
		}
		public Image getImage() {
			return null;
		}
		public String getType() {
			return "txt";
		}
		public InputStream getContents() throws CoreException {
			// Bytes come from the platform default charset, so non-ASCII text may read differently
			// on another platform.
			return new ByteArrayInputStream(m_content.getBytes());
		}
		
	}
	/**
	 * Override from the base class
	 */
	protected Control createDialogArea(Composite parent) {
		Composite c = (Composite) super.createDialogArea(parent);
		CompareConfiguration config = new CompareConfiguration();
		// Only the left side, holding the original document, can be edited; the computed commands
		// on the right stay read only.
		config.setRightEditable(false);
		config.setLeftEditable(true);
		config.setLeftLabel(IAManager.CompareDialog_ExistingCommandsTableLabel);
		config.setRightLabel(IAManager.CompareDialog_CalculatedCommandsTableLabel);
		m_viewer = new CompareViewer(c, SWT.NONE, config);
		m_viewer.setInput(dn);
		return c;
	}

	/**
	 * Override from the base class
	 */
	protected Point getInitialSize() {
		Point size = super.getInitialSize();
		// The dialog opens at least 600 by 400 pixels, or larger if the contents ask for more; a
		// 500 by 700 request becomes 600 by 700.
		size.x = Math.max( 600, size.x);
		size.y = Math.max( 400, size.y);
		return size;
	}
	
	public CompareViewer getCompareViewer() {
	    return m_viewer;
	}

	/**
	 * okPressed is overridden so that the contents of the editor 
	 * on the left side are saved before the dialog closes
	 */
	protected void okPressed() {
		// Left-side edits are saved into the document before closing; if saving fails the error is
		// logged and the dialog still closes.
		Viewer v = m_viewer.getViewer();
		if (v instanceof TextMergeViewer) {
			TextMergeViewer tmv = (TextMergeViewer)v;
				try {
					tmv.save(null);
				} catch (CoreException e) {
			        ChgMgrUiPlugin.logException(e);
				}
		}
		super.okPressed();
	}
    
    /**
     * @return the copyright statement
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

}
