package com.ibm.dbtools.cme.sql.internal.pkey;

/**
 * Mark interface used to declare that a PKey is a cataloged "alternate" description for another PKey.
 * <p>
 * The current implementation is simply a mark interface.
 *
 */
public interface AlternatePKey {

}
