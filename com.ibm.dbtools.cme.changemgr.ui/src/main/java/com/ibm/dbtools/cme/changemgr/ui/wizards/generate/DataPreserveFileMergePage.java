/*
 * Wizard page that lets the user review and edit generated command files before they are written.
 * Callers register each file with add(IPath, String). When the new text differs from the file's
 * current text, the page keeps an entry that pairs the workspace path with a compare node: its
 * editable left side is the file's buffered document holding the new text, and its read-only right
 * side holds the previous text. When shown, the page lists the entries in a table and opens the
 * selected one in the compare viewer. performFinish saves the viewer's edits, commits and
 * disconnects each file buffer, and creates files that do not yet exist.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.viewers.CompareDocumentElement;
import com.ibm.dbtools.cme.core.ui.internal.viewers.CompareViewer;
import com.ibm.dbtools.cme.changemgr.ui.wizards.ByPassWizardPage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.contentmergeviewer.TextMergeViewer;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.IFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class DataPreserveFileMergePage extends WizardPage implements ByPassWizardPage {

	private CompareViewer m_cmdFileMerger;
	private TableViewer m_tableViewer;
	/**
	 * One DiffEntry per path, in add order; add(IPath, String) first removes an earlier entry for
	 * the same path, so repeated calls replace it instead of adding a duplicate.
	 */
	private ArrayList m_diffEntries = new ArrayList();
	
	/**
	 * Constructor
	 */
	protected DataPreserveFileMergePage(String pageName, int style) {
		super(pageName);	
		
	}
	
	private void setCmdFileMergerInput(DiffNode dn) {
		m_cmdFileMerger.setInput(dn);
	}
	
	protected CompareViewer getCompareViewer() {
		return m_cmdFileMerger;
	}
	
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		
		Composite composite = new Composite( parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0; layout.marginHeight = 0;
		composite.setLayout(layout);
		GridData gd = new GridData( GridData.FILL_BOTH);
		composite.setLayoutData(gd);
	
		Label label = new Label( composite, SWT.NONE );
		label.setText( IAManager.getString("DataPreserveFileMergePage.DataPreserveFileMergePage.DESCRIPTION") );


		Table table = new Table( composite, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI );
	    gd = new GridData( GridData.FILL_BOTH );
	    gd.widthHint = 100;
	    gd.heightHint = 100;		
		table.setLayoutData( gd );		
 		
		m_tableViewer = new TableViewer( table );
		m_tableViewer.setContentProvider( new CmdFileTblContentProvider() );
		m_tableViewer.setLabelProvider( new CmdFileTblLabelProvider() );
		
		m_tableViewer.addSelectionChangedListener( 
			
			new ISelectionChangedListener() { 
				// Only the first selected row is shown, since the table allows multiple selection;
				// m_cmdFileMerger is assigned later in createControl, before any selection event
				// can fire.
				public void selectionChanged( SelectionChangedEvent event ) {
					StructuredSelection selection = (StructuredSelection) event.getSelection(); 
					if (selection != null) {
						DiffEntry node = (DiffEntry) selection.getFirstElement();
						if (node != null) {
							m_cmdFileMerger.setInput(node.getDiffNode());
						}
					}
				}
			} 
		 );
		 
		CompareConfiguration config = new  CompareConfiguration();
		// The left side wraps the file's buffered document, so edits there are what performFinish
		// commits; the right side shows the prior text and cannot be edited.
		config.setRightEditable(false);
		config.setLeftEditable(true);
		config.setLeftLabel(IAManager.getString("DataPreserveFileMergePage.PROPOSED_CHG_COMMANDS_STR"));
		config.setRightLabel(IAManager.getString("DataPreserveFileMergePage.PREV_CHG_COMMANDS_STR"));
		 
		m_cmdFileMerger = new CompareViewer(
														composite, 
														SWT.NONE, 
														config);
														
		gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;

		m_cmdFileMerger.getViewer().getControl().setLayoutData(gd);
		
		setPageComplete(true);
		setControl(composite);
		
  	}
  	
	/**
	 * Matches on the path's string form, the same text the label provider shows, which lets a
	 * table row be mapped back to its entry; returns null for a null name or when nothing matches.
	 */
	private DiffEntry findDiffEntry(String p_filename) {
		String filename = null;
		if (p_filename != null) {
			filename = p_filename;
			
			DiffEntry entries[] = getDiffEntries();
			for (int i = 0; i < entries.length; i++) {
				DiffEntry entry = entries[i];
				if(filename.equals(entry.getPath().toString())) {
					return entry;
				}
			}
		}
				
		return null;
		
	}
  	public void setVisible(boolean visible) {
		// The table input is rebuilt from m_diffEntries every time the page is shown, so entries
		// added while it was hidden appear, and the first row is selected to fill the compare
		// viewer.
		if (visible) {
			initializeTblViewerInput();
			setInitialSelection();
		}
		super.setVisible( visible );
		setPageComplete(true);
	}
  	/**
  	 * Returns false only while another page is current and entries exist, so the wizard cannot
  	 * complete until this page has been shown; with no entries it is always complete.
  	 */
  	public boolean isPageComplete() {
  		if (!isCurrentPage() && m_diffEntries.size() != 0)
  			return false;
  		
  		return true;
	}	
	/**
	 * True exactly when no entries were registered, for example when every added file matched its
	 * current content.
	 */
	public boolean canSkipPage() {
		if (m_diffEntries.size() == 0)
			return true;
		else
			return false;
	}		
  	private void setInitialSelection() {
		Table table = m_tableViewer.getTable();
		if (table.getItems().length > 0) {
			TableItem item = table.getItem(0);
			// The row text is the entry's path string, so the lookup recovers the entry object
			// that the selection must hold.
			StructuredSelection sel = new StructuredSelection(findDiffEntry(item.getText()));
			m_tableViewer.setSelection(sel);
		}
	}
  	  	
  	/**
  	 * Paths of the registered entries as strings, in the order they were added; an empty array
  	 * when there are none.
  	 */
  	public String[] getFilenames() {

  		int i = 0;
		String[] filenames = null;
		filenames = new String[m_diffEntries.size()];
	
	  	for (Iterator iter = m_diffEntries.iterator(); iter.hasNext();) {
			filenames[i] = ((DiffEntry) iter.next()).getPath().toString();
			i++;
		}  		
		return filenames;
	}
   	
  	private DiffEntry[] getDiffEntries() {
  		return (DiffEntry[])m_diffEntries.toArray(new DiffEntry[m_diffEntries.size()]);  		
  	}  		
  	
  	private void initializeTblViewerInput() {
 		m_tableViewer.setInput(getDiffEntries());  		
  	}

	class CmdFileTblContentProvider extends ArrayContentProvider  implements IStructuredContentProvider  {
		public Object[] getElements(Object inputElement) {
			// Array input is returned unchanged; any other input yields null.
			if (inputElement instanceof DiffEntry[])
				return (Object[]) inputElement;
			else if (inputElement instanceof Object[])
				return (Object[]) inputElement;
			else
				return null;
		}
	}
	
	class CmdFileTblLabelProvider extends LabelProvider implements ITableLabelProvider {
	
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof DiffEntry)
				return ((DiffEntry)element).getPath().toString();
			else if (element instanceof String)
				return (String) element;
			else
				return null;
		}
	}

	private boolean add(DiffEntry p_entry) {
		if (m_diffEntries != null) {
			m_diffEntries.add(p_entry);
			return true;
		}
		return false;
		
	}
	
	/**
	 * Registers the given content for the file at the given path if it
	 * differs from the file's current content.
	 * 
	 * @param p_srcpath the workspace path of the file
	 * @param p_content the proposed content
	 * @throws IOException
	 * @throws CoreException
	 */
	public void add(IPath p_srcpath, String p_content)
			throws IOException, CoreException {
		String srcfilename = p_srcpath.toString();
		String temp = srcfilename;
		// The temporary path replaces the part after the last dot with .tmp, so
		// /proj/cmds/change.sql becomes /proj/cmds/change.tmp; the path must contain a dot or
		// substring throws.
		temp = temp.substring(0, temp.lastIndexOf("."));
		temp = temp + ".tmp";
		IFile oldfile = ResourcesPlugin.getWorkspace().getRoot().getFile(p_srcpath);
		IFile tmpfile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(temp));
		
		IDocument original = getDocument(oldfile); 
		// When the tmp file does not exist, this gives an unconnected empty document that serves
		// only to hold a copy of the current text.
		IDocument proposed = getDocument(tmpfile);

		// Order matters: the current text is copied into the second document before the file's own
		// document is overwritten with p_content, so original ends up holding the new text and
		// proposed the old text.
		proposed.set(original.get());		

		original.set(p_content);  		
 		// Drops any earlier entry for this path before the comparison decides whether a new one is
 		// kept.
 		remove(srcfilename);
 		
 		
 		// Only add the content if there are statements to be changed 		
 		if(!original.get().equals(proposed.get())){
			// The left element wraps the file's document, which now holds the new text and is the
			// editable side; the right element wraps the copy of the old text.
			DiffNode dn = new DiffNode(new CompareDocumentElement(original), new CompareDocumentElement(proposed));
			DiffEntry entry = new DiffEntry();
			entry.setPath(p_srcpath);
			entry.setContent(p_content);
			entry.setDiffNode(dn);
		
			add(entry);
 		}
 		else if (oldfile.exists()) {
 			// Balances the connect made in getDocument, since no entry will need this buffer
 			// later.
 			FileBuffers.getTextFileBufferManager().disconnect(oldfile.getFullPath(), null);
 		}
		// The file's buffer stays connected only when an entry was added, so the edited document
		// can be committed in performFinish; the temporary buffer is released here.
		disconnectFromFileBuffer(oldfile, tmpfile);
	}

	public boolean remove(String p_filename)
	{
		DiffEntry entry = findDiffEntry(p_filename); 
		if(entry != null) {
			m_diffEntries.remove(entry);
			return true;
		
		}
		
		return false;
	}
	/**
	 * For an existing file this connects its text buffer, which must later be disconnected, and
	 * returns the buffer's live document, so changes to it change the buffer. For a missing file
	 * it returns a new empty document without connecting. It returns null after logging when no
	 * buffer is found or connecting fails.
	 */
	private static IDocument getDocument(IFile file)
	 {
	 	ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
		try
		{
			if ( file.exists() )
			{
				fbm.connect(file.getFullPath(),  null);
				ITextFileBuffer result = fbm.getTextFileBuffer(file.getFullPath());
				if ( result != null )
					return result.getDocument();
				ChgMgrUiPlugin.logErrorMessage(IAManager.getString("DataPreserveFileMergePage.FAILED_TO_ACQUIRE_BUFF_MSG") + file.getFullPath()); //$NON-NLS-1$
			}
			else
			{
				return fbm.createEmptyDocument(file.getFullPath());
			}
		}
		catch(CoreException e)
		{
			ChgMgrUiPlugin.log(e);
		}
		return null;
	}
	
	/**
	 * Disconnects the buffer at the temporary file's path; a CoreException is logged instead of
	 * thrown.
	 */
	private static void disconnectFromFileBuffer(IFile file, IFile emptyFile)
	{
	 	ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
		try {
			fbm.disconnect(emptyFile.getFullPath(),  null);
		} catch(CoreException e) {
			ChgMgrUiPlugin.log(e);
		}
	}	
	public void performFinish() {
		Viewer v = getCompareViewer().getViewer();
		// When the compare viewer is not a TextMergeViewer, nothing is saved or written.
		if (v instanceof TextMergeViewer) {
			TextMergeViewer tmv = (TextMergeViewer) v;

			// Save the merged content and write each file
				DiffEntry[] entries = getDiffEntries();

				for (int i = 0; i < entries.length; i++) {
					DiffEntry entry = entries[i];
					try {

						// Flushes edits made in the viewer into its documents before the buffer is
						// committed; the left document is the file's buffer, so this is how the
						// user's changes reach the file.
						tmv.save(null);
						String filename = entry.getPath().toString();

						if (filename != null) {

							IPath path = entry.getPath();

							IFileBuffer buff = FileBuffers.getTextFileBufferManager().getFileBuffer(path);
							if (buff != null) {
								// Overwrite is true, so the buffer replaces the file even if the
								// file changed on disk; disconnecting afterwards balances the
								// connect from getDocument.
								buff.commit(new NullProgressMonitor(), true);
								FileBuffers.getTextFileBufferManager().disconnect(path, null);
							}
							// A file that still does not exist is created from the content given
							// to add, encoded with the platform default charset.
							if(!entry.getFile().exists()) {
								ByteArrayInputStream stream = new ByteArrayInputStream(entry.getContent().getBytes());
								entry.getFile().create(stream, true, new NullProgressMonitor());
							}

						}
					}
					catch (CoreException e) {
						// A failure on one file is logged and the loop goes on with the remaining
						// entries.
						ChgMgrUiPlugin.logException(e);
					}
				}
		}
	}

	/**
	 * Holds a registered file's workspace path, the content given to add, which is used when the
	 * file must be created, and the compare node shown for it.
	 */
	private class DiffEntry {
		private IPath m_path;
		private String m_content;
		private DiffNode m_diffNode;
		
		public IFile getFile() {

			// Resolved from the workspace root on each call, so exists() reflects the file's
			// current state.
			return  ResourcesPlugin.getWorkspace().getRoot().getFile(getPath());
		}
		
		public String getContent() {
			return m_content;
		}
		public void setContent(String p_content) {
			m_content = p_content;
		}
		public DiffNode getDiffNode() {
			return m_diffNode;
		}
		public void setDiffNode(DiffNode p_diffNode) {
			m_diffNode = p_diffNode;
		}
		public IPath getPath() {
			return m_path;
		}
		public void setPath(IPath p_path) {
			m_path = p_path;
		}
	}
	
    //
    // Static methods
    //

   	/**
   	 * Copyright method
   	 * 
   	 * @return String
   	 */
   	public static String copyright() {
   		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
   	}
  	
	
}
