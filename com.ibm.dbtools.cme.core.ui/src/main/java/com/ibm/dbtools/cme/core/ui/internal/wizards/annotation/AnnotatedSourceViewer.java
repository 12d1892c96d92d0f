/*
 * Sets up a wizard-page text viewer that marks parse errors in a ruler column at the left and
 * draws them inside the text. The constructor builds the ruler, the decoration support, one
 * annotation model and one empty document. Callers then use configureDocument to apply the
 * configurator, and setDocumentText to load text and attach the model. displayAnnotation turns a
 * parser exception's error tokens into error annotations and shows the first message on the wizard
 * page, while clearAnnotation empties the model.
 */
package com.ibm.dbtools.cme.core.ui.internal.wizards.annotation;

import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.parser.ParseError;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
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
 * A source viewer that shows a document together with parse error annotations.
 */
public class AnnotatedSourceViewer extends SourceViewer {
	
	/**
	 * Width passed to the annotation ruler column that initializeSourceViewer inserts at decorator
	 * index 0.
	 */
	int VERTICAL_RULER_WIDTH = 12;
	/**
	 * These keys name the cursor-line and print-margin preferences handed to the decoration
	 * support in initializeSourceViewer.
	 */
	String CURRENT_LINE = "currentLine";
	String CURRENT_LINE_COLOR = "currentLineColor";
	String PRINT_MARGIN = "printMargin";
	String PRINT_MARGIN_COLOR = "printMarginColor";
	String PRINT_MARGIN_COLUMN = "printMarginColumn";
    
	IAnnotationAccess m_annotationAcess;
	MarkerAnnotationPreferences m_annotationPreference;
    
	WizardAnnotationModel m_wizardAnnotationModel;
	IDocument m_document;
	WizardPage m_wizardPage;
    
	private ChangeCommandViewerConfigurator m_docViewerConf;
    
	/** 
	 * Constructor for AnnotatedSourceViewer.
	 * @param p_wizardPage
	 * @param p_parent
	 * @param p_styles
	 * @param docViewerConf
	 */
	public AnnotatedSourceViewer(WizardPage p_wizardPage, Composite p_parent,
			int p_styles, ChangeCommandViewerConfigurator docViewerConf) {
		// A CompositeRuler is required here because initializeSourceViewer casts
		// getVerticalRuler() to that type. No overview ruler is shown.
		super(p_parent, new CompositeRuler(), /*overviewRuler*/null,
				/*showsAnnotationOverview*/false, p_styles);
		// Runs before m_wizardPage and m_docViewerConf are assigned, so initialization must not
		// touch those fields.
		initializeSourceViewer();
		m_wizardPage = p_wizardPage;
		m_docViewerConf = docViewerConf;
	}

	/**
	 * Initialize the viewer.
	 */
	public void initializeSourceViewer() {
        
		ISharedTextColors sharedColors = EditorsPlugin.getDefault()
		.getSharedTextColors();
		m_annotationPreference = new MarkerAnnotationPreferences();
		m_annotationAcess = new DefaultMarkerAnnotationAccess();
        
		CompositeRuler annotationRuler = (CompositeRuler) getVerticalRuler();
        
		annotationRuler.addDecorator(0/*where to add this new decorator*/,
				new AnnotationRulerColumn(VERTICAL_RULER_WIDTH, m_annotationAcess));
        
		// Finds the first AnnotationRulerColumn, which is the one just inserted. It registers
		// every marker preference's annotation type, plus the unknown type, so those annotations
		// are drawn in the ruler. The break stops after that one column.
		Iterator iter = annotationRuler.getDecoratorIterator();
		while (iter.hasNext()) {
			IVerticalRulerColumn column = (IVerticalRulerColumn) iter.next();
			if (column instanceof AnnotationRulerColumn) {
				AnnotationRulerColumn annotationRulerColumn = (AnnotationRulerColumn) column;
				Iterator rulerPreferenceIterator = m_annotationPreference.getAnnotationPreferences().iterator();
				while (rulerPreferenceIterator.hasNext()) {
					AnnotationPreference preference = (AnnotationPreference) rulerPreferenceIterator.next();
					annotationRulerColumn.addAnnotationType(preference.getAnnotationType());
				}
				annotationRulerColumn.addAnnotationType(Annotation.TYPE_UNKNOWN);
                
				break;
			}
		}
		showAnnotations(true);
        
		SourceViewerDecorationSupport sourceViewerDecorationSupport = new SourceViewerDecorationSupport(
				this, null, m_annotationAcess, sharedColors);
		// Each marker preference is given to the decoration support so annotations of that type
		// get their in-text styling.
		Iterator preferenceIterator = m_annotationPreference.getAnnotationPreferences().iterator();
		while (preferenceIterator.hasNext()) {
			sourceViewerDecorationSupport.setAnnotationPreference((AnnotationPreference) preferenceIterator.next());
		}
        
		sourceViewerDecorationSupport.setCursorLinePainterPreferenceKeys(CURRENT_LINE, CURRENT_LINE_COLOR);
		sourceViewerDecorationSupport.setMarginPainterPreferenceKeys(PRINT_MARGIN, PRINT_MARGIN_COLOR, PRINT_MARGIN_COLUMN);
		sourceViewerDecorationSupport.setSymbolicFontName(JFaceResources.TEXT_FONT);
		sourceViewerDecorationSupport.install(null);
        
		// The model and document are created once and reused by every later text load and error
		// display.
		m_wizardAnnotationModel = new WizardAnnotationModel();
		m_document = new Document();
	}
    
	/**
	 * Configure the document.
	 * @return the document.
	 */
	public IDocument configureDocument() {
		// Applies the configurator's viewer setup before it prepares the shared document. This
		// needs a non-null configurator from the constructor.
		configure(m_docViewerConf.getSourceViewerConfiguration());
		return m_docViewerConf.configureDocument(m_document);
	}
    
	/**
	 * @param p_String
	 */
	public WizardAnnotationModel setDocumentText(String p_String) {
		// The shared document's text is replaced and then reattached with the same model. The
		// model is returned so callers can work with its annotations.
		m_document.set(p_String);
		setDocument(m_document, m_wizardAnnotationModel);
		return m_wizardAnnotationModel;
	}
    
	/**
	 * @param e
	 */
	public void displayAnnotation(ParserRuntimeException e){
		// Clearing first means only the current exception's errors stay visible.
		m_wizardAnnotationModel.removeAllAnnotations();        
		
		List errorList = ChangeServices.getChangeManager().getParserErrorTokens(e);
		// Used only to pick the first error. Once it becomes 2 the block below never runs again.
		// With three errors, all three are annotated but the page shows only the first message.
		int errorIndex = 1; 
		for(Iterator iter = errorList.iterator(); iter.hasNext();){
			
			ParseError errorTokenInfo = (ParseError)iter.next();
			String formattedMsg = ChangeServices.getChangeManager().getFormattedErrorMessage(errorTokenInfo);
			
			int startOffset = errorTokenInfo.getOffset();
			int length = errorTokenInfo.getLength();
			
			// Create the position for the annotation			
			Position pos = new Position(startOffset, length);
			// This type string matches the workbench error annotation type, so the registered
			// error preference styles it. The annotation is not persistent.
			Annotation annotation = new Annotation("org.eclipse.ui.workbench.texteditor.error",
					/*isPersistent=*/false,
					/*text=*/formattedMsg);
			
			m_wizardAnnotationModel.addAnnotation(annotation,
					pos);
			
			if (errorIndex == 1) //first error only
			{
				// A null wizard page is allowed, and then the errors appear only as annotations.
				if (m_wizardPage != null)
				{
					m_wizardPage.setErrorMessage(formattedMsg);					
				}
				errorIndex++;
			}
		}		
		// A single notification after all additions. With an empty error list it still fires,
		// leaving the model empty.
		m_wizardAnnotationModel.fireChanged();
		
	}
    
	/**
	 * clear the annotation.
	 */
	public void clearAnnotation() {
		// Removes every annotation and notifies once, so the viewer redraws without error marks.
		m_wizardAnnotationModel.removeAllAnnotations();
		m_wizardAnnotationModel.fireChanged();
	}
    
    /**
     * @return String copyright string
     */
    public static String copyright() 
    { 
       return "Licensed Materials - Property of Example Vendor. All Rights Reserved.";
    }
}
