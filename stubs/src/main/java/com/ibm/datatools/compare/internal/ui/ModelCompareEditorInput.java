/*
 * Stand-in (stubs/) for the maker's platform plug-in class ModelCompareEditorInput, which is not served: only the members that Back end calls.
 * A compare editor input over two data models. Its compare result is null when the two models are equal (EMF
 * structural equality) and otherwise a changed node holding both sides, each labelled by buildLabel, with a node
 * for each contained element (as DTP's containment service gives them, matched by kind and name) that one side
 * lacks or holds otherwise. Its differences' tree copies the chosen elements from left to right (its context
 * menu's Copy Left to Right) when the right side is editable: the right side takes a copy of the left element
 * with its contents in place of its own. Showing the differences is the Eclipse compare UI's work (the host's).
 */
package com.ibm.datatools.compare.internal.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.IEditableContent;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.DiffTreeViewer;
import org.eclipse.compare.structuremergeviewer.Differencer;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ModelCompareEditorInput extends CompareEditorInput {

	private EObject left;
	private EObject right;

	public ModelCompareEditorInput(CompareConfiguration configuration) {
		super(configuration);
	}

	public void initializeCompareConfiguration(EObject left, EObject right) {
		this.left = left;
		this.right = right;
		CompareConfiguration config = getCompareConfiguration();
		config.setLeftLabel(buildLabel(left));
		config.setRightLabel(buildLabel(right));
	}

	protected Object prepareInput(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		if (left == null && right == null) return null;
		if (left != null && right != null && new EcoreUtil.EqualityHelper().equals(left, right)) return null;
		DiffNode root = new DiffNode(null, Differencer.CHANGE, null, side(left), side(right));
		if (left != null && right != null) addDifferences(root, left, right);
		return root;
	}

	/** The differences' tree; its context menu copies the chosen ones from left to right when the right side is editable. */
	public Viewer createDiffViewer(Composite parent) {
		return new DiffTreeViewer(parent, getCompareConfiguration()) {
			protected void fillContextMenu(IMenuManager manager) {
				super.fillContextMenu(manager);
				Action copy = new Action(getBundle().getString("action.TakeLeft.label")) { //$NON-NLS-1$
					public void run() {
						copySelected(true);
					}
				};
				copy.setEnabled(getCompareConfiguration().isRightEditable() && !getSelection().isEmpty());
				manager.add(copy);
			}
		};
	}

	/** A node under the parent for each contained element that one side lacks or holds otherwise. */
	private void addDifferences(DiffNode parent, EObject left, EObject right) {
		ContainmentService containment = RDBCorePlugin.getDefault().getContainmentService();
		List<EObject> rights = new ArrayList<EObject>(containment.getContainedElements(right));
		for (Object o : containment.getContainedElements(left)) {
			EObject l = (EObject) o, match = null;
			for (EObject r : rights)
				if (r.eClass() == l.eClass() && getName(r).equals(getName(l)))
					match = r;
			if (match == null) {
				new DiffNode(parent, Differencer.ADDITION, null, side(l), null);
				continue;
			}
			rights.remove(match);
			DiffNode node = new DiffNode(Differencer.CHANGE);
			node.setLeft(side(l));
			node.setRight(side(match));
			addDifferences(node, l, match);
			if (node.hasChildren() || !same(l, match)) parent.add(node);
		}
		for (EObject r : rights)
			new DiffNode(parent, Differencer.DELETION, null, null, side(r));
	}

	/** Equal features and contents, the objects referred to (outside the contents) by name. */
	private static boolean same(EObject left, EObject right) {
		return new EcoreUtil.EqualityHelper() {
			private static final long serialVersionUID = 1L;

			protected boolean haveEqualReference(EObject l, EObject r, EReference reference) {
				return reference.isContainment() ? super.haveEqualReference(l, r, reference) : names(l.eGet(reference)).equals(names(r.eGet(reference)));
			}
		}.equals(left, right);
	}

	private static List<String> names(Object value) {
		List<String> names = new ArrayList<String>();
		for (Object o : value instanceof Collection ? (Collection<?>) value : Collections.singleton(value))
			names.add(o instanceof EObject ? getName((EObject) o) : null);
		return names;
	}

	/** The label of one side; the default is the element's name. */
	protected String buildLabel(EObject obj) {
		return getName(obj);
	}

	/** The name qualified by the schema that holds the element (schema.name), or the plain name. */
	protected String getQualifiedName(EObject obj) {
		Schema schema = null;
		if (obj instanceof Table) schema = ((Table) obj).getSchema();
		else if (obj != null && obj.eContainer() instanceof Schema) schema = (Schema) obj.eContainer();
		String name = getName(obj);
		return (schema == null || schema == obj) ? name : schema.getName() + "." + name; //$NON-NLS-1$
	}

	private static String getName(EObject obj) {
		if (obj == null) return ""; //$NON-NLS-1$
		if (obj instanceof SQLObject) return ((SQLObject) obj).getName();
		EStructuralFeature f = obj.eClass().getEStructuralFeature("name"); //$NON-NLS-1$
		return f == null ? obj.eClass().getName() : String.valueOf(obj.eGet(f));
	}

	private ITypedElement side(final EObject obj) {
		return obj == null ? null : new Side(obj);
	}

	/** One side's element; it takes a copy of an element of the other side in place of its own (its child). */
	private class Side implements ITypedElement, IEditableContent {

		private final EObject object;

		Side(EObject object) {
			this.object = object;
		}

		public String getName() {
			return buildLabel(object);
		}

		public Image getImage() {
			return null;
		}

		public String getType() {
			return ITypedElement.UNKNOWN_TYPE;
		}

		public boolean isEditable() {
			return true;
		}

		public void setContent(byte[] newContent) {
		}

		public ITypedElement replace(ITypedElement dest, ITypedElement src) {
			if (dest != null) {
				EObject old = ((Side) dest).object;
				((List<?>) object.eGet(listFor(object, old))).remove(old);
			}
			if (src == null) return null;
			// the element with its contents; references among them point at the copies
			ContainmentService containment = RDBCorePlugin.getDefault().getContainmentService();
			EcoreUtil.Copier copier = new EcoreUtil.Copier();
			EObject copy = copier.copy(((Side) src).object);
			for (Object content : containment.getAllContainedElements(((Side) src).object))
				if (content instanceof EObject && !copier.containsKey(content))
					copier.copy((EObject) content);
			copier.copyReferences();
			((List<EObject>) object.eGet(listFor(object, copy))).add(copy);
			return new Side(copy);
		}
	}

	/** The owner's list of elements of that kind (a database's schemas, a schema's tables, ...). */
	private static EReference listFor(EObject owner, EObject element) {
		for (EReference r : owner.eClass().getEAllReferences())
			if (r.isMany() && r.isChangeable() && !r.isDerived() && r.getEOpposite() != null && r.getEReferenceType().isSuperTypeOf(element.eClass()))
				return r;
		return null;
	}
}
