package com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration;

import com.ibm.dbtools.cme.core.ui.Activator;
import com.ibm.dbtools.cme.core.ui.i18n.IAManager;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ContextInformation;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationPresenter;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Class for content assist on the extended text editor. Completions are from
 * the list of db2 keywords values and list of SQL statement key words.
 * 
 */

public class ContentAssistProcessor implements IContentAssistProcessor, SQLKeyword {

	/**
	 * document offset.
	 */
	protected int m_docOffset;

	/**
	 * m_proposalList vector.
	 */
	protected Vector m_proposalList = new Vector();

	/**
	 * m_Validator.
	 */
	protected IContextInformationValidator m_Validator = new Validator();

	/** (non-Javadoc) Generated Comment
	 * @param viewer
	 * @param documentOffset
	 * @return ICompletionProposal[]
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#computeCompletionProposals(org.eclipse.jface.text.ITextViewer,
	 *      int)
	 */
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int documentOffset) {

		// The word before the caret becomes the prefix. A null result means the offset was
		// invalid, and then no proposals are added.
		String wordPart = detectWordPart(viewer, documentOffset);

		if (wordPart != null) {			
			for (int i = 0; i < allWords.length; i++) {
				String[] list = (String[]) allWords[i];
				for (int y = 0; y < list.length; y++) {
					// The prefix is uppercased, which makes matching case-insensitive only if the
					// keyword lists are uppercase. An empty prefix matches every keyword.
					if (list[y].startsWith(wordPart.toUpperCase())) {
						// A keyword that appears in more than one list is added once per list, so
						// duplicate proposals can appear.
						m_proposalList.add(list[y]);
					}
				}
			}
		}
		return turnProposalVectorIntoAdaptedArray(wordPart);
	}

	/**
	 * Turn vector of proposals to an array.
	 * 
	 * @param word
	 * @return ICompletionProposal[]
	 */
	protected ICompletionProposal[] turnProposalVectorIntoAdaptedArray(String word) {

		// The list is sized from the accumulated proposals, and the list is cleared at the end so
		// the next call starts empty.
		ICompletionProposal[] result = new ICompletionProposal[m_proposalList.size()];
		int index = 0;
		String keyWord;
		IContextInformation info;

		for (Iterator iterator = m_proposalList.iterator(); iterator.hasNext();) {
			keyWord = (String) iterator.next();
			info = new ContextInformation(keyWord, getContentInfoString(keyWord));
			// Replacement starts at m_docOffset, the start of the word set by detectWordPart, and
			// covers the typed prefix. For example, after typing "SEL" the three characters are
			// replaced and the cursor moves to the end of the keyword.
			result[index] = new CompletionProposal(keyWord, m_docOffset, word.length(), keyWord.length(), null, keyWord,
					info, getContentInfoString(keyWord));
			index++;
		}

		// This reset is required because m_proposalList is a field that computeCompletionProposals
		// appends to on every call.
		m_proposalList.removeAllElements();
		return result;
	}

	/**
	 * Find resource string of the keyword.
	 * 
	 * @param keyWord
	 * @return
	 */
	private String getContentInfoString(String keyWord) {
		String resourceKey = "ContextString."+keyWord; //$NON-NLS-1$
			String resourceString = Activator.getDefault().getResourceBundle().getString(resourceKey);
			// The resource bundle used here returns the key's own text when there is no entry, so
			// an equal result is treated as having no context info.
			if (resourceString.equals(keyWord)){
				resourceString = IAManager.ContentAssistProcessor_NoAvailableContextInfoString;
			}
		
		return resourceString;
	}

	/** (non-Javadoc) Generated Comment
	 * @param viewer
	 * @param documentOffset
	 * @return IContextInformation[]
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#computeContextInformation(org.eclipse.jface.text.ITextViewer,
	 *      int)
	 */
	public IContextInformation[] computeContextInformation(ITextViewer viewer, int documentOffset) {
		// not done, should list context for the selected sql statement type
		IContextInformation[] result = new IContextInformation[2];
		result[0] = new ContextInformation("contextDisplayString", "informationDisplayString"); //$NON-NLS-1$ //$NON-NLS-2$
		result[1] = new ContextInformation("contextDisplayString2", "informationDisplayString2"); //$NON-NLS-1$ //$NON-NLS-2$
		return result;
	}

	/**
	 * Find word part according to the document offset position
	 * 
	 * @param viewer
	 * @param documentOffset
	 * @return String
	 */
	public String detectWordPart(ITextViewer viewer, int documentOffset) {
		// This scans backwards from the character just before the caret, over letters and digits.
		// For "ab SEL|", the scan stops at the space and the offset is moved forward to the 'S'.
		m_docOffset = documentOffset - 1;

		try {
			// The scan also stops at the first visible line's start offset, so a word beginning
			// above the visible area is truncated.
			while (m_docOffset >= viewer.getTopIndexStartOffset()
					&& Character.isLetterOrDigit(viewer.getDocument().getChar(m_docOffset)))
				m_docOffset--;
			m_docOffset++;
			// If the caret follows a non-word character, the length is 0 and the result is the
			// empty string.
			return viewer.getDocument().get(m_docOffset, documentOffset - m_docOffset);
		} catch (BadLocationException e) {
			// Callers must handle null, which computeCompletionProposals does before the array
			// conversion.
			return null;
		}
	}

	/** (non-Javadoc) Generated Comment
	 * @return char[]
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getCompletionProposalAutoActivationCharacters()
	 */
	public char[] getCompletionProposalAutoActivationCharacters() {
		return null;
	}

	/** (non-Javadoc) Generated Comment
	 * @return char[]
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getContextInformationAutoActivationCharacters()
	 */
	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	/** (non-Javadoc) Generated Comment
	 * @return String
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getErrorMessage()
	 */
	public String getErrorMessage() {
		return null;
	}

	/** (non-Javadoc) Generated Comment
	 * @return IContextInformationValidator
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getContextInformationValidator()
	 */
	public IContextInformationValidator getContextInformationValidator() {
		return m_Validator;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme Tools 5724-X85 \u00a9 Copyright Acme Tools 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Tools.";
	}

	/**
	 * Class: Validator
	 * 
	 */
	protected static class Validator implements IContextInformationValidator, IContextInformationPresenter {

		/**
		 * Offset where the context information was installed.
		 */
		protected int fInstallOffset;

		/** (non-Javadoc) Generated Comment
		 * @param offset
		 * @return boolean
		 * @see org.eclipse.jface.text.contentassist.IContextInformationValidator#isContextInformationValid(int)
		 */
		public boolean isContextInformationValid(int offset) {

			// Context information stays shown while the caret remains within 4 characters of the
			// install offset, in either direction.
			if (Math.abs(fInstallOffset - offset) < 5)
				return true;
			return false;
		}

		/** (non-Javadoc) Generated Comment
		 * @param info
		 * @param viewer
		 * @param offset
		 * @see org.eclipse.jface.text.contentassist.IContextInformationValidator#install(org.eclipse.jface.text.contentassist.IContextInformation,
		 *      org.eclipse.jface.text.ITextViewer, int)
		 */
		public void install(IContextInformation info, ITextViewer viewer, int offset) {
			fInstallOffset = offset;
		}

		/** (non-Javadoc) Generated Comment
		 * @param documentPosition
		 * @param presentation
		 * @return boolean
		 * @see org.eclipse.jface.text.contentassist.IContextInformationPresenter#updatePresentation(int,
		 *      org.eclipse.jface.text.TextPresentation)
		 */
		public boolean updatePresentation(int documentPosition, TextPresentation presentation) {
			// Returning false means the presentation is never restyled.
			return false;
		}
	}
}
