/*
 * Stand-in (stubs/) for the maker's platform plug-in class ModelCompareEditorInput, which is not served: only the members that Back end calls.
 * A compare editor input over two data models. Its compare result is null when the two models are equal (EMF
 * structural equality) and otherwise one changed node holding both sides, each labelled by buildLabel.
 * Showing the differences is the Eclipse compare UI's work (the host's).
 */
package com.ibm.datatools.compare.internal.ui;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.Differencer;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.graphics.Image;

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
		return new DiffNode(null, Differencer.CHANGE, null, side(left), side(right));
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
		if (obj == null) return null;
		return new ITypedElement() {
			public String getName() {
				return buildLabel(obj);
			}

			public Image getImage() {
				return null;
			}

			public String getType() {
				return ITypedElement.UNKNOWN_TYPE;
			}
		};
	}
}
