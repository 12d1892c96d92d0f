package com.ibm.dbtools.cme.mdleditor.ui.internal.find;

/**
 * This interface is implemented by those classes that support finding and replacing text.
 */
public interface FindAndReplace
{
    /**
     * Empty value signifies when no find has been performed.
     */
    public static final int FIND_EMPTY = -1;
    
    /**
     * Searches for the given text.
     * 
     * @param searchText              The text string for which to search.
     * @param caseSensitive     {@code true} if the search is case sensitive.
     * @param wholeWord         {@code true} if the search should search for a whole word.
     * @param forward             {@code true} if search is forward.  {@code false} if the search is backwards.
     * @param wrap                {@code true} if the search should wrap to the beginning of the document.
     * @param selectionOnly     {@code true} if the search should only search the selection. 
     * @return the index of the match.
     */
    public int find(String searchText, boolean caseSensitive, boolean wholeWord, boolean forward, boolean wrap, boolean selectionOnly);

    /**
     * Replace the currently selected value with the replacement text and select the new text.
     * 
     * @param text               The replacement string.
     * @return true if successful, false otherwise.
     */
    public boolean replace(String text);
    
    /**
     * Interface fields are implicitly public, so this constant is visible to all implementors and
     * callers despite the missing modifier.
     */
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
}
