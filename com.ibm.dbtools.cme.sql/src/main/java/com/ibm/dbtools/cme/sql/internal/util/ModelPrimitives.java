package com.ibm.dbtools.cme.sql.internal.util;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.pkey.SQLModelVisitor;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Privilege;
import org.eclipse.datatools.modelbase.sql.accesscontrol.SQLAccessControlPackage;
import org.eclipse.datatools.modelbase.sql.constraints.IndexExpression;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * A collection of Class Methods used to assist in performing various CME tasks
 */
public class ModelPrimitives {
	// TODO: PERFORMANCE: We should minimize the number of these
	static final ModelWalker ADD_MODEL_ADAPTER = new AddModelListeners();

	static final ModelWalker REMOVE_MODEL_ADAPTER = new RemoveModelListeners();

	static final FixResources SET_CONTAINED_RESOURCES = new FixResources();

	/**
	 * Performs a deep clone of an object using the default model filter.
	 * @param p_obj The object to be cloned.
	 * @return EObject The cloned object.
	 */
	public static EObject clone(EObject p_obj) {
		return CMESqlPlugin.getDefault().getModelCloner(p_obj, DEFAULT_MODEL_FILTER).getClone();
	}

	/****************************************************************************
	 * <b><u>equals</u></b>. Compares two objects. Returns <b>boolean</b> TRUE if the objects have all the same
	 * attribute values, false otherwise.
	 * <p>
	 * @param <b>p_lhs</b>
	 *            - first object to compare
	 * @param <b>p_rhs</b>
	 *            - second object to compare
	 * @return <b>boolean</b> true if objects are equal
	 ****************************************************************************/
	public static boolean equals(EObject p_lhs, EObject p_rhs, PKeyProvider p_pkp) {
		return new CompareEquals(p_lhs, p_rhs, p_pkp, DEFAULT_MODEL_FILTER).isEqual();
	}

	/**
	 * Pattern matching identifiers that need no delimiting
	 */
	private static final Pattern s_delimitedIDPattern = Pattern.compile("[A-Z][A-Z0-9_]*"); //$NON-NLS-1$

	/**
	 * Creates a shallow clone of an object. Only attribute values are copied.
	 * @param src The object to be cloned.
	 * @return EObject The cloned object.
	 */
	public static EObject cloneSingleObject(EObject src) {
		EClass c = src.eClass();
		// Only attributes are copied. References and contained children are left empty on the new
		// object.
		EObject target = c.getEPackage().getEFactoryInstance().create(c);
		for (Iterator it = c.getEAllAttributes().iterator(); it.hasNext();) {
			EAttribute attribute = (EAttribute) it.next();
			copyAttribute(attribute, src, target);
		}
		return target;

	}

	/**
	 * Copies all values of an attribute from one object to another
	 * @param attribute
	 * @param src
	 * @param target
	 */
	public static void copyAttribute(EAttribute attribute, EObject src, EObject target) {
		// Non-changeable attributes are skipped, which includes derived attributes. Unset
		// attributes are skipped too, so the target keeps its defaults.
		if (attribute.isChangeable()) {
			if (src.eIsSet(attribute)) {
				if (attribute.isMany()) {
					// Many-valued attributes are appended to the target's existing list rather
					// than replacing it.
					Collection c = (Collection) target.eGet(attribute);
					c.addAll((Collection) src.eGet(attribute));
				} else {
					target.eSet(attribute, src.eGet(attribute));
				}
			}
		}
	}

	/****************************************************************************
	 * Returns the value of the given attribute or NULL if not settable.
	 */
	public static Object getAttribute(EObject p_obj, EAttribute p_attr) {
		if (p_obj != null && p_attr.isChangeable()) {
			/*
			 * Check and see if the attribute is a type of index expression. If it is then return the SQL instead of
			 * the index expression. We do this because index expression do not override the hash value method thereby
			 * causing a comparison that uses a hash to fail.
			 */
			if (p_attr.eClass().equals(SQLConstraintsPackage.Literals.INDEX_EXPRESSION)) {
				return ((IndexExpression) p_obj.eGet(p_attr)).getSql();
			}

			return p_obj.eGet(p_attr);
		}

		return null;

	}

	/****************************************************************************
	 * <b><u>equalPKeys</u></b>. Compares the primary keys of two objects. Returns <b>boolean</b> TRUE if they have
	 * the same key values.
	 * <p>
	 * @param <b>p_lhs</b>
	 *            - first object who's primary key is compared
	 * @param <b>p_rhs</b>
	 *            - second object who's primary key is compared
	 * @param <b>p_pkp</b>
	 *            - primary key provider
	 * @return <b>boolean</b> true if primary keys are equal
	 ****************************************************************************/
	public static boolean equalPKeys(EObject p_lhs, EObject p_rhs, PKeyProvider p_pkp) {
		// The same reference, including both null, is equal without consulting the provider.
		if (p_lhs == p_rhs) {
			return true;
		}

		PKey lhs = p_pkp.identify(p_lhs);
		PKey rhs = p_pkp.identify(p_rhs);

		if (rhs == null && lhs != null) {
			rhs = p_pkp.identify(p_rhs);
			lhs = p_pkp.identify(p_lhs);
		}

		return equalObjects(lhs, rhs);
	}

	/****************************************************************************
	 * <b><u>equalObjects</u></b>. Returns <b>boolean</b> TRUE if the parameters point to the same object or has handles
	 * null cases.
	 * <p>
	 * @param <b>p_lhs</b>
	 * @param <b>p_rhs</b>
	 * @return <b>boolean</b> TRUE if the parameters point to the same object.
	 ****************************************************************************/
	public static boolean equalObjects(Object p_lhs, Object p_rhs) {
		// Two nulls are equal. A single null is never equal to anything. Otherwise the equals of
		// the left object decides.
		if (p_lhs == p_rhs) {
			return true;
		}

		if (p_lhs == null) {
			return false;
		}

		if (p_rhs == null) {
			return false;
		}

		return p_lhs.equals(p_rhs);
	}

	/**
	 * Copies an object from one model to another using the specified filter
	 * @param p_trgModel
	 * @param p_source
	 * @return
	 */
	public static EObject copy(EObject p_trgModel, EObject p_source, ModelFilter p_filter) {
		// A null filter means the default filter, which includes every object and does not prune.
		ModelFilter filter = p_filter != null ? p_filter : DEFAULT_MODEL_FILTER;

		ModelCopy copier = new ModelCopy(p_trgModel, p_source, filter);

		return copier.getClone();
	}

	/**
	 * Copies a single object. This will not copy attached objects and all references will be mapped to
	 * objects already in the model.
	 * @param p_trgModel
	 * @param p_srcObject
	 * @return
	 */
	public static EObject copySingle(EObject p_trgModel, EObject p_srcObject) {
		EObject copy = cloneSingleObject(p_srcObject);
		linkReferences(p_trgModel, p_srcObject, copy);
		linkContainer(p_trgModel, p_srcObject, copy);

		return copy;
	}

	/**
	 * Copies a single object. This will not copy attached objects and all references will be mapped to
	 * objects already in the model. The parent will be copied if no such parent is in the target.
	 * @param p_trgModel
	 * @param p_srcObject
	 * @return
	 */
	public static EObject copySingleWithContainers(EObject p_trgModel, EObject p_srcObject) {
		EObject copy = copySingle(p_trgModel, p_srcObject);

		// Link the parent object (if any)
		if (CMESqlPlugin.getDefault().getContainmentService().getContainer(copy) == null) {
			EObject srcParent = CMESqlPlugin.getDefault().getContainmentService().getContainer(p_srcObject);
			EObject parent = srcParent == null ? null : copySingleWithContainers(p_trgModel, srcParent);
			EReference parentRef =
				(EReference) CMESqlPlugin.getDefault().getContainmentService().getContainmentFeature(p_srcObject);
			// Add the new object to the parent
			if (parent != null && parentRef != null) {
				if (parentRef.isMany()) {
					EList list = (EList) parent.eGet(parentRef);
					list.add(copy);
				} else {
					parent.eSet(parentRef, copy);
				}
			}
		}

		return copy;
	}

	/**
	 * Copies the object and all the contained objects from one model to another. Containers
	 * will be copied if necessary.
	 * @param p_trgModel
	 * @param p_srcObject
	 * @return
	 */
	public static EObject copyContainedWithContainers(EObject p_trgModel, EObject p_srcObject) {
		EObject copy = copySingleWithContainers(p_trgModel, p_srcObject);
		Map map = new HashMap();

		copyContained(copy, map);

		// Containment lists are refilled from the map, which links the contained copies to their
		// parent copies. References to objects outside the copied tree are left null or empty
		// because no references are created.
		copyContainedReferences(map, false);

		return copy;
	}

	/**
	 * Copies an object with all its contained objects, also copying referenced objects.
	 * @param p_src
	 * @return
	 */
	public static EObject copyContainedAndReferenced(EObject p_src) {
		HashMap map = new HashMap();
		EObject copy = copyContained(p_src, map);

		// Passing true means referenced objects outside the contained tree are shallow-copied
		// rather than dropped.
		copyContainedReferences(map, true);

		return copy;
	}

	public static EObject copyContained(EObject p_src) {
		HashMap map = new HashMap();
		EObject copy = copyContained(p_src, map);

		copyContainedReferences(map, false);
		// The copied tree is also attached under freshly copied ancestors.
		copyParentReference(map, p_src, copy);

		return copy;
	}

	/**
	 * Depth-first copy that records each source-to-copy pair in m_map. Contained elements that are
	 * not SQLObjects are not copied and not recorded. The copies are not attached to one another
	 * here; that happens when copyContainedReferences processes the map.
	 */
	private static EObject copyContained(EObject p_src, Map m_map) {
		EObject copy = cloneSingleObject(p_src);

		m_map.put(p_src, copy);

		ContainmentService service = CMESqlPlugin.getDefault().getContainmentService();
		for (Iterator it = service.getContainedElements(p_src).iterator(); it.hasNext();) {
			EObject obj = (EObject) it.next();
			if (obj instanceof SQLObject) {
				copyContained(obj, m_map);
			}
		}

		return copy;
	}

	private static void copyContainedReferences(Map p_map, boolean p_createReferences) {
		// For all source objects, look for the corresponding copy and try and find that objects references
		EObject[] sources = (EObject[]) p_map.keySet().toArray(new EObject[p_map.size()]);
		for (int i = 0; i < sources.length; i++) {
			EObject src = sources[i];
			EObject cpy = (EObject) p_map.get(src);

			for (Iterator it = src.eClass().getEAllReferences().iterator(); it.hasNext();) {
				EReference ref = (EReference) it.next();

				if (!ref.isChangeable()) {
					// Only look at changeable references
					continue;
				}

				if (ref.isMany()) {
					// Add all the objects that are referenced in the source object
					// and referenced in the copied object
					// but only if the source object set is non null
					EList srcList = (EList) src.eGet(ref);
					EList cpyList = (EList) cpy.eGet(ref);
					// The copy's list is rebuilt from scratch, so it holds only targets that were
					// copied into the map. References to objects outside the map are dropped.
					cpyList.clear();
					for (Iterator values = srcList.iterator(); values.hasNext();) {
						Object srcObj = values.next();
						if (srcObj != null) {
							EObject trgObj = (EObject) p_map.get(srcObj);
							if (trgObj != null) {
								cpyList.add(trgObj);
							}
						}
					}
				} else {
					// If not a container, then reference it.
					EObject refObj = (EObject) src.eGet(ref);
					if (refObj != null) {
						// If the source object is set, then try and set the reference
						if (ref.isChangeable())
						{// If we can't change, don't try - we know the class doesn't allow this
							EObject trgObj = (EObject) p_map.get(refObj);
							// When p_createReferences is set, a referenced object outside the
							// copied tree is shallow-cloned and recorded in the map. Later sources
							// that refer to the same object then reuse this clone. Its own
							// references are not followed.
							if (trgObj == null && p_createReferences) {
								// The reference is not contained but we want to make sure its copied (if this
								// is true then
								// we do not recurse the reference so this is better off done as a shallow copy)
								trgObj = cloneSingleObject(refObj);
								p_map.put(refObj, trgObj);
								// The new clone is also hung under copies of its containers, so it
								// is not left without a parent.
								copyParentReference(p_map, refObj, trgObj);
							}
							cpy.eSet(ref, trgObj);
						}
					} else // otherwise make sure its empty in the copy
					{// Workaround for ZOS special reference relationship (assume no other references do
						// this)
						EObject container = cpy.eContainer();
						EStructuralFeature feature = cpy.eContainmentFeature();
						cpy.eSet(ref, null);
						// Special ZOS case
						if (cpy.eContainer() == null && container != null) {
							container.eSet(feature, cpy);
						}
					}
				}
			}
		}
	}

	private static void copyParentReference(Map p_map, EObject p_src, EObject p_copy) {
		ContainmentService service = CMESqlPlugin.getDefault().getContainmentService();

		EObject parent = service.getContainer(p_src);
		if (parent != null) {
			EObject copyParent = (EObject) p_map.get(parent);
			// A parent already copied is reused, so siblings copied separately end up under one
			// parent copy instead of several.
			if (copyParent == null) {
				copyParent = cloneSingleObject(parent);
				p_map.put(parent, copyParent);
			}

			EReference ref = (EReference) service.getContainmentFeature(p_src);
			if (ref != null) {

				if (ref.isMany()) {
					((EList) copyParent.eGet(ref)).add(p_copy);
				} else {
					copyParent.eSet(ref, p_copy);
				}

				// Make sure a database object doesn't get a parent copied
				if (!(parent instanceof Database)) {
					copyParentReference(p_map, parent, copyParent);
				}
			}
		}
	}

	/**
	 * Performs a contained resource fix starting at the specified root object.
	 * @param p_root Root object of the contained resource fix.
	 */
	public static void setContainedResource(EObject p_root, Resource p_newResource) {
		SET_CONTAINED_RESOURCES.fix(p_root, p_newResource);
	}

	/**
	 * Forces the object's resource to the new resource. Used to fix containment
	 * child resources.
	 * @param p_obj
	 * @param p_newResource
	 */
	public static void setResourceHelper(EObject p_obj, Resource p_newResource) {
		Resource oldResource = p_obj.eResource();
		// A resource's contents list holds only root objects. The object is moved only when its
		// resource differs, and it is removed from the old resource before being added to the new
		// one.
		if (oldResource != p_newResource) {
			if (oldResource != null) {
				oldResource.getContents().remove(p_obj);
			}
			if (p_newResource != null) {
				p_newResource.getContents().add(p_obj);
			}
		}
	}

	/**
	 * Creates a non containment (read reference) link between two objects. It will look
	 * in the target model for reference objects and attach them accordingly.
	 * @param p_trgModel Target model that will be searched for linkage.
	 * @param p_src
	 * @param p_trg
	 */
	public static void linkReferences(EObject p_trgModel, EObject p_src, EObject p_trg) {
		PKeyProvider provider = CMESqlPlugin.getDefault().getPKeyProvider();

		for (Iterator it = p_src.eClass().getEAllReferences().iterator(); it.hasNext();) {
			EReference ref = (EReference) it.next();
			if (!ref.isMany()) {
				EObject refObj = (EObject) p_src.eGet(ref);
				PKey pkey = provider.identify(refObj);
				EObject trgRef = null;
				if (pkey != null) {
					if (pkey instanceof PKey) {
						// Find the non containment reference
						trgRef = provider.find(pkey, p_trgModel);
					}
				}
				p_trg.eSet(ref, trgRef);
			}
		}
	}

	/**
	 * Unreferences all read object in the specified object.
	 * @param p_old
	 */
	public static void unlinkReferences(EObject p_old) {
		for (Iterator it = p_old.eClass().getEAllReferences().iterator(); it.hasNext();) {
			p_old.eSet((EReference) it.next(), null);
		}
	}

	/**
	 * Merging is not supported.
	 * @param p_trgModel
	 * @param p_copy
	 * @param p_includeChildren
	 * @return
	 */
	public static EObject merge(EObject p_trgModel, EObject p_copy, boolean p_includeChildren) {
		// Always throws, whatever the arguments.
		throw new UnsupportedOperationException();
	}

	/**
	 * Links a child object with the parent. This will only attach containhment references. Any referenced objects
	 * will still need to be linked.
	 * IMPORTANT: The child object must be fully populated before attaching.
	 * @param p_parent Parent object.
	 * @param p_child Child object.
	 * @return boolean true if attatchment was successful;
	 */
	public static boolean link(EObject p_parent, EObject p_child) {
		if (p_parent == null) {
			return false;
		}

		// Find the containnment attribute
		EStructuralFeature parentFeature =
			CMESqlPlugin.getDefault().getContainmentService().getContainmentFeature(p_child);
		// Returns false without changing anything when there is no parent or the containment
		// service knows no containment feature for the child.
		if (parentFeature == null) {
			return false;
		}

		if (parentFeature.isMany()) {
			EList list = (EList) p_parent.eGet(parentFeature);
			list.add(p_child);
		} else {
			p_parent.eSet(parentFeature, p_child);
		}

		return true;
	}

	/**
	 * Cleanly removes an object from its parent.
	 * @param p_child
	 * @return
	 */
	public static boolean unlink(EObject p_child) {
		for (Iterator it = p_child.eClass().getEAllReferences().iterator(); it.hasNext();) {
			EReference r = (EReference) it.next();
			if (r.isMany()) {
				// Make sure to clean up the bidirectional references also. This really
				// should be managed at a higher level but until we can actually solve that
				// we need to solve it here (overhead is a searfch of the eReferences though).
				// The loop below is special case code for privileges
				if (SQLAccessControlPackage.eINSTANCE.getPrivilege_Object() == r.getEOpposite()) {
					Privilege[] privilege = (Privilege[]) ((EList) p_child.eGet(r)).toArray(new Privilege[((EList) p_child.eGet(r))
						.size()]);
					for (Privilege element : privilege) {
						ModelPrimitives.unlink(element);
					}
				}

				EList list = (EList) p_child.eGet(r);
				// After the special case, every many-valued reference is emptied and every
				// single-valued one is set to null. The method returns true in every case that
				// does not throw.
				list.clear();
			} else // special case code - remember in most cases this will be restricted
			// since most of the time we will not be able to unset a containment object
			{
				p_child.eSet(r, null);
			}
		}

		return true;
	}

	/**
	 * Adds an adapter to the object model
	 * @param p_model
	 * @param p_adapter
	 */
	public static void addModelAdapter(EObject p_model, Adapter p_adapter) {
		ADD_MODEL_ADAPTER.walk(p_model, p_adapter);
	}

	/**
	 * Adds an adapter to the object model without walking the model. Use this sparingly
	 * @param p_model
	 * @param p_adapter
	 */
	public static void addModelAdapterNoWalk(EObject p_model, Adapter p_adapter) {
		ADD_MODEL_ADAPTER.visitParent(p_model, p_adapter);
	}

	public static void addSpecificModelAdapter(EObject model, Adapter adapter, EClass adapteeType) {
		// A new walker is made per call because each one holds its own adaptee type.
		new AddSpecificModelListeners(adapteeType).walk(model, adapter);
	}

	public static void addSpecificModelAdapterNoWalk(EObject model, Adapter adapter, EClass adapteeType) {
		new AddSpecificModelListeners(adapteeType).visitParent(model, adapter);
	}

	/**
	 * Removes an adapter to the object model
	 * @param p_model
	 * @param p_adapter
	 */
	public static void removeModelAdapter(EObject p_model, Adapter p_adapter) {
		REMOVE_MODEL_ADAPTER.walk(p_model, p_adapter);
	}

	/**
	 * Creates a empty instance of an object.
	 * @param p_klass
	 * @return
	 */
	public static EObject create(EClass p_klass) {
		return p_klass.getEPackage().getEFactoryInstance().create(p_klass);
	}

	/**
	 * Performs a delete of an object and its dependents. After returning
	 * the object should no longer be part of any model and will hve no handles
	 * to other objects.
	 * @param p_container
	 */
	public static void delete(EObject p_container) {
		new ModelDelete(p_container);
	}

	/**
	 * Given a model and an example of an object in that model, look for the identical
	 * object in the model.
	 * @param p_model
	 * @param p_example
	 * @return
	 */
	public static EObject find(EObject p_model, EObject p_example) {
		final PKeyProvider provider = CMESqlPlugin.getDefault().getPKeyProvider();
		return provider.find(provider.identify(p_example), p_model);
	}

	/**
	 * Finds and links the container to the copied object.
	 * @param p_targetModel
	 * @param p_source
	 * @param p_target
	 */
	public static void linkContainer(EObject p_targetModel, EObject p_source, EObject p_target) {

		final PKeyProvider provider = CMESqlPlugin.getDefault().getPKeyProvider();
		final ContainmentService service = CMESqlPlugin.getDefault().getContainmentService();

		EObject container = service.getContainer(p_source);
		if (container != null) {
			EReference cref = (EReference) service.getContainmentFeature(p_source);
			// Only process if there is no opposite reference
			if (cref != null && cref.getEOpposite() == null) {
				final PKey parentPKey = provider.identify(container);
				if (parentPKey != null) {
					EObject trgParent = provider.find(parentPKey, p_targetModel);
					if (trgParent != null) {
						if (cref.isMany()) {
							EList list = (EList) trgParent.eGet(cref);
							// The contains check keeps the child from being added twice when it is
							// already attached.
							if (!list.contains(p_target)) {
								list.add(p_target);
							}
						} else {
							trgParent.eSet(cref, p_target);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a delimited identifier string.
	 * @param data The data to be delimited.
	 * @return String The delimited id string.
	 */
	public static String delimitedIdentifier(String data) {
		if (data == null) {
			return null;
		} else if (s_delimitedIDPattern.matcher(data).matches()) {
			return data;
		} else {
			StringBuffer work = new StringBuffer(data);

			// Double up any double quotes inside the data string
			for (int pos = 0; (pos = work.indexOf("\"", pos)) >= 0; pos += 2) { //$NON-NLS-1$
				work.insert(pos, '"');
			}

			// Surround data string with double quotes
			work.insert(0, '"');
			work.append('"');

			return work.toString();
		}
	}

	/**
	 * Wraps a character string in quotes with proper embedded quote handling
	 * @param constant The character constant.
	 * @return String The properly formatted constant.
	 */
	public static String characterConstant(String constant) {
		StringBuffer work = new StringBuffer(constant);

		// Double up any single quotes inside the constant string
		for (int pos = 0; (pos = work.indexOf("'", pos)) >= 0; pos += 2) { //$NON-NLS-1$
			work.insert(pos, '\'');
		}

		// Surround constant string with single quotes
		work.insert(0, '\'');
		work.append('\'');

		return work.toString();
	}

	/**
	 * Get the type name.
	 * @param type the DataType
	 * @return the name
	 */
	public static String getTypeName(DataType type) {
		if (type instanceof PredefinedDataType) {
			String result;
			PredefinedDataType pdt = (PredefinedDataType) type;

			switch (pdt.getPrimitiveType().getValue()) {
				case PrimitiveType.CHARACTER:
					result = "CHAR"; //$NON-NLS-1$
					break;

				case PrimitiveType.CHARACTER_VARYING:
					// Primitive value 1 keeps the VARCHAR2 spelling when the type is named that
					// way, compared case-insensitively. Every other value-1 type prints as
					// VARCHAR.
					if ("VARCHAR2".equalsIgnoreCase(type.getName())) { //$NON-NLS-1$
						result = "VARCHAR2"; //$NON-NLS-1$
						break;
					}

					result = "VARCHAR"; //$NON-NLS-1$
					break;

				case PrimitiveType.CHARACTER_LARGE_OBJECT:
					result = "CLOB"; //$NON-NLS-1$
					break;

				case PrimitiveType.NATIONAL_CHARACTER:
					result = "GRAPHIC"; //$NON-NLS-1$
					break;

				case PrimitiveType.NATIONAL_CHARACTER_VARYING:
					result = "VARGRAPHIC"; //$NON-NLS-1$
					break;

				case PrimitiveType.NATIONAL_CHARACTER_LARGE_OBJECT:
					result = "DBCLOB"; //$NON-NLS-1$
					break;

				case PrimitiveType.BINARY:
				case PrimitiveType.BINARY_VARYING:
				case PrimitiveType.BINARY_LARGE_OBJECT:
					result = "BLOB"; //$NON-NLS-1$
					break;

				case PrimitiveType.NUMERIC:
				case PrimitiveType.DECIMAL:
					// Values 9 and 10 share a spelling. A type named NUMBER keeps that name, and
					// everything else prints as DECIMAL.
					if ("NUMBER".equalsIgnoreCase(type.getName())) { //$NON-NLS-1$
						result = "NUMBER"; //$NON-NLS-1$
						break;
					}

					result = "DECIMAL"; //$NON-NLS-1$
					break;

				case PrimitiveType.SMALLINT:
					result = "SMALLINT"; //$NON-NLS-1$
					break;

				case PrimitiveType.INTEGER:
					result = "INTEGER"; //$NON-NLS-1$
					break;

				case PrimitiveType.BIGINT:
					result = "BIGINT"; //$NON-NLS-1$
					break;

				case PrimitiveType.FLOAT:
					result = "FLOAT"; //$NON-NLS-1$
					break;

				case PrimitiveType.REAL:
					result = "REAL"; //$NON-NLS-1$
					break;

				case PrimitiveType.DOUBLE_PRECISION:
					result = "DOUBLE"; //$NON-NLS-1$
					break;

				case PrimitiveType.BOOLEAN:
					result = "BOOLEAN"; //$NON-NLS-1$
					break;

				case PrimitiveType.DATE:
					result = "DATE"; //$NON-NLS-1$
					break;

				case PrimitiveType.TIME:
					result = "TIME"; //$NON-NLS-1$
					break;

				case PrimitiveType.TIMESTAMP:
					result = "TIMESTAMP"; //$NON-NLS-1$
					break;

				case PrimitiveType.XML_TYPE:
					result = "XML"; //$NON-NLS-1$
					break;

				// Values 21 and 22 and anything unlisted fall through here and print as UNKNOWN
				// rather than throwing.
				default:
					result = "UNKNOWN"; //$NON-NLS-1$
					break;
			}

			// Check if a varchar or vargraphic is a LONG datatype
			if (type instanceof CharacterStringDataType) {
				CharacterStringDataType csdt = (CharacterStringDataType) type;
				int primativeType = csdt.getPrimitiveType().getValue();
				// A character type counts as LONG only at these exact lengths: 32700 for primitive
				// value 1 (the VARCHAR case) or 16350 for value 4 (the VARGRAPHIC case). For
				// example, VARCHAR of length 32700 yields "LONG VARCHAR". A VARCHAR2 name gets the
				// prefix too, since only the primitive value is tested.
				boolean isLong =
					(32700 == csdt.getLength() && primativeType == PrimitiveType.CHARACTER_VARYING)
						|| (16350 == csdt.getLength() && primativeType == PrimitiveType.NATIONAL_CHARACTER_VARYING);

				if (isLong) {
					result = "LONG " + result; //$NON-NLS-1$
				}
			}

			return result;
		}

		// Non-predefined types, such as user-defined ones, are named by their model name. A null
		// type fails here.
		return type.getName();
	}

	/**
	 * Normalize the given SQL identifier . If the first character is a double-quote the string is assumed to represent
	 * an SQL delimited identifier. In this case the leading and trailing double quote is removed and carriage return
	 * line feed pairs are replaced with a space.
	 * <p>
	 * If p_string is NULL the return value is NULL.
	 * <p>
	 * Otherwise the identifier is folded to upper case.
	 * <p>
	 * @param <b>p_string</b>
	 *            - SQL identifier
	 * @return <b>String</b> - The normalized identifier.
	 */
	public static String normalizeIdentifier(String p_string) {
		return normalizeIdentifier(p_string, false);
	}

	public static String normalizeIdentifier(String p_string, boolean p_schema) {
		int index;

		if (p_string != null) {
			// if first char is a delimiter, remove the surrounding quotes
			if (p_string.charAt(0) == '"') {
				p_string = stripQuote(p_string);
				if (p_schema) {
					// removing leading and trailing spaces
					p_string = p_string.trim();
				}
				index = 0;
				// Runs only for strings that start with a double quote. A null returns null, but
				// an empty string fails at charAt(0).
				while ((index = p_string.indexOf("", index)) > 0) { //$NON-NLS-1$
					p_string = p_string.substring(0, index) + p_string.substring(index + 2);
					index++;
				}
				// Replace carriage return line feed with a space
				while ((index = p_string.indexOf("\r\n")) > 0) { //$NON-NLS-1$
					p_string = p_string.substring(0, index) + " " + p_string.substring(index + 2).trim(); //$NON-NLS-1$
				}
			} else {
				// otherwise this is a regular (unquoted (cannon)) identifier, so fold to upper
				p_string = p_string.toUpperCase();
			}
		}
		return p_string;
	}

	/**************************************************************************
	 * <b><u>stripQuote</u></b>. Returns a new string that has any leading or trailing quotation character removed, if
	 * any.
	 * <p>
	 * @param <b>p_string</b>
	 *            - the string to be stripped
	 * @return <b>String</b> - The string with any leading or trailing quotation character removed.
	 ****************************************************************************/
	private static String stripQuote(String p_string) {
		if (p_string != null) {
			int len = p_string.length();

			// Both a leading and a trailing quote must be present for either one to be removed.
			if (p_string.substring(0, 1).equals("\"") && p_string.substring(len - 1, len).equals("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
				p_string = p_string.substring(1, len - 1);
			}
		}
		return p_string;
	}

	/**
	 * Returns the copyright string
	 * @return the copyright
	 */
	public static String copyright() {
		return COPYRIGHT;
	}

	private final static String COPYRIGHT =
		"Licensed Materials - Property of Acme Software 5724-L29 "
			+ "\u00A9 Copyright Acme Software Corp. 2005, 2007. All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Acme Software Corp."; //$NON-NLS-1$

	public final static ModelFilter DEFAULT_MODEL_FILTER = new ModelFilter() {

		@Override
		public boolean isIncluded(EObject p_obj) {
			return true;
		}

		@Override
		public boolean isPruning() {
			return false;
		}
	};

	/**
	 * This walker adds an adapter to all the objects in the model. For now
	 * we'll use the containment service to add all adapters - we might
	 * want to use the legacy adapter walks if we think this is too heavy
	 */
	static class AddModelListeners extends ModelWalker implements SQLModelVisitor {
		@Override
		public void visit(EObject p_obj, Object p_data) {
			Adapter adapter = (Adapter) p_data;
			// The adapter is added only once per object, so walking the same model twice does not
			// stack duplicates.
			EList adapters = p_obj.eAdapters();
			if (!adapters.contains(adapter)) {
				adapters.add(adapter);
			}
		}

		@Override
		protected Collection getChildren(EObject o) {
			// Children come from the containment service rather than EMF eContents, so the walk
			// follows the SQL model's notion of containment.
			if (o != null) {
				// Walk the children using the containment service
				final ContainmentService service = CMESqlPlugin.getDefault().getContainmentService();

				// Return the contained elements
				return service.getContainedElements(o);
			}
			return null;
		}

		@Override
		protected SQLModelVisitor getVisitor() {
			return this;
		}
	}

	static class AddSpecificModelListeners extends ModelWalker implements SQLModelVisitor {

		private EClass adapteeType;

		AddSpecificModelListeners(EClass adapteeType) {
			this.adapteeType = adapteeType;
		}

		@Override
		public void visit(EObject p_obj, Object p_data) {
			// Objects whose class is not the adaptee type or one of its subtypes are passed over.
			// The walk still goes on into their children through the inherited traversal.
			if (!adapteeType.isSuperTypeOf(p_obj.eClass())) {
				return;
			}

			Adapter adapter = (Adapter) p_data;
			EList adapters = p_obj.eAdapters();
			if (!adapters.contains(adapter)) {
				adapters.add(adapter);
			}
		}

		@Override
		protected SQLModelVisitor getVisitor() {
			return this;
		}

	}

	static class RemoveModelListeners extends ModelWalker implements SQLModelVisitor {
		Adapter m_adapter;

		public void removeAdapter(EObject p_model, Adapter p_adapter) {
			walk(p_model, p_adapter);
		}

		@Override
		public void visit(EObject p_obj, Object p_data) {
			Adapter adapter = (Adapter) p_data;
			EList adapters = p_obj.eAdapters();
			if (adapters.contains(adapter)) {
				adapters.remove(adapter);
			}
		}

		@Override
		protected Collection getChildren(EObject o) {
			if (o != null) {
				// Walk the children using the containment service
				final ContainmentService service = CMESqlPlugin.getDefault().getContainmentService();

				return service.getContainedElements(o);
			}
			return null;
		}

		@Override
		protected SQLModelVisitor getVisitor() {
			return this;
		}

	}

	private static class FixResources extends ModelWalker implements SQLModelVisitor {
		protected void fix(EObject p_obj, Resource p_rsrc) {
			super.walk(p_obj, p_rsrc);
		}

		@Override
		public void visit(EObject p_object, Object p_obj) {
			setResourceHelper(p_object, (Resource) p_obj);
		}

		@Override
		protected SQLModelVisitor getVisitor() {
			return this;
		}
	}
}
