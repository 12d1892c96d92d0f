/*
 * Describes one rename mapping in a deployment script as a pair element. Its attributes hold a
 * type plus the source and target schema, table and index names. Each getter reads one attribute,
 * and each setter writes it but ignores null, so a value set earlier is kept.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

public class DeploymentScriptRenamePairNode extends DeploymentScriptObjectNode {
	/**
	 * Tag name written for this element.
	 */
	private String CONN_KEYWD       = "pair";

	public DeploymentScriptRenamePairNode() {
		super();
	    setLineIndent(2);
	    setXMLTagName(CONN_KEYWD);
	}

	public String getType() {
	    // Attribute names are inline literals, so each getter and its setter must use the same
	    // spelling, e.g. "type", or a read misses the written value.
	    return getXMLAttributeValue("type");
	}

	public void setType(String type) {
	    if (type != null) {
	        setXMLAttribute("type", type);
	    }
	}

	/**
	 * Source and target names are stored as separate attributes; nothing here checks that both
	 * sides of a pair are filled in.
	 */
	public String getSourceSchema() {
	    return getXMLAttributeValue("sourceschema");
	}

	public void setSourceSchema(String name) {
	    if (name != null) {
	        setXMLAttribute("sourceschema", name);
	    }
	}

	public String getSourceTable() {
	    return getXMLAttributeValue("sourcetable");
	}

	public void setSourceTable(String name) {
	    if (name != null) {
	        setXMLAttribute("sourcetable", name);
	    }
	}

	public String getSourceIndex() {
	    return getXMLAttributeValue("sourceindex");
	}

	public void setSourceIndex(String name) {
	    if (name != null) {
	        setXMLAttribute("sourceindex", name);
	    }
	}

	public String getTargetSchema() {
	    return getXMLAttributeValue("targetschema");
	}

	public void setTargetSchema(String name) {
	    if (name != null) {
	        setXMLAttribute("targetschema", name);
	    }
	}

	public String getTargetTable() {
	    return getXMLAttributeValue("targettable");
	}

	public void setTargetTable(String name) {
	    if (name != null) {
	        setXMLAttribute("targettable", name);
	    }
	}

	public String getTargetIndex() {
	    return getXMLAttributeValue("targetindex");
	}

	public void setTargetIndex(String name) {
	    if (name != null) {
	        setXMLAttribute("targetindex", name);
	    }
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
