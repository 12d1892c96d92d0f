/*
 * Keeps the details of one changed database object as attributes on a changedObjects element:
 * schema, name, wrapper, object type, routine signature, source connection, schema and table,
 * change type, data unload and reload providers, and several true/false flags. Typed getters
 * convert the stored strings, supplying defaults for a missing object type, signature or flag, and
 * the flag setters always write an explicit value.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

public class DeploymentScriptChangedObjectsNode extends DeploymentScriptObjectNode {
	private String CONN_KEYWD = "changedObjects";

	public DeploymentScriptChangedObjectsNode() {
		super();
		setLineIndent(2);
		setXMLTagName(CONN_KEYWD);
		// Writing false here means every new node carries an isImpactedObject attribute from the
		// start.
		setIsImpactedObject(false);
	}

	
	/**
	 * Returns the tag name, changedObjects, not the name attribute; getObjName reads the object's
	 * name.
	 */
	public String getName() {
		return getXMLTagName();
	}

	public String getSchemaName() {
		return getXMLAttributeValue("schema");
	}

	public void setSchemaName(String schema) {
		setXMLAttribute("schema", schema);
	}
	

	public String getObjName() {
		return getXMLAttributeValue("name");
	}

	public void setObjName(String name) {
		setXMLAttribute("name", name);
	}

	public String getWrapperName() {
		return getXMLAttributeValue("wrapper");
	}

	public void setWrapperName(String name) {
		setXMLAttribute("wrapper", name);
	}

	public int getObjtype() {
		String value = getXMLAttributeValue("objectType");
		if (value == null) {
			// default object type when the attribute is missing
			return 32;
		} else {
			// A non-numeric value makes Integer.parseInt throw NumberFormatException.
			return Integer.parseInt(value);
		}
	}
	public void setObjtype(int type) {
		setXMLAttribute("objectType", Integer.toString(type));
	}


	
	public String getObjectSignature() {
		String value = getXMLAttributeValue("routineSignature");
		// An absent signature becomes an empty string, so callers get a non-null value.
		if (value == null) {
			value = "";
		}
		return value;
	}

	public void setObjectSignature(String signature) {
		setXMLAttribute("routineSignature", signature);
	}

	public String getParentTable() {
		// Reads sourceTableName with a lower-case s; XML attribute names are case-sensitive, so
		// this is a separate attribute from the SourceTableName used by getSourceTableName.
		return getXMLAttributeValue("sourceTableName");
			}

	public void setParentTable(String tableName) {
		setXMLAttribute("sourceTableName", tableName);
	}
	
	public String getSourceConnectionName() {
		return getXMLAttributeValue("SourceConnectionName");
	}

	public void setSourceConnectionName(String connectionName) {
		setXMLAttribute("SourceConnectionName", connectionName);
	}

	public String getSourceSchemaName() {
		return getXMLAttributeValue("SourceSchemaName");
	}

	public void setSourceSchemaName(String schemaName) {
		setXMLAttribute("SourceSchemaName", schemaName);
	}

	public String getSourceTableName() {
		return getXMLAttributeValue("SourceTableName");
	}

	public void setSourceTableName(String tableName) {
		setXMLAttribute("SourceTableName", tableName);
	}
	
	public void setChangeType(String changeType) {
		setXMLAttribute("changeType", changeType);

	}
	public String getChangeType() {
		return getXMLAttributeValue("changeType");
	}

	// Gets the value of the alterExtended attribute
	public boolean getAlterExtendedDecoration() {
		boolean retValue = false;
		String decoration = getXMLAttributeValue("alterExtended");
		// Only the exact text true counts; a missing attribute or a value such as TRUE gives
		// false.
		if (decoration != null && decoration.equals(Boolean.TRUE.toString())) {
			retValue = true;
		}
		return retValue;
	}
	
	// Sets the alterExtended attribute to either true or false.
	public void setAlterExtendedDecoration(boolean p_decoration) {
		// Both branches write the attribute, so after any call it holds true or false rather than
		// being absent.
		if (p_decoration == true) {
			setXMLAttribute("alterExtended", Boolean.TRUE.toString());
		} else {
			setXMLAttribute("alterExtended", Boolean.FALSE.toString());
		}
	}
	
	public boolean getMigrationDecoration() {
		boolean retValue = false;
		String decoration = getXMLAttributeValue("migration");
		if (decoration != null && decoration.equals(Boolean.TRUE.toString())) {
			retValue = true;
		}
		return retValue;
	}
	
	public void setMigrationDecoration(boolean p_decoration) {
		if (p_decoration == true) {
			setXMLAttribute("migration", Boolean.TRUE.toString());
		} else {
			setXMLAttribute("migration", Boolean.FALSE.toString());
		}
	}
		
	public boolean getDataMigrationDecoration() {
		boolean retValue = false;
		String decoration = getXMLAttributeValue("dataMigration");
		if (decoration != null && decoration.equals(Boolean.TRUE.toString())) {
			retValue = true;
		}
		return retValue;
	}
	
	public void setDataMigrationDecoration(boolean p_decoration) {
		if (p_decoration == true) {
			setXMLAttribute("dataMigration", Boolean.TRUE.toString());
		} else {
			setXMLAttribute("dataMigration", Boolean.FALSE.toString());
		}
	}

	public void setDataUnloadProvider(String unloadProvider){
		setXMLAttribute("unloadProvider", unloadProvider);
	}
	
	/**
	 * Returns the attribute as stored, with no default substituted when it is missing.
	 */
	public String getDataUnloadProvider(){
		String provider = getXMLAttributeValue("unloadProvider");
		return provider;
	}
	
	public void setDataReloadProvider(String reloadProvider){
		setXMLAttribute("reloadProvider", reloadProvider);
	}
	
	public String getDataReloadProvider(){
		String provider = getXMLAttributeValue("reloadProvider");
		return provider;
	}
	
	public void setIsImpactedObject(boolean isImpactedObj) {
		setXMLAttribute("isImpactedObject", Boolean.toString(isImpactedObj));
	}
	
	public boolean getIsImpactedObject() {
		String booleanStr = getXMLAttributeValue("isImpactedObject");
		// Boolean.parseBoolean ignores case and maps null to false, so unlike the decoration
		// getters a stored TRUE reads as true.
		return Boolean.parseBoolean(booleanStr);
	}
	
	public static String copyright() {
		return IBM_COPYRIGHT;
	}

}
