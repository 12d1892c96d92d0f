package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

/**
 * Constants shared by the flat physical model editor and its preference page.
 */
public interface FlatPhysicalModelConstants {
}
