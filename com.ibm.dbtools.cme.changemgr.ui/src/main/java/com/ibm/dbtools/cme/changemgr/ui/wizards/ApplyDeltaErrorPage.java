/*
 * Wizard page listing DiffError entries in a two-column tree, with nested diffs shown as child
 * rows. The user sets each error's response through a read-only combo in the first column. The
 * page is complete only when every top-level error reports its errors handled. Asking for the next
 * page applies the responses against the base and result databases and replaces the input with the
 * errors that come back. The wizard advances only when that list is empty. While the page is
 * visible, the description column takes whatever width the action column leaves.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.providers.SQLObjectLabelProvider;
import com.ibm.dbtools.cme.delta.DiffError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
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
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class ApplyDeltaErrorPage  extends WizardPage  {

	public final String ACTION = IAManager.getString("ApplyDeltaWizard.Action");
	public final String DESCRIPTION = IAManager.getString("ApplyDeltaWizard.Description");
	/**
	 * Column properties in display order, action first and then description. The cell modifier
	 * compares against these same strings.
	 */
	public final String [] PROPERTIES = {ACTION,DESCRIPTION};

	private List m_errors;
	private Tree m_errorTable;
	private TreeColumn m_description;
	TreeColumn m_actionCol;
	private TreeViewer m_tableViewer;
	private Database m_base;
	private Database m_result;

	/**
	 * Only the action column can be edited. Its combo works with an Integer index into
	 * DiffError.RESPONSE_MESSAGES, held in userResponse.
	 */
	public class MyCellModifier implements ICellModifier {

		public boolean canModify(Object element, String property) {
			if (ACTION.equalsIgnoreCase(property))
				return true;
			return false;
		}

		public Object getValue(Object element, String property) {
			if (ACTION.equals(property)) {
				return new Integer(((DiffError)element).userResponse);
			}
			if (DESCRIPTION.equals(property)) {
				return ((DiffError)element).getResponseMessage();
			}
			return null;
		}

		public void modify(Object element, String property, Object value) {
			// JFace passes the tree item to modify, not the element, so the DiffError is taken
			// from the item's data.
			DiffError e =(DiffError)((TreeItem)element).getData();
			if (ACTION.equals(property)) {
				e.userResponse = ((Integer)value).intValue();
				m_tableViewer.update(e, null);
				// Recomputing completion here lets Next become enabled as soon as the last error
				// is answered.
				isPageComplete();
			}
		}
	}

	protected ApplyDeltaErrorPage(Database base, Database result) {
		super(IAManager.getString("ApplyDeltaWizard.ErrorPage"));
		m_base = base;
		m_result = result;
		// Starts incomplete; isPageComplete later recomputes the state from the errors.
		setPageComplete(false);
		setTitle(IAManager.getString("ApplyDeltaWizard.ErrorPageTitle"));
		setDescription(IAManager.getString("ApplyDeltaWizard.ErrorPageDescription"));
		setMessage(IAManager.getString("ApplyDeltaWizard.ErrorPageMessage"));
	}

	protected ApplyDeltaErrorPage(Database base, Database result,List errors) {
		this(base,result);
		m_errors = errors;
	}


	public void createControl(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);

		m_tableViewer = new TreeViewer(c);
		m_tableViewer.setColumnProperties(PROPERTIES);

		GridLayout layout = new GridLayout(1,false);
		c.setLayout(layout);


		m_errorTable = m_tableViewer.getTree();
		m_tableViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		m_actionCol = new TreeColumn(m_errorTable,SWT.LEFT);
		m_actionCol.setText(IAManager.getString("ApplyDeltaWizard.Action"));
		m_actionCol.setWidth(150);
		m_actionCol.setResizable(true);
		m_description = new TreeColumn(m_errorTable,SWT.LEFT);
		m_description.setText(IAManager.getString("ApplyDeltaWizard.Description"));
		m_description.setResizable(true);
		m_description.setWidth(200);
		m_errorTable.setHeaderVisible(true);
		// Column 0 shows the chosen response. Column 1 shows the affected object, looked up first
		// in the base database, then in the result, and falling back to the key's own label.
		m_tableViewer.setLabelProvider(new ITableLabelProvider() {
			SQLObjectLabelProvider solp =new SQLObjectLabelProvider();
			public Image getColumnImage(Object element, int columnIndex) {
				DiffError e = (DiffError)element;
				Object o=null;

				switch (columnIndex) {
				case 1:
					o= e.pkey.find(m_base);
					if (o == null && e.pkey != null) {
						o = e.pkey.find(m_result);
					}
					return solp.getImage(o);
				default: 
					return null;
				}
			}

			public String getColumnText(Object element, int columnIndex) {
				DiffError e = (DiffError) element;
				switch (columnIndex) {
				case 0 : 
					return e.getResponseMessage();

				case 1: {
					Object o = e.pkey.find(m_base);
					String label=null;
					if (o == null && e.pkey != null) {
						o = e.pkey.find(m_result);
					}
					if (o != null){
						label=solp.getText(o);
					}
					else{
						label = e.pkey.getLabel();
					}
					// Error code 1 gets the not-found prefix and code 2 the duplicate prefix. For
					// example, a code 2 error on an object found in base shows the duplicate text
					// followed by that object's label. Any other code leaves the cell empty.
					switch (e.error){
					case 1: 
						return  new StringBuffer(String.valueOf(IAManager.getString("ApplyDeltaWizard.NotFound"))).append(label).toString();
					case 2:
						return new StringBuffer(String.valueOf(IAManager.getString("ApplyDeltaWizard.Duplicate"))).append(label).toString();
					default:
						return null;
					}
				}
				default:
					return null;
				}
			}

			public void addListener(ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void removeListener(ILabelProviderListener listener) {
			}});

		m_tableViewer.setContentProvider(
				new ITreeContentProvider() {
					private Viewer m_viewer;
					private Collection m_errorList;
					public Object[] getChildren(Object parentElement) {
						// A DiffError's children are its nested diffs. hasChildren guards against
						// a null diffs list before the tree asks for them.
						return ((DiffError)parentElement).diffs.toArray();
					}

					public Object getParent(Object element) {
						return null;
					}

					public boolean hasChildren(Object element) {
						DiffError e= (DiffError)element;
						if (e.diffs == null)
							return false;
						if (e.diffs.size() > 0)
							return true;
						return false;
					}

					public Object[] getElements(Object inputElement) {
						// The input is the list of DiffError objects set through setInput.
						return ((Collection)inputElement).toArray();
					}

					public void dispose() {
					}

					public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
						m_viewer=viewer;
						m_errorList=(Collection)newInput;
					}

				});
		m_tableViewer.setColumnProperties(PROPERTIES);
		// Only slot 0 gets an editor, so the description column cannot be edited.
		CellEditor[] editors = new CellEditor[2];
		ComboBoxCellEditor ed = new ComboBoxCellEditor(m_errorTable,DiffError.RESPONSE_MESSAGES,SWT.READ_ONLY) ;
		editors[0]=ed;

		m_tableViewer.setCellEditors(editors);
		m_tableViewer.setCellModifier(new MyCellModifier());
		if (m_errors != null) {
			m_tableViewer.setInput(m_errors);
		}
		m_tableViewer.getTree().addKeyListener(new KeyAdapter() {		
			public void keyPressed(KeyEvent e) {
				// Pressing 'e' with no modifier keys starts editing the action cell of the first
				// selected row.
				if (e.character == 'e' && e.stateMask == 0) {
					IStructuredSelection selection =(IStructuredSelection) m_tableViewer.getSelection();
					m_tableViewer.editElement(selection.getFirstElement(),0);
				}
			}
		});
		setControl(c);

	}
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	public boolean isPageComplete() {
		boolean oldValue = super.isPageComplete();
		boolean result = true;
		// Stops at the first error that is not handled, and calls setPageComplete only when the
		// state changes, which avoids needless button updates.
		for (Iterator i = m_errors.iterator();result && i.hasNext();) {
			DiffError e =(DiffError)i.next();
			result = e.isErrorsHandled();
		}
		if (oldValue != result) {
			setPageComplete(result);
		}
		return result;
	}

	public void handleUserResponse(Database base, Database result) {
		List errors= new ArrayList();
		// Each error applies its chosen response and returns any errors that still remain.
		// Together these become the new input.
		for (Iterator i = m_errors.iterator();i.hasNext();) {
			DiffError e =(DiffError)i.next();
			errors.addAll(e.handleUserResponses(base,result));
		}			
		setErrors(errors);
	}

	public IWizardPage getNextPage() {
		// Asking for the next page has a side effect: it applies the responses. It returns null
		// while errors remain, so the wizard stays on this page with the new list.
		handleUserResponse(m_base,m_result);
		if (m_errors.size() == 0)
			return super.getNextPage();
		return null;
	}
	public void setErrors(List errors) {
		m_tableViewer.setInput(errors);	
		m_errors= errors;
	}

	private void sizeColumns() {
		// This method is to handle auto resizing of the columns when
		// the user drags the sash between the columns.

		int tableWidth = m_errorTable.getClientArea().width;
		// The description column takes the rest of the client area. For example, with a 500-pixel
		// area and a 150-pixel action column, it becomes 350 wide.
		m_description.setWidth(tableWidth - m_actionCol.getWidth());
	}
	/**
	 * Held in a field so that the very instance added in setVisible can be removed again.
	 */
	final ControlListener listener = new ControlAdapter() {
		public void controlResized(ControlEvent e) {
			sizeColumns();
		}
	};

	public void setVisible(boolean visible) {
		 
		// Resize listeners are attached only while the page is shown and detached when it is
		// hidden.
		if (visible) {
			m_actionCol.addControlListener(listener);
			m_errorTable.addControlListener(listener);

			sizeColumns();

		}
		else{
			m_actionCol.removeControlListener(listener);
			m_errorTable.removeControlListener(listener);
		}

		super.setVisible(visible);
	}
	/**
	 * @return Returns the base.
	 */
	public Database getBase() {
		return m_base;
	}
	/**
	 * @param base The base to set.
	 */
	public void setBase(Database base) {
		m_base = base;
	}
	/**
	 * @return Returns the result.
	 */
	public Database getResult() {
		return m_result;
	}
	/**
	 * @param result The result to set.
	 */
	public void setResult(Database result) {
		m_result = result;
	}
	
}
