/*
 * Supplies the Eclipse source viewer setup for the change command SQL editor: content assist,
 * double-click selection, syntax colouring, formatting and annotation hovers. Every feature is
 * keyed on the "__sql_partitioning" partitioning and on the SQL partition content types, so the
 * document must be partitioned under that name by a scanner producing these types for the per-type
 * registrations to match. Colouring and colours come from static accessors on ChangeCommandEditor,
 * so that editor's shared scanner and colour provider must be ready before the viewer asks for
 * these objects.
 */
package com.ibm.dbtools.cme.changemgr.ui.command.editor;

import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.ContentAssistProcessor;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.SQLDoubleClickStrategy;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.SQLPartitionScanner;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.SQLWordStrategy;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.ChangeCommandAnnotationHover;

import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.formatter.ContentFormatter;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.formatter.IFormattingStrategy;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.graphics.RGB;

public class ChangeCommandEditorSourceViewerConfiguration extends SourceViewerConfiguration {
	/**
	 * Partitioning name returned to the viewer; it must equal the string passed to the reconciler
	 * and formatter below, or they would look up partitions under a different partitioning than
	 * the document uses.
	 */
	private String m_DocumentPartitioning = "__sql_partitioning";

	/**
	 * Builds a fresh assistant on each call, with one processor instance shared by the default
	 * partition and all nineteen statement partition types.
	 */
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		ContentAssistant assistant = new ContentAssistant();
		ContentAssistProcessor contentAssistProcessor = new ContentAssistProcessor();

		// Comment, quoted literal and delimited identifier partitions get no processor, so no
		// proposals are offered while the caret is inside them.
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__dftl_partition_content_type");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__select__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__insert__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__update__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__delete__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__create__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__drop__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__alter__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__grant__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__revoke__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__commit__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__rollback__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__set__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__connect__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__disconnect__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__comment__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__terminate__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__catalog__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__uncatalog__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor,
				"__sql__unknownsql__statement__");
		// With auto-activation on, the assistant opens by itself after typing pauses for the delay
		// below, measured in milliseconds, instead of only on an explicit request.
		assistant.enableAutoActivation(true);
		assistant.setAutoActivationDelay(500);
		assistant.setProposalPopupOrientation(
				IContentAssistant.PROPOSAL_OVERLAY);
		assistant.setContextInformationPopupOrientation(
				IContentAssistant.CONTEXT_INFO_BELOW);
		// The colour is fetched from the editor's shared colour provider rather than created here,
		// so this method never has to dispose it.
		assistant.setContextInformationPopupBackground(ChangeCommandEditor
				.getColorProvider()
				.getColor(new RGB(0, 191, 255)));
		return assistant;
	}

	/**
	 * Returns a new SQL double-click strategy for every content type, so word selection by
	 * double-click behaves alike inside comments, literals and statements.
	 */
	public ITextDoubleClickStrategy getDoubleClickStrategy(
			ISourceViewer sourceViewer, String contentType) {

		// Enable double-click text selection
		return new SQLDoubleClickStrategy();
	}

	/**
	 * Registers a damager/repairer for the default partition, the three lexical partitions and all
	 * nineteen statement partitions; a content type left out here would keep its old colouring
	 * after edits.
	 */
	public IPresentationReconciler getPresentationReconciler(
			ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();
		// Must name the same partitioning as getConfiguredDocumentPartitioning, otherwise damage
		// regions are computed against the wrong partitions.
		reconciler.setDocumentPartitioning("__sql_partitioning");

		// Each content type gets its own DefaultDamagerRepairer, but every one wraps the scanner
		// from ChangeCommandEditor.getSQLCodeScanner, so comments and literals are tokenised by
		// the SQL code scanner like statements are.
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(
				ChangeCommandEditor.getSQLCodeScanner());
		reconciler.setDamager(dr, "__dftl_partition_content_type");
		reconciler.setRepairer(dr, "__dftl_partition_content_type");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr, "__sql_comment__");
		reconciler.setRepairer(dr, "__sql_comment__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr, "__sql_quoted_literal__");
		reconciler.setRepairer(dr, "__sql_quoted_literal__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql_delimited_identifier__");
		reconciler.setRepairer(dr,
				"__sql_delimited_identifier__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__select__statement__");
		reconciler.setRepairer(dr,
				"__sql__select__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__insert__statement__");
		reconciler.setRepairer(dr,
				"__sql__insert__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__update__statement__");
		reconciler.setRepairer(dr,
				"__sql__update__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__delete__statement__");
		reconciler.setRepairer(dr,
				"__sql__delete__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__create__statement__");
		reconciler.setRepairer(dr,
				"__sql__create__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler
				.setDamager(dr, "__sql__drop__statement__");
		reconciler.setRepairer(dr,
				"__sql__drop__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__alter__statement__");
		reconciler.setRepairer(dr,
				"__sql__alter__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__grant__statement__");
		reconciler.setRepairer(dr,
				"__sql__grant__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__revoke__statement__");
		reconciler.setRepairer(dr,
				"__sql__revoke__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__commit__statement__");
		reconciler.setRepairer(dr,
				"__sql__commit__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__rollback__statement__");
		reconciler.setRepairer(dr,
				"__sql__rollback__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr, "__sql__set__statement__");
		reconciler.setRepairer(dr, "__sql__set__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__connect__statement__");
		reconciler.setRepairer(dr,
				"__sql__connect__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__disconnect__statement__");
		reconciler.setRepairer(dr,
				"__sql__disconnect__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__comment__statement__");
		reconciler.setRepairer(dr,
				"__sql__comment__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__terminate__statement__");
		reconciler.setRepairer(dr,
				"__sql__terminate__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__catalog__statement__");
		reconciler.setRepairer(dr,
				"__sql__catalog__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__uncatalog__statement__");
		reconciler.setRepairer(dr,
				"__sql__uncatalog__statement__");

		dr = new DefaultDamagerRepairer(ChangeCommandEditor
				.getSQLCodeScanner());
		reconciler.setDamager(dr,
				"__sql__unknownsql__statement__");
		reconciler.setRepairer(dr,
				"__sql__unknownsql__statement__");

		// The same reconciler serves damage and repair for every registered type; adding a new
		// partition type needs a matching setDamager/setRepairer pair above.
		return reconciler;

	}

	/**
	 * Only the default partition gets a formatting strategy, so text in comment, literal,
	 * identifier and statement partitions is left untouched by this formatter.
	 */
	public IContentFormatter getContentFormatter(ISourceViewer sourceViewer) {
		ContentFormatter formatter = new ContentFormatter();
		formatter
				.setDocumentPartitioning("__sql_partitioning");
		// The strategy is declared through the IFormattingStrategy interface, so another strategy
		// for the default partition can be swapped in without other changes here.
		IFormattingStrategy keyword = new SQLWordStrategy();
		formatter.setFormattingStrategy(keyword,
				"__dftl_partition_content_type");
		return formatter;
	}

	/**
	 * The field is set to "__sql_partitioning" at declaration and not reassigned in this class, so
	 * the inherited default is reached only if the field becomes null.
	 */
	public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
		if (m_DocumentPartitioning != null) {
			return m_DocumentPartitioning;
		}
		return super.getConfiguredDocumentPartitioning(sourceViewer);
	}
	 
	 /**
	  * Returns the partition scanner's own type array; the content types registered above for
	  * assist and reconciling are meant to come from this set.
	  */
	 public String[] getConfiguredContentTypes( ISourceViewer sv ) {
		 return SQLPartitionScanner.SQL_PARTITION_TYPES;
	 }
	 
	/**
	 * A new hover object per call renders tooltips for annotations in the vertical ruler.
	 */
	public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer)  {
		return new ChangeCommandAnnotationHover();
	}


	/**
	 * Returns the fixed licence notice string; it reads no state and is unrelated to viewer
	 * configuration.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 0000-X00 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

}
