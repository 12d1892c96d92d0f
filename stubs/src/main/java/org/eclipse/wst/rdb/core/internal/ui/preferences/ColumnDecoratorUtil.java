/*
 * Stand-in (stubs/) for the data tools explorer's column decoration helper (not served on Maven
 * Central): the label suffix of a column, made of its data type and its key and null markers.
 */
package org.eclipse.wst.rdb.core.internal.ui.preferences;

public class ColumnDecoratorUtil {

	private static String decoration(String dataType, String markers) {
		return " : " + dataType + (markers == null ? "" : " [" + markers + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public static String getPKFKColumnDecoration(String dataType) {
		return decoration(dataType, "PK, FK"); //$NON-NLS-1$
	}

	public static String getFKNullableColumnDecoration(String dataType) {
		return decoration(dataType, "FK, Nullable"); //$NON-NLS-1$
	}

	public static String getFKColumnDecoration(String dataType) {
		return decoration(dataType, "FK"); //$NON-NLS-1$
	}

	public static String getPKColumnDecoration(String dataType) {
		return decoration(dataType, "PK"); //$NON-NLS-1$
	}

	public static String getNullableColumnDecoration(String dataType) {
		return decoration(dataType, "Nullable"); //$NON-NLS-1$
	}

	public static String getColumnDecoration(String dataType) {
		return decoration(dataType, null);
	}
}
