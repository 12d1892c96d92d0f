package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.text.IDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Document handler is responsible for handling the xml information
 * and handling the validation and model generation 
 *
 */
public abstract class DocumentHandler {

	protected DocumentBuilder fParser = null;
	
	/**
	 * The parser is built lazily and cached in fParser, so every later parse reuses the same
	 * instance and its error handler. If the factory setup throws, the exception is only logged
	 * and null is returned, so parse then fails with a NullPointerException.
	 */
	private DocumentBuilder getParser(){

		try {
			if (fParser == null){
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// do not resolve external entities or fetch external DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				// External parameter entities and external DTDs are disabled as well, so a parse
				// never reads any file or URL named in the document.
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
				factory.setXIncludeAware(false);
				factory.setExpandEntityReferences(false);
				fParser = factory.newDocumentBuilder();
				// Errors and fatal errors are rethrown and abort the parse with a SAXException,
				// while warnings are only logged and parsing continues.
				fParser.setErrorHandler(new ErrorHandler() {
					public void error(SAXParseException exception) throws SAXException {
						throw exception;
					}

					public void fatalError(SAXParseException exception) throws SAXException {
						throw exception;
					}

					public void warning(SAXParseException exception) throws SAXException {
						ChgMgrUiPlugin.logException(exception, IAManager.XMLEditingModel_EDITOR_NAME, IAManager.XMLEditingModel_XML_PARSE_ERR_MSG);
					}});
			};
		} catch (Exception e) {
			ChgMgrUiPlugin.logException(e);
		}

		return fParser;
	}

	/**
	 * Sets the attributes for Document node
	 */
	protected void setDocumentAttributes(DeploymentScriptDocumentNode node, NamedNodeMap map){
		// Attributes for which getDocumentAttribute returns null are dropped, so a subclass can
		// filter attributes by name or value this way.
		DeploymentScriptAttribute attribute = null;
		for (int j=0;j<map.getLength();j++){
			Node attr = map.item(j);
			String attName = attr.getNodeName();
			String attValue = attr.getNodeValue();
			attribute = getDocumentAttribute(attName,attValue,node);
			if (attribute != null) node.setXMLAttribute(attribute);
		}
		
	}

	/**
	 * Parses XML input and builds the document node tree from it.
	 */
	public void parse(InputStream source) throws SAXException, IOException
	{
		Document d = null;
		d = getParser().parse(source);
		Element baseScript = d.getDocumentElement();
		// The root is passed a null parent. If the subclass returns null for the root, the
		// attributes are skipped, but the children are still walked with a null parent; they are
		// then built but never attached, because appendChildToParent ignores a null parent.
		DeploymentScriptDocumentNode nn = getDocumentNode(baseScript.getNodeName(),null);
		if (nn != null){
			nn.setXMLTagName(baseScript.getNodeName());
			NamedNodeMap map = baseScript.getAttributes();
			setDocumentAttributes(nn,map);
		}
		
		// now parse the rest of the tree
		buildXMLTree(baseScript,nn);

	}

	protected void buildXMLTree(Element currentElement,DeploymentScriptDocumentNode parent){
		NodeList nodeList = currentElement.getChildNodes();
		for (int i=0;i<nodeList.getLength();i++){
			Node node = nodeList.item(i);
			// Text, comment and other non-element DOM nodes are skipped.
			if (node.getNodeType() == Node.ELEMENT_NODE){
				Element element = (Element)node;
				String qName = element.getNodeName();
				// A null result drops this element together with its whole subtree, because the
				// recursion only happens inside the non-null branch.
				DeploymentScriptDocumentNode newDocumentNode = getDocumentNode(qName,parent);
				if (newDocumentNode != null){
					newDocumentNode.setXMLTagName(qName);
					NamedNodeMap map = element.getAttributes();
					setDocumentAttributes(newDocumentNode,map);
					// parse the rest of the descendant tree
					buildXMLTree(element,newDocumentNode);
					// A changed objects node found under a base node is moved under the
					// modelChanges enclosing element instead of the direct parent. If that lookup
					// returns null, the node is silently discarded.
					if ((newDocumentNode instanceof DeploymentScriptChangedObjectsNode) && (parent instanceof DeploymentScriptBaseNode)){
						DeploymentScriptObjectNode newParent = ((DeploymentScriptBaseNode)parent).getEnclosingElement("modelChanges", false); //$NON-NLS-1$
						appendChildToParent(newParent, newDocumentNode);
					} else appendChildToParent(parent,newDocumentNode);
				}
			}
		}		
	}
	
	/**
	 * Appends a child node into the parent node. Override this, if required
	 */ 
	protected void appendChildToParent(DeploymentScriptDocumentNode parent,DeploymentScriptDocumentNode child){
		// but make sure child was not filtered out
		if (parent != null && child != null){
			parent.addChildNode(child);
		}
	}

	/**
	 * Subclasses must override this in order to return the appropriate document node
	 * 
	 * @param name Qualified name for the element.
	 * @param parent DocumentNode parent for this element. Could be null if called for the root.
	 * @return Returns an overridden DocumentNode object.
	 */ 
	protected abstract DeploymentScriptDocumentNode getDocumentNode(String name,DeploymentScriptDocumentNode parent);
	
	/**
	 * Subclasses must override this in order to return the appropriate document attribute
	 * 
	 * @param name Attribute name.
	 * @param value Attribute value.
	 * @param parent Parent node for this document element.
	 * @return Returns an overridden DocumentAttribute object.
	 */
	protected abstract DeploymentScriptAttribute getDocumentAttribute(String name,String value, DeploymentScriptDocumentNode parent);

	/**
	 * Subclasses must override this in order to return the document being created
	 * 
	 * @return Returns an IDocument object.
	 */ 
	protected abstract IDocument getDocument();

	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
	
}
