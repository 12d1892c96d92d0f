/*
 * Shows two documents side by side in a compare viewer, with the left side (the existing commands)
 * editable and the right side (the calculated commands) read-only. Each constructor wraps its two
 * inputs as compare elements in a DiffNode, and createDialogArea later hands that node to the
 * viewer. When OK is pressed, the merge viewer is asked to save its edits before the dialog
 * closes, and getOriginal returns the left-side document.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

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

public class CompareDialog extends Dialog
{
    private IDocument original;
    private IDocument proposed;
    private DiffNode dn;

    private CompareViewer m_viewer;

    CompareDialog(Shell parent, IDocument original, String proposed)
    {
        super(parent);
        // Adding RESIZE to the default style lets the user enlarge the window so that long lines
        // can be compared.
        this.setShellStyle(getShellStyle() | SWT.RESIZE);

        this.original = original;
        // The string is kept as a Document for the field, but the diff reads the raw string
        // through CompareElement.
        this.proposed = new Document(proposed);

        // DiffNode takes the left element first, so the original becomes the editable left pane
        // set up in createDialogArea.
        dn = new DiffNode(new CompareDocumentElement(original),
                          new CompareElement(proposed));
    }

    public CompareDialog(Shell parent, ITextFileBuffer m_textFileBuffer, ITextFileBuffer thisBuffer)
    {
        super(parent);
        this.setShellStyle(getShellStyle() | SWT.RESIZE);

        // Both sides come straight from the open file buffers, so the viewer works on those
        // buffers' own documents.
        original = m_textFileBuffer.getDocument();
        proposed = thisBuffer.getDocument();

        dn = new DiffNode(new CompareDocumentElement(original),
                          new CompareDocumentElement(proposed));
    }

    /**
     * Presents a plain string as a compare input, which the compare framework reads through
     * getContents.
     */
    class CompareElement implements ITypedElement, IStreamContentAccessor
    {
        String m_content;

        CompareElement(String content)
        {
            m_content = content;
        }

        /**
         * @see org.eclipse.compare.ITypedElement#getName()
         */
        public String getName()
        {
            return "elementname";
        }

         /**
          * @see org.eclipse.compare.ITypedElement#getImage()
          */
        public Image getImage()
        {
            return null;
        }

         /**
          * @see org.eclipse.compare.ITypedElement#getType()
          */
        public String getType()
        {
            // The compare framework uses the "txt" type to pick a text viewer for this element.
            return "txt";  //$NON-NLS-1$
        }

          /**
           * @see org.eclipse.compare.IStreamContentAccessor#getContents()
           */
        public InputStream getContents() throws CoreException
        {
            // getBytes uses the platform default charset, so the bytes read back match that
            // encoding.
            return new ByteArrayInputStream(m_content.getBytes());
        }
    }

    protected Control createDialogArea(Composite parent)
    {

        Composite c = (Composite)super.createDialogArea(parent);

        // The left side is made editable and the right side read-only, so the user can copy
        // calculated commands into the existing ones but not the other way round.
        CompareConfiguration config = new CompareConfiguration();
        config.setRightEditable(false);
        config.setLeftEditable(true);
        config.setLeftLabel(IAManager.getString("CompareDialog.ExistingCommandsTableLabel"));
        config.setRightLabel(IAManager.getString("CompareDialog.CalculatedCommandsTableLabel"));

        m_viewer = new CompareViewer(c, SWT.NONE, config);

        // The input is set only after the viewer is built with its configuration, so that the
        // labels and editability apply to the first display.
        m_viewer.setInput(dn);

        return c;

    }


    protected Point getInitialSize()
    {
        Point size= super.getInitialSize();
        // This keeps the dialog at least 600 by 400 pixels: a default of 450 by 300 becomes 600 by
        // 400, while 800 by 350 becomes 800 by 400.
        size.x= Math.max(600, size.x);
        size.y= Math.max(400, size.y);
        return size;
    }

    public CompareViewer getCompareViewer()
    {
        return m_viewer;
    }

    protected void okPressed()
    {

        // Only a text merge viewer can save, so with any other viewer type the dialog closes
        // without saving.
        Viewer v = m_viewer.getViewer();
        if (v instanceof TextMergeViewer)
        {           
            TextMergeViewer tmv = (TextMergeViewer)v;
            try 
            {
                // Saving must come before super.okPressed, which closes the dialog and disposes
                // the viewer. A failed save is only logged, and the dialog still closes.
                tmv.save(null);
            } catch (CoreException e)
            {
                ChgMgrUiPlugin.logException(e);
            }       
        }
        super.okPressed();
    }

    
    
    public IDocument getOriginal()
    {
        return original;
    }
    
    public static String copyright() { return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; }   
}
