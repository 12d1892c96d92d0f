package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * <p>This identifies a Routine in the SQL model.</p>
 * <p> A routine is identified by the containment schema,
 * the name of the routine, and the names of the routine's parameter types.</p>
 */
public abstract class SQLAbstractRoutinePKey extends NamedSQLPkey {
    private String[] attributes;

    /**
     * Construct an SQLAbstractRoutinePKey to identify eInstance.
     * @param schemaKey
     * @param name
     * @param paramTypes
     * @param f
     */
    protected SQLAbstractRoutinePKey(PKey schemaKey, String name, String[] paramTypes, EClass f) {
        super(schemaKey, name, f);
        // The attributes are the routine name then its parameter types in order, so overloads with
        // the same name get different keys.
        this.attributes = SQLAbstractRoutinePKey.buildAttributes(name, paramTypes);
    }
	
    /**
     * Create the attributes for this PKey.
     * @param name
     * @param types
     * @return the attributes
     */
    private static String[] buildAttributes(String name, String[] types) {
        // One slot more than the types for the name; for name P with types INTEGER and S.T the
        // result is {P, INTEGER, S.T}.
        String[] parts = new String[types.length+1];
        parts[0] = name;
        int i = 1;
        for (String type : types) {
            parts[i++] = type;
        }
        return parts;
    }

    /**
     * Construct an SQLAbstractRoutinePKey to identify eInstance.
     * @param schemaName
     * @param name
     * @param f
     * @param parameterSignature
     */
    protected SQLAbstractRoutinePKey(String schemaName, String name, EClass f, String parameterSignature) {
        // The parameter signature, as built by buildParameterSignature, is split back into the
        // routine name and its parameter types to form the attributes.
        this(SQLSchemaPKey.factory(schemaName), name, f);
        if (parameterSignature != null) this.attributes = parameterSignature.split(",");
    }
    
    /**
     * Construct an SQLAbstractRoutinePKey to identify eInstance.
     * @param parentKey
     * @param name
     * @param f
     */
    protected SQLAbstractRoutinePKey(PKey parentKey, String name, EClass f) {
        // Leaves attributes unset, so getAttributes returns null unless they are set some other
        // way.
        super(parentKey, name, f);
    }
    
    @Override
    protected String[] getAttributes() {
        return attributes;
    }
    
    /*
     * @see Pkey#find(Database)
     */
    @Override
    public EObject find(Database database) {
        // Routines are searched only within the schema the parent key resolves to; an unresolved
        // schema gives null.
        Schema schema = (Schema)getParentPKey().find(database);
        return schema != null ? find(schema.getRoutines()) : null;
    }  
    
    /**
     * Get the parameter types for the given routine.
     * @param routine
     * @return an array containing the parameter types
     */
    public static String[] getParameterTypes(Routine routine) { 
        final List<String> types = new ArrayList<String>();
        for (Object object : routine.getParameters()) {
            // Non-Parameter entries are skipped, so the array can be shorter than the parameter
            // list.
            if (!(object instanceof Parameter)) continue;
            final Parameter parameter = (Parameter) object;
            types.add(getParameterTypeName(parameter));
        }
        return types.toArray(new String[0]);
    }
    
    /**
     * Construct the signature for all the parameters of the given routine.
     * @param routine
     * @return the parameter signature
     */
    public static String buildParameterSignature(Routine routine) {
        return buildParameterSignature(buildRoutineSignatureParts(routine));
    }
    
    /**
     * Add all the parameters together separated by , characters.
     * @param attributes
     * @return the parameter signature
     */
    private static String buildParameterSignature(String[] attributes) {
        StringBuilder signature = new StringBuilder();
        for (String attribute : attributes) {
            // A comma goes only between entries, so {P, INTEGER} gives "P,INTEGER"; the routine
            // name comes first because the parts start with it.
            if (signature.length() > 0) signature.append(',');
            signature.append(attribute);
        }
        return signature.toString();
    }
    
    /**
     * Construct a routine signature from the given routine.  This will
     * get the type names for each of the parameters and put them into an
     * array, after the routine name, in the order that the parameters are defined.
     * @param routine
     * @return the signature
     */
    protected static String[] buildRoutineSignatureParts(Routine routine) {
        final List<String> parts = new ArrayList<String>();
        parts.add(routine.getName());
        for (Object object : routine.getParameters()) {
            if (!(object instanceof Parameter)) continue;
            final Parameter parameter = (Parameter) object;
            parts.add(getParameterTypeName(parameter));
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Construct the correct parameter type name for the 
     * given parameter to be used in its signature.
     * @param parameter
     * @return the parameter type name
     */
    private static String getParameterTypeName(Parameter parameter) {
        final String UNDEFINED = "UNDEFINED"; //$NON-NLS-1$
        final DataType dt = parameter.getDataType();
        // A missing type or type name becomes UNDEFINED, so the signature keeps one entry per
        // parameter.
        if (dt == null || dt.getName() == null) return UNDEFINED;
        
        final String basename = dt.getName();
        if (!(dt instanceof UserDefinedType)) {
            return basename;
            
        } else {
            // User-defined types are qualified by schema, giving S.T, or UNDEFINED.T when the type
            // has no schema, so same-named types in different schemas stay apart.
            Schema schema = ((UserDefinedType)dt).getSchema();
            final String schemaName = schema != null ? schema.getName() : UNDEFINED;
            return schemaName+'.'+basename;
        }
    }
    
    public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$

}
