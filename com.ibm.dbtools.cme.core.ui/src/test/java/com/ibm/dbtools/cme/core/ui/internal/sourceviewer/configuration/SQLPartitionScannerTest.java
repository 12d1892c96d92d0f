package com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.junit.jupiter.api.Test;

/**
 * The partitions of a change command script, as the change command editor and viewers divide it
 * (the editor finds its statement terminator tag in the comment partitions).
 */
class SQLPartitionScannerTest {

	@Test
	void splitsAScriptIntoCommentsAndStatementsTypedByTheirFirstWord() {
		// The script options tag on its own line must come back as one whole comment partition,
		// newline included.
		String tag = "--<ScriptOptions statementTerminator=\";\"/>\n";
		String create = "create table T (C VARCHAR(5) DEFAULT 'a;b');";
		String drop = "DROP TABLE T;";
		String other = "REORG TABLE T";
		IDocument doc = new Document(tag + create + "\n" + drop + "\n/* done */ " + other);

		List<String> parts = new ArrayList<String>();
		for (ITypedRegion region : SQLPartitionScanner.getDocumentRegions(doc))
			parts.add(region.getType() + "|" + doc.get().substring(region.getOffset(), region.getOffset() + region.getLength()));

		// The type comes from the first word in any case, so lower-case create still gives the
		// create type and an unknown word gives unknownsql. Newlines and blanks between statements
		// fill default partitions, so the regions cover every character.
		assertEquals(List.of("__sql_comment__|" + tag,
				"__sql__create__statement__|" + create, // the ';' in the literal does not end it
				IDocument.DEFAULT_CONTENT_TYPE + "|\n",
				"__sql__drop__statement__|" + drop,
				IDocument.DEFAULT_CONTENT_TYPE + "|\n",
				"__sql_comment__|/* done */",
				IDocument.DEFAULT_CONTENT_TYPE + "| ",
				"__sql__unknownsql__statement__|" + other), parts);
	}
}
