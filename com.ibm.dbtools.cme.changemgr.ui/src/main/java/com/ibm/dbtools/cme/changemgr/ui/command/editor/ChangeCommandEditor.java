package com.ibm.dbtools.cme.changemgr.ui.command.editor;

import com.ibm.db.models.db2.ddl.DB2DDLObject;
import com.ibm.db.models.db2.luw.commands.LuwCommand;
import com.ibm.db.parsers.db2.luw.LuwParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.parser.ParseError;
import com.ibm.dbtools.cme.sql.internal.exception.WrapSQLParserException;
import com.ibm.db.parsers.db2.luw.cme.CMELuwParserManager;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParseErrorInfo;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserException;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.SQLPartitionScanner;
import com.ibm.dbtools.cme.cmdeditor.ui.internal.editor.sql.SQLSetStatementTerminatorDialog;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.SQLSourceScanner;
import com.ibm.dbtools.cme.cmdeditor.ui.internal.editor.sql.SQLStatementTerminatorSupport;
import com.ibm.dbtools.cme.changemgr.ui.command.editor.util.FormatText;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.SQLColorProvider;
import com.ibm.dbtools.cme.changemgr.ui.decorators.ErrorDecorator;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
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
import org.eclipse.jface.text.source.Annotation;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.ITextEditorHelpContextIds;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;
import org.eclipse.ui.ide.IDEActionFactory;
import org.eclipse.ui.ide.FileStoreEditorInput;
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
 * Text editor that will display SQL text.
 */
public class ChangeCommandEditor extends AbstractDecoratedTextEditor 
                              implements ISelectionChangedListener {

    /** The ID of this editor. */
    public static final String ID = 
      "com.ibm.dbtools.cme.changemgr.ui.command.editor.ChangeCommandEditor"; //$NON-NLS-1$

    /** Color provider used for SQL syntax highlighting. */
    private static SQLColorProvider m_ColorProvider; 

    /** Number of open instances of this editor that share the color provider. */
    private static int m_openEditorCount = 0;
    
    /** Used by the editor to format text properly for the user. */
    private static SQLSourceScanner m_SQLSourceScanner; 

    /** Used by the editor to partition the SQL text. */
    private static SQLPartitionScanner m_PartitionScanner;
    
    /** List to keep track of sql statements that are suspect */
    private List m_problemList = new ArrayList();
    
    /** ChangeCommandOutlinePage that relates to this part.*/
    private ChangeCommandOutlinePage m_outline;
    
    /** ProjectionSupport instance for this part. */
    private ProjectionSupport m_ProjectionSupport;

    /** Selected data object in the editor */
    private Object m_selectedObject;

    /** Variable to store the previously saved offset value */
    private int m_presaved_offset = 0;

    /** Keeps track of the change commands that are being edited. 
        It is used to populate the ChangeCommandOutlinePage.*/
    private ChangeCommandInput m_ccInput; 

    /** The support class for the change command editor's statement terminator.*/
    private SQLStatementTerminatorSupport m_StatementTerminatorSupport;
    
    /** the filepath of the SQL script */
    private IPath m_filePath;

    /** listener for outline selection change */
    private ISelectionChangedListener m_outlineSelectionListner
      = new OutlineSelectionChangedListener();

    /** the job to convert SQL script to the change list in the background */
    private ConvertToChangeListJob m_convertToChangeListJob = 
        new ConvertToChangeListJob(IAManager.getString("ChangeCommandEditor.ConvertToChangeListJobJobTitle")); //$NON-NLS-1$

    /** new line separator */
    final String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$
    
    /**
     * Private inner class that lets the user change the statement
     *  terminator through a dialog.
     */
    private class StatementTerminatorAction
       extends TextEditorAction {
    
       // -----------------------------------------------------------------------------
       // Constructor
       // -----------------------------------------------------------------------------
    
       /** 
        * Creates the action.
        */
       public StatementTerminatorAction(ResourceBundle p_Bundle,
                                    String p_Prefix,
                                    ITextEditor p_Editor) {
          super(p_Bundle, p_Prefix, p_Editor);
       }
    
    
       // -----------------------------------------------------------------------------
       // Overrides methods defined in org.eclipse.jface.action.Action
       // -----------------------------------------------------------------------------
    
       /** 
        * @see org.eclipse.jface.action.Action#run()
        */
       public void run() {
          SQLStatementTerminatorSupport sts = getSQLStatementTerminatorSupport();
          addPropertyChangeListener(sts);
          String st = sts.getStatementTerminator();
          Shell shell = Display.getCurrent().getActiveShell();
          SQLSetStatementTerminatorDialog dialog = new SQLSetStatementTerminatorDialog(shell, st);
          int ret = dialog.open();
          // A return code of 0 is the dialog's OK code. Any other code leaves the terminator
          // unchanged.
          if (ret == 0) { // 0 if ok was clicked in the dialog
             String newStatementTerminator = dialog.getValue();
             // The change is sent as a property event, and the SQLStatementTerminatorSupport
             // registered as a listener applies the new terminator.
             firePropertyChange("SQLstatementTerminator", //$NON-NLS-1$
                                st,
                                newStatementTerminator);
          }
       }
    }

    /**
     * Private inner class that adds a comment to the document.
     */
    private class AddCommentAction extends TextEditorAction {
       
       // ----------------------------------------------------------------------
       // Constructors
       // ----------------------------------------------------------------------
       
       /**
        * Standard constructor.
        */
       public AddCommentAction(ResourceBundle p_Bundle,
                                    String p_Prefix,
                                    ITextEditor p_Editor) {
          super(p_Bundle, p_Prefix, p_Editor);
       }
       
       // ----------------------------------------------------------------------
       // Methods overriding Action
       // ----------------------------------------------------------------------

       /**
        * Called when the user selects this menu item.  
        */
       public void run() {
          IDocument doc = getDocumentProvider().getDocument(getEditorInput());
    
          FormatText ft = new FormatText(ChangeCommandEditor.this, doc);
          try {
             // Failures are logged and shown in a dialog rather than thrown out of the action.
             ft.addComment();
          }
          catch (Exception ex) {
             ChgMgrUiPlugin.log(ex);
             MessageDialog.openError(getEditorSite().getShell(), 
                                     IAManager.getString("ChangeCommandEditor.CommentError"), //$NON-NLS-1$
                                     IAManager.getString("ChangeCommandEditor.CommentExceptionError")); //$NON-NLS-1$
          }
       }
    }
    
    /**
     * Private inner class that removes a comment from the document.
     */
    private class RemoveCommentAction extends TextEditorAction {
       
       // ----------------------------------------------------------------------
       // Constructors
       // ----------------------------------------------------------------------
       
       /**
        * Standard constructor.
        */
       public RemoveCommentAction(ResourceBundle p_Bundle,
                                    String p_Prefix,
                                    ITextEditor p_Editor) {
          super(p_Bundle, p_Prefix, p_Editor);
       }
       
       // ----------------------------------------------------------------------
       // Methods overriding Action
       // ----------------------------------------------------------------------

       /**
        * Called when the user selects this menu item.  
        */
       public void run() {
          IDocument doc = getDocumentProvider().getDocument(getEditorInput());

          FormatText ft = new FormatText(ChangeCommandEditor.this, doc);
          try {
             ft.removeComment();
          }
          catch (Exception ex) {
             ChgMgrUiPlugin.log(ex);
             MessageDialog.openError(getEditorSite().getShell(), 
                                     IAManager.getString("ChangeCommandEditor.UnCommentError"), //$NON-NLS-1$
                                     IAManager.getString("ChangeCommandEditor.UnCommentExceptionError")); //$NON-NLS-1$
          }
       }
    }
    
    /**
     * Private inner class that handles the format function for the UI.
     */
    private class ContentFormatAction
       extends TextEditorAction {
       
       // ----------------------------------------------------------------------
       // Constructors
       // ----------------------------------------------------------------------
       
       /**
        * Standard constructor.
        */
       public ContentFormatAction(ResourceBundle p_Bundle,
                                    String p_Prefix,
                                    ITextEditor p_Editor) {
          super(p_Bundle, p_Prefix, p_Editor);
       }
       
       // ----------------------------------------------------------------------
       // Methods overriding Action
       // ----------------------------------------------------------------------

       /**
        * Called when the user selects this menu item.  
        */
       public void run() {
          IDocument doc = getDocumentProvider().getDocument(getEditorInput());

          FormatText ft = new FormatText(ChangeCommandEditor.this, doc);
          try {
             ft.format();
          }
          catch(com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException ex) {
            String msg = com.ibm.db.parsers.db2.luw.cme.v9.CMELuwParserManager.INSTANCE.formatParseRuntimeException(ex);
            ChgMgrUiPlugin.logErrorMessage(msg);
            MessageDialog.openError(getEditorSite().getShell(), 
                                          IAManager.getString("ChangeCommandEditor.FormatError"), //$NON-NLS-1$
                                          IAManager.getString("ChangeCommandEditor.FormatExceptionError")); //$NON-NLS-1$
          }
          catch(com.ibm.db.parsers.db2.luw.LuwParserRuntimeException ex) {
            // Each parser generation has its own exception type and manager, so each catch formats
            // its exception with the matching manager.
            String msg = CMELuwParserManager.INSTANCE.formatParseRuntimeException(ex);
            ChgMgrUiPlugin.logErrorMessage(msg);
            MessageDialog.openError(getEditorSite().getShell(), 
                                          IAManager.getString("ChangeCommandEditor.FormatError"), //$NON-NLS-1$
                                          IAManager.getString("ChangeCommandEditor.FormatExceptionError")); //$NON-NLS-1$
          }
          catch(WrapSQLParserException we) {
             // The wrapped parser exception holds the failing statement and a list of errors. Each
             // error adds a line with its message, source text and expected text to the text that
             // is logged and shown.
             SQLParserException spe = (SQLParserException) we.getSQLParserException(); 
             ChgMgrUiPlugin.log(spe);
             List errorInfoList = spe.getErrorInfoList();
             String msg = IAManager.getString("ChangeCommandEditor.SQLParserError"); //$NON-NLS-1$
             String statement = we.getSQLStatement();
             if ((statement != null)) {
                msg += LINE_SEPARATOR
                           + IAManager.getString("ChangeCommandEditor.Statement") //$NON-NLS-1$
                           + statement;
             }
             // A null or empty error list leaves only the heading and, when present, the statement
             // in the message.
             if ((errorInfoList != null) && (errorInfoList.size() > 0)) {
                Iterator i = errorInfoList.iterator();
                while (i.hasNext()) {
                   SQLParseErrorInfo errorInfo = (SQLParseErrorInfo)i.next();
                   String errorMsg = errorInfo.getParserErrorMessage();
                   String sourceText = errorInfo.getErrorSourceText();
                   String expectedText = errorInfo.getExpectedText();
                   msg += LINE_SEPARATOR
                          + IAManager.getString("ChangeCommandEditor.ErrorMessage") //$NON-NLS-1$
                          + errorMsg
                          + ", "  //$NON-NLS-1$
                          + IAManager.getString("ChangeCommandEditor.SourceText") //$NON-NLS-1$
                          + sourceText
                          + ", "  //$NON-NLS-1$
                          + IAManager.getString("ChangeCommandEditor.ExpectedText") //$NON-NLS-1$
                          + expectedText;
                }
             }
             ChgMgrUiPlugin.logErrorMessage(msg);
             MessageDialog.openError(getEditorSite().getShell(), 
                                     IAManager.getString("ChangeCommandEditor.ParserError"), //$NON-NLS-1$
                                     IAManager.getString("ChangeCommandEditor.IncorrectSyntaxError") //$NON-NLS-1$
                                     + " " //$NON-NLS-1$
                                     + msg);
          }
          catch (ArrayIndexOutOfBoundsException e0) {
             ChgMgrUiPlugin.log(e0);
             MessageDialog.openError(getEditorSite().getShell(), 
                   IAManager.getString("ChangeCommandEditor.FormatError"), //$NON-NLS-1$
                   IAManager.getString("ChangeCommandEditor.ERROR_WERE_ENCOUNTERED_WHEN_PARSING")); //$NON-NLS-1$
          }
          catch (StringIndexOutOfBoundsException e1) {
             ChgMgrUiPlugin.log(e1);
             MessageDialog.openError(getEditorSite().getShell(), 
                   IAManager.getString("ChangeCommandEditor.FormatError"), //$NON-NLS-1$
                   IAManager.getString("ChangeCommandEditor.FormatExceptionError")); //$NON-NLS-1$
          }
          catch (ChangeManagerException cme1) {
             ChgMgrUiPlugin.log(cme1);
             MessageDialog.openError(getEditorSite().getShell(), 
                   IAManager.getString("ChangeCommandEditor.FormatError"), //$NON-NLS-1$
                   IAManager.getString("ChangeCommandEditor.FormatExceptionError")); //$NON-NLS-1$
          }
          catch (Exception e2) {
             ChgMgrUiPlugin.log(e2);
             MessageDialog.openError(getEditorSite().getShell(), 
                   IAManager.getString("ChangeCommandEditor.FormatError"), //$NON-NLS-1$
                   IAManager.getString("ChangeCommandEditor.FormatExceptionError")); //$NON-NLS-1$
          }
       }
    }

    /**
     * Contribute the fold action
     */
    private class DefineFoldingRegionAction extends TextEditorAction {
       
       // -----------------------------------------------------------------------------
       // Constructors
       // -----------------------------------------------------------------------------
       
       /** 
        * Constructs an instance of this class. 
        * @param p_Bundle Resource bundle for this class.
        * @param p_Prefix Key prefix for this class.
        * @param p_Editor The editor associated with this action.
        */
       public DefineFoldingRegionAction(ResourceBundle p_Bundle, String p_Prefix, ITextEditor p_Editor) {
          super(p_Bundle, p_Prefix, p_Editor);
       }
    
       // -----------------------------------------------------------------------------
       // Utility methods
       // -----------------------------------------------------------------------------      
       /**
        * Obtains the ProjectionAnnotationModel object that allows for the creation
        *  of the custom fold regions (by the user). 
        *  
        * @param p_Editor Editor for which the annotation model is needed.
        * @return Annotation model which will be used to make the folds.
        */
       private IAnnotationModel getAnnotationModel(ITextEditor p_Editor) {
          // The projection model is obtained through the editor's adapter. It may be null when
          // projection is not enabled, and run checks for that.
          return (IAnnotationModel)p_Editor.getAdapter(ProjectionAnnotationModel.class);
       }
    
       // -----------------------------------------------------------------------------
       // Overrides methods defined in org.eclipse.jface.action.Action
       // -----------------------------------------------------------------------------
    
       /** 
        * Handles the event for when the user clicks on this menu item.
        *  
        * @see org.eclipse.jface.action.Action#run()
        */
       public void run() {
          ITextEditor editor = getTextEditor();
          
          ISelection raw = editor.getSelectionProvider().getSelection();
          if (raw instanceof ITextSelection) {
              ITextSelection selection= (ITextSelection) raw;
              // An empty text selection adds no fold.
              if (!selection.isEmpty()) {
              
                  IAnnotationModel model = getAnnotationModel(editor);
                  if (model != null) {
                      
                      int start = selection.getStartLine();
                      int stop = selection.getEndLine();
                      try {
                          IDocument document=editor.getDocumentProvider().getDocument(editor.getEditorInput());
                          int offset = document.getLineOffset(start);
                          // Taking the offset of the line after the last selected line makes the
                          // fold cover whole lines, including the last line's delimiter. For
                          // example, selecting lines 3 to 5 folds from the start of line 3 up to
                          // the start of line 6. If the selection ends on the document's last
                          // line, there is no next line, so this throws BadLocationException and
                          // no fold is added.
                          int endOffset= document.getLineOffset(stop + 1);
                          Position position = new Position(offset, endOffset - offset);
                          Annotation annotation= new ProjectionAnnotation();
                          model.addAnnotation(annotation, position);
                      }
                      catch (BadLocationException e) {
                      //ignore
                      }
                  }
              }
          }
       }
    }
    

    /**
     * Constructs a new text editor. This is where the SQLSourceScanner 
     *  is created for this editor.
     */
     public ChangeCommandEditor() {
        super();
        // The constructor replaces the static color provider and source scanner, and these are
        // shared by every open instance of this editor.
        m_openEditorCount++;
        m_ColorProvider = new SQLColorProvider();    
        m_SQLSourceScanner = new SQLSourceScanner(getColorProvider());   
        setRangeIndicator(new DefaultRangeIndicator());
        m_StatementTerminatorSupport = new SQLStatementTerminatorSupport(null) {
            protected IDocument getDocument() {
                return getDocumentProvider().getDocument(getEditorInput());
            }
        };
    }

    /**
     * Make sure to call super. Additionally, we also kick off
     *  the SourceViewerConfiguration instance here.
     */
    protected void initializeEditor() {
        super.initializeEditor();
        setSourceViewerConfiguration(new ChangeCommandEditorSourceViewerConfiguration());
    }
    
    /** 
     * Gets the SQL source scanner. May instantiate the source scanner. 
     * 
     * @return The SQL Source Scanner
     */
    public static SQLSourceScanner getSQLCodeScanner() {
        if (m_SQLSourceScanner == null) {
            m_SQLSourceScanner = new SQLSourceScanner(getColorProvider());
        }
        return m_SQLSourceScanner;
    }

   /**
    * Gets the the color provider. May instantiate the color provider.
    * 
    * @return The color provider for textual highlighting
    */
   public static SQLColorProvider getColorProvider(){
        if (m_ColorProvider == null) {
            m_ColorProvider = new SQLColorProvider();
        }
        return m_ColorProvider;
    }
   
   /**
     * Gets the statement terminator support. This support class is used to 
     *  set and get the DB2 statement terminator.
     *  
     * @return The SQL Statement Terminator support class
     */
   public SQLStatementTerminatorSupport getSQLStatementTerminatorSupport() {
      return m_StatementTerminatorSupport;
   }
    
    /**
     * This assumes the shared color provider still exists, since it is called without a null
     * check.
     */
    public static void disposeColorProvider() {
        m_ColorProvider.dispose();
    }

    /**
     * createActions - must call super.createActions.  Additionally,
     *  we create editor-specific actions such as the statement terminator 
     *  action and the content formatting action.
     *  This method will be called during the initialization of the editor, 
     *  before methods that rely on actions, such as a keybinding service,
     *  are called.
     *  We also create global actions.  In this case, the add task action.
     */
    protected void createActions() {
        super.createActions();
        // The action prefixes and ids are looked up through IAManager. The same keys must be used
        // in editorContextMenuAboutToShow, or the menu will not find the actions.
        ResourceBundle bundle =
            ChgMgrUiPlugin.getDefault().getResourceBundle();
        
        // Content assist is run as a text operation on the source viewer.
        IAction action = new TextOperationAction(bundle, 
                                                 IAManager.getString("ChangeCommandEditor.ContentAssistProposalAction"), //$NON-NLS-1$
                                                 this,
                                                 ISourceViewer.CONTENTASSIST_PROPOSALS);
        action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
        setAction(IAManager.getString("ChangeCommandEditor.ContentAssistProposalAction2"), action); //$NON-NLS-1$
        
        action = new ContentFormatAction(bundle, 
                                         IAManager.getString("ChangeCommandEditor.ContentFormatProposalAction"), //$NON-NLS-1$
                                         this);
        setAction(IAManager.getString("ChangeCommandEditor.ContentFormatProposalAction2"), action); //$NON-NLS-1$
        
        ResourceAction a = new AddTaskAction(bundle, 
                                             IAManager.getString("ChangeCommandEditor.AddTaskActionTitle"), //$NON-NLS-1$
                                             this);
        a.setHelpContextId(ITextEditorHelpContextIds.ADD_TASK_ACTION);
        a.setActionDefinitionId("org.eclipse.ui.edit.addTask"); //$NON-NLS-1$
        setAction(IDEActionFactory.ADD_TASK.getId(), a);
        
        action = new StatementTerminatorAction(bundle, 
                                               "StatementTerminator.", //$NON-NLS-1$
                                               this);
        setAction(IAManager.getString("ChangeCommandEditor.StatementTerminatorAction"), action); //$NON-NLS-1$
        SQLStatementTerminatorSupport sts = getSQLStatementTerminatorSupport();
        // The terminator support listens to this action's property changes, so it receives the
        // value the dialog fires.
        action.addPropertyChangeListener(sts);
        
        action = new AddCommentAction(bundle, 
                                      "Comment.", //$NON-NLS-1$
                                      this);
        setAction(IAManager.getString("ChangeCommandEditor.CommentAction"), action); //$NON-NLS-1$
        
        action = new RemoveCommentAction(bundle, 
                                         "UnComment.", //$NON-NLS-1$
                                         this);
        setAction(IAManager.getString("ChangeCommandEditor.UnCommentAction"), action); //$NON-NLS-1$
    }
    
    /** no input is needed in standard context menu 
     * 
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#isEditorInputIncludedInContextMenu()
     */
    protected boolean isEditorInputIncludedInContextMenu() {
       // Returning false keeps the editor input out of the context menu contributions.
       return false;
    }
    
    /**
     * If the user right-clicks in the text editor, we give them 
     *  some extra options: Content Assist, Format Content, Statement Terminator,
     *  Comment and Uncomment.
     * @param p_menu the right-click context menu
     * 
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#editorContextMenuAboutToShow(org.eclipse.jface.action.IMenuManager)
     */
    public void editorContextMenuAboutToShow(IMenuManager p_menu) {
        super.editorContextMenuAboutToShow(p_menu);
        
        addAction(p_menu, IAManager.getString("ChangeCommandEditor.ContentAssistProposalMenuItem")); //$NON-NLS-1$
        addAction(p_menu, IAManager.getString("ChangeCommandEditor.ContentFormatProposalMenuItem")); //$NON-NLS-1$
        addAction(p_menu, IAManager.getString("ChangeCommandEditor.StatementTerminatorMenuItem")); //$NON-NLS-1$
        addAction(p_menu, IAManager.getString("ChangeCommandEditor.CommentActionMenuItem")); //$NON-NLS-1$
        addAction(p_menu, IAManager.getString("ChangeCommandEditor.UnCommentActionMenuItem")); //$NON-NLS-1$
    }
    
    /**
     * Creates the source viewer to be used by this editor.
     * As we are implementing our own projection viewer, we have to override this method.
     *
     * @param p_parent the parent composite to contain the source viewer
     * @param p_ruler the vertical ruler used for this source viewer
     * @param p_styles the SWT style bits to be used to configure the source viewer widget.
     * @return the newly created projection viewer
     */
    protected ISourceViewer createSourceViewer(Composite p_parent, IVerticalRuler p_ruler, int p_styles) {
         // Set help context ID for the composite.
         ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(p_parent, 
           "com.ibm.dbtools.cme.doc.change_command_editor"); //$NON-NLS-1$
        
        fAnnotationAccess = createAnnotationAccess();
        fOverviewRuler = createOverviewRuler(getSharedColors());

        // A ProjectionViewer is created instead of the default viewer so that folding can be
        // installed in createPartControl. The annotation access and overview ruler are created
        // first because that viewer needs the overview ruler.
        ISourceViewer viewer = new ProjectionViewer(p_parent, p_ruler,
            getOverviewRuler(), isOverviewRulerVisible(), p_styles);

        // ensure decoration support has been created and configured.
        getSourceViewerDecorationSupport(viewer);

        return viewer;
   }
    
    /**
     * Create part control. Recreates the change command input, installs the
     * projection support and schedules the conversion to the change list.
     *  
     * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
     *  
     * @param p_parent the parent composite
     */
    public void createPartControl(Composite p_parent) {
        super.createPartControl(p_parent);
        // The input is built here because getEditorInput is set by this point, and the job
        // scheduled below converts it.
        createChangeCommandInput();
        
        ProjectionViewer pv = (ProjectionViewer)getSourceViewer();
        m_ProjectionSupport = new ProjectionSupport(pv, getAnnotationAccess(), getSharedColors());      
        
        // These annotation types are summarized on folded regions, so errors and warnings inside a
        // collapsed fold still show at the fold.
        m_ProjectionSupport.addSummarizableAnnotationType("org.eclipse.ui.workbench.texteditor.error");               // $NON-NLS-1$
        m_ProjectionSupport.addSummarizableAnnotationType("org.eclipse.ui.workbench.texteditor.warning");           // $NON-NLS-1$
        m_ProjectionSupport.install(); 

        //turn projection on, which adds the projection annotation model
        pv.doOperation(ProjectionViewer.TOGGLE); 
        
        if (getSelectionProvider() instanceof IPostSelectionProvider) {
            IPostSelectionProvider provider = (IPostSelectionProvider) this.getSelectionProvider();
            // A post-selection listener is notified after the caret settles, not on every
            // keystroke move, so the outline is not resynced continuously while the user types.
            provider.addPostSelectionChangedListener(this);
        }

        // The first parse is scheduled once the controls and the change command input exist,
        // because the job reads m_ccInput and may update the outline.
        m_convertToChangeListJob.schedule();
    }
    
    /**
     * Given an offset and length, expose them in the source viewer.
     * 
     * @param p_Offset 
     * @param p_Length
     * 
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#adjustHighlightRange(int, int)
     */
    protected void adjustHighlightRange(int p_Offset, int p_Length) {
        ISourceViewer viewer= getSourceViewer();
        // Exposing the model range unfolds any collapsed region that covers the highlighted
        // statement.
        if (viewer instanceof ITextViewerExtension5) {
            ITextViewerExtension5 extension= (ITextViewerExtension5) viewer;
            extension.exposeModelRange(new Region(p_Offset, p_Length));
            
        } 
  }
    
    
    /**
     * Returns a custom outline page for the eclipse views content outline
     * 
     * @param p_adapter See org.eclipse.core.runtime.IAdaptable 
     *                   for the description of this method.
     */
     public Object getAdapter(Class p_adapter) {
        if (IContentOutlinePage.class.equals(p_adapter)) {
            // The outline page is created once, on the first request. The selection listener is
            // attached at that point, so later requests do not add it again.
            if (m_outline == null) {
                m_outline = new ChangeCommandOutlinePage(this);
				m_outline.addSelectionChangedListener(m_outlineSelectionListner);
            }
            return m_outline;
        }
        return super.getAdapter(p_adapter);
    }
    
    public void doSave(IProgressMonitor p_progressMonitor) {
        super.doSave(p_progressMonitor);
        // A new input is built after saving, so that the next conversion reads what was just saved
        // rather than the earlier state.
        createChangeCommandInput();
        m_convertToChangeListJob.schedule();
    }
    
    public void dispose() {
        super.dispose();
        // Reverting the shared text file buffer discards edits that were never saved, so other
        // users of the same buffer see the file's contents again.
        if (m_filePath != null) {
            ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
            ITextFileBuffer fileBuff = fbm.getTextFileBuffer(m_filePath);
            if (fileBuff != null) {
                try {
                    fileBuff.revert(null);
                } catch (Exception e) {}
            }
        }
        if (m_ccInput != null) {
            m_ccInput.dispose();
            m_ccInput = null;
        }
        // The color provider and scanners are static, so they are shared by every editor instance.
        // The color provider is disposed here only when the last open instance closes, and the
        // static getters create it again the next time it is used.
        m_openEditorCount--;
        if (m_openEditorCount <= 0 && m_ColorProvider != null) {
            m_ColorProvider.dispose();
            m_ColorProvider = null;            
        }
        m_outlineSelectionListner = null;
        m_StatementTerminatorSupport = null;
        m_filePath = null;
        m_convertToChangeListJob = null;
        m_PartitionScanner = null;
        m_SQLSourceScanner = null;
    }

	public void doSetInput(IEditorInput p_input) throws CoreException {
   	   super.doSetInput(p_input);
   	   // Only workspace file inputs have a path here. For other inputs m_filePath stays null, so
   	   // dispose skips reverting the buffer.
   	   if ((p_input != null) && (p_input instanceof FileEditorInput)) {
   	       m_filePath = ((FileEditorInput)p_input).getPath();
           IDocumentProvider provider = getDocumentProvider();
           if (provider != null) {
              IDocument doc = provider.getDocument(p_input);
              if ((doc != null) && (doc instanceof IDocumentExtension3)) {
                  IDocumentExtension3 docE3 = (IDocumentExtension3)doc;
                  IDocumentPartitioner dp = new FastPartitioner(getSQLPartitionScanner(),
                                                SQLPartitionScanner.SQL_PARTITION_TYPES);
                  // The partitioner is connected to the document and then registered under the
                  // "__sql_partitioning" name. That name must match the partitioning the viewer
                  // configuration asks for.
                  dp.connect(doc);
                  docE3.setDocumentPartitioner("__sql_partitioning", dp); //$NON-NLS-1$
              }                  
          }                                
    	}
	}
	
    public ChangeCommandInput getChangeCommandInput() {
        return m_ccInput;
    }
    
    /**
     * @return the problemList
     */
    public List getProblemList() {
        return m_problemList;
    }
    
    
    /** 
     * Gets the SQL Partioning scanner.
     *  
     * @return The instance of the partitioning scanner for SQL
     */
    public static SQLPartitionScanner getSQLPartitionScanner() {
       if (m_PartitionScanner == null) {
            m_PartitionScanner = new SQLPartitionScanner();
       }
       return m_PartitionScanner;
    }
    
    /* (non-Javadoc)
    * @see org.eclipse.ui.IEditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
    */
    public void init(IEditorSite p_site, IEditorInput p_input)
           throws PartInitException {
        // The document provider must be set before super.init. That call runs doSetInput, which
        // asks this provider for the document to attach the partitioner.
        setDocumentProvider(new TextFileDocumentProvider());
        super.init(p_site, p_input);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
     */
    public void selectionChanged(SelectionChangedEvent p_event) {
       Object obj = p_event.getSelection();
       if (obj instanceof TextSelection) {
          TextSelection ts = (TextSelection)obj;
          int offset = ts.getOffset();
          if (m_outline != null) {
             ChangeCommandInput cci = m_outline.getChangeCommandInput();
             if (cci != null) {
                Object node = cci.getCorrespondingNodeInOutlinePage(offset);
                // The caret offset is saved even when no outline node matches it, because
                // doOutlineSelectionChanged compares against the latest caret position.
                m_presaved_offset = offset;
                if (node != null) {
                   /* If the corresponding object is different, select it in the outline */
                   if (!(m_selectedObject == node)) {
                      m_selectedObject = node;
                      StructuredSelection selection = new StructuredSelection(m_selectedObject);
                      m_outline.setSelection(selection);
                   }
                }
             }
          }
       }
    }

    /**
     * Highlights the statement that belongs to the command selected in the outline.
     * @param p_event
     */
    public void doOutlineSelectionChanged(SelectionChangedEvent p_event) {
        StructuredSelection selection = (StructuredSelection)p_event.getSelection();
        Object result = selection.getFirstElement();
        if(result instanceof ChangeCommand){                                 
           // This assumes the outline exists, which holds because this method is reached through
           // the listener attached when the outline page is created.
           ChangeCommandInput cci = m_outline.getChangeCommandInput();
           Object object = cci.getParseTreeObject((ChangeCommand)result);
           if (object instanceof DB2DDLObject) {                                    
              int startOffset = ((DB2DDLObject)object).getStartOffset();
              int endOffset = ((DB2DDLObject)object).getEndOffset();
              //check if the current offset is present between start and end offset
              if (((m_presaved_offset < startOffset)) || (m_presaved_offset > (endOffset+2))) {
                 // The highlight length is endOffset minus startOffset. For example, start 10 and
                 // end 40 highlight 30 characters.
                 setHighlightRange(startOffset, (endOffset - startOffset), true);
              }
              else {
                 setHighlightRange(startOffset, (endOffset - startOffset), false);
              }
           }
           else if (object instanceof LuwCommand) {
              int startOffset = ((LuwCommand)object).getStartOffset();
              int endOffset = ((LuwCommand)object).getEndOffset();
              //check if the current offset is present between start and end offset
              if (((m_presaved_offset < startOffset)) || (m_presaved_offset > (endOffset+2))) {
                 setHighlightRange(startOffset, (endOffset - startOffset), true);
              }
              else {
                 setHighlightRange(startOffset, (endOffset - startOffset), false);
              }
           }
        }
    }
       
    /**
     * Setting the outlinepage
     */
    public void setOutlinePage(ChangeCommandOutlinePage p_outline) {
        m_outline = p_outline;
    } 
       
    /**
    * Creates the change command input for the current editor input.
    */
    public void createChangeCommandInput() {
        m_ccInput = new ChangeCommandInput(getEditorInput());
    }
    
    /**
     * converts the SQL script to change list
     * following exceptions are handled
     * parser runtime exception
     * parser exception
     * change manager exception
     * exception
     */
    public void convertChangeCommandInputToChangeList() {
        try {
            // The conversion runs on the background job's thread, so all marker and widget work is
            // posted to the UI thread with asyncExec. Marker deletion is queued first, so it runs
            // before any markers or outline update queued later by this same call.
            getEditorSite().getShell().getDisplay().asyncExec(new Runnable() {
                public void run() {
                    deleteProblemMarkers();                    
                }
            });
            if (m_ccInput != null) {
                m_ccInput.convertScriptFileToChangeList();
                if (m_outline != null && m_outline.getOutLineTreeViewer() != null && 
                   m_outline.getOutLineTreeViewer().getContentProvider() != null) {
                    // The outline receives the converted input only when its tree viewer and
                    // content provider exist. Until the outline page has been created, setting the
                    // input would have nothing to show it in.
                    getEditorSite().getShell().getDisplay().asyncExec(new Runnable() {
                        public void run() {
                            m_outline.setChangeCommandInput(m_ccInput);
                        }
                    });
                }
            }            
        }
        catch(final com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException luwException) {
            getEditorSite().getShell().getDisplay().asyncExec(new Runnable() {
                public void run() {
                    addProblemMarkers(luwException);
                }
            });
        }
        catch(final LuwParserRuntimeException luwException) {
            // Parser failures become problem markers rather than a dialog. The exception is
            // captured as final so the UI-thread runnable can use it.
            getEditorSite().getShell().getDisplay().asyncExec(new Runnable() {
                public void run() {
                    addProblemMarkers(luwException);
                }
            });
        }
        catch (ArrayIndexOutOfBoundsException e0) {
            ChgMgrUiPlugin.log(e0);
            getEditorSite().getShell().getDisplay().asyncExec(new Runnable() {
                public void run() {
                    MessageDialog.openError(getEditorSite().getShell(), 
                         IAManager.getString("ChangeCommandEditor.ParserError"), //$NON-NLS-1$
                         IAManager.getString("ChangeCommandEditor.ERROR_WERE_ENCOUNTERED_WHEN_PARSING")); //$NON-NLS-1$
                }
            });
        }
        catch(WrapSQLParserException we) {
           SQLParserException spe = (SQLParserException) we.getSQLParserException(); 
           ChgMgrUiPlugin.log(spe);
           List errorInfoList = spe.getErrorInfoList();
           String errMsg = IAManager.getString("ChangeCommandEditor.SQLParserError"); //$NON-NLS-1$
           String statement = we.getSQLStatement();
           if ((statement != null)) {
               errMsg += LINE_SEPARATOR
                         + IAManager.getString("ChangeCommandEditor.Statement") //$NON-NLS-1$
                         + statement;
           }
           if ((errorInfoList != null) && (errorInfoList.size() > 0)) {
              Iterator i = errorInfoList.iterator();
              while (i.hasNext()) {
                 SQLParseErrorInfo errorInfo = (SQLParseErrorInfo)i.next();
                 String errorMsg = errorInfo.getParserErrorMessage();
                 String sourceText = errorInfo.getErrorSourceText();
                 String expectedText = errorInfo.getExpectedText();
                 errMsg += LINE_SEPARATOR
                                       + IAManager.getString("ChangeCommandEditor.ErrorMessage") //$NON-NLS-1$
                                       + errorMsg
                                       + ", "  //$NON-NLS-1$
                                       + IAManager.getString("ChangeCommandEditor.SourceText") //$NON-NLS-1$
                                       + sourceText
                                       + ", "  //$NON-NLS-1$
                                       + IAManager.getString("ChangeCommandEditor.ExpectedText") //$NON-NLS-1$
                                       + expectedText;
              }
           }
           // The message is copied into a final local so the UI-thread runnable can read it.
           final String emsg = errMsg;
           getEditorSite().getShell().getDisplay().asyncExec(new Runnable() {
               public void run() {
                   MessageDialog.openError(getEditorSite().getShell(), 
                      IAManager.getString("ChangeCommandOutlinePage.WrapSQLParserException"), //$NON-NLS-1$
                         emsg);
               }
           });
        }
        catch (ChangeManagerException e1) {
            ChgMgrUiPlugin.log(e1);
            getEditorSite().getShell().getDisplay().asyncExec(new Runnable() {
                public void run() {
                    MessageDialog.openError(getEditorSite().getShell(), 
                    IAManager.getString("ChangeCommandEditor.ChangeManagerException"), //$NON-NLS-1$
    			  IAManager.getString("ChangeCommandEditor.ERROR_WERE_ENCOUNTERED_WHEN_PARSING")); //$NON-NLS-1$
                }
            });
        }
        catch (Exception e2) {
            ChgMgrUiPlugin.log(e2);
            getEditorSite().getShell().getDisplay().asyncExec(new Runnable() {
                public void run() {
                    MessageDialog.openError(getEditorSite().getShell(), 
                       IAManager.getString("ChangeCommandEditor.Exception"), //$NON-NLS-1$
    			     IAManager.getString("ChangeCommandEditor.ERROR_WERE_ENCOUNTERED_WHEN_PARSING")); //$NON-NLS-1$
                }
            });
        }
    }
    
    /**
     * this method will delete the task markers on the file
     */
    public void deleteTaskMarkers() {
        IEditorInput editorInput = getEditorInput();
        
        if(editorInput instanceof FileEditorInput) {
            IFile file = ((FileEditorInput)editorInput).getFile();
            try {
                // DEPTH_ZERO limits the deletion to markers on this file only, and false means
                // marker subtypes are left alone.
                file.deleteMarkers(IMarker.TASK, false, IResource.DEPTH_ZERO);
            }
            catch (CoreException e) {
                ChgMgrUiPlugin.log(e);
                MessageDialog.openError(getEditorSite().getShell(), 
                        IAManager.getString("ChangeCommandEditor.MarkerProcessingException"), //$NON-NLS-1$
                        e.toString());
            }
        }
        else if (editorInput instanceof FileStoreEditorInput) {
            
        }

    }
    
    /**
     * this method will delete the problem markers on the file
     */
    public void deleteProblemMarkers() {
        IEditorInput editorInput = getEditorInput();
        if(editorInput instanceof FileEditorInput) {
            IFile file = ((FileEditorInput)editorInput).getFile();
            try {
                // The problem list is cleared together with the markers, so the decorators and the
                // markers stay in step.
                m_problemList.clear();
                file.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
                displayErrorDecorator();
            }
            catch (CoreException e) {
                ChgMgrUiPlugin.log(e);
                MessageDialog.openError(getEditorSite().getShell(), 
                        IAManager.getString("ChangeCommandEditor.MarkerProcessingException"), //$NON-NLS-1$
                        e.toString());
            }
        }
        else if (editorInput instanceof FileStoreEditorInput) {
            
        }

    }

    /**
     * this method will add the problem markers on the file
     */
    public void addProblemMarkers(LuwParserRuntimeException p_exp) {
       IEditorInput editorInput = getEditorInput();
       if(editorInput instanceof FileEditorInput) {
           IFile file = ((FileEditorInput)editorInput).getFile();
           List errorList = ChgMgrUiPlugin.getDefault().getChangeManager().getParserErrorTokens(p_exp);
           try {
                Iterator iter = errorList.iterator();
                while (iter.hasNext()) {
                   ParseError errorTokenInfo = (ParseError)iter.next();     
                   int errorLine = errorTokenInfo.getStartLineIndex();
                   String problemToken = errorTokenInfo.getSourceInErrorString(getDocumentProvider().getDocument(editorInput).get());
                   Map attributes = new HashMap(11);
                   attributes.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
                   MarkerUtilities.setMessage(attributes, 
                      IAManager.getString("ChangeCommandEditor.ProblemMarkerMessage", 
                             new Object[] {problemToken, new Integer(errorTokenInfo.getStartColumnIndex()), 
                                           ChgMgrUiPlugin.getDefault().getChangeManager().getFormattedErrorMessage(errorTokenInfo)}));
                   // The marker line comes from the parser's token info as it is, with no
                   // conversion from the document's zero-based lines.
                   MarkerUtilities.setLineNumber(attributes, errorTokenInfo.getStartLineIndex());      
                   MarkerUtilities.setCharStart(attributes, errorTokenInfo.getOffset());
                   // The marker's character end is exclusive: start plus token length. For
                   // example, a token at offset 120 with length 5 covers offsets 120 to 124, and
                   // the end is set to 125.
                   MarkerUtilities.setCharEnd(attributes, errorTokenInfo.getOffset() + errorTokenInfo.getLength());
                   MarkerUtilities.createMarker(file, attributes, IMarker.PROBLEM);
                   if (m_outline != null) {
                      ChangeCommandInput cci = m_outline.getChangeCommandInput();
                      if (cci != null) {
                         // The outline node that owns the error offset is recorded, so the error
                         // decorator can flag that node as well as the file.
                         Object node = cci.getCorrespondingNodeInOutlinePage(errorTokenInfo.getOffset());
                         if (node != null) {
                            m_problemList.add(node);
                         }
                      }
                    }
                }
                displayErrorDecorator();
            }
            catch (CoreException e) {
                ChgMgrUiPlugin.log(e);
                MessageDialog.openError(getEditorSite().getShell(), 
                        IAManager.getString("ChangeCommandOutlinePage.ChangeManagerException"), //$NON-NLS-1$
                        e.toString());
            }
        }
        else if (editorInput instanceof FileStoreEditorInput) {
            
        }
    }
    
    /**
     * this method will add the problem markers on the file
     */
    public void addProblemMarkers(com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException p_exp) {
       IEditorInput editorInput = getEditorInput();
       if(editorInput instanceof FileEditorInput) {
           IFile file = ((FileEditorInput)editorInput).getFile();
           List errorList = ChgMgrUiPlugin.getDefault().getChangeManager().getParserErrorTokens(p_exp);
           try {
                Iterator iter = errorList.iterator();
                while (iter.hasNext()) {
                   ParseError errorTokenInfo = (ParseError)iter.next();     
                   int errorLine = errorTokenInfo.getStartLineIndex();
                   String problemToken = errorTokenInfo.getSourceInErrorString(getDocumentProvider().getDocument(editorInput).get());
                   Map attributes = new HashMap(11);
                   attributes.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
                   MarkerUtilities.setMessage(attributes, 
                      IAManager.getString("ChangeCommandEditor.ProblemMarkerMessage", 
                             new Object[] {problemToken, new Integer(errorTokenInfo.getStartColumnIndex()), 
                                           ChgMgrUiPlugin.getDefault().getChangeManager().getFormattedErrorMessage(errorTokenInfo)}));
                   MarkerUtilities.setLineNumber(attributes, errorTokenInfo.getStartLineIndex());      
                   MarkerUtilities.setCharStart(attributes, errorTokenInfo.getOffset());
                   MarkerUtilities.setCharEnd(attributes, errorTokenInfo.getOffset() + errorTokenInfo.getLength());
                   MarkerUtilities.createMarker(file, attributes, IMarker.PROBLEM);
                   if (m_outline != null) {
                      ChangeCommandInput cci = m_outline.getChangeCommandInput();
                      if (cci != null) {
                         Object node = cci.getCorrespondingNodeInOutlinePage(errorTokenInfo.getOffset());
                         if (node != null) {
                            m_problemList.add(node);
                         }
                      }
                    }
                }
                displayErrorDecorator();
            }
            catch (CoreException e) {
                ChgMgrUiPlugin.log(e);
                MessageDialog.openError(getEditorSite().getShell(), 
                        IAManager.getString("ChangeCommandOutlinePage.ChangeManagerException"), //$NON-NLS-1$
                        e.toString());
            }
        }
        else if (editorInput instanceof FileStoreEditorInput) {
            
        }
    }
    
    /**
     * displays the error decorator
     */
    public void displayErrorDecorator() {
        IEditorInput editorInput = getEditorInput();
        if(editorInput instanceof FileEditorInput) {
            IFile file = ((FileEditorInput)editorInput).getFile();
            // The file and its parent container are appended on every call, so ErrorDecorator also
            // marks them. The list is cleared only in deleteProblemMarkers, and that clear runs
            // before each conversion.
            m_problemList.add(file);
            IContainer container = file.getParent();
            m_problemList.add(container);
            // The decorator is given this editor's list, and then a label event is fired so the
            // views redraw with the new state.
            ErrorDecorator.setProblemList(m_problemList);
            ErrorDecorator errorDecorator = ErrorDecorator.getErrorDecorator();
            
            if(errorDecorator != null) {
                errorDecorator.fireLabelEvent();
            }
            if (m_outline != null) {
            	m_outline.refresh();
            }
        }
        else if (editorInput instanceof FileStoreEditorInput) {
            
        }
    }
    
    
    /**
     * This method checks tagged tablespace or bufferpool to needs to be
     * considered as task marker
     * @param p_monitor
     * @return the status of the operation
     */
    public IStatus addTaskMarkersOnPhysicalObjects(IProgressMonitor p_monitor) {
       
       if (m_ccInput != null) {
          ChangeList changeList = (ChangeList) m_ccInput.getChangeList();
          if(changeList != null) {
             // Old task markers are removed only when the change list has entries. An empty or
             // missing change list leaves the existing task markers in place.
             if(changeList.size() > 0) {                
                // delete the old task markers, then redo the ones as indicated
                deleteTaskMarkers();
                Iterator iter = changeList.iterator();
                while (iter.hasNext()) {
                   ChangeCommand chgcmd = (ChangeCommand)iter.next();
                   if (chgcmd.toString().toUpperCase().indexOf("BUFFERPOOL") > 0 //$NON-NLS-1$
                         || chgcmd.toString().toUpperCase().indexOf("TABLESPACE") > 0) { //$NON-NLS-1$
                      Object obj = m_ccInput.getParseTreeObject(chgcmd);  
                      if (obj instanceof DB2DDLObject) {                                                      
                         int start = ((DB2DDLObject)obj).getStartOffset();
                         int end = ((DB2DDLObject)obj).getEndOffset();
                         IDocument document = getDocumentProvider().getDocument(getEditorInput());
                         IFile file = ((FileEditorInput)getEditorInput()).getFile();
                         try {
                            // Document lines are zero-based, while marker line numbers are
                            // one-based, so an offset on document line 0 is marked as line 1.
                            int errorLine = document.getLineOfOffset(start) + 1;
                            Map attributes = new HashMap(11);
                            attributes.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
                            MarkerUtilities.setMessage(attributes, 
                               IAManager.getString("ChangeCommandEditor.POSSIBLE_PROBLEM_ON_PHYSICAL_OBJECT")); //$NON-NLS-1$
                            MarkerUtilities.setLineNumber(attributes, errorLine);      
                            MarkerUtilities.setCharStart(attributes, start);
                            MarkerUtilities.setCharEnd(attributes, end);
                            MarkerUtilities.createMarker(file, attributes, IMarker.TASK);
                         } catch (BadLocationException e) {
                            ChgMgrUiPlugin.log(e);
                            MessageDialog.openError(getEditorSite().getShell(), 
                                  IAManager.getString("ChangeCommandOutlinePage.ChangeManagerException"), //$NON-NLS-1$
                                    e.toString());
                            // Returning here stops the loop, so commands after the one that failed
                            // get no task marker.
                            return new Status(Status.ERROR, ChgMgrUiPlugin.ID, 
                                  IStatus.OK, e.getMessage(), e);
                         }
                         catch (CoreException e) {
                             ChgMgrUiPlugin.log(e);
                             MessageDialog.openError(getEditorSite().getShell(), 
                                   IAManager.getString("ChangeCommandOutlinePage.ChangeManagerException"), //$NON-NLS-1$
                                     e.toString());
                             return new Status(Status.ERROR, ChgMgrUiPlugin.ID, 
                                   IStatus.OK, e.getMessage(), e);
                         }
                      }
                   } 
                }
             }    
          }
       }
       return new Status(
             IStatus.OK, 
             ChgMgrUiPlugin.ID, 
             IStatus.OK, 
             IAManager.getString("ChangeCommandEditor.JobCompletedMessage"), //$NON-NLS-1$
             null);
    }
    
    public static String copyright() {
        /*-- Do NOT localize this --*/
        return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }  
    
    /**
     * converts the SQL script in the editor to change command. This is the background
     * job so it is very unlikely that the run method should throw an exception.
     */
    class ConvertToChangeListJob extends Job {
        /**
         * constructor
         * @param p_name
         */
        ConvertToChangeListJob(String p_name) {
            super(p_name);
        }
        
        /* (non-Javadoc)
         * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
         */
        public IStatus run(IProgressMonitor p_monitor) {
            try {
                convertChangeCommandInputToChangeList();
                // Conversion failures are handled inside convertChangeCommandInputToChangeList, so
                // this path normally reports OK. The catch here only covers failures outside those
                // handlers.
                p_monitor.done();
                return new Status(
                        IStatus.OK, 
                        ChgMgrUiPlugin.ID, 
                        IStatus.OK, 
                        IAManager.getString("ChangeCommandEditor.JobCompletedMessage"), //$NON-NLS-1$
                        null);                
            }
            catch (Exception e) {
                ChgMgrUiPlugin.log(e);
                return new Status(Status.ERROR, ChgMgrUiPlugin.ID, 
                        IStatus.OK, e.getMessage(), e);
            }

        }
        
    }
    
    /**
     * Private inner class for handling the outline selected changed.
     * This selection listener keeps the highlighted range in the editor
     * in synch with the selection from the content outline viewer.
     */
    private class OutlineSelectionChangedListener 
                    implements ISelectionChangedListener {
        /** Empty constructor. */
        public OutlineSelectionChangedListener() {
            //empty constructor
        }
        /*  (non-Javadoc)
         * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
         */
        public void selectionChanged(SelectionChangedEvent p_event) {            
            doOutlineSelectionChanged(p_event);            
        }
    }
    
}
