package com.ibm.dbtools.cme.report.test;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;

/** Reads the HTML the report engine wrote: its text items in order, and their styles. */
public final class ReportHtml {

	/**
	 * Matches a div holding only text: group 1 is its optional style class, group 2 its text. For
	 * example, <div class="style_3">Failed</div> gives style_3 and Failed.
	 */
	private static final Pattern ITEM = Pattern.compile("<div(?: class=\"(style_\\d+)\")?[^>]*>([^<]*)</div>");

	private ReportHtml() {
	}

	public static String read(IFile file) throws Exception {
		return new String(Files.readAllBytes(file.getLocation().toFile().toPath()), "UTF-8");
	}

	/** The text of each label, grid cell and table cell, in order (an empty one as ""). */
	public static List<String> items(String html) {
		List<String> items = new ArrayList<String>();
		for (Matcher m = ITEM.matcher(html); m.find();)
			items.add(m.group(2).replace("&#xa0;", "").replace("&lt;", "<").replace("&gt;", ">")
					.replace("&quot;", "\"").replace("&amp;", "&").trim());
		return items;
	}

	/** The style sheet rule of the first item with the given text ("" when it has none). */
	public static String styleOf(String html, String text) {
		for (Matcher m = ITEM.matcher(html); m.find();)
			if (m.group(2).equals(text)) {
				if (m.group(1) == null)
					return "";
				// Expects the rule as ".style_3 {...}", with one space before the brace.
				Matcher rule = Pattern.compile("\\." + m.group(1) + " \\{([^}]*)\\}").matcher(html);
				return rule.find() ? rule.group(1) : "";
			}
		// Fails the test; the return below is never reached.
		assertTrue(false, "no item " + text);
		return null;
	}

	/** The items from the one with the given text on, as many as asked for. */
	public static List<String> row(List<String> items, String first, int size) {
		int i = items.indexOf(first);
		assertTrue(i >= 0, "no item " + first + " in " + items);
		// The row is shorter when fewer items remain, and it is a view on items.
		return items.subList(i, Math.min(i + size, items.size()));
	}
}
