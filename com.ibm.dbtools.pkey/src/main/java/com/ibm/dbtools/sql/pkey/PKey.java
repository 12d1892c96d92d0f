package com.ibm.dbtools.sql.pkey;

import java.util.Collection;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/** A public interface which all objects
 * implementing resource-independence must
 * implement.
 * <p>
 * All key types must be described in this interface.
 * Clients wishing to use <code>PKeyS</code> should
 * first consult the API in <code>PKeyProvider</code>.
 *
 */
public interface PKey
{
  // PKey types
  public static final String KEY_DATABASE = "D";
  /**
   * These type strings appear in the external ID built by getID, so changing one makes existing
   * IDs stop resolving.
   */
  public static final String KEY_SCHEMA = "S";
  public static final String KEY_TABLE = "T";
  public static final String KEY_VIEW = "V";
  public static final String KEY_COLUMN = "C";
  public static final String KEY_DATA_TYPE = "TYP";
  public static final String KEY_DISTINCT_UDT = "DUDT";
  public static final String KEY_STRUCTURED_UDT = "SUDT";
  /**
   * The value must stay distinct from every other key type string, or IDs of different types would
   * collide.
   */
  public static final String KEY_CURSOR_UDT = "CURSOR_UDT"; //Used for Cursor UDTs
  // constraints
  public static final String KEY_INDEX = "IX";
  public static final String KEY_INDEX_MEMBER = "IDXMEMB";
  public static final String KEY_PRIMARY_KEY = "PKEY";
  public static final String KEY_UNIQUE_CONSTRAINT = "UNIQ";
  public static final String KEY_CHECK_CONSTRAINT = "CHECK";
  public static final String KEY_FOREIGN_KEY = "FK";
  public static final String KEY_TRIGGER = "TRIG";
  public static final String KEY_IDENTITYSPECIFIER = "IDSPEC";
  // privileges
  public static final String KEY_PRIVILEGE = "PRIV";
  public static final String KEY_ROLEAUTH = "ROLEAUTH";
  public static final String KEY_AUTHORIZATION_IDENTIFIER = "AUTHID";
  // functions and procedures
  public static final String KEY_LUW_ROUTINE_RESULTTABLE = "RTRESTAB";
  public static final String KEY_SEARCHCONDITION = "SRCHCOND";
  // new values
  public static final String KEY_SEQUENCE = "SEQ";
  public static final String KEY_SOURCE = "SRC";
  public static final String KEY_STATEMENT = "STMT";
  public static final String KEY_VALUEEXPRESSION = "VALEXPR";
  public static final String KEY_QUERY_EXPRESSION = "QRYEXPR";
  // functions and procedures
  public static final String KEY_METHOD = "METH";
  public static final String KEY_ROUTINE = "ROUT";
  public static final String KEY_PROCEDURE = "PROC";
  /**
   * getObjectType in SQLUserDefinedFunctionPKey returns the literal "UDF", which matches this
   * value; the two must change together.
   */
  public static final String KEY_USER_DEFINED_FUNCTION = "UDF";
  // other
  public static final String KEY_PARAMETER = "PARAM";
  public static final String KEY_ATTRIBUTE_DEFINITION = "ATTRDEF";
  // db2 extended support
  public static final String KEY_DB2_MD_INDEX = "DB2MDIDX";
  public static final String KEY_DB2_ALIAS = "DB2ALIAS";
  public static final String KEY_DB2_PACKAGE = "DB2PKG";
  public static final String KEY_DB2_XMLSCHEMA = "DB2XS";
  public static final String KEY_DB2_PERIOD = "DB2PERIOD";
  public static final String KEY_DB2_MASK = "DB2MASK"; // column or table mask
  public static final String KEY_DB2_PERMISSION = "DB2PERM"; // refer to row and column permission

  // UDB LUW keys
  public static final String KEY_LUW_BUFFERPOOL = "LUWBP";
  public static final String KEY_LUW_BUFFERPOOL_SIZE_EXCEPTION = "LUWBPSE";
  public static final String KEY_LUW_PARTITION_GROUP = "LUWPGRP";
  public static final String KEY_LUW_PARTITION = "LUWPTN";
  public static final String KEY_LUW_PARTITIONKEY = "LUWPTNKEY";
  public static final String KEY_LUW_DATAPARTITION = "LUWDPTN";
  public static final String KEY_LUW_DATAPARTITIONKEY = "LUWDPTNKEY";
  public static final String KEY_LUW_REMOTESERVER = "LUWREMSVR";
  public static final String KEY_LUW_PARTITIONGROUP = "LUWPG";
  public static final String KEY_LUW_REMOTEDATASET = "LUWREMDS";
  public static final String KEY_LUW_PARTITION_ELEMENT = "LUWPTNELE";
  public static final String KEY_LUW_PARTITION_EXPRESSION = "LUWPTNEXP";
  public static final String KEY_LUW_STORAGE_GROUP = "LUWSTOGRP";
  public static final String KEY_LUW_TABLESPACE = "LUWTBSP";
  public static final String KEY_LUW_TABLESPACE_CONTAINER = "LUWTSCONT";
  public static final String KEY_LUW_OPTION = "LUWOPT";
  public static final String KEY_LUW_WRAPPER = "LUWWRAP";
  public static final String KEY_LUW_SERVER = "LUWSERV";
  public static final String KEY_LUW_USER_MAPPING = "LUWUMAP";
  public static final String KEY_LUW_MQT = "LUWMQT";
  public static final String KEY_LUW_MODULE = "LUWMOD";
  public static final String KEY_LUW_MODULE_CONDITION = "LUWMODCOND";
  public static final String KEY_LUW_MODULE_DISTINCT_TYPE = "LUWMODDTYPE";
  public static final String KEY_LUW_MODULE_ARRAY_TYPE = "LUWMODATYPE";
  public static final String KEY_LUW_MODULE_ROW_TYPE = "LUWMODRTYPE";
  public static final String KEY_LUW_MODULE_CURSOR_TYPE = "LUWMODCTYPE";
  public static final String KEY_LUW_MODULE_VARIABLE = "LUWMODVAR";
  public static final String KEY_LUW_MODULE_FUNCTION = "LUWMODFUNC";
  public static final String KEY_LUW_MODULE_PROCEDURE = "LUWMODPROC";
  public static final String KEY_LUW_PLSQL_PACKAGE = "LUWPLSQLPKG";
  public static final String KEY_LUW_GLOBAL_VARIABLE = "LUWGLOBVAR";


  // ZSeries key values
  // Tablespace
  public static final String KEY_ZSERIES_TABLESPACE = "ZTBSP";
  // Database Instance
  public static final String KEY_ZSERIES_DATABASE_INSTANCE = "ZDBINST";
  // Storage Group
  public static final String KEY_ZSERIES_STORAGE_GROUP = "ZSTGRP";

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-L29 " +
                                             "(C) Copyright IBM Corp. 2005. All Rights Reserved. " +
                                             "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
                                             "GSA ADP Schedule Contract with IBM Corp.";

  /** Return the compact external string which identifies
   * the runtime type preceded by it's parent pointer and
   * the type's attributes.
   * @return a string
   */
  String getID();

  /** Return a short, user-friendly string which names
   * this PKey.  This string is localized.
   * @return a string for display purposes only
   */
  String getLabel();

  /** Returns <tt>true</tt> if this pkey was defined
   * and able to be resolved.
   * @return true if the PKey is defined
   */
  boolean isDefined();

  /** Find the EObject in <code>Database</code> that this
   * <code>PKey</code> refers to.  Returns null if the supplied
   * encapsulation contains no entry for a <code>PKey</code>
   * which matches this <code>PKey</code>.
   * @param  encapData The encapsulation in which to seek this <code>PKey</code>.
   * Any EObject instance which is an integral part of this encapsulation
   * will be referrable and resolved; else null is returned.
   * @return the corresponding EObject residing within this encapsulation,
   * or <code>null</code>
   */
  EObject find(Database encapData);
  
  /** Similar to find(Database), but find the EObject given a tree of objects of collection type.
	 * Returns null if the supplied encapsulation contains no entry for a PKey
	 * which matches this PKey.
	 */
  EObject find(Collection<EObject> colItems);

  /** Return the name for this object.  This PKey is
   * <tt>ChildOfSchema</tt>,
   * so this is simply the name for this
   * <code>EObject</code> within its
   * <code>Schema</code>.<p>
   * @return a name.
   */
  String getName();

  /** Return the schema name for this object.
   * @return schema name, could be null
   */
  String getSchemaName();

  /** Return the schema for this object.
   * @param encapsulatingDatabase database which contains this object
   * @return schema found, could be null
   */
  Schema getSchema(Database encapsulatingDatabase);

  /** Reparent this <code>PKey</code> and return the newly reparented instance.
   * This is very handy for loading operations.
   * @param parent
   * @return the reparented PKey, or 'this' if no reparenting was done.
   */
  PKey reparent(PKey parent);

  // Modeling functions

  /** Return the <code>EClass</code> of this object.
   */
  EClass getType();

  /** Return the parent pkey of this pkey or
   * any subclass <code>ChildOfOther</code>.
   * @return the parent pkey, could be null
   */
  PKey getParentPKey();

  /** Return the root of this pkey.
   * We navigate parent from this pkey till we
   * get the root in the parent chain.
   * @return the root, could be null
   */
  EObject getRoot();

  /** Return <tt>true</tt> if the role of this pkey is to reference the given object.<ul>
    * <li>This PKey's parent must once again be a pkey which can ask this PKey's role
    * to determine if the pkey references the given object.  Reparenting to this parent
    * when ambiguity is encountered is adjusted properly at that level.
    * <li>If the above recursion hits a <tt>ChildOfSchema</tt> PKey which <em>should</em> reference the object,
    * the search is finished and the <tt>ChildOfSchema</tt> level must call <tt>name.equals</tt> or some other
    * test as necessary to  determine if the target object is matched.
    * </ul>
    */
  boolean denotesObject(EObject key);

}
