/*
 * Configures an Eclipse source viewer for SQL text, supplying the partitioning name, the content
 * types, syntax colouring, content assist, double-click selection, formatting and the annotation
 * hover. Each instance creates one color provider and one scanner built on it; every
 * damager/repairer wraps that same scanner, and the context-information popup colour comes from
 * the same provider. The viewer asks these getters for their parts while it is being configured.
 * dispose clears the shared fields, so it belongs after the viewer no longer needs configuring,
 * because the other getters read those fields.
 */
package com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration;

import org.eclipse.jface.text.IDocument;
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

/**
 * Class that defines SourceViewer design. Class implements content assist,
 * presentation reconciler, etc.
 * 
 */
public class ChangeCommandSourceViewerConfiguration extends SourceViewerConfiguration {

	/**
	 * Partitioning name returned to the viewer; the same literal is passed to the reconciler and
	 * the formatter, and all three must stay equal or those components would look up a
	 * partitioning the document does not use.
	 */
	private String m_DocumentPartitioning = "__sql_partitioning";

	/**
	 * Shared by the scanner and the content-assist popup, so both draw colours from one provider.
	 */
	private SQLColorProvider m_ColorProvider = new SQLColorProvider();

	/**
	 * Field initializers run in declaration order, so m_ColorProvider is already set when it is
	 * handed to the scanner here.
	 */
	private SQLSourceScanner m_SQLSourceScanner = new SQLSourceScanner(m_ColorProvider);

	/**
	 * Returns the same scanner instance that every damager/repairer in getPresentationReconciler
	 * wraps.
	 */
	public SQLSourceScanner getSQLCodeScanner() {
		return m_SQLSourceScanner;
	}

	public SQLColorProvider getColorProvider() {
		return m_ColorProvider;
	}

	/**
	 * Drops the references only; once m_DocumentPartitioning is null,
	 * getConfiguredDocumentPartitioning answers with the superclass default instead.
	 */
	public void dispose() {
		m_ColorProvider = null;
		m_SQLSourceScanner = null;
		m_DocumentPartitioning = null;
	}

	/**
	 * Construct and return content assist object for source editor.
	 * 
	 * @param sourceViewer
	 * @return IContentAssistant
	 */
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {

		// Builds a fresh assistant on each call, but one processor instance serves every content
		// type below, so its offset and proposal-list fields are shared across partitions.
		ContentAssistant assistant = new ContentAssistant();
		// The processor keeps a proposal list and the start offset of the current word as fields,
		// filling and emptying them within one computeCompletionProposals call.
		ContentAssistProcessor contentAssistProcessor = new ContentAssistProcessor();

		// DB2 Keywords, Datatypes and functions
		assistant.setContentAssistProcessor(contentAssistProcessor, IDocument.DEFAULT_CONTENT_TYPE);

		// SQL Statements
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__select__statement__");
		// Each SQL statement partition type is registered separately; the assistant offers no
		// proposals in a partition whose type has no processor registered.
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__insert__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__update__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__delete__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__create__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__drop__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__alter__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__grant__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__revoke__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__commit__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__rollback__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__set__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__connect__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__disconnect__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__comment__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__terminate__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__catalog__statement__");
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__uncatalog__statement__");
		// These statement types match the ones given damager/repairers in
		// getPresentationReconciler.
		assistant.setContentAssistProcessor(contentAssistProcessor, "__sql__unknownsql__statement__");

		assistant.enableAutoActivation(true);
		// Delay in milliseconds before an auto-activated proposal popup opens.
		assistant.setAutoActivationDelay(500);
		// Proposals are drawn over the text, while context information appears below the line.
		assistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
		assistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_BELOW);

		// Context-information popup background taken from the shared provider, using RGB 0, 191,
		// 255.
		assistant.setContextInformationPopupBackground(m_ColorProvider.getColor(new RGB(0, 191, 255)));
		return assistant;
	}

	/* (non-Javadoc)
	 * Method declared on SourceViewerConfiguration
	 */
	public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType) {
		// Returns a new strategy on every call, whatever the content type.
		return new SQLDoubleClickStrategy();
	}

	/* (non-Javadoc)
	 * Method declared on SourceViewerConfiguration
	 */
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {

		PresentationReconciler reconciler = new PresentationReconciler();
		// Must equal m_DocumentPartitioning so the reconciler reads the same partitions the viewer
		// is configured with.
		reconciler.setDocumentPartitioning("__sql_partitioning");

		DefaultDamagerRepairer dr;

		// A separate DefaultDamagerRepairer is created per content type, but each wraps the single
		// shared scanner, so comments, literals, identifiers and statements are all coloured by
		// the same token rules.
		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

		// Comment partitions get no scanner of their own; they are coloured like the rest of the
		// text.
		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql_comment__");
		reconciler.setRepairer(dr, "__sql_comment__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql_quoted_literal__");
		reconciler.setRepairer(dr, "__sql_quoted_literal__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql_delimited_identifier__");
		reconciler.setRepairer(dr, "__sql_delimited_identifier__");

		// From here on, each statement partition type is wired the same way as the default type.
		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__select__statement__");
		reconciler.setRepairer(dr, "__sql__select__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__insert__statement__");
		reconciler.setRepairer(dr, "__sql__insert__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__update__statement__");
		reconciler.setRepairer(dr, "__sql__update__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__delete__statement__");
		reconciler.setRepairer(dr, "__sql__delete__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__create__statement__");
		reconciler.setRepairer(dr, "__sql__create__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__drop__statement__");
		reconciler.setRepairer(dr, "__sql__drop__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__alter__statement__");
		reconciler.setRepairer(dr, "__sql__alter__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__grant__statement__");
		reconciler.setRepairer(dr, "__sql__grant__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__revoke__statement__");
		reconciler.setRepairer(dr, "__sql__revoke__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__commit__statement__");
		reconciler.setRepairer(dr, "__sql__commit__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__rollback__statement__");
		reconciler.setRepairer(dr, "__sql__rollback__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__set__statement__");
		reconciler.setRepairer(dr, "__sql__set__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__connect__statement__");
		reconciler.setRepairer(dr, "__sql__connect__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__disconnect__statement__");
		reconciler.setRepairer(dr, "__sql__disconnect__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__comment__statement__");
		reconciler.setRepairer(dr, "__sql__comment__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__terminate__statement__");
		reconciler.setRepairer(dr, "__sql__terminate__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__catalog__statement__");
		reconciler.setRepairer(dr, "__sql__catalog__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__uncatalog__statement__");
		reconciler.setRepairer(dr, "__sql__uncatalog__statement__");

		dr = new DefaultDamagerRepairer(m_SQLSourceScanner);
		reconciler.setDamager(dr, "__sql__unknownsql__statement__");
		reconciler.setRepairer(dr, "__sql__unknownsql__statement__");

		// A content type with no damager/repairer pair registered here is not recoloured by the
		// reconciler when it changes.
		return reconciler;
	}

	/**
	 * Returns instance of the dynamic text formatter for SQL.
	 */
	public IContentFormatter getContentFormatter(ISourceViewer sourceViewer) {

		// A new formatter is built per call and works partition by partition.
		ContentFormatter formatter = new ContentFormatter();
		// Same partitioning name as m_DocumentPartitioning, so the formatter sees the same
		// partitions as the viewer.
		formatter.setDocumentPartitioning("__sql_partitioning");

		// formatter using word strategy
		IFormattingStrategy strategy = new SQLWordStrategy();
		// Only the default content type receives a formatting strategy; text in comment, literal
		// or statement partitions has no strategy registered.
		formatter.setFormattingStrategy(strategy, IDocument.DEFAULT_CONTENT_TYPE);

		return formatter;
	}

	/* (non-Javadoc)
	 * Method declared on SourceViewerConfiguration
	 */
	public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
		// The field is null only after dispose, which is the one case that falls through to the
		// superclass.
		if (m_DocumentPartitioning != null)
			return m_DocumentPartitioning;
		return super.getConfiguredDocumentPartitioning(sourceViewer);
	}

	/* (non-Javadoc)
	 * Method declared on SourceViewerConfiguration
	 */
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		// Hands back the scanner's static array itself, so the viewer sees the content types the
		// partition scanner defines.
		return SQLPartitionScanner.SQL_PARTITION_TYPES;
	}

	/**
	 * Returns line mark annotations hover
	 */
	public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
		// A new hover object is created on every call.
		return new ChangeCommandAnnotationHover();
	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme Tools 5724-X85 \u00a9 Copyright Acme Tools 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Tools.";
	}

}
