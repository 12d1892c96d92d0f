/*
 * Builds a source viewer that shows SQL text with error annotations in a vertical ruler, for use
 * inside wizard pages. The constructor sets up the ruler column, its decorations, one document and
 * one annotation model, and these are reused across all later calls. configureDocument installs
 * the SQL partitioner on that document, and setDocumentText loads text and attaches the document
 * and model to the viewer. displayAnnotation turns parser errors into error annotations at the
 * offsets the parser reports, so the document must hold the parsed text first. It also copies the
 * first error to the wizard page, and clearAnnotation empties the model again.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.annotation;

import com.ibm.db.parsers.db2.luw.LuwParserRuntimeException;
import com.ibm.dbtools.cme.changemgr.ui.command.editor.ChangeCommandEditor;
import com.ibm.dbtools.cme.changemgr.ui.command.editor.ChangeCommandEditorSourceViewerConfiguration;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.SQLPartitionScanner;
import com.ibm.dbtools.cme.core.ui.internal.wizards.annotation.WizardAnnotationModel;
import com.ibm.dbtools.cme.sql.internal.parser.ParseError;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.AnnotationRulerColumn;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IAnnotationAccess;
import org.eclipse.jface.text.source.ISharedTextColors;
import org.eclipse.jface.text.source.IVerticalRulerColumn;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.texteditor.AnnotationPreference;
import org.eclipse.ui.texteditor.DefaultMarkerAnnotationAccess;
import org.eclipse.ui.texteditor.MarkerAnnotationPreferences;
import org.eclipse.ui.texteditor.SourceViewerDecorationSupport;

/**
 * Helper for turning on annotations with source viewer.
 * 
 */
public class AnnotatedSourceViewer extends SourceViewer {

    /**
     * Pixel width of the annotation column added to the ruler in initializeSourceViewer.
     */
    int          VERTICAL_RULER_WIDTH       = 12;
    /**
     * These four strings are only handed to the decoration support as preference keys for the
     * cursor-line and print-margin painters.
     */
    String       CURRENT_LINE               = "currentLine";
    String       CURRENT_LINE_COLOR         = "currentLineColor";
    String       PRINT_MARGIN               = "printMargin";
    String       PRINT_MARGIN_COLOR         = "printMarginColor";
    String       PRINT_MARGIN_COLUMN        = "printMarginColumn";

    IAnnotationAccess               m_annotationAcess;
    MarkerAnnotationPreferences     m_annotationPreference;
    WizardAnnotationModel           m_wizardAnnotationModel;
    IDocument                       m_document;
    WizardPage m_wizardPage;
    
	/**
	 * Creates the annotated source viewer.
	 * 
	 * @param p_wizardPage The wizard page that shows the first error message, may be null.
	 * @param p_parent The parent container.
	 * @param p_styles The SWT styles of the viewer.
	 */
    public AnnotatedSourceViewer(WizardPage p_wizardPage, Composite p_parent, int p_styles) {
        // The ruler must be a CompositeRuler because initializeSourceViewer casts
        // getVerticalRuler() to that type. The overview ruler is null and the annotation overview
        // is off, which matches the null overview ruler given to the decoration support.
        super(p_parent,new CompositeRuler(), null, false, p_styles);
        this.initializeSourceViewer();
        // The page is stored after initialization, which does not read it. displayAnnotation
        // checks it for null before use.
        this.m_wizardPage = p_wizardPage;
    }
    
    
    /**
     * Initialization method to be called by constructor(s).
     */
    public void initializeSourceViewer(){    
        ISharedTextColors sharedColors = EditorsPlugin.getDefault().getSharedTextColors();
        
        m_annotationPreference = new MarkerAnnotationPreferences();
        m_annotationAcess = new DefaultMarkerAnnotationAccess();
        
        
        // This cast holds only because the constructor passed a CompositeRuler.
        CompositeRuler sourceAnnotationRuler = (CompositeRuler)this.getVerticalRuler();
        // The column is inserted at index 0, so the loop below reaches it first. The loop
        // registers every annotation type from the marker preferences, plus TYPE_UNKNOWN, on the
        // first annotation column, then stops.
        sourceAnnotationRuler.addDecorator(0, new AnnotationRulerColumn(VERTICAL_RULER_WIDTH, m_annotationAcess));
        for (Iterator iter = sourceAnnotationRuler.getDecoratorIterator(); iter.hasNext(); ) {
            IVerticalRulerColumn column = (IVerticalRulerColumn)iter.next();
            if (column instanceof AnnotationRulerColumn) {
                AnnotationRulerColumn annotationRulerColumn= (AnnotationRulerColumn) column;
                
                for (Iterator ir= m_annotationPreference.getAnnotationPreferences().iterator(); ir.hasNext();) {
                    AnnotationPreference preference= (AnnotationPreference) ir.next();
                    annotationRulerColumn.addAnnotationType(preference.getAnnotationType());
                }
                
                annotationRulerColumn.addAnnotationType(Annotation.TYPE_UNKNOWN);
                break; 
            }
        }    

        this.showAnnotations(true);
        
        // Each marker annotation preference is registered so the support can draw that type's
        // decorations in the text.
        SourceViewerDecorationSupport ssd= new SourceViewerDecorationSupport(this, null, m_annotationAcess, sharedColors);
        for (Iterator iter= m_annotationPreference.getAnnotationPreferences().iterator(); iter.hasNext();) 
            ssd.setAnnotationPreference( (AnnotationPreference) iter.next());

        ssd.setCursorLinePainterPreferenceKeys(CURRENT_LINE, CURRENT_LINE_COLOR);
        ssd.setMarginPainterPreferenceKeys(PRINT_MARGIN, PRINT_MARGIN_COLOR, PRINT_MARGIN_COLUMN);
        ssd.setSymbolicFontName(JFaceResources.TEXT_FONT);
        
        ssd.install(null);
        
        // A single model and document are created here and kept. setDocumentText replaces the text
        // rather than the document, so a partitioner connected by configureDocument stays
        // connected.
        m_wizardAnnotationModel = new WizardAnnotationModel();
        m_document = new Document();
    }
    
    

    
    /**
     * Configures the source viewer and creates the document for viewing.
     * 
     * @return The configured document.
     */
    public IDocument configureDocument(){
    	// The cast to IDocumentExtension3 succeeds because m_document is a jface Document. The
    	// partitioner is connected to the document and then registered under the named
    	// partitioning "__sql_partitioning".
    	this.configure(new ChangeCommandEditorSourceViewerConfiguration());
        IDocumentExtension3 extension3= (IDocumentExtension3) m_document;
        IDocumentPartitioner partitioner = new FastPartitioner(
                ChangeCommandEditor.getSQLPartitionScanner(),
                SQLPartitionScanner.SQL_PARTITION_TYPES);

        partitioner.connect(m_document);
        extension3.setDocumentPartitioner(
                "__sql_partitioning",
                partitioner);
        
        return m_document;
    }
    
    
    /**
     * Sets the text to be viewed in this source viewer.
     * 
     * @param p_String The string contents to be viewed.
     * 
     * @return The annotation model for this viewer.
     */
    public WizardAnnotationModel setDocumentText(String p_String){
        // The text is set before the document and model are attached. Calling this again keeps the
        // same document and model and returns that same model.
        m_document.set(p_String);
        this.setDocument(m_document, m_wizardAnnotationModel);
        return m_wizardAnnotationModel;
    }

    
    /**
     * Shows the parser errors as annotations; the first error is also set
     * as the wizard page's error message.
     */
    public void displayAnnotation(LuwParserRuntimeException exception) {
        // Old annotations are removed first, so errors from an earlier parse never stay beside new
        // ones.
        m_wizardAnnotationModel.removeAllAnnotations();
        
        List errorList = ChangeServices.getChangeManager().getParserErrorTokens(exception);
        // tokenCount only acts as a first-pass flag: it goes from 1 to 2 once and is never checked
        // against the list size. For example, three parse errors give three annotations but only
        // one page message.
        int tokenCount = 1;
        for(Iterator iter = errorList.iterator(); iter.hasNext(); ){
        	ParseError errorTokenInfo = (ParseError)iter.next();
	        int startOffset = errorTokenInfo.getOffset();
	        int tokenLength = errorTokenInfo.getLength();
	        // The offending token is cut from the current document text using the error's offset
	        // and length.
	        String problemToken = errorTokenInfo.getSourceInErrorString(m_document.get());
        	String problemMessage = errorTokenInfo.getErrorMessageText();
            
	        // Offset and length come straight from the parser, so they must refer to the text
	        // currently in m_document.
	        Position pos= new Position(startOffset, tokenLength);
	        // The annotation uses the workbench error type, is not persistent, and carries the
	        // parser message as its text.
	        Annotation annotation = new Annotation("org.eclipse.ui.workbench.texteditor.error", false, problemMessage);
	        m_wizardAnnotationModel.addAnnotation(annotation, pos);
    
	        if(tokenCount == 1){
	        	// The page message is built as the localized prefix, then the token, then ",  ",
	        	// then the parser message. The annotation keeps the plain message because it was
	        	// created before this reassignment.
	        	problemMessage = ( IAManager.getString("AnnotatedSourceViewer.ProblemText") + 
	                                problemToken + ",  " + 
	                                problemMessage);
	            if(m_wizardPage != null)
	                m_wizardPage.setErrorMessage(problemMessage);
	            tokenCount++;
	        }
        }
        
        
        // A single change event is sent after the whole batch of removals and additions.
        m_wizardAnnotationModel.fireChanged();
    }

    /**
     * Shows the V9 parser errors as annotations; the first error is also set
     * as the wizard page's error message.
     */
    public void displayAnnotation(com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException exception) {
        // Same steps as the other overload, but for the v9 parser's exception type, so any change
        // must be made in both methods.
        m_wizardAnnotationModel.removeAllAnnotations();
        
        List errorList = ChangeServices.getChangeManager().getParserErrorTokens(exception);
        int tokenCount = 1;
        for(Iterator iter = errorList.iterator(); iter.hasNext(); ){
        	ParseError errorTokenInfo = (ParseError)iter.next();
	        int startOffset = errorTokenInfo.getOffset();
	        int tokenLength = errorTokenInfo.getLength();
	        String problemToken = errorTokenInfo.getSourceInErrorString(m_document.get());
        	String problemMessage = errorTokenInfo.getErrorMessageText();
            
	        Position pos= new Position(startOffset, tokenLength);
	        Annotation annotation = new Annotation("org.eclipse.ui.workbench.texteditor.error", false, problemMessage);
	        m_wizardAnnotationModel.addAnnotation(annotation, pos);
    
	        if(tokenCount == 1){
	        	problemMessage = ( IAManager.getString("AnnotatedSourceViewer.ProblemText") + 
	                                problemToken + ",  " + 
	                                problemMessage);
	            if(m_wizardPage != null)
	                m_wizardPage.setErrorMessage(problemMessage);
	            tokenCount++;
	        }
        }
        
        
        m_wizardAnnotationModel.fireChanged();
    }
    
    /**
     * Removes every annotation and sends a change event; the wizard page's error message is left
     * as it is.
     */
    public void clearAnnotation(){
        m_wizardAnnotationModel.removeAllAnnotations();
        m_wizardAnnotationModel.fireChanged();
    }
    
    
    
    
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2005. All Rights Reserved.";      
    }
}
