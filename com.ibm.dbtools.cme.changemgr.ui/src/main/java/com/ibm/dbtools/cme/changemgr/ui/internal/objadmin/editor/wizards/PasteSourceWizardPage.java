/*
 * Builds a paste wizard page where the user chooses to copy objects and data, objects only, or
 * data only, and whether to also copy required objects, which can be computed and listed in a
 * table. selectionInfo must run before createControl, because building the controls already reads
 * the services and the paste target it stores; setInput with the paste action supplies what the
 * show button needs. Each radio or check box selection calls fillData, which copies the button
 * states into the single SourceMigrationTabData returned by getData. The show button runs the
 * no-argument setInput under a busy cursor to fetch, filter and list required objects. While that
 * runs, the action's finish flag is held off, and afterwards isDone keeps the button from being
 * enabled again until reset.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.actions.DSEPasteSpecialAction;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.om.common.ui.dialog.PasteWizard;
import com.ibm.dbtools.om.common.ui.lib.ClipBoardManager;
import com.ibm.dbtools.om.common.ui.lib.IPasteWizardPage;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormText;

/**
 * Wizard page that holds the copy options for a paste, together with the list of required objects
 * computed for the current paste target.
 */
public class PasteSourceWizardPage extends WizardPage  implements IPasteWizardPage {

	/**
	 * Page name handed to WizardPage by the constructor.
	 */
	public static final String PAGE_ID = "com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.ChooseDeploymentScriptTemplatePage"; //$NON-NLS-1$
	PasteWizard parent;
	IStructuredSelection currentSelection;
	
	String m_processId;
	protected Button copyDatabaseObjectsButton;
	protected Button copyDataOnlyButton;
	protected Button copyDepeButton;
	protected Button showDepeButton;	
	protected Button copyObjectsAndButton;
	FormText m_description;
	Form m_form;
	private ConnectionInfo connInfo;
	protected Services services;
	/**
	 * Stays null until the show button has computed the required objects, and dispose sets it back
	 * to null; the check box listener lists or filters objects only when it is non-null.
	 */
	protected ArrayList<Object> m_cloneObjs = null;	
	protected TableViewer tableViewer;
	/**
	 * Set in the show button's finally block so the button stays disabled when the check box is
	 * toggled again; reset clears it.
	 */
	protected boolean isDone;
	
	public TableViewer getTableViewer(){
		return tableViewer;
	}

	public PasteSourceWizardPage() {
		super(PAGE_ID);
	
	}


	public void createControl(Composite p_parent) {
		
		Composite composite = new Composite(p_parent, SWT.NONE);
		final GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight=1;
		gridLayout.marginWidth=1;
		gridLayout.horizontalSpacing = 1;
		gridLayout.verticalSpacing = 0;
		composite.setLayout(gridLayout);

		
		//layout the views
		new Label(composite, SWT.NONE);		

		// copy options group
		Group copyOptionsGroup = new Group(composite, SWT.NONE);
		copyOptionsGroup.setText(IAManager.PasteSourceWizardPage_CopyOptions);
		copyOptionsGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		final GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.verticalSpacing = 0;
		copyOptionsGroup.setLayout(gridLayout_1);
		
		copyObjectsAndButton = new Button(copyOptionsGroup, SWT.RADIO);
		// Copying objects and data is the default; createControl switches to objects only when the
		// clipboard holds no base table.
		copyObjectsAndButton.setSelection(true);
		final GridData gd_copyObjectsAndButton = new GridData(GridData.FILL,GridData.CENTER,true,false);
		copyObjectsAndButton.setLayoutData(gd_copyObjectsAndButton);
		copyObjectsAndButton.setText(IAManager.Copy_Objects_And_Data);

		copyObjectsAndButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
					fillData();
			}

			public void widgetSelected(SelectionEvent e) {
				fillData();
			}
			
		});
		
		copyDatabaseObjectsButton = new Button(copyOptionsGroup, SWT.RADIO);
		final GridData gd_copyDatabaseObjectsButton = new GridData(GridData.FILL,GridData.CENTER,false,false);
		copyDatabaseObjectsButton.setLayoutData(gd_copyDatabaseObjectsButton);
		copyDatabaseObjectsButton.setText(IAManager.Copy_DataBase_Objects_Only);

		copyDatabaseObjectsButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				fillData();
			}

			public void widgetSelected(SelectionEvent e) {
				fillData();
			}
			
		});
		
		copyDataOnlyButton = new Button(copyOptionsGroup, SWT.RADIO);
		final GridData gd_copyDataOnlyButton = new GridData(GridData.FILL,GridData.CENTER,false,false);
		copyDataOnlyButton.setLayoutData(gd_copyDataOnlyButton);
		copyDataOnlyButton.setText(IAManager.Copy_Data_Only);

		copyDataOnlyButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			// Refreshes the stored options first. When the dependencies check box applies, data
			// only disables it, and because getCopyDependentsButtonValue treats a disabled box as
			// false, the show button is disabled too; for example, with the box checked, choosing
			// data only gives a disabled box and a disabled show button.
			public void widgetSelected(SelectionEvent e) {
				fillData();				
				setPageComplete(getCopyDataOnlyButtonValue());
				if (canEnableDependenciesCheckBox(getClipboardObjects()) && isPasteSelectionDatabase()){
					copyDepeButton.setEnabled(!getCopyDataOnlyButtonValue());
					showDepeButton.setEnabled(getCopyDependentsButtonValue());
				}
			}
			
		});
		
		Group requiredObjectsGroup = new Group(composite, SWT.NONE);
		requiredObjectsGroup.setText(IAManager.PasteSourceWizardPage_RequiredObjectsOptions);
		requiredObjectsGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		// The check box and show button share one row; the table below spans both columns.
		final GridLayout gridLayout_3 = new GridLayout(2, false);//set column number to be 2
		gridLayout_3.verticalSpacing = 0;
		requiredObjectsGroup.setLayout(gridLayout_3);
		
		copyDepeButton = new Button(requiredObjectsGroup, SWT.CHECK);
		// The box is enabled only when the clipboard holds just tables or schemas and the paste
		// target is a Database; it always starts unchecked.
		if (canEnableDependenciesCheckBox(getClipboardObjects()) && isPasteSelectionDatabase()){
			setCopyRequiredButtonState(true,false);
		}
		else{
			setCopyRequiredButtonState(false,false);
		}
		copyDepeButton.setText(IAManager.Copy_Dependent_Objects);
		copyDepeButton.setToolTipText(IAManager.PasteSourceWizardPage_RequiredObjectsTooltip);

		copyDepeButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
					fillData();
					// The show button may be used only while the box is checked and the required
					// objects have not yet been computed.
					boolean canEnable = getCopyDepeButton().getSelection() && !isDone;
					getShowDependentsButton().setEnabled(canEnable);
					//Show the already computed required objects only while copying dependents
					if (m_cloneObjs != null){
						boolean enable = true;
						Object input = null;
						// Checked: the computed objects are listed, and objects and data is
						// allowed only if they include a base table. Unchecked: the table is
						// cleared with a null input, and if the clipboard alone has no base table
						// the choice falls back to objects only and the options are stored again.
						if (getCopyDepeButton().getSelection()){
							enable = canEnableDataOptions(m_cloneObjs.toArray(new SQLObject[m_cloneObjs.size()]));
							input = m_cloneObjs;
						}
						else {
							if (!canEnableDataOptions(getClipboardObjects())){
								copyObjectsAndButton.setSelection(false);
								copyDatabaseObjectsButton.setSelection(true);
								fillData();
								enable = false;								
							}
						}
						copyObjectsAndButton.setEnabled(enable);
						tableViewer.setInput(input);
					}
			}
			
		});
		showDepeButton = new Button(requiredObjectsGroup, SWT.PUSH);
		// The box is never checked at this point, so the button starts disabled.
		showDepeButton.setEnabled(copyDepeButton.getSelection());
		showDepeButton.setText(IAManager.Show_Dependent_Objects);		
		
		showDepeButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				try {					
					// Finish is held off and the wizard buttons refreshed before the lookup. The
					// finally block turns Finish back on and sets isDone even when the lookup
					// throws, so the wizard is not left blocked.
					pasteSpecialAction.setCanEnableFinish(false);
					getWizard().getContainer().updateButtons();
					BusyIndicator.showWhile(getShell().getDisplay(), new Runnable(){
						@Override
						public void run() {
							setInput();
						}
					});
				} catch (Exception ex) {
					ChgMgrUiPlugin.logException(ex);            	
				}
				finally{
					isDone = true;
					pasteSpecialAction.setCanEnableFinish(true);
					getWizard().getContainer().updateButtons();
				}
			}
			
		});
		
		// Lists the required objects. The input is an array or list, and the check box listener
		// sets it to null to empty the table.
		tableViewer = new TableViewer(requiredObjectsGroup, SWT.V_SCROLL | SWT.BORDER);
		tableViewer.setContentProvider(new ArrayContentProvider());
	 	LabelProvider labelProvider = new LabelProvider(){
							
			IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;
			
			// Uses the element itself when it is an EObject, otherwise asks an IAdaptable for one;
			// any other element yields null, so getImage shows no icon for it.
			private EObject getEObjectAdapter(Object p_obj) {
				EObject eobject = null;
				if (p_obj instanceof EObject){
					eobject = (EObject) p_obj;
				}
				else if (p_obj instanceof IAdaptable) {
					eobject = ((IAdaptable)p_obj).getAdapter(EObject.class);
				}
				return eobject;
			}
			
			/** 
			 * {@inheritDoc}
			 */
			public Image getImage(Object element) {
				Image image = null;
				EObject eobject = getEObjectAdapter(element);
				if (eobject != null){
					image = uiService.getLabelService(eobject).getIcon();
				}
				return image;
			}
			/** 
			* {@inheritDoc}
			*/
			public String getText(Object element) {
				// Relies on services having been set by selectionInfo before the table shows any
				// rows.
				String labeltext = services.getFullQualifierName(element);
				return labeltext;
			}										
		};
		// Wraps the plain provider with the workbench label decorator, so the icons and text above
		// may be decorated.
		DecoratingLabelProvider decoratingLabelProvider = new DecoratingLabelProvider(labelProvider, 
				ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator());	     
		tableViewer.setLabelProvider(decoratingLabelProvider);
		final GridData layoutData = new GridData(GridData.FILL_BOTH);
		layoutData.horizontalSpan = 2;
		tableViewer.getControl().setLayoutData(layoutData);
		// Marks the page live again, since dispose sets this flag and the page may be reused after
		// reset.
		disposed = false;
		
		// Buttons
		Composite buttonComposite = new Composite(composite, SWT.NONE);
		final GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.verticalSpacing = 0;
		gridLayout_2.numColumns = 2;
		buttonComposite.setLayout(gridLayout_2);


		// Set the control for the page
		setControl(composite);	
		
		//without base tables on the clipboard only the copy objects only option is available
		if (!canEnableDataOptions(getClipboardObjects())){
			// Only objects only stays enabled and selected; the two data options are disabled and
			// cleared.
			setCopyObjectsAndDataButtonState(false,false);
			setCopyObjectsOnlyButtonState(true,true);
			setCopyDataOnlyButtonState(false,false);
		}		
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(composite,"com.ibm.datatools.cme.changemgr.ui.cshelp.paste_objects_wiz_copyoptions");		
		
	}

	
	/**
	 * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	/**
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		// Returns true without checking any state, so the setPageComplete call in the data only
		// listener does not change this result.
		return true;
	}
	
	/**
	 * Method getPreviousPage.
	 * @return IWizardPage
	 */
	public IWizardPage getPreviousPage() {
		// Asks the wizard for the page before this one instead of using a stored previous page.
		return getWizard().getPreviousPage(this);
	}	
	
	//
	// Get values
	//

	/**
	 * Method getCopyDataBaseObjectsButtonValue.
	 * @return boolean
	 */
	private boolean getCopyDataBaseObjectsButtonValue() {
		return this.copyDatabaseObjectsButton.getSelection();
	}

	protected boolean getCopyDataOnlyButtonValue() {
		return this.copyDataOnlyButton.getSelection();
	}	
	
	/**
	 * Method getCopyDependentsButtonValue.
	 * @return boolean
	 */
	public boolean getCopyDependentsButtonValue() {
		// A disabled box counts as unchecked even if its selection is still set, so a stale check
		// never reaches the stored options.
		return this.copyDepeButton.isEnabled() ? this.copyDepeButton.getSelection() : false;
	}
	
	
	/**
	 * Return TRUE if Paste was initiated on a Database object.
	 * @return boolean
	 */
	protected boolean isPasteSelectionDatabase(){
		// True only when the object that WizardUtilHelper takes from the stored selection is a
		// Database; a null result gives false.
		SQLObject selectedObj = WizardUtilHelper.getSelection(currentSelection);
		return (selectedObj instanceof Database);
	}
	
	
	
	/**
	 * Delegates to services, which selectionInfo must already have set.
	 */
	protected boolean canEnableDependenciesCheckBox(SQLObject[] objs){
		return services.containsOnlyTableOrSchema(objs);
}
	
	protected boolean canEnableDataOptions(SQLObject[] objs){
		return services.containsBaseTable(objs);
	}	

	
	
	/**
	 * Returns the objects in the clip board
	 * @return the clip board objects
	 */
	protected SQLObject[] getClipboardObjects(){
		// Prefers the paste action's clipboard objects and falls back to a new ClipBoardManager
		// when the action is not set or returns null; the result may still be null.
		SQLObject[] objs = (SQLObject[])null;
		if(pasteSpecialAction != null){
			objs = pasteSpecialAction.getClipboardObjects();
		}
		if(objs == null){
			ClipBoardManager cm = new ClipBoardManager();
			objs = cm.getClipboardSQLObjects();
		}
		return objs;
	}	
	
	/**
	 * Method setCopyRequiredButtonState.
	 */
	public void setCopyRequiredButtonState(boolean enabled, boolean selected) {
		copyDepeButton.setEnabled(enabled);
		copyDepeButton.setSelection(selected);
	}
	
	private void setCopyObjectsAndDataButtonState(boolean enabled, boolean selected){
		copyObjectsAndButton.setEnabled(enabled);
		copyObjectsAndButton.setSelection(selected);
	}
	
	private void setCopyObjectsOnlyButtonState(boolean enabled, boolean selected){
		copyDatabaseObjectsButton.setEnabled(enabled);
		copyDatabaseObjectsButton.setSelection(selected);
	}
	
	private void setCopyDataOnlyButtonState(boolean enabled, boolean selected){
		copyDataOnlyButton.setEnabled(enabled);
		copyDataOnlyButton.setSelection(selected);		
	}
	
	private boolean getCopyObjectsAndDataButtonValue(){
		return copyObjectsAndButton.getSelection();
	}
	
	
	/**
	 * Writes all four option states into the shared data object; copy dependents is stored as
	 * false whenever its box is disabled.
	 */
	public void fillData()	{
		data.setCopyDatabaseObjects(getCopyDataBaseObjectsButtonValue());
		data.setCopyDepe(getCopyDependentsButtonValue());
		data.setCopyObjectsAnd(getCopyObjectsAndDataButtonValue());
		data.setCopyDataOnly(getCopyDataOnlyButtonValue());
	}

	public SourceMigrationTabData getData(){
		return data;
	}

	/**
	 * Created once per page and updated in place by fillData, so callers holding the result of
	 * getData see later changes.
	 */
	private final SourceMigrationTabData data = new SourceMigrationTabData();
	
	/**
	 * Must run before createControl, because the controls read currentSelection and services while
	 * being built.
	 */
	public void selectionInfo(PasteWizard p, IStructuredSelection selection) {
		parent = p;
		currentSelection = selection;
		connInfo = WizardUtilHelper.getConnectionInfoFromSelection(currentSelection);
		// Picks the change management services by the product and version of the database
		// definition on the selection's connection.
		services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(connInfo.getDatabaseDefinition().getProduct(),connInfo.getDatabaseDefinition().getVersion());
	}
	
	private ArrayList<Schema> targetSchemas = null;	
	/**
	 * Needs createControl to have run first, because it enables or disables the data only button
	 * straight away.
	 */
	public void setTargetSchemas(ArrayList<Schema> schemasinTarget) {
		this.targetSchemas = schemasinTarget;
		copyDataOnlyButton.setEnabled(canEnableCopyDataOnlyButton());

	}
	
	/**
	 * True only when target schemas are set, the clipboard has a base table, and at least one
	 * target schema has a table. For example, two schemas holding 0 and 3 tables collect 3 tables,
	 * so the result is true; with no target schemas the list stays empty and the result is false.
	 */
	protected boolean canEnableCopyDataOnlyButton(){
		boolean canEnable = false;
		ArrayList<Table> targetTables = new ArrayList<Table>();
		if (targetSchemas != null && canEnableDataOptions(getClipboardObjects())){
			for(Schema schema:targetSchemas){
				for(Iterator it = schema.getTables().iterator();it.hasNext();){
					targetTables.add((Table)it.next());
				}
			}
		}
		if (targetTables.size()>0){
			canEnable = true;
		}
		return canEnable;
	}
	

	protected DSEPasteSpecialAction pasteSpecialAction;
	private ArrayList<WizardPage> wizardPageArray;
	/**
	 * Returns true if the settings have been modified since the pageis used.
	 * @return
	 */
	public boolean isUpdate(){
		return update;
	}
	/**
	 * Sets the paste action and the wizard pages used to compute the required objects
	 * @param pasteSpecialAction the paste action
	 * @param p_wizardPages the wizard pages
	 * @param wizardPage the wizard page
	 */
	public void setInput(DSEPasteSpecialAction pasteSpecialAction, ArrayList<WizardPage> p_wizardPages, IWizardPage wizardPage ){
		// The no-argument setInput does nothing unless all three values given here and the current
		// selection are non-null.
		this.pasteSpecialAction = pasteSpecialAction;
		wizardPageArray = p_wizardPages;		
		this.wizardPage = wizardPage;
	}	
	private IWizardPage wizardPage;
	private boolean update;
	private boolean disposed;
	/**
	 * Flattens the two-level array of required objects into m_cloneObjs, skipping repeats (found
	 * with contains, which uses equals) and types the services do not support. It enables objects
	 * and data once a base table or a schema with tables is found, and never disables it here. For
	 * example, the rows [t1, s1] and [t1, v1] with t1 a base table give [t1, s1, v1] when all are
	 * supported, and the option is enabled after the first row.
	 */
	protected void setInput(){
		if (pasteSpecialAction != null  && wizardPageArray != null && wizardPage != null && currentSelection != null){

			EObject[][] cloneObjs = pasteSpecialAction.getRequiredObjects(currentSelection); 
			m_cloneObjs = new ArrayList<Object>();
			// When the action returns null, m_cloneObjs becomes an empty list and the table keeps
			// its earlier input.
			if (cloneObjs != null){
				boolean enableCopyObjectsAndData = false;
				for (int i = 0; i < cloneObjs.length; i++) {
					for (int j = 0; j < cloneObjs[i].length; j++) {
						Object object = cloneObjs[i][j];
						if( !m_cloneObjs.contains(object) && services.isSupportedType(object)){
							m_cloneObjs.add(object);
							if (!enableCopyObjectsAndData && ((object instanceof BaseTable) || (isSchemaContainTables(object)))){
								enableCopyObjectsAndData = true;
							}
						}
					}
				    if (enableCopyObjectsAndData){
				    	copyObjectsAndButton.setEnabled(enableCopyObjectsAndData);
				    }
				}
				tableViewer.setInput(m_cloneObjs.toArray());				
			}			
		}
	}
	
	/**
	 * False for anything that is not a Schema; a schema qualifies only when its table list is
	 * non-null and not empty.
	 */
	private boolean isSchemaContainTables(Object obj){
		boolean isOK = false;
		if (!(obj instanceof Schema)){
			return isOK;
		}
		EList tables = ((Schema)obj).getTables();
		if (tables != null && tables.size()>0){
			isOK = true;
		}
		
		return isOK;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#dispose()
	 */
	public void dispose() {
		// Drops the computed list and marks the page disposed before the superclass releases its
		// resources.
		m_cloneObjs = null;
		setDisposed(true);
		super.dispose();
	}
	
	public boolean isDisposed() {
		return disposed;
	}

	public void setDisposed(boolean disposed) {
		this.disposed = disposed;
	}	
	
	//various accesors
	public static String copyright() {        	
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010." +
				" All Rights Reserved. US Government Users Restricted Rights - " +
				"Use, duplication or disclosure restricted by GSA ADP Schedule" +
				" Contract with IBM Corp.";
	}

	public Button getShowDependentsButton() {
		return showDepeButton;
	}

	public Button getCopyDepeButton() {
		return copyDepeButton;
	}

	public void setIsDone(boolean val){
		isDone = val;
	}
	
	/**
	 * Prepares the page for another use: the required objects may be computed again and the page
	 * counts as live.
	 */
	public void reset(){
		setIsDone(false);
		setDisposed(false);
	}


}
