package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

/**
 * DeploymentScriptRenamePairNode class contains the source and target object information for
 * the object that is going to be renamed.  
 * Example:
 * <pair type="20" source="SCHEMA1.MIGRATION_SESSION" target="SCHEMA1.OLD_MIGRATION_SESSION"/>
 * 
 * 
 */
public class DeploymentScriptRenamePairNode extends DeploymentScriptObjectNode {

	/**
	 * Every pair node is written with this tag name, matching the pair element in the class
	 * example.
	 */
	private String CONN_KEYWD = "pair"; //$NON-NLS-1$
	
	public DeploymentScriptRenamePairNode() {
		super();
		setLineIndent(2);
		setXMLTagName(CONN_KEYWD);
	}
	
	/**
	 * @return Returns the type.
	 */
	public String getType()
	{
		// The type is kept as the raw attribute string, for example "20", and is not parsed to a
		// number here.
		return getXMLAttributeValue("type");  //$NON-NLS-1$
	}

	/**
	 * @param type The type to set.
	 */
	public void setType(String type){
		// Every setter in this class skips null, so passing null leaves any earlier value of that
		// attribute unchanged; there is no way to remove an attribute through these setters.
		if (type != null) setXMLAttribute("type",type);  //$NON-NLS-1$
	}

	/**
	 * @return Returns the source schema.
	 */
	public String getSourceSchema()
	{
		return getXMLAttributeValue("sourceschema");  //$NON-NLS-1$
	}

	/**
	 * @param name The source schema to set.
	 */
	public void setSourceSchema(String name){
		if (name != null) setXMLAttribute("sourceschema",name);  //$NON-NLS-1$
	}

	/**
	 * @return Returns the sourcetable value.
	 */
	public String getSourceTable()
	{
		return getXMLAttributeValue("sourcetable");  //$NON-NLS-1$
	}

	/**
	 * @param name The source table to set.
	 */
	public void setSourceTable(String name){
		if (name != null) setXMLAttribute("sourcetable",name);  //$NON-NLS-1$
	}

	/**
	 * @return Returns the source sourceindex.
	 */
	public String getSourceIndex()
	{
		return getXMLAttributeValue("sourceindex");  //$NON-NLS-1$
	}

	/**
	 * @param name The source index to set.
	 */
	public void setSourceIndex(String name){
		if (name != null) setXMLAttribute("sourceindex",name);  //$NON-NLS-1$
	}

	/**
	 * @return Returns the targetschema.
	 */
	public String getTargetSchema()
	{
		return getXMLAttributeValue("targetschema");  //$NON-NLS-1$
	}

	/**
	 * @param name The target schema to set.
	 */
	public void setTargetSchema(String name){
		if (name != null) setXMLAttribute("targetschema",name);  //$NON-NLS-1$
	}

	/**
	 * @return Returns the targettable value.
	 */
	public String getTargetTable()
	{
		return getXMLAttributeValue("targettable");  //$NON-NLS-1$
	}

	/**
	 * @param name The target table to set.
	 */
	public void setTargetTable(String name){
		if (name != null) setXMLAttribute("targettable",name);  //$NON-NLS-1$
	}

	/**
	 * @return Returns the target targetindex.
	 */
	public String getTargetIndex()
	{
		return getXMLAttributeValue("targetindex");  //$NON-NLS-1$
	}

	/**
	 * @param name The target index to set.
	 */
	public void setTargetIndex(String name){
		if (name != null) setXMLAttribute("targetindex",name);  //$NON-NLS-1$
	}

	/**
	 * @return Returns the source.
	 */
	public String getSource()
	{
		// The source and target attributes hold qualified names such as SCHEMA1.MIGRATION_SESSION,
		// while the separate schema, table, index, wrapper and signature attributes carry the
		// parts individually. Nothing here keeps the two forms consistent with each other.
		return getXMLAttributeValue("source");  //$NON-NLS-1$
	}

	/**
	 * @param name The source to set.
	 */
	public void setSource(String name){
		if (name != null) setXMLAttribute("source",name);  //$NON-NLS-1$
	}

	/**
	 * @return Returns the target.
	 */
	public String getTarget()
	{
		return getXMLAttributeValue("target");  //$NON-NLS-1$
	}

	/**
	 * @param name The target to set.
	 */
	public void setTarget(String name){
		if (name != null) setXMLAttribute("target",name);  //$NON-NLS-1$
	}

	/**
	 * @return Returns the sourcewrapper.
	 */
	public String getSourceWrapper()
	{
		return getXMLAttributeValue("sourcewrapper");  //$NON-NLS-1$
	}

	/**
	 * @param name The sourcewrapper to set.
	 */
	public void setSourceWrapper(String name){
		if (name != null) setXMLAttribute("sourcewrapper",name);  //$NON-NLS-1$
	}

	/**
	 * @return Returns the targetwrapper.
	 */
	public String getTargetWrapper()
	{
		return getXMLAttributeValue("targetwrapper");  //$NON-NLS-1$
	}

	/**
	 * @param name The targetwrapper to set.
	 */
	public void setTargetWrapper(String name){
		if (name != null) setXMLAttribute("targetwrapper",name);  //$NON-NLS-1$
	}

	/**
	 * @return Returns the sourcesignature.
	 */
	public String getSourceSignature()
	{
		return getXMLAttributeValue("sourcesignature");  //$NON-NLS-1$
	}

	/**
	 * @param name The sourcesignature to set.
	 */
	public void setSourceSignature(String name){
		if (name != null) setXMLAttribute("sourcesignature",name);  //$NON-NLS-1$
	}

	/**
	 * @return Returns the targetsignature.
	 */
	public String getTargetSignature()
	{
		return getXMLAttributeValue("targetsignature");  //$NON-NLS-1$
	}

	/**
	 * @param name The targetsignature to set.
	 */
	public void setTargetSignature(String name){
		if (name != null) setXMLAttribute("targetsignature",name);  //$NON-NLS-1$
	}

	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}

}
