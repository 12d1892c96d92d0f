/*
 * Provides static helpers over a DOM tree for reading and writing attributes, finding elements by
 * id, by id path or by child name, and gathering a node's text. Searches over descendants use the
 * document's own DocumentTraversal iterator, which includes the parent itself. Child-only searches
 * use NodeIteratorImpl, which walks getChildNodes through a NodeFilter. Methods taking a parent
 * throw ChangeManagerException on a null one.
 */
package com.ibm.dbtools.cme.util.xml;

import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

public class XmlHelper {
	private static final String PARENT_NULL_ERROR = "parent should not be null";
	private static final String NODELIST_NULL_ERROR = "NodeList should not be null";

	private XmlHelper() {
		// helper class, not to be instantiated
	}

	/**
	 * Returns null when the node is null or the attribute is absent. Only element nodes carry an
	 * attribute map.
	 */
	public static String getAttributeValue(Node p_node, String p_attributeName) {
		if (p_node != null) {
			Attr attr = (Attr) p_node.getAttributes().getNamedItem(p_attributeName);
			if (attr != null) {
				return attr.getValue();
			}
		}
		return null;
	}

	/**
	 * Creates the attribute through the owner document when it is missing, otherwise overwrites
	 * its value. Returns false only for a null element.
	 */
	public static boolean setAttributeValue(Element p_node, String p_attributeName, String p_attributeValue) {
		if (p_node != null) {
			Attr attr = p_node.getAttributeNode(p_attributeName);

			if (attr == null) {
				attr = p_node.getOwnerDocument().createAttribute(p_attributeName);
				attr.setValue(p_attributeValue);
				p_node.setAttributeNode(attr);
			} else {
				attr.setValue(p_attributeValue);
			}
			return true;
		}
		return false;
	}


	/**
	 * Returns a name-to-value copy of the attributes, or an empty map for a null element.
	 */
	public static Map getAttributeMap(Element p_node) {
		Map map = new HashMap();
		if (p_node != null) {
			NamedNodeMap nodemap = p_node.getAttributes();
			for (int i = 0; i < nodemap.getLength(); i++) {
				Attr attr = (Attr) nodemap.item(i);
				map.put(attr.getName(), attr.getValue());
			}
		}
		return map;
	}

	public static Element getElementById(Element p_parent, String p_id) {
		return getElementByAttribute(p_parent, "id", p_id);
	}

	/**
	 * Resolves each id inside the element found by the previous step. For {"a","b"}, it finds id a
	 * under the parent, then id b under that element. It returns null once a step misses, and an
	 * empty path returns the parent.
	 */
	public static Element getElementById(Element p_parent, String[] p_path) {
		Element element = p_parent;

		for (int i = 0; i < p_path.length; i++) {

			if (element == null) {
				return null;
			}
			element = getElementById(element, p_path[i]);
		}
		return element;
	}

	/**
	 * Returns the first match in document order, testing the parent itself first because the
	 * traversal iterator starts at its root.
	 */
	public static Element getElementByAttribute(Element p_parent, String p_tag_key, String p_tag_value) {
		if (p_parent == null) {
			throw new ChangeManagerException(PARENT_NULL_ERROR);
		}
		NodeIterator iter = elementIterator(p_parent);
		Element element = (Element) iter.nextNode();
		while (element != null) {
			if (element.getAttribute(p_tag_key).equals(p_tag_value)) {
				return element;
			}
			element = (Element) iter.nextNode();
		}
		return null;
	}

	/**
	 * Looks only at direct children and returns the first whose node name equals the name given.
	 */
	public static Element getSingleChildByName(Element p_parent, String p_name) {
		if (p_parent == null) {
			throw new ChangeManagerException(PARENT_NULL_ERROR);
		}
		NodeIterator iter = childElementIterator(p_parent);
		Element element = (Element) iter.nextNode();
		while (element != null) {
			if (element.getNodeName().equals(p_name)) {
				return element;
			}
			element = (Element) iter.nextNode();
		}
		return null;
	}

	/**
	 * Walks the child list without descending, skipping text, comments and other non-element
	 * nodes.
	 */
	public static NodeIterator childElementIterator(Element p_parent) {
		if (p_parent == null) {
			throw new ChangeManagerException(PARENT_NULL_ERROR);
		}
		return elementIterator(p_parent, p_parent.getChildNodes());
	}

	public static NodeIterator childElementIterator(Element p_parent, String p_tagName) {
		if (p_parent == null) {
			throw new ChangeManagerException(PARENT_NULL_ERROR);
		}
		return new NodeIteratorImpl(p_parent, p_parent.getChildNodes()).setFilter(new ElementTagNameNodeFilter(p_tagName));
	}

	/**
	 * Visits the parent and all descendant elements with no extra filter and no entity expansion.
	 */
	public static NodeIterator elementIterator(Element p_parent) {
		if (p_parent == null) {
			throw new ChangeManagerException(PARENT_NULL_ERROR);
		}
		DocumentTraversal traversal = (DocumentTraversal) p_parent.getOwnerDocument();
		return traversal.createNodeIterator(p_parent, NodeFilter.SHOW_ELEMENT , null, false);
	}

	/**
	 * The tag filter rejects non-matching elements. For a DOM NodeIterator a rejection acts as a
	 * skip, so the descendants of a rejected element are still visited.
	 */
	public static NodeIterator elementIterator(Element p_parent, String p_tagName) {
		if (p_parent == null) {
			throw new ChangeManagerException(PARENT_NULL_ERROR);
		}
		DocumentTraversal traversal = (DocumentTraversal) p_parent.getOwnerDocument();
		return traversal.createNodeIterator(p_parent, NodeFilter.SHOW_ELEMENT , new ElementTagNameNodeFilter(p_tagName), false);
	}

	/**
	 * The parent only becomes the reported root. The nodes come from the list.
	 */
	public static NodeIterator elementIterator(Element p_parent, NodeList p_list) {
		if (p_list == null) {
			throw new ChangeManagerException(NODELIST_NULL_ERROR);
		}
		return new NodeIteratorImpl(p_parent, p_list).setFilter(new ElementNodeFilter());
	}

	/**
	 * Joins the node's own value with the values of its direct children only. Element children
	 * have null values and are skipped, so <a>x<b>y</b>z</a> yields "xz". Returns null when there
	 * is no non-empty own value and no children, and an empty string when the children exist but
	 * all have null values.
	 */
	public static String getNodeValue(Node p_element) {
		StringBuffer result = new StringBuffer();
		boolean retnull = true;

		if (p_element != null) {
			String temp = p_element.getNodeValue();
			if (temp != null && !temp.equals("")) {
				retnull = false;
				result.append(temp);
			}
			NodeList children = p_element.getChildNodes();
			int size = children.getLength();
			if (size > 0) {
				retnull = false;
			}
			for (int i = 0; i < size; i++) {
				String tmp = children.item(i).getNodeValue();
				if (tmp != null) {
					result.append(tmp);
				}
			}
		}
		return retnull ? null : result.toString();
	}

	/**
	 * Cursor over a fixed NodeList. setFilter must be called before navigating, since nextNode and
	 * previousNode call getFilter().acceptNode.
	 */
	private static class NodeIteratorImpl implements NodeIterator {

		/**
		 * Position between nodes: nextNode reads item m_i and then advances, while previousNode
		 * steps back and then reads.
		 */
		int m_i = 0;

		Node m_root = null;

		NodeList m_nodes = null;
		NodeFilter m_Filter = null;

		protected NodeIteratorImpl(Element p_root, NodeList p_list) {
			super();
			m_i = 0;
			if (p_list == null) {
				throw new ChangeManagerException(NODELIST_NULL_ERROR);
			}
			m_nodes = p_list;
			m_root = p_root;
		}

		/* (non-Javadoc)
		 * @see org.w3c.dom.traversal.NodeIterator#detach()
		 */
		public void detach() {
			// do nothing
		}

		/* (non-Javadoc)
		 * @see org.w3c.dom.traversal.NodeIterator#getExpandEntityReferences()
		 */
		public boolean getExpandEntityReferences() {
			return false;
		}


		/* (non-Javadoc)
		 * @see org.w3c.dom.traversal.NodeIterator#getWhatToShow()
		 */
		public int getWhatToShow() {
			// Unsupported because all filtering is done by m_Filter.
			throw new UnsupportedOperationException("nodeIterator.WhatToShow");
		}

		/* (non-Javadoc)
		 * @see org.w3c.dom.traversal.NodeIterator#previousNode()
		 */
		public Node previousNode() {
			Node node = null;

			// Clamps an index past the end so stepping back starts from the last node.
			if (m_i >= m_nodes.getLength()) {
				m_i = m_nodes.getLength();
			}

			if (m_i < 1) {
				return null;
			}

			// Steps backward over rejected nodes, returning null at the start. For [text, elem,
			// text], two nextNode calls leave m_i at 3, and previousNode then skips item 2 and
			// returns elem at index 1.
			do {
				if (m_i <= 0) {
					node = null;
					break;
				}
				node = m_nodes.item(--m_i);
			} while (getFilter().acceptNode(node) != NodeFilter.FILTER_ACCEPT);

			return node;
		}

		/* (non-Javadoc)
		 * @see org.w3c.dom.traversal.NodeIterator#nextNode()
		 */
		public Node nextNode() {
			Node node = null;

			if (m_i < 0) {
				m_i = 0;
			}


			if (m_i >= m_nodes.getLength()) {
				return null;
			}


			// Steps forward over rejected nodes. For [text, elem, text] from 0, it rejects item 0
			// and returns elem with m_i at 2.
			do {
				if (m_i >= m_nodes.getLength()) {
					node = null;
					break;
				}
				node = m_nodes.item(m_i++);
			} while (getFilter().acceptNode(node) != NodeFilter.FILTER_ACCEPT);

			return node;
		}

		/**
		 * removal is not supported
		 */
		public void remove() {
			throw new UnsupportedOperationException("elementIterator.remove");
		}

		/* (non-Javadoc)
		 * @see org.w3c.dom.traversal.NodeIterator#getRoot()
		 */
		public Node getRoot() {
			return m_root;
		}

		/* (non-Javadoc)
		 * @see org.w3c.dom.traversal.NodeIterator#getFilter()
		 */
		public NodeFilter getFilter() {
			return m_Filter;
		}

		/**
		 * sets the filter and returns this iterator
		 * @param filter
		 */
		public NodeIterator setFilter(NodeFilter filter) {
			// Returns this so a filter can be attached in the same expression that creates the
			// iterator.
			m_Filter = filter;
			return this;
		}

	}

	public static class ElementTagNameNodeFilter implements NodeFilter {

		String m_TagName;

		protected ElementTagNameNodeFilter(String p_tagName) {
			super();
			m_TagName = p_tagName;
		}

		/**
		 * Matches the node name exactly, with no case folding or namespace handling.
		 */
		public short acceptNode(Node p_node) {
			if (p_node.getNodeType() == Node.ELEMENT_NODE && 
					p_node.getNodeName().equals(m_TagName)) {
				return NodeFilter.FILTER_ACCEPT;
			}
			return NodeFilter.FILTER_REJECT;
		}

	}

	/**
	 * Accepts any element node and rejects every other node type.
	 */
	public static class ElementNodeFilter implements NodeFilter {

		public short acceptNode(Node p_node) {
			if (p_node.getNodeType() != Node.ELEMENT_NODE) {
				return NodeFilter.FILTER_REJECT;
			}
			return NodeFilter.FILTER_ACCEPT;
		}
	}
	
	public static String copyright() {
       return "Licensed Materials - Property of Fabrikam 5724-X85 " + "\u00A9" + " Copyright Fabrikam Ltd. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
              "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
              "Contract with Fabrikam Ltd."; //$NON-NLS-1$
   }
}
