/*
 * Builds the connection-information section of the deployment script editor's form page. It has
 * five text entries (connection name, instance name, base model, target model and last history
 * event) and a button that shows details of the named connection whose name matches the script.
 * Values flow both ways: entries are filled from attributes of the script model's child nodes, and
 * each edit of an editable entry is written back through the update*InXML methods and marks the
 * section dirty. The section registers as a model listener, then either refreshes every entry or
 * marks itself stale. All model access goes through getPage() to the editor and its input context.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.FormEntry;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.FormEntryListener;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptAttribute;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptConnInfoNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptDBModelsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptHistoryParentNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.InputContext;

import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.pde.core.IModelChangeProvider;
import org.eclipse.pde.core.IModelChangedEvent;
import org.eclipse.pde.core.IModelChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * Form section that mirrors connection and model attributes of the deployment script and pushes
 * user edits back into the editing model.
 */
public class DeploymentConnectionInformation extends CMEPageSection implements IModelChangedListener
{
	/**
	 * Entry widgets created in createClient; commit, refresh and cancelEdit dereference them, so
	 * they must not be called before construction finishes.
	 */
	private FormEntry m_BaselineEntry;
	private FormEntry m_DBConnectionNameEntry;
	private FormEntry m_TargetModelNameEntry;
	private FormEntry m_DbInstanceNameEntry;
	
	private FormEntry m_LastHistoryEventEntry;
	/**
	 * Owning form page. getPage() returns it, and every model lookup starts from this page's
	 * editor.
	 */
	private FormPage m_page;
	
	/**
	 * Resolved once through IAManager when the class loads, so a locale change after loading does
	 * not alter these labels.
	 */
	private static final String SECTION_TITLE = IAManager.getString("DeploymentConnectionInformation.SECTION_TITLE"); //$NON-NLS-1$
	private static final String SECTION_DESC = IAManager.getString("DeploymentConnectionInformation.SECTION_DESC"); //$NON-NLS-1$
	
	private static final String TARGETMODEL_FIELD_TITLE = IAManager.getString("DeploymentConnectionInformation.TARGETMODEL_FIELD_TITLE"); //$NON-NLS-1$
	private static final String BASEMODEL_FIELD_TITLE = IAManager.getString("DeploymentConnectionInformation.BASEMODEL_FIELD_TITLE"); //$NON-NLS-1$
	
	private static final String CONNNAME_FIELD_TITLE = IAManager.getString("DeploymentConnectionInformation.CONNNAME_FIELD_TITLE"); //$NON-NLS-1$
	private static final String CONNINFO_BUTTON_TITLE = IAManager.getString("DeploymentConnectionInformation.CONNINFO_BUTTON_TITLE"); //$NON-NLS-1$
	
	private static final String CONN_PROPERTY_DATABASE = IAManager.getString("DeploymentConnectionInformation.CONN_PROPERTY_DATABASE"); //$NON-NLS-1$
	private static final String CONN_PROPERTY_URL = IAManager.getString("DeploymentConnectionInformation.CONN_PROPERTY_URL"); //$NON-NLS-1$
	private static final String CONN_PROPERTY_DRIVER = IAManager.getString("DeploymentConnectionInformation.CONN_PROPERTY_DRIVER"); //$NON-NLS-1$
	private static final String CONN_PROPERTY_PATH = IAManager.getString("DeploymentConnectionInformation.CONN_PROPERTY_PATH"); //$NON-NLS-1$
	private static final String CONNINFO_BUTTON_STATUS_MSG = IAManager.getString("DeploymentConnectionInformation.CONNINFO_BUTTON_STATUS_MSG"); //$NON-NLS-1$
	
	private static final String INSTNAME_FIELD_TITLE = IAManager.getString("DeploymentConnectionInformation.INSTNAME_FIELD_TITLE"); //$NON-NLS-1$
	
	/**
	 * Builds the section with a title bar and description, then creates its controls immediately.
	 */
	public DeploymentConnectionInformation(FormPage page, Composite parent) {
		super(page, parent, Section.DESCRIPTION | Section.TITLE_BAR, true); 
		// Must be assigned before createClient runs, because createClient and the entry factories
		// call getPage(), which reads this field.
		this.m_page = page;
		createClient(getSection(), page.getEditor().getToolkit());
	}
	
	/**
	 * Lays out a two-column client area and adds, in order, the description, connection, instance,
	 * base model and target model entries, the details button and the history entry. The creation
	 * order decides where each control lands in the grid. It finishes by subscribing to the
	 * editing model so that later model changes reach modelChanged.
	 */
	protected void createClient(Section section, FormToolkit toolkit) {
		// Set the title of the section
		section.setText(SECTION_TITLE);
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(section,"com.ibm.dbtools.cme.doc.connection_info_section"); //$NON-NLS-1$
		// The help link sits in the title bar as the section's text client and opens the same help
		// context that is attached to the section itself.
		ImageHyperlink info = new ImageHyperlink(section, SWT.NULL);
		toolkit.adapt(info, true, true);
		Image image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/help.gif"); //$NON-NLS-1$
		info.setImage(image);
		info.setText(IAManager.getString("DeploymentConnectionInformation.HELPIMAGE_TOOLTIP")); //$NON-NLS-1$
		info.setToolTipText(IAManager.getString("DeploymentConnectionInformation.HELPIMAGE_TOOLTIP")); //$NON-NLS-1$
		info.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				ChgMgrUiPlugin.getDefault().getHelpSystem().displayHelp("com.ibm.dbtools.cme.doc.connection_info_section"); //$NON-NLS-1$
			}
		});
		info.setBackground(section.getTitleBarGradientBackground());
		section.setTextClient(info);
		
		TableWrapData td = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		td.grabHorizontal = true;
		section.setLayoutData(td);
		
		Composite client = toolkit.createComposite(section);
		TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		// No side margin is added when the toolkit draws its own borders; otherwise a margin of 2
		// is used on both sides.
		layout.rightMargin = layout.leftMargin = (toolkit.getBorderStyle()!=SWT.NULL?0:2);
		client.setLayout(layout);
		section.setClient(client);
		
		IActionBars actionBars = getPage().getEditor().getEditorSite().getActionBars();
		
		// create a description of the section
		ceateSectionDescription(client, toolkit);
		
		// create the connection name
		createDbConnEntry(client,toolkit,actionBars);
		
		// db instance name
		createDbInstanceEntry(client,toolkit,actionBars);
		// create the baseline  UI
		createBaseModelEntry(client, toolkit, actionBars);
		
		// create the target model name UI
		createTargetModelEntry(client, toolkit, actionBars);
		
		// create the button for connection information
		createShowConnButton(client, toolkit);
		
		// show the last history event
		createShowLastHistoryEventEntry(client, toolkit, actionBars);
				
		// Needed so the toolkit paints flat borders around the entries created above; controls
		// added after this call would not get them.
		toolkit.paintBordersFor(client);
		
		// The editor is cast to DeploymentScriptEditor here and throughout the class, so the page
		// must belong to that editor type.
		DeploymentScriptEditingModel model = ((DeploymentScriptEditor)getPage().getEditor()).getInputContext().getModel();

		// The section only listens when the model supports change notification; otherwise entries
		// change only through explicit refresh calls.
		if (model instanceof IModelChangeProvider) {
			((IModelChangeProvider)model).addModelChangedListener(this);
		}
	}

	/**
	 * The description spans both columns so that it fills a whole row above the entries.
	 */
	private void ceateSectionDescription(Composite parent, FormToolkit toolkit) {
		FormText desc = toolkit.createFormText(parent, false);
		desc.setText(SECTION_DESC, false, false);
		desc.setToolTipText(SECTION_DESC);
		TableWrapData gd = new TableWrapData();
		gd.colspan = 2;
		desc.setLayoutData(gd);
		desc.pack();
	}

	private void createDbInstanceEntry(Composite client, FormToolkit toolkit, IActionBars actionBars) {
		
		// Falls back to an empty entry when the editor has no input context yet, because
		// getConnectionTextValue needs a context.
		String value = ""; //$NON-NLS-1$
		if (((DeploymentScriptEditor)getPage().getEditor()).getInputContext() != null)
			value = getConnectionTextValue("instanceName", "connectionInformation"); //$NON-NLS-1$ //$NON-NLS-2$
		
		// create the entry and set it to be editable
		m_DbInstanceNameEntry = new FormEntry(client, toolkit, INSTNAME_FIELD_TITLE, value);
		// Each typed value is written to the model's connection-information node. editOcurred only
		// flags the section dirty; the model write happens when the entry reports a changed value.
		m_DbInstanceNameEntry.setFormEntryListener(new FormEntryListener(){

			/* (non-Javadoc)
			 * @see com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.FormEntryListener#textValueChanged(com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.FormEntry)
			 */
			public void textValueChanged(FormEntry entry) {
				// Exceptions from the model write are logged and swallowed, so a failed update
				// leaves the entry text in place without interrupting editing.
				try {
					// update the view -- model
					updateDB2InstanceNameInXML( entry.getValue());
				}
				catch (Exception e) {
					ChgMgrUiPlugin.logException(e);
				}
			}

			/* (non-Javadoc)
			 * @see com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.FormEntryListener#editOcurred()
			 */
			public void editOcurred() {
				markDirty();
			}
		});
		m_DbInstanceNameEntry.setEditable(true);
	}
	/**
	 * Display the last action executed on this change package
	 * @param client
	 * @param toolkit
	 * @param actionBars
	 */
	private void createShowLastHistoryEventEntry(Composite client, FormToolkit toolkit, IActionBars actionBars) {
		// Reads the latest history event, or an empty string when there is no input context.
		String value = getLastHistoryEventTextValue();
		// create the entry
		m_LastHistoryEventEntry = new FormEntry(client, toolkit, IAManager.getString("DeploymentConnectionInformation.LAST_ACTION_STR"), value); //$NON-NLS-1$
		m_LastHistoryEventEntry.setFormEntryListener(new FormEntryListener(){

			/* (non-Javadoc)
			 * @see com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.FormEntryListener#textValueChanged(com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.FormEntry)
			 */
			public void textValueChanged(FormEntry entry) {
				// read-only field, nothing to update
			}

			/* (non-Javadoc)
			 * @see com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.FormEntryListener#editOcurred()
			 */
			public void editOcurred() {
					// Kept for the listener contract; setEditable(false) below prevents user edits
					// to this field.
					markDirty();
			}
		});
		// this field is read-only
		m_LastHistoryEventEntry.setEditable(false);
	}
	
	
	/**
	 * Return the page see AbstractFormPart
	 * @return
	 */
	public FormPage getPage() {
		return m_page;
	}

	/**
	 * Same pattern as the instance entry, but it reads targetModelName from the node tagged model
	 * and writes through updateTargetModelNameInXML.
	 */
	private void createTargetModelEntry(Composite client, FormToolkit toolkit, IActionBars actionBars) {
		
		String value = ""; //$NON-NLS-1$
		if (((DeploymentScriptEditor)getPage().getEditor()).getInputContext() != null)
		  value = getConnectionTextValue("targetModelName", "model"); //$NON-NLS-1$ //$NON-NLS-2$
		// create the entry and set it to be editable
		m_TargetModelNameEntry = new FormEntry(client, toolkit, TARGETMODEL_FIELD_TITLE, value);
		m_TargetModelNameEntry.setFormEntryListener(new FormEntryListener(){

			/* (non-Javadoc)
			 * @see com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.FormEntryListener#textValueChanged(com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.FormEntry)
			 */
			public void textValueChanged(FormEntry entry) {
				try {
					// update the view -- model
					updateTargetModelNameInXML( entry.getValue());
				}
				catch (Exception e) {
					ChgMgrUiPlugin.logException(e);
				}
			}

			/* (non-Javadoc)
			 * @see com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.FormEntryListener#editOcurred()
			 */
			public void editOcurred() {
				markDirty();
			}
		});
		m_TargetModelNameEntry.setEditable(true);
		
	}
	
	/**
	 * The connection name comes from the connectionInformation node. Edits also reselect the
	 * editor's connection through updateConnectionNameInXML.
	 */
	private void createDbConnEntry(Composite client, FormToolkit toolkit, IActionBars actionBars) {
		
		String value = ""; //$NON-NLS-1$
		// Get the value directly from the model
		if (((DeploymentScriptEditor)getPage().getEditor()).getInputContext() != null)
			value = getConnectionTextValue("connectionName", "connectionInformation");; //$NON-NLS-1$ //$NON-NLS-2$
		
		// create the entry and set it to be editable
		m_DBConnectionNameEntry = new FormEntry(client, toolkit, CONNNAME_FIELD_TITLE, value);
		// create a listener for editing
		m_DBConnectionNameEntry.setFormEntryListener(new FormEntryListener(){

			/* (non-Javadoc)
			 * @see com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.FormEntryListener#textValueChanged(com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.FormEntry)
			 */
			public void textValueChanged(FormEntry entry) {
				try {
					// update the view -- model
					updateConnectionNameInXML( entry.getValue());
					
				}
				catch (Exception e) {
					ChgMgrUiPlugin.logException(e);
				}
			}

			/* (non-Javadoc)
			 * @see com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.FormEntryListener#editOcurred()
			 */
			public void editOcurred() {
				markDirty();
			}
		});
		m_DBConnectionNameEntry.setEditable(true);
		
	}
	
	/**
	 * Reads baseModelName from the model node. getBaseModelFile later combines this entry's text
	 * with the script's folder.
	 */
	private void createBaseModelEntry(Composite client, FormToolkit toolkit, IActionBars actionBars) {
		
		String value = ""; //$NON-NLS-1$
		if (((DeploymentScriptEditor)getPage().getEditor()).getInputContext() != null)
			value = getConnectionTextValue("baseModelName", "model");; //$NON-NLS-1$ //$NON-NLS-2$
		
		// create the entry and set it to be editable
		m_BaselineEntry = new FormEntry(client, toolkit, BASEMODEL_FIELD_TITLE, value);
		m_BaselineEntry.setFormEntryListener(new FormEntryListener(){

			/* (non-Javadoc)
			 * @see com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.FormEntryListener#textValueChanged(com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.FormEntry)
			 */
			public void textValueChanged(FormEntry entry) {
				try {
					// update the basemodel file name in model
					updateBaseModelNameInXML( entry.getValue());
				}
				catch (Exception e) {
					ChgMgrUiPlugin.logException(e);
				}
			}

			/* (non-Javadoc)
			 * @see com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.FormEntryListener#editOcurred()
			 */
			public void editOcurred() {
				markDirty();
			}
		});
		m_BaselineEntry.setEditable(true);
		
	}
	
	/**
	 * Writes the base model name into the DB models node. A CoreException from the setter is
	 * logged here rather than passed to the entry listener.
	 */
	protected void updateBaseModelNameInXML(String text) {
		InputContext context= ((DeploymentScriptEditor)getPage().getEditor()).getInputContext();
		DeploymentScriptBaseNode baseNode = context.getModel().getDeploymentScriptBase();
		DeploymentScriptDBModelsNode modelsNode = baseNode.getDBModel();
		try {
			modelsNode.setBaseModelName(text);
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}
	protected void updateTargetModelNameInXML(String text) {
		InputContext context= ((DeploymentScriptEditor)getPage().getEditor()).getInputContext();
		DeploymentScriptBaseNode baseNode = context.getModel().getDeploymentScriptBase();
		DeploymentScriptDBModelsNode modelsNode = baseNode.getDBModel();
		try {
			modelsNode.setTargetModelName(text);
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}
	/**
	 * Stores the name in the connection node, then looks it up in the page's existing-connections
	 * map using the upper-cased key. For example, typing sample looks up SAMPLE. The result, which
	 * is null when no key matches, is handed to the editor as its current connection info.
	 */
	protected void updateConnectionNameInXML(String text) {
		InputContext context= ((DeploymentScriptEditor)getPage().getEditor()).getInputContext();
		DeploymentScriptBaseNode baseNode = context.getModel().getDeploymentScriptBase();
		DeploymentScriptConnInfoNode connNode = baseNode.getConnectionInfo();
		
		// set the connection  name in the xml document.
		connNode.setConnectionName(text);
		// find the new value
		ConnectionInfo connInfo = (ConnectionInfo)((DeploymentScriptOverviewPage)m_page).getExistingConnections().get(text.toUpperCase());
		// set the connection info
			((DeploymentScriptEditor)m_page.getEditor()).setConnectionInfo(connInfo);
		
		
	}
	/**
	 * Only updates the instance name attribute; unlike the connection name, it does not reselect a
	 * connection.
	 */
	protected void updateDB2InstanceNameInXML(String text) {
			InputContext context= ((DeploymentScriptEditor)getPage().getEditor()).getInputContext();
			DeploymentScriptBaseNode baseNode = context.getModel().getDeploymentScriptBase();
			DeploymentScriptConnInfoNode connNode = baseNode.getConnectionInfo();
			
			// set the instance name in the xml document.
			connNode.setInstanceName(text);
	
								
		}
	/**
	 * Appends the text as a new event under the history parent node. A CoreException is passed to
	 * the caller instead of being logged here.
	 */
	protected void updateLastHistoryEventInXML(String text) throws CoreException {
		InputContext context= ((DeploymentScriptEditor)getPage().getEditor()).getInputContext();
		DeploymentScriptBaseNode baseNode = context.getModel().getDeploymentScriptBase();
		DeploymentScriptHistoryParentNode parent = baseNode.getHistoryParentNode();
		
		// Add the event to the list
		parent.addEvent(text);			
	}
	
	/**
	 * Adds a full-width push button whose handler looks up the script's connection among all named
	 * connections and shows its details in an information dialog.
	 */
	private void createShowConnButton(Composite client, FormToolkit toolkit) {
		Button button = toolkit.createButton(client, CONNINFO_BUTTON_TITLE, SWT.PUSH);
		TableWrapData td = new TableWrapData();
		td.grabHorizontal = true;
		td.colspan = 2;
		button.setLayoutData(td);

		final Shell shell = client.getShell();
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				// Stays null unless a named connection's name exactly equals the script's
				// connection name. The comparison is case-sensitive.
				ConnectionInfo foundCon = null;
				
				// retrieve the connection information
				ConnectionInfo connInfos[] = ChangeServices.getAllNamedConnectionInfo();
				
				// When the service returns no array, the handler returns without showing any
				// dialog.
				if (connInfos != null) {
				
					Iterator connections = Arrays.asList(connInfos).iterator();
					// The loop does not stop at a hit, so when several connections share the name,
					// the last one in the array is the one shown.
					while (connections.hasNext()) {
						// get the connection info
						ConnectionInfo con = (ConnectionInfo)connections.next();
						// The name is read again from the model on each pass, so it reflects the
						// committed model value rather than uncommitted entry text.
						String connValue = getConnectionTextValue("connectionName", "connectionInformation"); //$NON-NLS-1$ //$NON-NLS-2$
						if (con != null && con.getName().equals(connValue)) {
							foundCon = con;
						}
					}
				
				// if the connection is available then get the information from it
				if (foundCon != null) {
					
					// Builds the dialog text: product and version, database name, shortened URL,
					// driver class and driver jar list. Each part is followed by a blank line, and
					// the last by a single newline.
					StringBuffer buff = new StringBuffer();
					
					String dbm = foundCon.getDatabaseDefinition().getProduct();
					String db2Version = foundCon.getDatabaseDefinition().getVersion();
					buff.append(dbm + " " + db2Version + "\n\n");
					buff.append(CONN_PROPERTY_DATABASE + " = " + foundCon.getDatabaseName() + "\n\n");
					String url = foundCon.getURL();
					// jdbc:db2://localhost:50000/sample
					int idx = url.indexOf("//");
					idx = url.indexOf('/', idx +2);
					idx = url.indexOf(':', idx);
					// strip trailing properties, if any
					if (idx != -1)
						url = url.substring(0,idx);
					buff.append(CONN_PROPERTY_URL + " = " + url + "\n\n" );
					buff.append(CONN_PROPERTY_DRIVER + " = " + foundCon.getDriverClassName()  + "\n\n");
					// The driver instance is found by the driver-definition ID stored in the
					// connection profile's base properties.
					org.eclipse.datatools.connectivity.drivers.DriverInstance driver = org.eclipse.datatools.connectivity.drivers.DriverManager.getInstance().getDriverInstanceByID(
						foundCon.getConnectionProfile().getBaseProperties().getProperty(org.eclipse.datatools.connectivity.ConnectionProfileConstants.PROP_DRIVER_DEFINITION_ID));
					// When no driver instance matches, loadingPath is null, and string
					// concatenation then prints the text null in the dialog.
					String loadingPath = driver == null ? null : driver.getJarList();
					
					
					buff.append(CONN_PROPERTY_PATH + " = " + loadingPath + "\n" );
					String info = buff.toString();
					MessageDialog.openInformation(
							shell,
							"Connection Information",
							info);
					
				}
				else
				{
					// Shown when named connections exist but none has the script's connection
					// name.
					String msg = CONNINFO_BUTTON_STATUS_MSG;
					MessageDialog.openInformation(
							shell,
							"Connection Information",
							msg);
				}
			  }
			  else 
				  return;
			}
		});
		// button is always enabled
		button.setEnabled(true);
	}
	/**
	 * Commits each entry's pending text, which can fire the listeners' model writes, before the
	 * superclass commit.
	 */
	public void commit(boolean onSave) {
		
		// All five entries are committed here, as cancelEdit and refresh also cover them all.
		m_DBConnectionNameEntry.commit();
		m_DbInstanceNameEntry.commit();
		m_BaselineEntry.commit();
		m_TargetModelNameEntry.commit();
		m_LastHistoryEventEntry.commit();
		
		super.commit(onSave);
	}
	/**
	 * Invoked when the model has changed.
	*/
	public void modelChanged(IModelChangedEvent e) {
		// A whole-model replacement only marks the section stale, deferring the reload; any other
		// change rereads every entry at once.
		if (e.getChangeType() == IModelChangedEvent.WORLD_CHANGED) {
			markStale();
			return;
		}
		refresh();
	}
	
	/**
	 * Reloads all five entries from the model, or blanks them when the editor has no input
	 * context, then lets the superclass finish its refresh.
	 */
	public void refresh() {
		if (((DeploymentScriptEditor)getPage().getEditor()).getInputContext() != null) {
			m_DBConnectionNameEntry.setValue(getConnectionTextValue("connectionName", "connectionInformation")); //$NON-NLS-1$ //$NON-NLS-2$
			m_DbInstanceNameEntry.setValue(getConnectionTextValue("instanceName", "connectionInformation")); //$NON-NLS-1$ //$NON-NLS-2$
			m_BaselineEntry.setValue(getConnectionTextValue("baseModelName", "model")); //$NON-NLS-1$ //$NON-NLS-2$
			m_TargetModelNameEntry.setValue(getConnectionTextValue("targetModelName", "model")); //$NON-NLS-1$ //$NON-NLS-2$
			m_LastHistoryEventEntry.setValue(getLastHistoryEventTextValue());
		}
		else { // set to empty string
			String value = ""; //$NON-NLS-1$
			m_DBConnectionNameEntry.setValue(value);
			m_DbInstanceNameEntry.setValue(value);
			m_BaselineEntry.setValue(value);
			m_TargetModelNameEntry.setValue(value);
			m_LastHistoryEventEntry.setValue(value);
		}
		super.refresh();
	}
	
	/**
	 * Discards uncommitted typing in every entry. The model is not touched.
	 */
	public void cancelEdit() {
		m_BaselineEntry.cancelEdit();
		m_DBConnectionNameEntry.cancelEdit();
		m_TargetModelNameEntry.cancelEdit();
		m_DbInstanceNameEntry.cancelEdit();
		m_LastHistoryEventEntry.cancelEdit();
		}
	
	public void dispose() {
		super.dispose();
	}

	/**
	 * Searches the base node's children in order for the first one whose XML tag equals nodeName,
	 * then returns its first attribute named attrName. If that node lacks the attribute, the
	 * search moves on to later nodes. It requires a non-null input context, which the entry
	 * factories and refresh check before calling.
	 */
	public String getConnectionTextValue(String attrName, String nodeName) {
		
		// Get the value from Editor
		InputContext context= ((DeploymentScriptEditor)getPage().getEditor()).getInputContext();
		// getDeploymentScriptBase(true) is used here and in getLastHistoryEventTextValue, while
		// the update methods call the no-argument form.
		DeploymentScriptDocumentNode nodes[] = context.getModel().getDeploymentScriptBase(true).getChildNodes();
		for (int i = 0; i < nodes.length; i++) {
			if (nodeName.equals(nodes[i].getXMLTagName())) {
				DeploymentScriptAttribute[] attr = nodes[i].getNodeAttributes();
				for (int j = 0; j < attr.length; j++) {
					if (attrName.equals(attr[j].getName())) 
						return (attr[j].getValue());
					}
					
				}
			}
		
		// An empty string means no child node with that tag carries the attribute.
		return ""; //$NON-NLS-1$
	}
	/**
	 * Return the last history event put into this file
	 * @return
	 */
	public String getLastHistoryEventTextValue() {

		// Stays empty when the editor has no input context.
		String value = ""; //$NON-NLS-1$
		InputContext context = ((DeploymentScriptEditor)getPage().getEditor()).getInputContext();
		if (context != null)
		  value = context.getModel().getDeploymentScriptBase(true).getHistoryParentNode().getLastHistoryEvent();
			
		return value;
	}

	public String getConnectionName() {
	return m_DBConnectionNameEntry.getValue();
 }
 
// the idea here is to get the absolutePath
public IFile getBaseModelFile()
{
	// the user can input just the file name, so this only works for a model in the same folder as the script
	String baseModelName = getModelAbsPath() + "/" +m_BaselineEntry.getValue();
	// The combined string is treated as a workspace-relative path, so the returned handle may
	// point to a file that does not exist.
	IPath path = new Path(baseModelName);
	return ResourcesPlugin.getWorkspace().getRoot().getFile(path);
	
}
public IFile getTargetModelFile()
{
	// the user can input just the file name, so this only works for a model in the same folder as the script
	String targetModelName = getModelAbsPath() + "/" +m_TargetModelNameEntry.getValue();
	// Same construction as getBaseModelFile, using the target model entry's text.
	IPath path = new Path(targetModelName);
	return ResourcesPlugin.getWorkspace().getRoot().getFile(path);
	
}
/**
 * Return the model absolute path for this change package
 * @return
 */
public String getModelAbsPath()
{
	// Requires the editor input to be a file editor input. The cast fails for any other input
	// type.
	IFile scrFile = ((IFileEditorInput)((DeploymentScriptEditor)getPage().getEditor()).getEditorInput()).getFile();
	String path =scrFile.getFullPath().toString();
	// Cuts the file name off the workspace path. For /Proj/scripts/a.xml the last slash is at 13,
	// giving /Proj/scripts; getBaseModelFile then appends /base.dbm.
	int idx = path.lastIndexOf('/');
	path = path.substring(0,idx);
	 return path;
}


/**
 * Returns the instance entry's current text rather than reading the model attribute.
 */
public String getInstanceName() {
	 return m_DbInstanceNameEntry.getValue();
}



	public static String copyright()
	{
		return "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2005. All Rights Reserved.";
	}
}
