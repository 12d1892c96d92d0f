/*
 * Wizard page that lists the problems found while applying differences and lets the user choose a
 * response for each one before continuing. Each DiffError is a top-level tree row, and its own
 * diffs appear as child rows. The first column holds a combo editor over
 * DiffError.RESPONSE_MESSAGES. The second shows a not-found or duplicate prefix plus a label for
 * the affected object, looked up first in the base model and then in the result model. The page
 * counts as complete only when every error reports that it is handled. Moving on applies the
 * responses to both databases; if that produces new errors, they are shown and the user stays
 * here.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;
import com.ibm.dbtools.cme.delta.DiffError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class ApplyDeltaErrorPage extends WizardPage {
    public static String copyright() { return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; }

	/**
	 * Connects the combo editor to DiffError.userResponse; only the action column accepts edits.
	 */
	public class MyCellModifier implements ICellModifier {
		public boolean canModify(Object element, String property) {
			if(ACTION.equalsIgnoreCase(property)) {
				return true;
				
			}
			return false;
		}

		public Object getValue(Object element, String property) {
			if(ACTION.equals(property)) {
				// The combo editor works with an index, so the stored response is boxed as an
				// Integer index into RESPONSE_MESSAGES.
				return new Integer(((DiffError)element).userResponse);	
			}
			if (DESCRIPTION.equals(property)) {
				return ((DiffError)element).getResponseMessage();				
			}
			return null;
		}

		public void modify(Object element, String property, Object value) {							
			// In modify, JFace passes the TreeItem rather than the element, so the DiffError is
			// taken from the item's data.
			DiffError e = (DiffError)((TreeItem)element).getData();
			if (ACTION.equals(property)) {
				e.userResponse = ((Integer) value).intValue();
				// Refreshes the row so the new response text shows, then recomputes completion so
				// the Next button follows the user's choice.
				m_tableViewer.update(e, null);
				isPageComplete();
			}
		}
	}

	/**
	 * Localised column names that double as the viewer's column property keys; PROPERTIES must
	 * stay in column order, action first, to line up with the cell editors array.
	 */
	public final String ACTION = IAManager.ApplyDeltaWizard_Action;
	public final String DESCRIPTION = IAManager.ApplyDeltaWizard_Description;
	public final String[] PROPERTIES = {ACTION, DESCRIPTION};
	/**
	 * Must be set, either by the three-argument constructor or by setErrors, before isPageComplete
	 * or getNextPage run, since both iterate it.
	 */
	private List m_errors;
	private Tree m_errorTable;
	private TreeColumn m_descriptionColumn;
	TreeColumn m_actionCol;
	private TreeViewer m_tableViewer;
	private Database m_base;
	private Database m_result;
		
	/**
	 * @param base
	 * @param result
	 */
	protected ApplyDeltaErrorPage(Database base, Database result) {
		super(IAManager.ApplyDeltaWizard_ErrorPage);
		m_base = base;
		m_result = result;
		setPageComplete(false);
		setTitle(IAManager.ApplyDeltaWizard_ErrorPageTitle);
		setDescription(IAManager.ApplyDeltaWizard_ErrorPageDescription);
		setMessage(IAManager.ApplyDeltaWizard_ErrorPageMessage);
	}

	/**
	 * @param base
	 * @param result
	 * @param errors
	 */
	protected ApplyDeltaErrorPage(Database base, Database result, List errors) {
		this(base, result);
		m_errors = errors;		
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
	    final Composite c = new Composite(parent, SWT.NONE);
	    m_tableViewer = new TreeViewer(c, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
	    m_tableViewer.setColumnProperties(PROPERTIES);
		c.setLayout(new GridLayout(1, false));
		m_errorTable = m_tableViewer.getTree();		
		m_tableViewer.getTree().setLayoutData( new GridData(GridData.FILL_BOTH));
		m_actionCol = new TreeColumn(m_errorTable, SWT.LEFT);
		m_actionCol.setText(IAManager.ApplyDeltaWizard_Action);
		m_actionCol.setWidth(150);
		m_actionCol.setResizable(true);
		m_descriptionColumn = new TreeColumn(m_errorTable, SWT.LEFT);
		m_descriptionColumn.setText(IAManager.ApplyDeltaWizard_Description);	
		m_descriptionColumn.setResizable(true);
		m_descriptionColumn.setWidth(200);
		m_errorTable.setHeaderVisible(true);
		m_tableViewer.setLabelProvider( new ITableLabelProvider() {
			
			ILabelProvider solp = null;
			{								
				// Runs when createControl builds this provider, so the page must already belong to
				// an ApplyDeltaWizard. With an editor, the connection's product and version pick
				// the label provider; otherwise the vendor and version of the base are used, or of
				// the result when base is null.
				ChangeManagementEditor editor = ((ApplyDeltaWizard)getWizard()).getEditor();
				if (editor!=null) {
					solp = UserInterfaceServices.getDataModelLabelProvider(editor.metadata().connection().product(), editor.metadata().connection().version());
				}
				else {
					Database db = m_base != null ? m_base: m_result;
					solp = UserInterfaceServices.getDataModelLabelProvider(db.getVendor(), db.getVersion());
				}
			}
			
			public Image getColumnImage(Object element, int columnIndex) {
				DiffError e = (DiffError) element;
				switch (columnIndex) {
					case 1: // image
						// The object is searched in base first, then in result.
						Object o = e.pkey.find(m_base);
						if (o == null && e.pkey!=null)
							o = e.pkey.find(m_result);
						return solp.getImage(o);
					// Column 0 holds the response text and has no image.
					case 0: // Response text
					default:
						return null;				
				}
			}

			public String getColumnText(Object element, int columnIndex) {
				DiffError e = (DiffError) element;
				switch (columnIndex) {
					case 0: // Response text
						return e.getResponseMessage();							
					case 1: // object
						// Get a label for the object we are working on & prefix with an explanation.
						Object o = e.pkey.find(m_base);
						String label = null;
						if (o == null && e.pkey!=null)
							o = e.pkey.find(m_result);
						// Without a model object, the label comes from the key itself.
						if (o!=null)
							label = solp.getText(o);
						else 
							label = e.pkey.getLabel();
						// Only not-found and duplicate errors get text; any other error code
						// leaves the cell empty.
						switch (e.error) {
							case DiffError.ERROR_NOT_FOUND: // not found
								return IAManager.ApplyDeltaWizard_NotFound + label;
							case DiffError.ERROR_DUPLICATE: // duplicate
								return IAManager.ApplyDeltaWizard_Duplicate + label;
							default:
								return null;
					}
					default:
						return null;				
				}
			}
			public void addListener(ILabelProviderListener listener) {}
			public void dispose() {}
			public boolean isLabelProperty(Object element, String property) {return false;}
			public void removeListener(ILabelProviderListener listener) {}
			
		});		
		
		m_tableViewer.setContentProvider(new ITreeContentProvider() {
			
			private Viewer m_viewer;
			private Collection m_errorList;
						
			public Object[] getChildren(Object parentElement) {					
				// Each error's diffs become its child rows; hasChildren reports no children for a
				// null or empty list.
				return ((DiffError)parentElement).diffs.toArray();
			}
			
			public Object getParent(Object element) {
				return null;
			}
			
			public boolean hasChildren(Object element) {
				DiffError e = (DiffError)element;
				if (e.diffs == null) {
					return false;
				} else if (e.diffs.size() > 0) {
					return true;
				}
				return false;
			}
			
			public Object[] getElements(Object inputElement) {
				// The input is the list of DiffError, so its entries become the top-level rows.
				return ((Collection)inputElement).toArray();
			}
			
			public void dispose() {}
			
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
				m_viewer = viewer;
				m_errorList = (Collection)newInput;
			}
			
		});
		
		m_tableViewer.setColumnProperties( PROPERTIES);
		
		// Only the action column is editable; the description column has no editor.
		CellEditor[] editors = {
			new ComboBoxCellEditor(m_errorTable, DiffError.RESPONSE_MESSAGES, SWT.READ_ONLY),
			null,
		};
		
		m_tableViewer.setCellEditors( editors );
		
		m_tableViewer.setCellModifier( new MyCellModifier());
		
		// The two-argument constructor leaves the errors unset, so the tree starts empty until
		// setErrors is called.
		if (m_errors != null ) {
			m_tableViewer.setInput(m_errors);
		}
		m_tableViewer.getTree().addKeyListener( new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				// Pressing 'e' with no modifier opens the action combo for the selected row,
				// giving keyboard access to editing.
				if (e.character == 'e' && e.stateMask == 0){					
					IStructuredSelection selection = (IStructuredSelection)m_tableViewer.getSelection();
					m_tableViewer.editElement(selection.getFirstElement(), 0);
				}
			}
		});
		setControl(c);
	
	}

	/**
	 * Overridden because the default WizardPage version also calls getNextPage, which here applies
	 * the user's responses; basing the result on completion alone keeps button updates from
	 * changing the models.
	 */
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

		public boolean isPageComplete() {
			// Completion is recomputed from the errors rather than taken from the stored flag, and
			// setPageComplete is called only when the value changes. An empty list counts as
			// complete, and the loop stops at the first unhandled error.
			boolean oldValue = super.isPageComplete();
			boolean result = true;
			Iterator i = m_errors.iterator();
			while ( result && i.hasNext() ) {
				result = ((DiffError)i.next()).isErrorsHandled();
			}
			if (oldValue != result)
				setPageComplete(result);
			return result;
		}	
		
		public void handleUserResponse(Database base, Database result) {
			List errors = new ArrayList();				
			Iterator i = m_errors.iterator();
			while (i.hasNext()) {
				// Each error applies its own response to both databases and returns any new
				// errors; together these replace the current list and the tree input.
				errors.addAll(((DiffError)i.next()).handleUserResponses(base, result));
			}
			setErrors(errors);	
		}
		
		public IWizardPage getNextPage() {
			// Responses are applied each time the wizard asks for the next page. For example, if
			// three errors all resolve, the list ends up empty and the wizard advances. If one of
			// them yields a new duplicate error, only that error is shown, and returning null
			// keeps the user on this page.
			handleUserResponse(m_base, m_result);
			if (m_errors.size() == 0) {
				return super.getNextPage();
			}
			else {
				return null;
			}
		}

		public void setErrors(List errors) {
			// Requires createControl to have run, since the viewer is created there.
			m_tableViewer.setInput(errors);
			m_errors = errors;
		}
		
		private void sizeColumns() {
		    // The description column fills whatever width the action column leaves; with a
		    // 600-pixel client area and the default 150-pixel action column, it becomes 450.
		    int tableWidth = m_errorTable.getClientArea().width;
		    m_descriptionColumn.setWidth(tableWidth - m_actionCol.getWidth());            
		}
		
		final ControlListener listener = new ControlAdapter() {
            public void controlResized(ControlEvent e) {
		        sizeColumns();
		    }
		};

		public void setVisible(boolean visible) {
		    if (visible) {
		        // The action column listener reacts when the user resizes that column, and the
		        // tree listener when the dialog is resized. Both are removed when the page is
		        // hidden, so the next show does not add them twice.
		        m_actionCol.addControlListener(listener);
		        m_errorTable.addControlListener(listener);
		        sizeColumns();
		    } else {
		        m_actionCol.removeControlListener(listener);
                m_errorTable.removeControlListener(listener);
		    }
		    super.setVisible(visible);
		}


		/**
		 * @return
		 */
		public Database getBase() {
			return m_base;
		}

		/**
		 * @param m_base
		 */
		public void setBase(Database m_base) {
			this.m_base = m_base;
		}

		/**
		 * @return
		 */
		public Database getResult() {
			return m_result;
		}

		/**
		 * @param m_result
		 */
		public void setResult(Database m_result) {
			this.m_result = m_result;
		}
}
