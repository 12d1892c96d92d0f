/*
 * Text editor for change command scripts: it opens a file through a text file document provider
 * and adds SQL partitioning, folding and an outline page. After each open and save, a background
 * job parses the script into a change list. Results reach the UI thread through asyncExec: old
 * problem markers go, parser errors become new markers, and outline nodes with errors join
 * m_problemList, which ErrorDecorator shares. Caret moves select the matching outline node, and
 * outline selections highlight that statement in the text.
 */
package com.ibm.dbtools.cme.cmdeditor.ui.internal.editor;

import com.ibm.db.models.db2.ddl.DB2DDLObject;
import com.ibm.db.models.db2.luw.commands.LuwCommand;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.cmdeditor.ui.Activator;
import com.ibm.dbtools.cme.cmdeditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.cmdeditor.ui.internal.decorator.ErrorDecorator;
import com.ibm.dbtools.cme.cmdeditor.ui.internal.editor.sql.SQLSetStatementTerminatorDialog;
import com.ibm.dbtools.cme.cmdeditor.ui.internal.editor.sql.SQLStatementTerminatorSupport;
import com.ibm.dbtools.cme.cmdeditor.ui.internal.util.FormatText;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandMarkers;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.ChangeCommandSourceViewerConfiguration;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.SQLPartitionScanner;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.exception.WrapSQLParserException;
import com.ibm.dbtools.cme.sql.internal.parser.ParseError;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParseErrorInfo;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.ITextEditorHelpContextIds;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;
import org.eclipse.ui.ide.IDEActionFactory;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditor;
import org.eclipse.ui.texteditor.AddTaskAction;
import org.eclipse.ui.texteditor.DefaultRangeIndicator;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.texteditor.MarkerUtilities;
import org.eclipse.ui.texteditor.ResourceAction;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.eclipse.ui.texteditor.TextOperationAction;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Editor for change commands.
 */
public class ChangeCommandEditor extends AbstractDecoratedTextEditor
                                 implements ISelectionChangedListener 
{	
	public static final String ID = "com.ibm.dbtools.cme.changemgr.ui.command.editor.ChangeCommandEditor";
    
    /**
     * Created lazily by getSQLPartitionScanner and shared by every partitioner doSetInput
     * connects; dispose drops it.
     */
    private SQLPartitionScanner m_PartitionScanner;
    /**
     * Outline nodes and resources with parse errors. ErrorDecorator is given this very list
     * object, so clearing or adding here changes what the decorator sees without another
     * setProblemList call.
     */
    private List m_problemList = new ArrayList();

    /**
     * Asks for a new statement terminator in a dialog and passes it on as a property change, which
     * SQLStatementTerminatorSupport receives as a listener.
     */
    private class StatementTerminatorAction extends TextEditorAction {
        public StatementTerminatorAction(ResourceBundle bundle, String prefix, ITextEditor editor) {
            super(bundle, prefix, editor);
        }

        public void run() {
            SQLStatementTerminatorSupport statementTerminatorSupport = getSQLStatementTerminatorSupport();
            // The support has to be listening before firePropertyChange below, or the new
            // terminator would not reach it.
            this.addPropertyChangeListener(statementTerminatorSupport);
            String statementTerminator = statementTerminatorSupport.getStatementTerminator();

            Shell shell = Display.getCurrent().getActiveShell();
            SQLSetStatementTerminatorDialog dialog = new SQLSetStatementTerminatorDialog(shell, statementTerminator);

            int result = dialog.open();

            // Cancel leaves the terminator unchanged; on OK the old and new values go out under
            // the property name SQLstatementTerminator.
            if (result == Window.OK) {
                String newStatementTerminator = dialog.getValue();
                this.firePropertyChange("SQLstatementTerminator", statementTerminator, newStatementTerminator);
            }
        }
    }

    /**
     * Comments out text through FormatText; any failure is logged and shown in an error dialog
     * instead of escaping the action.
     */
    private class AddCommentAction extends TextEditorAction {

        /**
         * Constructor for AddCommentAction
         */
        public AddCommentAction(ResourceBundle bundle, String prefix, ITextEditor editor) {
            super(bundle, prefix, editor);
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.action.Action#run()
         */
        public void run() {
        	// The document comes from the provider for the current input, so the action works on
        	// the text the viewer shows, including unsaved edits.
        	IDocument doc = getDocumentProvider().getDocument(getEditorInput());
            FormatText format = new FormatText(ChangeCommandEditor.this,doc);
            try {
                format.addComment();
            } catch (Exception e) {
                Activator.log(e);
                // The dialog shows fixed texts; the exception itself only goes to the log.
                MessageDialog.openError(getEditorSite().getShell(), IAManager.ChangeCommandEditor_CommentError, IAManager.ChangeCommandEditor_CommentExceptionError); 
                return;
            }
        }
    }

    /**
     * Counterpart of AddCommentAction: removes comments through FormatText with the same
     * log-and-dialog handling.
     */
    private class RemoveCommentAction extends TextEditorAction {

        /**
         * Constructor for RemoveCommentAction
         */
        public RemoveCommentAction(ResourceBundle bundle, String prefix, ITextEditor editor) {
            super(bundle, prefix, editor);
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.action.Action#run()
         */
        public void run() {
        	IDocument doc = getDocumentProvider().getDocument(getEditorInput());
            FormatText format = new FormatText(ChangeCommandEditor.this,doc);
            try {
                format.removeComment();
            } catch (Exception e) {
                Activator.log(e);
                MessageDialog.openError(getEditorSite().getShell(), IAManager.ChangeCommandEditor_UnCommentError, IAManager.ChangeCommandEditor_UnCommentExceptionError); 
                return;
            }
        }
    }

    /**
     * Formats the whole script through FormatText. Each exception type gets its own log entry and
     * message, and the specific catches come before the final catch of Exception so they take
     * precedence.
     */
    private class ContentFormatAction extends TextEditorAction {

        public ContentFormatAction(ResourceBundle bundle, String prefix, ITextEditor editor) {
            super(bundle, prefix, editor);
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.action.Action#run()
         */
        public void run() {
        	IDocument doc = getDocumentProvider().getDocument(getEditorInput());
            FormatText format = new FormatText(ChangeCommandEditor.this,doc);
            try {
                format.format();
            } catch (ParserRuntimeException e) {
            	// The change manager turns the runtime parser exception into readable text for the
            	// log; the dialog shows only the generic format error.
            	String errorMsg = getChangeManager().formatParseRuntimeException(e);
                Activator.logErrorMessage(errorMsg);
                MessageDialog.openError(getEditorSite().getShell(), IAManager.ChangeCommandEditor_FormatError, IAManager.ChangeCommandEditor_FormatExceptionError); 
                return;
            } catch (WrapSQLParserException we) {
            	// The wrapper carries the parser exception and the statement that failed; the
            	// message is built from both.
            	SQLParserException e = (SQLParserException)we.getSQLParserException();
            	Activator.log(e);
                List list = e.getErrorInfoList();
                String errorMessage = IAManager.ChangeCommandEditor_SQLParserError; 
                String statement = we.getSQLStatement();
                if(statement != null){
                	// Example: for a failing statement S the message becomes the SQL parser error
                	// text, a line break, then the Statement text bound with S; each error info
                	// then adds one more line.
                	errorMessage += LINE_SEPARATOR +  NLS.bind(IAManager.ChangeCommandEditor_Statement, statement);
                }
                if (list != null && list.size() > 0) {
                	Iterator iter = list.iterator();
                	while (iter.hasNext()){
                		SQLParseErrorInfo errorInfo = (SQLParseErrorInfo)iter.next();
                		String parseErrorMsg = errorInfo.getParserErrorMessage();
                		String sourceText = errorInfo.getErrorSourceText();
                		String expectedText = errorInfo.getExpectedText();
                		// Each line joins the parser message, the source text and the expected
                		// text, in that order, with comma separators.
                		errorMessage += LINE_SEPARATOR + NLS.bind(IAManager.ChangeCommandEditor_ErrorMessage, parseErrorMsg) +
                				 ", " + NLS.bind(IAManager.ChangeCommandEditor_SourceText, sourceText) +
                				 ", " + NLS.bind(IAManager.ChangeCommandEditor_ExpectedText, expectedText);
                	}
                }
                Activator.logErrorMessage(errorMessage);
                // The full message is bound as the second argument of the incorrect-syntax text,
                // after a single space as the first.
                MessageDialog.openError(getEditorSite().getShell(), IAManager.ChangeCommandEditor_ParserError, NLS.bind(IAManager.ChangeCommandEditor_IncorrectSyntaxError, " ", errorMessage)); 
                return;
       	    } catch (ArrayIndexOutOfBoundsException e)   {
				Activator.log(e);
           	    MessageDialog.openError(getEditorSite().getShell(), IAManager.ChangeCommandEditor_FormatError, IAManager.ChangeCommandEditor_ERROR_WERE_ENCOUNTERED_WHEN_PARSING); 
    	        return; 
           	} catch (StringIndexOutOfBoundsException e)   {
				Activator.log(e);
           	    MessageDialog.openError(getEditorSite().getShell(), IAManager.ChangeCommandEditor_FormatError, IAManager.ChangeCommandEditor_FormatExceptionError); 
    	        return; 
           	} catch (ChangeManagerException e){
				Activator.log(e);
				MessageDialog.openError(getEditorSite().getShell(), IAManager.ChangeCommandEditor_FormatError, IAManager.ChangeCommandEditor_FormatExceptionError); 
    	        return; 
           	} catch (Exception e){
				Activator.log(e);
                MessageDialog.openError(getEditorSite().getShell(), IAManager.ChangeCommandEditor_FormatError, IAManager.ChangeCommandEditor_FormatExceptionError); 
                return;
           	}
        }
    }

    /**
     * Folds the whole lines covered by the current text selection into a new projection
     * annotation.
     */
    private class DefineFoldingRegionAction extends TextEditorAction {
        /**
         * Creates a new folding action.
         * 
         * @param bundle the resource bundle
         * @param prefix the prefix to use
         * @param editor the editor
         */
        public DefineFoldingRegionAction(ResourceBundle bundle,
                String prefix, ITextEditor editor)
        {
            super(bundle, prefix, editor);
        }

        private IAnnotationModel getAnnotationModel(ITextEditor editor)
        {
            return (IAnnotationModel) editor.getAdapter(ProjectionAnnotationModel.class);
        }

        public void run()
        {
            ITextEditor editor = getTextEditor();
            ISelection selection = editor.getSelectionProvider().getSelection();
            if (selection instanceof ITextSelection)
            {
                ITextSelection textSelection = (ITextSelection) selection;
                if (!textSelection.isEmpty())
                {
                    // A null model means the editor offers no projection annotation model, and no
                    // fold is added.
                    IAnnotationModel model = getAnnotationModel(editor);
                    if (model != null)
                    {
                        int start = textSelection.getStartLine();
                        int end = textSelection.getEndLine();
                        try
                        {
                            IDocument document = editor.getDocumentProvider().getDocument(
                                    editor.getEditorInput());
                            int offset = document.getLineOffset(start);
                            int endOffset = document.getLineOffset(end + 1);
                            Position position = new Position(offset, endOffset - offset);
                            model.addAnnotation(new ProjectionAnnotation(), position);
                        }
                        catch (BadLocationException x)
                        {
                            // ignore
                        }
                    }
                }
            }
        }
    }

    /**
     * Outline page, made on first request in getAdapter or set through setOutlinePage.
     * selectionChanged, addProblemMarkers and displayErrorDecorator skip their outline work while
     * it is null.
     */
    private ChangeCommandOutlinePage m_outline;
    /**
     * Parsed form of the editor input. createChangeCommandInput replaces it on open and after each
     * save, and the conversion job and the task-marker calculation read it.
     */
    private ChangeCommandInput m_ccInput;
    /**
     * Created on the first adapter request for CommandMarkers.
     */
    private CommandMarkers m_physicalCommandMarkers;
    private ProjectionSupport m_ProjectionSupport;    
    /**
     * Last outline node pushed to the outline; it is kept so that moving the caret within one
     * statement does not select the same node again.
     */
    private Object m_selectedObject;
    /**
     * Caret offset last seen by selectionChanged; doOutlineSelectionChanged uses it to decide
     * whether the caret must move.
     */
    private int m_presaved_offset = 0;
    private SQLStatementTerminatorSupport m_StatementTerminatorSupport;
    /**
     * Path of the file input, recorded in doSetInput so that dispose can find its file buffer.
     */
    private IPath m_filePath;

    /**
     * Listener that forwards outline selection changes to this editor.
     */
    private ISelectionChangedListener m_outlineSelectionListner = new OutlineSelectionChangedListener();
    /**
     * One job instance, scheduled again after each open and save; scheduling it while it runs
     * makes it run once more after the current run.
     */
    private ConvertToChangeListJob m_convertToChangeListJob = new ConvertToChangeListJob(IAManager.ChangeCommandEditor_ConvertToChangeListJobJobTitle); 
	  

    // determine the system end-of-line character
    final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Constructor for ChangeCommandEditor
     */
    public ChangeCommandEditor() {
    	super();
        setRangeIndicator(new DefaultRangeIndicator());
        // Built here, before createActions runs during part creation, because that method
        // registers it as a listener on the terminator action.
        m_StatementTerminatorSupport = new SQLStatementTerminatorSupport(this); 
    }
    
	protected void initializeEditor() {
		super.initializeEditor();
		System.out.println(" ccEditor initializeEditor");
		// Set during initialization, before the source viewer exists, so the viewer is configured
		// with it when the part control is made.
		setSourceViewerConfiguration(new ChangeCommandSourceViewerConfiguration());
	}
	
	public SQLStatementTerminatorSupport getSQLStatementTerminatorSupport() {
        return m_StatementTerminatorSupport;
    }
	
	public static void disposeColorProvider()
	{
	}

    /**
     * Each custom action is stored under its localized label, and editorContextMenuAboutToShow
     * finds it by the same string, so both places must use the same IAManager fields.
     */
    protected void createActions() {
        super.createActions();
        ResourceBundle bundle = Activator.getDefault().getResourceBundle();
        // Content assist runs the viewer's proposal operation and carries the standard
        // content-assist command id, so that command's key binding triggers it.
        IAction action = new TextOperationAction(bundle, "ContentAssistProposal_", this, ISourceViewer.CONTENTASSIST_PROPOSALS); //$NON-NLS-1$
        action.setText(IAManager.ChangeCommandEditor_ContentAssistProposalAction2); 
        action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
        setAction(IAManager.ChangeCommandEditor_ContentAssistProposalAction2, action);

        action = new ContentFormatAction(bundle, "ContentFormatProposal_", this); //$NON-NLS-1$
        action.setText(IAManager.ChangeCommandEditor_ContentFormatProposalAction2); 
        setAction(IAManager.ChangeCommandEditor_ContentFormatProposalAction2, action);
        ResourceAction ra = new AddTaskAction(bundle, "AddTask_", this); //$NON-NLS-1$
        ra.setHelpContextId(ITextEditorHelpContextIds.ADD_TASK_ACTION);
        ra.setActionDefinitionId("org.eclipse.ui.edit.addTask"); //$NON-NLS-1$
        // Add Task is stored under the IDE's shared action id, so the global Add Task command
        // reaches this editor.
        setAction(IDEActionFactory.ADD_TASK.getId(), ra);
        
        action = new StatementTerminatorAction(bundle, "StatementTerminator_", this); //$NON-NLS-1$
        action.setText(IAManager.ChangeCommandEditor_StatementTerminatorAction2); 
        setAction(IAManager.ChangeCommandEditor_StatementTerminatorAction2, action);
        SQLStatementTerminatorSupport statementTerminatorSupport = getSQLStatementTerminatorSupport();
        // Registers the terminator support for the changes this action fires; run adds it again
        // before firing.
        action.addPropertyChangeListener(statementTerminatorSupport);

        action = new AddCommentAction(bundle, "Comment_", this); //$NON-NLS-1$
        action.setText(IAManager.ChangeCommandEditor_CommentAction2); 
        setAction(IAManager.ChangeCommandEditor_CommentAction2, action);

        action = new RemoveCommentAction(bundle, "UnComment_", this); //$NON-NLS-1$
        action.setText(IAManager.ChangeCommandEditor_UnCommentAction2); 
        setAction(IAManager.ChangeCommandEditor_UnCommentAction2, action);
    }

    /**
     * False keeps menu contributions for the editor input out of this editor's context menu.
     */
    protected boolean isEditorInputIncludedInContextMenu() {
        return false;
    }

    public void editorContextMenuAboutToShow(IMenuManager menu) {
        super.editorContextMenuAboutToShow(menu);
        addAction(menu, IAManager.ChangeCommandEditor_ContentAssistProposalAction2); 
        addAction(menu, IAManager.ChangeCommandEditor_ContentFormatProposalAction2); 
        addAction(menu, IAManager.ChangeCommandEditor_StatementTerminatorAction2); 
        addAction(menu, IAManager.ChangeCommandEditor_CommentAction2); 
        addAction(menu, IAManager.ChangeCommandEditor_UnCommentAction2); 
    }
   
    /*
     * @see AbstractTextEditor#createSourceViewer(Composite, IVerticalRuler, int)
     * basically the same as the one in its superclass()AbstractTextEditor)
     * except the ProjectionViewer is used instead of the regular
     * source viewer
     */
    protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles){
        // Links workbench help for the editor area to the change command editor help topic.
        Activator.getDefault().getWorkbench().getHelpSystem().setHelp(parent,
        "com.ibm.dbtools.cme.doc." + "change_command_editor");         //$NON-NLS-1$ //$NON-NLS-2$

        // Annotation access and the overview ruler are set up before the viewer, because the
        // viewer's constructor takes getOverviewRuler().
        fAnnotationAccess = createAnnotationAccess();
        fOverviewRuler = createOverviewRuler(getSharedColors());

        // A ProjectionViewer is needed because createPartControl casts the source viewer to it for
        // folding.
        ISourceViewer viewer = new ProjectionViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(), styles);
    
        // ensure decoration support has been created and configured.
        getSourceViewerDecorationSupport(viewer);
          
        return viewer;
    }

    public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		
		// Runs once the input is set, so the parse input wraps the current file before the job
		// scheduled below reads it.
		createChangeCommandInput();
		
        ProjectionViewer viewer = (ProjectionViewer)getSourceViewer();
        
        m_ProjectionSupport = new ProjectionSupport(
                viewer,
                getAnnotationAccess(),
                getSharedColors()); 
        
        // Folded regions that hold error or warning annotations show them in summary, so problems
        // stay visible while collapsed.
        m_ProjectionSupport.addSummarizableAnnotationType("org.eclipse.ui.workbench.texteditor.error");
        m_ProjectionSupport.addSummarizableAnnotationType("org.eclipse.ui.workbench.texteditor.warning");
        m_ProjectionSupport.install();
        
        // TOGGLE turns projection on, so folding is active from the start.
        viewer.doOperation(ProjectionViewer.TOGGLE);
		
        if (getSelectionProvider() instanceof IPostSelectionProvider) {
            IPostSelectionProvider postProvider= (IPostSelectionProvider) getSelectionProvider();
            // Post-selection events come once the selection settles rather than on each change,
            // and they call selectionChanged below.
            postProvider.addPostSelectionChangedListener(this);
        }
        
        // Parses the script in the background; results reach the UI through asyncExec in
        // convertChangeCommandInputToChangeList.
        m_convertToChangeListJob.schedule();
	}
    /**
     * Ensures that the given range is visible in the editor.
     *
     * @param offset the offset of the range to show
     * @param length the length of the range to show
     */
    protected void adjustHighlightRange(int offset, int length) {
        ISourceViewer viewer = getSourceViewer();
        // With a projection viewer the range is unfolded through exposeModelRange; other viewers
        // are left as they are.
        if (viewer instanceof ITextViewerExtension5) {
            ITextViewerExtension5 extension = (ITextViewerExtension5) viewer;
            extension.exposeModelRange(new Region(offset, length));
        }
    }
    
    /**
     * Forwards outline selection changes to the editor.
     */
    private class OutlineSelectionChangedListener implements ISelectionChangedListener {
        public void selectionChanged(SelectionChangedEvent event) {
            doOutlineSelectionChanged(event);
        }
    }
    
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class p_adapter) {
    	// The outline page is made once and kept, and its selection listener is attached only when
    	// it is made; a page set through setOutlinePage gets no listener here.
    	if ( IContentOutlinePage.class.equals(p_adapter ) ) {
         	if ( m_outline == null ) {
         		m_outline = new ChangeCommandOutlinePage(this);
           		m_outline.addSelectionChangedListener(m_outlineSelectionListner);
         	}

         	return m_outline;
        }
    	if ( CommandMarkers.class.equals(p_adapter ) ) {
		 if ( m_physicalCommandMarkers == null ) {
		     // Task markers on physical objects come from the inner class below, which reads this
		     // editor's input.
		     m_physicalCommandMarkers = new AddTaskMarkersOnPhysicalObjects();
		 }
	 return m_physicalCommandMarkers;
        }        
        return super.getAdapter(p_adapter);
    }
    
    public void doSave(IProgressMonitor progressMonitor) {
        // After saving, the parse input is rebuilt and the job parses it again, so markers and the
        // outline follow the saved text.
        super.doSave(progressMonitor);
        createChangeCommandInput();
        m_convertToChangeListJob.schedule();
    }

    public void dispose(){
    	super.dispose();
    	
    	// Reverts the text file buffer at the recorded path to the file's content; any failure
    	// while reverting is ignored.
    	if (null!=m_filePath){
	    	ITextFileBufferManager fbm= FileBuffers.getTextFileBufferManager();
	    	ITextFileBuffer fileBuff = fbm.getTextFileBuffer(m_filePath);

	    	if ( null != fileBuff ) {
	    		try {
					fileBuff.revert(null);
				} catch (Exception e) {
				}
	    	}    		
    	}

    	if ( null != m_ccInput ) {
    		// Disposed and dropped, so later calls to getChangeCommandInput return null.
    		m_ccInput.dispose();
    		m_ccInput = null;
    	}

    	// null things out to try and free the editor's memory
        m_outlineSelectionListner = null;
        m_StatementTerminatorSupport = null; 
        m_filePath = null;
        m_convertToChangeListJob = null;
        m_PartitionScanner = null;    		
    }
    
    public void doSetInput(IEditorInput input) throws CoreException {
		// The base class sets the input first, so the provider already has a document for it
		// below.
		super.doSetInput(input);
		System.out.println(" ccEditor doSetInput");
		if (null == input){
			return;
		}   
		// Only file inputs get a recorded path and SQL partitioning; other inputs keep the default
		// document setup.
		if(input instanceof FileEditorInput){

			// set the document partitioner in order for syntax highligting to work
            m_filePath = ((FileEditorInput)input).getPath();
			IDocumentProvider docProvider = getDocumentProvider();
			if (docProvider != null ) {
				IDocument doc = docProvider.getDocument(input);
	            if (doc != null && doc instanceof IDocumentExtension3) {					
					IDocumentExtension3 extension3 = (IDocumentExtension3) doc;
					// Partitions come from the shared scanner, using the types in
					// SQL_PARTITION_TYPES, and are stored under the separate partitioning name
					// __sql_partitioning, not the document's default one.
					IDocumentPartitioner partitioner = new FastPartitioner(getSQLPartitionScanner(),SQLPartitionScanner.SQL_PARTITION_TYPES);
					// connect gives the partitioner its document and runs the first partitioning;
					// setDocumentPartitioner alone does not.
					partitioner.connect(doc);
					extension3.setDocumentPartitioner("__sql_partitioning", partitioner);
				}
			} 
		}

	}

    /**
     * Returns the input associated with this editor.
     * 
     * @return The input associated with this editor.
     */
    public ChangeCommandInput getChangeCommandInput()
    {
        return m_ccInput;
    }
    
    /**
     * Returns the problem list associated with this editor.
     * 
     * @return The problem list associated with this editor.
     */
    public List getProblemList(){
    	return m_problemList;
    }
    
    /**
     * Made on the first call; every partitioner connected in doSetInput uses this one instance.
     */
    public SQLPartitionScanner getSQLPartitionScanner(){
		if (m_PartitionScanner == null){
			m_PartitionScanner = new SQLPartitionScanner();
		}
    	return m_PartitionScanner;
    }
    
    /**
     * Initialize this editor with the given input.
     * 
     * @param site The <code>IEditorSite</code> to be used by
     * this editor.
     * 
     * @param input The <code>IEditorInput</code> to be used by
     * this editor.
     */
    public void init(IEditorSite site, IEditorInput input) throws PartInitException
    {
        // Set before super.init, which sets the input and so asks the provider for the document.
        setDocumentProvider(new TextFileDocumentProvider());
        
        super.init(site, input);
    }

	/** 
	 * @see ISelectionChangedListener#selectionChanged(SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event)
	{
		Object selection = event.getSelection();

	   // Only text selections, including plain caret moves, are handled; the node at the caret
	   // offset is looked up in the outline's parse input.
	   if ( selection instanceof TextSelection )
		{
			TextSelection textSelect = (TextSelection) selection;
			int offset = textSelect.getOffset();
			if ( null != this.m_outline  ){
				ChangeCommandInput outlineInput = this.m_outline.getChangeCommandInput();
				if (outlineInput != null){
					Object obj = outlineInput.getCorrespondingNodeInOutlinePage(offset);
					// The offset is recorded even when no node lies there, so
					// doOutlineSelectionChanged always compares against the latest caret.
					m_presaved_offset = offset;
					if ( obj != null ){
						// The outline selection changes only for a new node, so repeated events
						// within one statement do not reselect it; the outline then reports its
						// selection to doOutlineSelectionChanged.
						if (m_selectedObject != obj ){
							m_selectedObject = obj;
							StructuredSelection sel = new StructuredSelection(obj);
							this.m_outline.setSelection(sel);
						}
					}
				}
			}
		}
	}
    
    public void doOutlineSelectionChanged(SelectionChangedEvent p_event)
    {
        // The cast requires a structured selection; only ChangeCommand nodes whose parse object is
        // a DDL object or a LuwCommand move the highlight.
        StructuredSelection sel = (StructuredSelection)p_event.getSelection();
        Object obj = sel.getFirstElement();
        if ( obj instanceof ChangeCommand )
        {
        	ChangeCommandInput outlineInput = this.m_outline.getChangeCommandInput();
        	Object stmt = outlineInput.getParseTreeObject((ChangeCommand)obj);
        	if ( stmt instanceof DB2DDLObject ) {
        		int start = ((DB2DDLObject)stmt).getStartOffset();
        		int end = ((DB2DDLObject)stmt).getEndOffset();
        		// The end+2 slack lets a caret up to two characters past the end count as inside.
        		// Example: start 100, end 150, caret 152 keeps the caret with a 50-character
        		// highlight, while caret 153 or 90 moves it to 100. Keeping the caret stops a
        		// caret move that selected this node from jumping back.
        		if ( m_presaved_offset>= start && m_presaved_offset<=end+2) {
        			setHighlightRange(start, end-start, false);
        		} else {
        			setHighlightRange(start, end-start, true);
        		}
        	} else if ( stmt instanceof LuwCommand  ) {
        		// Same rule as above for LUW command objects.
        		int start = ((LuwCommand)stmt).getStartOffset();
        		int end = ((LuwCommand)stmt).getEndOffset();
        		if ( m_presaved_offset>= start && m_presaved_offset<=end+2) {
        			setHighlightRange(start, end-start, false);
        		} else {
        			setHighlightRange(start, end-start, true);
        		}
        	}
        }
        
    }
    
    public void setOutlinePage(ChangeCommandOutlinePage p_outline)
    {
        // A page set here gets no selection listener from this editor.
        m_outline = p_outline;
    }

    
    /**
     * Creates the changecommand input object
     */
    public void createChangeCommandInput()
    {
        // Builds a new parse input from the current editor input, replacing the earlier one.
        m_ccInput = new ChangeCommandInput(getEditorInput());
    }
 
    /**
     * Runs on the conversion job's thread, so each UI step, from marker deletion to dialogs, is
     * posted with asyncExec. Each failure type is caught and reported here, so these failures do
     * not propagate to the job.
     */
    public void convertChangeCommandInputToChangeList()
    {
    	
        try
        {
        	
        	// Deletion is posted before parsing starts; runnables posted to one display run in
        	// order, so it runs before any markers this parse adds.
        	this.getEditorSite().getShell().getDisplay().asyncExec( new Runnable()
			{
				public void run() {
					// delete the problem markers prior to checking for parser errors
					deleteProblemMarkers();  
				}
			} );
        	
        	
            if ( m_ccInput != null )
            {
                m_ccInput.convertScriptFileToChangeList();

                // The outline gets the new input only after its tree viewer and content provider
                // exist.
                if (m_outline!= null && m_outline.getOutLineTreeViewer() != null && m_outline.getOutLineTreeViewer().getContentProvider() != null){

	            	this.getEditorSite().getShell().getDisplay().asyncExec( new Runnable()
	    			{
	    				public void run() {
	    	                // m_ccInput is read when the runnable runs, not when it is posted.
	    	                m_outline.setChangeCommandInput(m_ccInput);
	    				}
	    			} );
                }
            }
        }
        catch( final ParserRuntimeException luwException )
        {
        	this.getEditorSite().getShell().getDisplay().asyncExec( new Runnable()
			{
				public void run() {
					// Parser errors become problem markers on the UI thread.
					addProblemMarkers( luwException );
				}
			} );
        	
        }
        catch (ArrayIndexOutOfBoundsException e) {
			Activator.log(e);
			this.getEditorSite().getShell().getDisplay().asyncExec( new Runnable()
			{
				public void run() {
					MessageDialog.openError(getEditorSite().getShell(), IAManager.ChangeCommandEditor_ParserError, IAManager.ChangeCommandEditor_ERROR_WERE_ENCOUNTERED_WHEN_PARSING);
					return;
				}
			} );
			
   	    } catch (WrapSQLParserException we){
   	    	// Builds the same message as ContentFormatAction; here the composed text goes only to
   	    	// the dialog, while the parser exception is logged.
   	    	SQLParserException e = (SQLParserException)we.getSQLParserException();
   	    	Activator.log(e);
            List list = e.getErrorInfoList();
            String errorMessage = IAManager.ChangeCommandEditor_SQLParserError; 
            String statement = we.getSQLStatement();
            if(statement != null){
            	errorMessage += LINE_SEPARATOR +  NLS.bind(IAManager.ChangeCommandEditor_Statement, statement);
            }
            if (list != null && list.size() > 0) {
            	Iterator iter = list.iterator();
            	while (iter.hasNext()){
            		SQLParseErrorInfo errorInfo = (SQLParseErrorInfo)iter.next();
            		String parseErrorMsg = errorInfo.getParserErrorMessage();
            		String sourceText = errorInfo.getErrorSourceText();
            		String expectedText = errorInfo.getExpectedText();
            		errorMessage += LINE_SEPARATOR +  NLS.bind(IAManager.ChangeCommandEditor_ErrorMessage, parseErrorMsg) + ", " +
            				 NLS.bind(IAManager.ChangeCommandEditor_SourceText, sourceText) +
            				 ", " + NLS.bind(IAManager.ChangeCommandEditor_ExpectedText, expectedText);
            	}
            }
            
            // Copied into a final local so the anonymous runnable can use it.
            final String emsg = errorMessage;
            
			this.getEditorSite().getShell().getDisplay().asyncExec( new Runnable()
			{
				public void run() {
					MessageDialog.openError(getEditorSite().getShell(), "Wrap SQL Parser Exception", emsg); 
				}
			} );
 	    } catch (ChangeManagerException e){
			Activator.log(e);
			this.getEditorSite().getShell().getDisplay().asyncExec( new Runnable()
			{
				public void run() {					
					MessageDialog.openError(getEditorSite().getShell(), 
											IAManager.ChangeCommandEditor_ChangeManagerException, 
											IAManager.ChangeCommandEditor_ERROR_WERE_ENCOUNTERED_WHEN_PARSING); 
				}
			} );

       	} catch (Exception e){
			// Any other failure is logged and reported with the generic parse error text.
			Activator.log(e);
			this.getEditorSite().getShell().getDisplay().asyncExec( new Runnable()
			{
				public void run() {
					MessageDialog.openError(getEditorSite().getShell(), 
											IAManager.ChangeCommandEditor_Exception, 
											IAManager.ChangeCommandEditor_ERROR_WERE_ENCOUNTERED_WHEN_PARSING); 
				}
			} );
       	}

    }

    /**
     * Removes only markers of exactly the TASK type on the input file itself, not subtypes or
     * children, so AddTaskMarkersOnPhysicalObjects can place a fresh set.
     */
    public void deleteTaskMarkers() {
    	IEditorInput input = this.getEditorInput();
    	if (input instanceof FileEditorInput ){
    		IFile file= ((FileEditorInput)input).getFile();
    		try {
				file.deleteMarkers(IMarker.TASK, false, IResource.DEPTH_ZERO);
			} catch (CoreException e) {
				Activator.log(e);
				MessageDialog.openError(getEditorSite().getShell(), "CoreException", e.toString());
			}
    	}
    }
    
    public void deleteProblemMarkers() {
    	IEditorInput input = this.getEditorInput();
    	if (input instanceof FileEditorInput ){
    		IFile file= ((FileEditorInput)input).getFile();
    		try {
    			// The list is cleared before the markers are deleted; displayErrorDecorator then
    			// adds the file and its folder back and tells the decorator to redraw.
    			m_problemList.clear();
				file.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
				displayErrorDecorator();
			} catch (CoreException e) {
				Activator.log(e);
				MessageDialog.openError(getEditorSite().getShell(), "CoreException", e.toString());
			}
    	}
    }
    
    /**
     * Makes one error marker on the input file for each parse error token, and adds the outline
     * node at each error offset to m_problemList.
     */
    public void addProblemMarkers( ParserRuntimeException p_exp ){
    	IEditorInput input = this.getEditorInput();
    	if (input instanceof FileEditorInput ){
    		IFile file= ((FileEditorInput)input).getFile();
    		// The change manager splits the exception into error tokens; a null list adds nothing
    		// and leaves the decorators as they are.
    		java.util.List errorList = getChangeManager().getParserErrorTokens(p_exp);
    		if (errorList != null){
    			try {
					Iterator iter = errorList.iterator();

					while (iter.hasNext()){
						ParseError errorTokenInfo = (ParseError) iter.next();
						String formattedMsg = getChangeManager().getFormattedErrorMessage(errorTokenInfo);
						
						int lineNumber = errorTokenInfo.getStartLineIndex();
			            Map attributes= new HashMap(11);
			            attributes.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
    					
			            // Example: a token at column 5 with formatted text M gets the
			            // ProblemMarkerMessage text bound with 5 and M; the marker spans from the
			            // token offset to offset plus length.
			            MarkerUtilities.setMessage(attributes, NLS.bind(IAManager.ChangeCommandEditor_ProblemMarkerMessage, new Integer(errorTokenInfo.getStartColumnIndex()), formattedMsg));
			            MarkerUtilities.setLineNumber(attributes, lineNumber);
			            MarkerUtilities.setCharStart(attributes, errorTokenInfo.getOffset());
			            MarkerUtilities.setCharEnd(attributes, errorTokenInfo.getOffset() + errorTokenInfo.getLength());
			            // A problem marker on the file is also found by ErrorDecorator's
			            // infinite-depth marker scan of the file's folders, so they show the error
			            // icon too.
			            MarkerUtilities.createMarker(file, attributes, IMarker.PROBLEM);
			            
			            if ( null != this.m_outline  ){
			            	ChangeCommandInput outlineInput = this.m_outline.getChangeCommandInput();
							if (outlineInput != null){
								Object element = outlineInput.getCorrespondingNodeInOutlinePage(errorTokenInfo.getOffset());
								if (element != null){
									// A node can be added once per error on it; ErrorDecorator
									// only checks whether the list contains an element, so repeats
									// do no harm.
									m_problemList.add(element);
								}
							}
                        }
						
					}
					// Runs once after all markers exist, so the decorator and the outline redraw
					// once for the whole error set.
					displayErrorDecorator();
				} catch (CoreException e) {
					Activator.log(e);
					// A CoreException ends the loop, so the remaining errors get no marker and the
					// decorator is not refreshed.
					MessageDialog.openError(getEditorSite().getShell(), "Change Manager Exception", e.toString());
				}
    		}
    	}
    }
    
    public void displayErrorDecorator(){
    	IEditorInput input = this.getEditorInput();
    	if (input instanceof FileEditorInput ){
    		IFile file= ((FileEditorInput)input).getFile();
    		// The file and its parent join the list so that fireLabelEvent names them and viewers
    		// redraw them. Their icon comes from their markers, because ErrorDecorator judges
    		// resources by markers, not by list membership. Each call appends them again.
    		m_problemList.add(file);
    		IContainer parent = file.getParent();
    		m_problemList.add(parent);
    		// Hands over this editor's own list, so later changes show without another call.
    		ErrorDecorator.setProblemList(m_problemList);
    		ErrorDecorator decorator = ErrorDecorator.getErrorDecorator();
    		// Null when the decorator is disabled; then only the outline refreshes.
    		if (decorator!= null){
    			decorator.fireLabelEvent();
    		}
    		
    		if ( m_outline != null ) { 
    			m_outline.refresh();
    		}
    	}
    }
    
    /**
     * Adds task markers on buffer pool and table space commands.
     */
    private class AddTaskMarkersOnPhysicalObjects extends CommandMarkers
    {
        /**
         * Recreates task markers for change commands about buffer pools or table spaces; with a
         * null input it only starts an indeterminate task. A marker failure stops the loop, shows
         * a dialog and returns an error status.
         */
        public IStatus update( IProgressMonitor p_monitor )
        {
            try
            {
                if ( m_ccInput != null )
                {
                    p_monitor.beginTask(IAManager.ChangeCommandEditor_CalculateMarkers, m_ccInput.getChangeList().size());

                    ChangeList chgList = (ChangeList)m_ccInput.getChangeList();
                    if ( chgList != null && chgList.size() > 0 )
                    {
                        // Old task markers go first so repeated updates do not stack; this happens
                        // only when the list has commands.
                        deleteTaskMarkers();

                        Iterator iter = chgList.iterator();
                        while ( iter.hasNext() )
                        {
                            ChangeCommand chgcmd = (ChangeCommand)iter.next();

                            // A command is kept only when its upper-cased text holds BUFFERPOOL or
                            // TABLESPACE after its first character; a match at index 0 counts like
                            // no match. Example: CREATE BUFFERPOOL BP1 finds it at 7 and is kept.
                            if ( chgcmd.toString().toUpperCase().indexOf("BUFFERPOOL") <= 0
                                    && chgcmd.toString().toUpperCase().indexOf("TABLESPACE") <= 0 )
                            {
                                continue;
                            }
                            Object stmt = m_ccInput.getParseTreeObject(chgcmd);
                            // Only DDL parse objects get a marker; other statement types are
                            // passed over.
                            if ( stmt instanceof DB2DDLObject )
                            {
                                int start = ((DB2DDLObject)stmt).getStartOffset();
                                int end = ((DB2DDLObject)stmt).getEndOffset();
                                IDocument document = getDocumentProvider().getDocument(getEditorInput());
                                IFile file = ((FileEditorInput)getEditorInput()).getFile();
                                try
                                {
                                    // Document lines count from 0 and marker line numbers from 1,
                                    // hence the plus one.
                                    int lineNumber = document.getLineOfOffset(start) + 1;
                                    Map attributes= new HashMap(11);
                                    attributes.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
                                    MarkerUtilities.setMessage(attributes, IAManager.ChangeCommandEditor_POSSIBLE_PROBLEM_ON_PHYSICAL_OBJECT);
                                    MarkerUtilities.setLineNumber(attributes, lineNumber);
                                    MarkerUtilities.setCharStart(attributes, start);
                                    // The marker covers the statement's parse-tree offsets from
                                    // start to end.
                                    MarkerUtilities.setCharEnd(attributes, end);
                                    MarkerUtilities.createMarker(file, attributes, IMarker.TASK);
                                }
                                catch (BadLocationException e)
                                {
                                    Activator.log(e);
                                    MessageDialog.openError(getEditorSite().getShell(), "Change Manager Exception", e.toString());
                                    // Error status carrying the exception's message and the
                                    // exception itself.
                                    return new Status(IStatus.ERROR, "com.ibm.dbtools.cme.cmdeditor.ui", 0, e.getMessage(), e);
                                }
                                catch (CoreException e)
                                {
                                    Activator.log(e);
                                    MessageDialog.openError(getEditorSite().getShell(), "Change Manager Exception", e.toString());
                                    return new Status(IStatus.ERROR, "com.ibm.dbtools.cme.cmdeditor.ui", 0, e.getMessage(), e);
                                }
                            }
                        }
                    }
                }
                else
                {
                    p_monitor.beginTask("", -1);
                }
            }
            finally
            {
                // done runs on every path, including the early error returns.
                p_monitor.done();
            }
            // Returned as completed also when the input was null or held no commands.
            return new Status(IStatus.OK, "com.ibm.dbtools.cme.cmdeditor.ui", 0, IAManager.ChangeCommandEditor_JobCompletedMessage, null);
        }
    }

    public static String copyright() {
        return "Licensed Materials - Property of Acme 5724-X85 \u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
    }
    
    /**
     * Background job that runs convertChangeCommandInputToChangeList; the editor keeps one
     * instance and reschedules it.
     */
    class ConvertToChangeListJob extends org.eclipse.core.runtime.jobs.Job
    {
        ConvertToChangeListJob ( String p_name )
        {
            super ( p_name );
        }
        
        public IStatus run ( IProgressMonitor p_monitor )
        {
            // A total of -1 gives an indeterminate progress bar, since the conversion reports no
            // steps.
            p_monitor.beginTask ( IAManager.ChangeCommandEditor_CHECKING_CHG_CMDS, -1 );
            
            try
            {
                convertChangeCommandInputToChangeList();
                p_monitor.done();
            }
            catch ( Exception e )
            {
				Activator.log(e);
                // An exception that escapes the conversion becomes the job's error status; the
                // finally block still calls done.
                return new Status ( IStatus.ERROR, "com.ibm.dbtools.cme.cmdeditor.ui", 0, e.getMessage(), e );
            }
            finally
            {
	            p_monitor.done();
            }
            return new Status ( IStatus.OK, "com.ibm.dbtools.cme.cmdeditor.ui", 0, IAManager.ChangeCommandEditor_JobCompletedMessage, null);
        }
    }

    protected ChangeManager getChangeManager()
    {
        // The shared change manager from ChangeServices, used to format parser exceptions and to
        // split them into error tokens.
        return ChangeServices.getChangeManager();
    }
}
