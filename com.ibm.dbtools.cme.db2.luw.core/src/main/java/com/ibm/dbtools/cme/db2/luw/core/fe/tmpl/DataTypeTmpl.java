/*
 * Renders a SQL data type model object as the type clause of generated DDL, usually ending in a
 * space. For a predefined type it finds the owning database, looks up that database's definition
 * and the type's definition by name, and then switches on the primitive type to decide which
 * length, precision or scale is printed. User-defined types become a schema-qualified pair of
 * delimited identifiers. A null type gives an error marker, and any other type gives only its bare
 * name.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.ApproximateNumericDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.BinaryStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.FixedPrecisionDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class DataTypeTmpl implements CommandTmpl
{
    protected static String nl;
    /**
     * Puts the separator in the static field just long enough for the new instance's NL
     * initializer to read it, then clears it so that later direct construction falls back to the
     * system separator. The method is synchronized so two concurrent calls cannot see each other's
     * separator.
     */
    public static synchronized DataTypeTmpl create(String lineSeparator)
    {
        nl = lineSeparator;
        DataTypeTmpl result = new DataTypeTmpl();
        nl = null;
        return result;
    }

    /**
     * Runs during construction, so it captures whatever value the static nl holds at that moment.
     */
    protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
            : nl;
    protected final String TEXT_1 = " ";
    protected final String TEXT_2 = "(";
    protected final String TEXT_3 = ", ";
    protected final String TEXT_4 = ") ";
    protected final String TEXT_5 = " ";
    protected final String TEXT_6 = "(";
    protected final String TEXT_7 = ") ";
    protected final String TEXT_8 = "CHAR ";
    protected final String TEXT_9 = "(";
    protected final String TEXT_10 = ") ";
    protected final String TEXT_11 = "FOR BIT DATA ";
    protected final String TEXT_12 = " ";
    protected final String TEXT_13 = "VARCHAR ";
    protected final String TEXT_14 = "(";
    protected final String TEXT_15 = ") ";
    protected final String TEXT_16 = "FOR BIT DATA ";
    protected final String TEXT_17 = " ";
    protected final String TEXT_18 = " ";
    protected final String TEXT_19 = "(";
    protected final String TEXT_20 = ") ";
    protected final String TEXT_21 = " ";
    protected final String TEXT_22 = "(";
    protected final String TEXT_23 = ") ";
    protected final String TEXT_24 = "XML ";
    protected final String TEXT_25 = " ";
    protected final String TEXT_26 = ".";
    protected final String TEXT_27 = " ";
    protected final String TEXT_28 = "MODELERROR: NULL TYPE ";

    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    }

    public String generate(Object argument)
    {
        final StringBuffer stringBuffer = new StringBuffer();

        // A null argument passes this cast and fails every instanceof test, so it reaches the null
        // branch; an argument that is not a DataType throws ClassCastException.
        DataType type = (DataType) argument;
        if (type instanceof PredefinedDataType)
        {

            // The root element of the type's containment tree is taken to be a Database; the
            // definition registry is keyed by it to get the rules of the current platform.
            Database db = (Database) CMESqlPlugin.getDefault().getContainmentService()
                    .getRootElement(type);
            PredefinedDataType pdType = (PredefinedDataType) type;
            /*
             * NOTE: This template controls the GENERATION of the type for the
             * CURRENT PLATFORM.
             */

            // use class models instead of names to adapt template
            DatabaseDefinition def = DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry()
                    .getDefinition(db);
            // Looked up by type name; its isLengthSupported decides whether the character and
            // binary cases print a length.
            PredefinedDataTypeDefinition pddtDef = def
                    .getPredefinedDataTypeDefinition(pdType.getName());
            switch (pdType.getPrimitiveType().getValue())
            {
            // character
                case PrimitiveType.CHARACTER:
                case PrimitiveType.CHARACTER_VARYING:
                case PrimitiveType.CHARACTER_LARGE_OBJECT:
                case PrimitiveType.NATIONAL_CHARACTER:
                case PrimitiveType.NATIONAL_CHARACTER_VARYING:
                case PrimitiveType.NATIONAL_CHARACTER_LARGE_OBJECT:

                    // For example, a CHARACTER named "CHAR" with length 10 gives "CHAR (10) " when
                    // the definition supports length, and "CHAR " when it does not.
                    stringBuffer.append(pdType.getName());
                    stringBuffer.append(TEXT_1);
                    if (pddtDef.isLengthSupported())
                    {
                        stringBuffer.append(TEXT_2);
                        stringBuffer.append(((CharacterStringDataType) pdType).getLength());
                        stringBuffer.append(TEXT_4);
                    }
                    break;
                // When length is supported, the fixed form "CHAR (n) FOR BIT DATA " replaces the
                // type's own name, so length 16 gives "CHAR (16) FOR BIT DATA "; otherwise the
                // name is written followed by a space.
                case PrimitiveType.BINARY:
                    if (pddtDef.isLengthSupported())
                    {
                        stringBuffer.append(TEXT_8);
                        stringBuffer.append(TEXT_9);
                        stringBuffer.append(((BinaryStringDataType) pdType).getLength());
                        stringBuffer.append(TEXT_10);
                        stringBuffer.append(TEXT_11);
                    }
                    else
                    {
                        stringBuffer.append(pdType.getName());
                        stringBuffer.append(TEXT_12);
                    }
                    break;
                // Same as BINARY but with VARCHAR, so length 40 gives "VARCHAR (40) FOR BIT DATA "
                // when length is supported.
                case PrimitiveType.BINARY_VARYING:
                    if (pddtDef.isLengthSupported())
                    {
                        stringBuffer.append(TEXT_13);
                        stringBuffer.append(TEXT_14);
                        stringBuffer.append(((BinaryStringDataType) pdType).getLength());
                        stringBuffer.append(TEXT_15);
                        stringBuffer.append(TEXT_16);
                    }
                    else
                    {
                        stringBuffer.append(pdType.getName());
                        stringBuffer.append(TEXT_17);
                    }
                    break;
                // The name is kept, and the length is added only when supported, for example "BLOB
                // (1048576) ".
                case PrimitiveType.BINARY_LARGE_OBJECT:
                    stringBuffer.append(pdType.getName());
                    stringBuffer.append(TEXT_18);
                    if (pddtDef.isLengthSupported())
                    {
                        stringBuffer.append(TEXT_19);
                        stringBuffer.append(((BinaryStringDataType) pdType).getLength());
                        stringBuffer.append(TEXT_20);
                    }
                    break;

                // fixed precision
                case PrimitiveType.NUMERIC:
                case PrimitiveType.DECIMAL:

                    // Precision and scale are always written, whatever the definition says about
                    // length: DECIMAL with precision 10 and scale 2 gives "DECIMAL (10, 2) ".
                    stringBuffer.append(pdType.getName());
                    stringBuffer.append(TEXT_21);

                    FixedPrecisionDataType fpType = (FixedPrecisionDataType) type;
                    stringBuffer.append(TEXT_19);
                    stringBuffer.append(fpType.getPrecision());
                    stringBuffer.append(TEXT_3);
                    stringBuffer.append(fpType.getScale());
                    stringBuffer.append(TEXT_4);

                    break;
                // Only the precision is written, so precision 53 gives "FLOAT (53) ".
                case PrimitiveType.FLOAT:
                    stringBuffer.append(pdType.getName());
                    stringBuffer.append(TEXT_21);
                    stringBuffer.append(TEXT_19);
                    stringBuffer.append(((ApproximateNumericDataType) type).getPrecision());
                    stringBuffer.append(TEXT_4);
                    break;
                case PrimitiveType.XML_TYPE:
                    // The fixed text "XML " is written whatever name the type carries.
                    stringBuffer.append(TEXT_24);
                    break;
                default:
                    // Every other primitive gets its name and a space, for example "INTEGER ".
                    stringBuffer.append(pdType.getName());
                    stringBuffer.append(TEXT_1);
                    break;
            }

        }
        else if (type instanceof UserDefinedType)
        {
            // generate qualified name
            UserDefinedType uType = (UserDefinedType) type;
            // Each part goes through delimitedIdentifier separately and the parts are joined by a
            // dot with a trailing space; the type must have a schema, since getSchema() is
            // dereferenced.
            stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(uType.getSchema().getName()));
            stringBuffer.append(TEXT_26);
            stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(uType.getName()));
            stringBuffer.append(TEXT_27);
        }
        else if (type == null)
        {
            // generate error message
            stringBuffer.append(TEXT_28);
        }
        else
        {
            // This is the only branch that adds no trailing space, and a type without a name
            // yields an empty string.
            if (type.getName() != null)
            {
                stringBuffer.append(type.getName());
            }
        }

        return stringBuffer.toString();
    }
}
