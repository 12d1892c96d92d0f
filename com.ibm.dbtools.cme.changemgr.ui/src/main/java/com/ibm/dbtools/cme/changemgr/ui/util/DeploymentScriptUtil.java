package com.ibm.dbtools.cme.changemgr.ui.util;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptAttribute;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptConnInfoNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNodeFactory;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptHistoryParentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DocumentHandler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads every ".changexml" file in the open workspace projects and keeps only its connection
 * information and history, so scripts can be matched to a connection profile without parsing the
 * whole file.
 */
public class DeploymentScriptUtil extends DocumentHandler{

	/**
	 * Set by getDocumentNode when the root node is created, so after each parse it holds the model
	 * of the file just parsed; the instance is not safe to share between threads.
	 */
	private DeploymentScriptBaseNode m_depBaseModel;

	private static DeploymentScriptDocumentNodeFactory fFactory = new DeploymentScriptDocumentNodeFactory(null);

	static final String XMLHeader = "<?xml"; //$NON-NLS-1$
	static final String DeployScriptStartTag = "<deploymentScript>"; //$NON-NLS-1$
	static final String DeployScriptEndTag = "</deploymentScript>"; //$NON-NLS-1$
	static final String ConnInfoStartTag = "<connectionInformation"; //$NON-NLS-1$
	static final String ConnInfoEndTag = "</connectionInformation>"; //$NON-NLS-1$
	static final String HistoryEventTag = "<history"; //$NON-NLS-1$
	static final String HistoryEventEndTag = "</history>"; //$NON-NLS-1$


	public DeploymentScriptUtil() {
	}


	/**
	 * Returns a list of deployment file(s) that match the given connection profile name.
	 * @param p_connectionProfName Connection profile name
	 * @return List of deployment file(s) with the target connection profile name
	 */
	public List<IFile> getDeploymentScriptWithConnectionName(String p_connectionProfName) {

		ArrayList<IFile> deployFiles = new ArrayList<IFile>();

		if (p_connectionProfName != null) {
			List<DataProjectDeploymentScriptData> data = getConnectionNames();
			if (data != null && data.size() > 0) {
				for (int i = 0; i < data.size(); i++) {
					DataProjectDeploymentScriptData dsData = data.get(i);
					if (dsData != null && dsData.getConnectionInfo() != null) {
						if (p_connectionProfName.equals(dsData.getConnectionInfo().getConnectionName()))
							deployFiles.add(dsData.getDeploymentFile());
					}
				}
			}
		}

		return deployFiles;
	}

	/**
	 * Given a buffered reader with XML doc, builds a StringBuffer with a
	 * XML file that contains only the connection information and history
	 * information.
	 * @param fin - BufferedReader with the XML data
	 * @return StringBuffer with built XML doc.
	 */
	private StringBuffer buildMiniXMLFile(BufferedReader fin) {
		StringBuffer newXML = new StringBuffer();

		try {
			boolean stop;
			String input;
			boolean connInfoFound=false; boolean historyFound=false;
			input = fin.readLine();
			// Reading stops once both a connection block and a history block have been copied, so
			// the rest of a large script is never read.
			while (input != null && !(connInfoFound && historyFound)) {

				// Only a line that is exactly "<?xml" after trimming matches; a full declaration
				// such as "<?xml version=...?>" on one line is skipped.
				if ((input.length() > 0) && (input.trim().equalsIgnoreCase(XMLHeader))){
					newXML.append(input);
					input=fin.readLine();
					continue;
				}

				if (input.length() > 0 && input.trim().equalsIgnoreCase(DeployScriptStartTag)){
					newXML.append(input);
					input=fin.readLine();
					while (input != null && !(connInfoFound && historyFound)) {
						if (input.length() > 0 &&
							// NOTE THAT ONLY THE FIRST connectionInformation
							// TAG IS INTERESTING;
							(input.trim().startsWith(ConnInfoStartTag) ||
								input.trim().startsWith(HistoryEventTag))) {

							// Only the first connectionInformation block sets connInfoFound; any
							// later one, like every history block, sets historyFound, so it ends
							// the scan the same way a history block would.
							if(!connInfoFound && input.trim().startsWith(ConnInfoStartTag))
								connInfoFound=true;
							else
								historyFound=true;

							newXML.append(input);
							input = fin.readLine();
							stop=false;
							// Lines are copied until a line that is exactly a closing
							// connectionInformation or history tag, so each start and end tag must
							// sit on its own line for the copy to stop at the right place.
							while (input != null && !stop) {
								newXML.append(input);
								if ((input.length() > 0) &&
								   	(input.trim().equalsIgnoreCase(ConnInfoEndTag) ||
										input.trim().equalsIgnoreCase(HistoryEventEndTag))) {
									stop=true;
								 }

								input = fin.readLine();
							}
						} else
							input = fin.readLine();
					}
					// The end tag is written here rather than copied, because the source's closing
					// tag is usually never reached; this keeps the mini document well formed.
					newXML.append(DeployScriptEndTag);
				} else input = fin.readLine();
			}
		} catch (IOException e) {
			// On a read error the partial buffer is still returned, and the later parse reports
			// the failure for that file.
			ChgMgrUiPlugin.logException(e);
		}

		return newXML;
	}

	/**
	 * Returns list of connection name(s) as well as other attributes for the
	 * deployment script files in the workspace.
	 * @return List of connection name(s) for each script file
	 */
	public List<DataProjectDeploymentScriptData> getConnectionNames() {
		DataProjectDeploymentScriptData node;
		// Each entry gets its model from a fresh parse; a file that fails to read or parse keeps
		// no model but stays in the returned list.
		List<DataProjectDeploymentScriptData> data = getDataProjectExploreProjects();
		for (int i = 0; i < data.size(); i++) {
			node = data.get(i);
			try {
				BufferedReader r = new BufferedReader (new InputStreamReader(node.getDeploymentFile().getContents(false), node.getDeploymentFile().getCharset()));
				StringBuffer buffer = buildMiniXMLFile(r);
				r.close();
				// The text is encoded as UTF-8 so the parser reads it back as bytes; the reader
				// above used the file's own charset to decode the file.
				byte[] contents = buffer.toString().getBytes("UTF-8"); //$NON-NLS-1$
				parse(new ByteArrayInputStream(contents));
				// m_depBaseModel was replaced during parse by getDocumentNode, so this hands the
				// file its own model.
				node.setData(m_depBaseModel);
			} catch (Exception e) {
				StringBuffer msg = new StringBuffer();
				if (node.getDeploymentFile() != null) {
					msg.append(node.getDeploymentFile().getFullPath());
					msg.append(": "); //$NON-NLS-1$
				}
				msg.append(IAManager.XMLEditingModel_XML_PARSE_ERR_MSG);
				ChgMgrUiPlugin.logErrorMessage(msg.toString());
			}
		}

		return data;
	}


	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DocumentHandler#buildXMLTree(org.w3c.dom.Element, com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNode)
	 */
	protected void buildXMLTree(Element currentElement, DeploymentScriptDocumentNode parent) {
		// do a depth first traversal of element tree, adding children model elements to current element children

		// Iterate over the child elements
		NodeList nodeList = currentElement.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Node node = nodeList.item(i);

			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element) node;
				String qName = element.getNodeName();
				// With a null parent this call creates the root node instead of a factory node.
				DeploymentScriptDocumentNode newDocumentNode = getDocumentNode(qName, parent);
				// at this point we ignore all other nodes but "connectionInformation" and "history"
				if (newDocumentNode instanceof DeploymentScriptConnInfoNode ||
					newDocumentNode instanceof DeploymentScriptHistoryParentNode) {
					newDocumentNode.setXMLTagName(qName);
					NamedNodeMap map = element.getAttributes();
					setDocumentAttributes(newDocumentNode, map);
					// parse out all children of the new node as well
					buildSubXMLTree(element, newDocumentNode);
					appendChildToParent(parent, newDocumentNode);
				}
			}
		}
	}


	/**
	 * Build part of the XML tree based on passed values in the arguments for the node.
	 * @param currentElement The beginning of the part of tree to build.
	 * @param parent Parent node
	 */
	private void buildSubXMLTree(Element currentElement, DeploymentScriptDocumentNode parent) {
		// do a depth first traversal of element tree, adding children model elements to current element children

		// Iterate over the child elements
		NodeList nodeList = currentElement.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Node node = nodeList.item(i);

			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element) node;
				String qName = element.getNodeName();
				DeploymentScriptDocumentNode newDocumentNode = getDocumentNode(qName, parent);
				if(newDocumentNode!=null) {

					newDocumentNode.setXMLTagName(qName);
					NamedNodeMap map = element.getAttributes();
					setDocumentAttributes(newDocumentNode, map);
					// parse out all children of the new node
					buildSubXMLTree(element, newDocumentNode);
					appendChildToParent(parent, newDocumentNode);
				}
			}
		}
	}

	/**
	 * Match the scriptFiles with the target connection profile name, skipping scripts whose
	 * last history event is a deploy, undo or failed deploy.
	 * @param targetDataBase the target database
	 * @return a list of all matches
	 */
	public ArrayList<DataProjectDeploymentScriptData> matchScriptFiles(ConnectionInfo targetDataBase)
	{
		ArrayList<DataProjectDeploymentScriptData> returnValue = new ArrayList<DataProjectDeploymentScriptData>();

		// get the DocumentNodes for all the scripts in the workspace
		List<DataProjectDeploymentScriptData> data = getConnectionNames();
		if(data!=null)	{
			DataProjectDeploymentScriptData node;
			boolean internalMatch;
			// targetDataBase must not be null; its name is compared exactly, case included, with
			// each script's connection name.
			String targetDBName = targetDataBase.getName();

			for (int index = 0, size = data.size(); index < size; ++index) {
                node = data.get(index);

                internalMatch = false;
                String connectionName = null;

                if (node.getConnectionInfo() != null)
                	connectionName = node.getConnectionInfo().getConnectionName();

                if(connectionName!=null && connectionName.equals(targetDBName)) internalMatch = true;

                if (internalMatch) {
                	String lastEvent = node.getLastHistoryEvent();
                	// A script whose last event is deploy, undo or a failed deploy or undo is left
                	// out; a script with no history event is kept.
                	if (!"deployfailed".equals(lastEvent) && !"undodeployfailed".equals(lastEvent) &&!"undo".equals(lastEvent) && !"deploy".equals(lastEvent))
                				returnValue.add(node);
                }
			}
		}

		return returnValue;
	}

	/**
	 * Find an open editor for an input source.
	 *
	 * @param editorID Expected part id
	 * @param p_path Input source.
	 * @return Found editor or null if not found.
	 */
	public static IEditorPart findDeploymentScriptEditor(String editorID, IPath p_path)
	{
		if (p_path == null || PlatformUI.getWorkbench() == null
				|| PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null
		|| PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() == null)
		{
			return null;
		}

		IEditorReference[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();

		if (editors != null)
		{
			for (int i=0; i<editors.length; i++)
			{
				IEditorReference ref = editors[i];
				// Check id
				if (ref.getId().equals(editorID) || ref.getId().equals("com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor")) //$NON-NLS-1$
				{
					try
					{
						// Check input
						IEditorInput input = ref.getEditorInput();
						if (input instanceof FileEditorInput)
						{
							FileEditorInput fileInput = (FileEditorInput)input;
							IFile file = fileInput.getFile();
							IPath path = file == null ? null : file.getFullPath();

							if (path == null || !path.equals(p_path))
							{
								continue;
							}
							// Passing true restores the editor if it is not yet created, which can
							// throw PartInitException.
							return ref.getEditor(true);
						}
					}
					catch (PartInitException e)
					{
						ChgMgrUiPlugin.logException(e);
					}
				}
			}
		}
		return null;
	}

	private List<DataProjectDeploymentScriptData> getDataProjectExploreProjects() {
		final ArrayList<DataProjectDeploymentScriptData> deployFiles = new ArrayList<DataProjectDeploymentScriptData>();
		IWorkspaceRoot m_wsroot = ResourcesPlugin.getWorkspace().getRoot();
		IProject[] projects = m_wsroot.getProjects();
		if (projects != null && projects.length > 0) {
			for(final IProject l_project : projects) {
				try {
					if (l_project.isOpen()) {
						l_project.accept(new IResourceVisitor() {
							public boolean visit(IResource resource) throws CoreException {
								if (resource instanceof IFile) {
									String ext = resource.getFileExtension();
									// The extension is lowercased, so ".CHANGEXML" files count as
									// well.
									if (ext != null && ext.toLowerCase().equals("changexml")) { //$NON-NLS-1$
										deployFiles.add(new DataProjectDeploymentScriptData(l_project, (IFile)resource));
									}
								}
								return true;
							}
							}, IResource.DEPTH_INFINITE, 1
						);
					}
				} catch (CoreException e) {
					ChgMgrUiPlugin.logException(e);
				}
			}
		}

		return deployFiles;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Northwind Data Corp. 5724-X85 \u00a9 Copyright Northwind Data Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Data Corp."; //$NON-NLS-1$
	}

	protected IDocument getDocument() {
		return null;
	}

	protected DeploymentScriptDocumentNode getDocumentNode(String name,	DeploymentScriptDocumentNode parent) {
		// A null parent means the document root; the new base node is kept in m_depBaseModel for
		// getConnectionNames.
		if (parent == null) { // creating base node
			m_depBaseModel = new DeploymentScriptBaseNode();
			m_depBaseModel.setXMLTagName("deploymentScript"); //$NON-NLS-1$
			m_depBaseModel.setInTheModel(true);
			m_depBaseModel.setModel(null);
			return m_depBaseModel;
		}
		return fFactory.createDocumentNode(name, parent);
	}

	public DeploymentScriptBaseNode getBaseNode() {
		return m_depBaseModel;
	}

	protected DeploymentScriptAttribute getDocumentAttribute(String name, String value, DeploymentScriptDocumentNode parent) {
		return fFactory.createAttribute(name, value, parent);
	}
}
