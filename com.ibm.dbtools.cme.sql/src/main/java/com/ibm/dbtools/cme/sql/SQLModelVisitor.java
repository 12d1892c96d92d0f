package com.ibm.dbtools.cme.sql;

/**
 * A visitor of SQL model objects, under the name this plug-in's walkers use;
 * it is the key plug-in's visitor (visit(EObject, Object)).
 */
public interface SQLModelVisitor extends com.ibm.dbtools.pkey.SQLModelVisitor {
}
