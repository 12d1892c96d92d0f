/*
 * Stand-in (stubs/) for DTP's label service (a DTP UI bundle, not served on Maven Central): the
 * display type of a model object is its model class name without the vendor prefix, in words
 * (LUWTable: "Table", DB2Procedure: "Procedure", LUWMaterializedQueryTable: "Materialized Query
 * Table").
 */
package org.eclipse.datatools.connectivity.sqm.core.ui.services;

public interface ILabelService {

	String getDisplayType();

	/** The object's name (its display name). */
	String getName();

	/** The object's icon: the stand-in's is a blank placeholder image per display type. */
	org.eclipse.swt.graphics.Image getIcon();

	static String displayType(String className) {
		String name = className.replaceFirst("^(LUW|DB2)(?=[A-Z][a-z])", ""); //$NON-NLS-1$ //$NON-NLS-2$
		return name.replaceAll("(?<=[a-z])(?=[A-Z])", " "); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
