package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.pkey.Activator;
import com.ibm.dbtools.pkey.Copyright;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

// A primary key represents a unique object in the DB; conversely, the object contains state only relative to this
// unique object.  From this, equality follows: two PKeys that are the same object in the DB are the same key.

/**an implementation for keys denoting SQL objects
 */
public abstract class PKeyImpl implements PKey {

	/**
	 * Read when the class loads, so the Activator must already exist at that point.
	 */
	protected static final PKeyProvider pkp = Activator.getDefault().getPKeyProvider();

	protected final static char SEPARATOR = '.';  //member separator in tuple
	protected final static String SEPARATOR_STR = Character.toString(SEPARATOR); // member separator in tuple  //$NON-NLS-1$
	protected final static String[] NO_ATTRIBUTES = new String[] {};

    //
    // Copy the specified elements out of the specified array into a new array,
    // between start (inclusive) and end (exclusive).
    //
	protected static String[] copyOfRange(final String[] arr, int start, final int end) {
        if (arr == null || end <= start)
            return new String[0];
        final String ret[] = new String[end - start];
        int index = 0;
        // Stops at the array end too, so an end past arr.length leaves trailing nulls, e.g. arr of
        // 2 with range 0..4 yields {a, b, null, null}.
        while (start < end && start < arr.length)
            ret[index++] = arr[start++];
        return ret;
    }

    //
    // Tests if any character in the chars parameter is part of the String s
    //
	private static boolean containsAny(final String s, final String chars) {
        for (int ii=0; ii < chars.length(); ii++)
        	if (s.indexOf(chars.charAt(ii)) >= 0) return true;
        return false;    	
    }

	protected static String quoteAttribute(String attribute) {
		if (attribute == null)
			attribute = ""; //$NON-NLS-1$
        // These characters structure an ID, so each is prefixed with '_'; '_' is included so the
        // escape itself is escaped, e.g. "A_B C" becomes "A__B_ C".
        final String SPECIAL_CHARS = ",_>() "; //$NON-NLS-1$
        if (!PKeyImpl.containsAny(attribute, SPECIAL_CHARS))
            return attribute;
        final StringBuilder sb = new StringBuilder(attribute);
        for (int ii=0; ii < sb.length(); ii++) {
            if (SPECIAL_CHARS.indexOf(sb.charAt(ii)) >= 0) {
                // The post-increment skips past the inserted '_' so the same character is not
                // escaped twice.
                sb.insert(ii++, '_');
            }
        }
        return sb.toString();
    }

	public static String parseType(final String id) {
		final int parenIndex = id.indexOf('(');
		return parenIndex >= 0 ? id.substring(0, parenIndex) : null;
	}

    //
    // Find index of ch in quoted string s from and after start index.  Returns -1 if not found.
    // Normally, find simple occurence of first matching character.  If quoted char is found
    // (ie, preceeded by an odd run of '_'), skip past the quote and try again.
    //
	public static int indexOfInStringWithEscapes(final String str, final char ch, int start) {
        int index;
        // A match at index 0 is treated as not found, which is safe only because an ID never
        // starts with '(' or '>'.
        while ((index = str.indexOf(ch, start)) > 0) {
            int underscores = 0;
            // Counts the run of '_' directly before the match; an odd run means the character is
            // escaped, e.g. "a_>" is escaped but "a__>" is not.
            while (index - underscores > 0 && str.charAt(index - underscores - 1) == '_')
                underscores++;
            if (underscores % 2 == 0)
                break;  // not quoted
            start = index + 1;  // skip index character and try again
        }
        return index;  // index is -1 or actual found
    }

	public static String[] parseAttributes(final String id) {
		final int parenIndex = id.indexOf('(');
		// A '(' in the last position leaves no room for attributes.
		if (parenIndex < 0 || parenIndex >= id.length() - 1)
			return NO_ATTRIBUTES;

		// Skip type and attributes, if any, of my parent.
		int gtIndex = indexOfInStringWithEscapes(id, '>', parenIndex);
		String keyId = id;
		if (gtIndex > 0)
			keyId = keyId.substring(0, gtIndex);

		// A segment without a closing ')' is considered malformed and yields no attributes.
		if (!keyId.endsWith(")")) //$NON-NLS-1$
			return NO_ATTRIBUTES;
		keyId = keyId.substring(parenIndex + 1, keyId.length() - 1); // strip opening paren and final close paren

		final List<String> attributes = new ArrayList<String>();
		int commaIndex;
		// Splits only on unescaped commas; an empty final attribute after a trailing comma is
		// dropped.
		while ((commaIndex = indexOfInStringWithEscapes(keyId, ',', 0)) >= 0) {
			attributes.add(unquoteAttribute(keyId.substring(0, commaIndex)));
			keyId = keyId.substring(commaIndex + 1);
		}
		if (keyId.length() > 0)
			attributes.add(unquoteAttribute(keyId));  // last attribute
		return attributes.toArray(NO_ATTRIBUTES);
	}

    protected static String unquoteAttribute(final String attribute) {
        if (attribute.indexOf('_') < 0)
            return attribute;
        int start = 0;
        final StringBuilder sb = new StringBuilder(attribute);
        int index;
        // Each '_' is removed and the character after it is kept literally, so "__" becomes "_"; a
        // lone trailing '_' stays.
        while ((index = sb.indexOf("_", start)) >= 0 && index < sb.length() - 1) { //$NON-NLS-1$
            // drop the quote and skip the quoted character; a trailing '_' is kept
            sb.deleteCharAt(index);
            start = index + 1;
        }
        return sb.toString();
    }

	protected PKeyImpl() {
		this(null);
	}

	protected PKeyImpl(final EClass eclass) {
		typeOfReferencedObject = eclass;
		// Cleared here; any change to attributes or parent after the first getID leaves a stale
		// cached ID.
		uniqueID = null;  // built lazily by getID()
	}

	private String name = "<none>"; //$NON-NLS-1$
	private final EClass typeOfReferencedObject;

	protected String uniqueID;

	// Return the getID, which must be unique relative to this database (use for tags in XML, HTML, etc)
	public final String getID() {
		if (uniqueID == null)
			buildID();
		return uniqueID;
	}

	protected void buildID() {
		final StringBuilder sb = new StringBuilder();
		// type + attributes, then '>' and the parent's ID, if any
		sb.append(getObjectType());
		sb.append('(');
		appendAttributes(sb);
		sb.append(')');
		final PKey parentKey = getParentPKey();
		if (parentKey != null) {
			sb.append('>');  //separates groups only
			sb.append(parentKey.getID());
		}
		uniqueID = sb.toString();
	}

	private void appendAttributes(final StringBuilder sb) {
		boolean needComma = false;
		for (final String attribute : getAttributes()) {
			if (needComma)
				sb.append(',');
			needComma = true;
			sb.append(quoteAttribute(attribute));
		}
	}

	protected abstract String getObjectType();

	protected abstract String[] getAttributes();

	// Return the getID, which must be unique relative to this database (use for tags in XML, HTML, etc)
	public final String getString() {
		return getID();
	}

	/**
	 * Return true iff this key denotes the given object.
	 * @param obj The object to be tested
	 * @return True iff this object is denoted by this key.
	 */
	public boolean denotesObject(final EObject obj) {
    	// The type must match exactly or be a supertype of the object's class.
    	if (obj == null || getType() != obj.eClass() && !getType().isSuperTypeOf(obj.eClass()))
			return false;
		// For named SQL objects a name check runs first, which is cheaper than the reflective factory
		// call and separates same-named objects of different kinds.
		return obj instanceof SQLObject && ((SQLObject)obj).getName() != null ?
			// also have to validate name.  See Column vs. Table,
			getName() != null && ((SQLObject)obj).getName() != null && ((SQLObject)obj).getName().equals(getName()) && equals(invokeKeyFactory(obj)) :
			equals(invokeKeyFactory(obj));
	}

	// Builds the key for obj by reflectively calling this class's own factory(SQLObject) method.
	protected PKey invokeKeyFactory(final EObject obj)  {
        try {
	        // Only methods declared on the concrete class are searched; an inherited factory is
	        // not found.
	        final Method keyFactoryMethods[] = getClass().getDeclaredMethods();
	        Method thisFactoryMethod = null;
	        for (final Method element : keyFactoryMethods) {
				if (element.getName().equals("factory")) { //$NON-NLS-1$
					final Class<?> params[] = element.getParameterTypes();
					// the factory must take a single SQLObject parameter
					if (params.length != 1 || !SQLObject.class.isAssignableFrom(params[0]))
						continue;
					thisFactoryMethod = element;
					break;
				}
	        }

			// With no matching factory the result is null, so denotesObject returns false.
			if (thisFactoryMethod != null)
				return (PKey) thisFactoryMethod.invoke(this, new Object[] { obj });
		} catch (final Exception e) {
			// any exception in invoking the factory method is taken to mean
			// that the object does not denote this PKey
        }
		return null;
	}

    /**
     * Identical to <code>denotesObject(EObject)</code>.
     * @param obj The object to be tested
     * @return True iff this object is denoted by this key.
    */
    public final boolean equals(final EObject obj) {
		return denotesObject(obj);
	}

    //
    // Makes PKeyImpls work properly in HashSets
    //
    /**
    * Test for PKey object equivalence.  Works like PKey.equals(PKey) method.
    * <br>This method is provided for compatibility with Hash* classes: it is inadvisable to mix PKeys
    * and EObjects in any Collection (since this may cause fatal model mismatches).
    * @param obj An object that may or may not represent a PKey.
    * @return true iff obj is equivalent to the subject PKey, otherwise false
    */
    public final boolean equals(final Object obj) {
        if (this == obj)
            return true;
    	// PKeys of other implementations compare through equals(PKey), by type and ID.
    	return obj instanceof PKey ? equals((PKey) obj) : false;
    }

    //
    // Hashed collections (incl. HashSet) must have same hash code for equals objects.
    /**
    * Generates hash code from the ID, in a way suitable for insertion into hash tables.
    * @return The hash code.
    */
    public final int hashCode() {
        // Consistent with equals(PKey), which also compares IDs; keys must not change their ID
        // while in a hash collection.
        return getID().hashCode();
    }

    /**
     * Returns true iff this key and the incoming key represent the same object in the same DB.
     * The default implementation compares the type and the ID of both keys.
     * @param pkey A primary key
     * @return True iff this key represents the same object in the same DB as the incoming key.
     */
	public boolean equals(final PKey pkey) {
		if (this == pkey)
			return true;
		if (pkey == null)
			return false;
		// Type is compared by identity, so keys from different EClass instances are never equal
		// even if their IDs match.
		if (getType() != pkey.getType() || !getID().equals(pkey.getID()))
			return false;
		return true;
	}

    /**
    * Find the object in a provided collection for which this key is a primary key, if any.
    * @param objects A collections of objects
    * @return The SQLObject for which this object is the PKey, if any, otherwise null
    */
	public EObject find(final Collection<EObject> objects) {
		if (objects == null)
			return null;
		int count = objects.size();
		Iterator<EObject> iterator = objects.iterator();
		// Iterates by the initial size, so the collection must not change during the search.
		while (count-- > 0) {
			final EObject candidate = iterator.next();
			if (denotesObject(candidate))
				return candidate;
		}
		return null;
    }

    /**
    * Return true iff this key represents a real (database, please) object.
    * @return always true.
    */
	public final boolean isDefined() {
		return true;
	}

	@Override
	public String toString() {
		return getID();
	}

    /**
    * Return a label for the object for display purposes.
    * @return The ID of this key
    */
	public final String getLabel() {
		return getID();
	}

    /**
    * Set the name of the referenced object.
    * @param name The unqualified name
    */
    protected final void setName(final String name) {
		this.name = name;
	}

    /**
    * Return the name of the referenced object (may have spaces, non-names stlye characters, and/or mixed case).
    * @return The unqualified name (ie, without owning schema or similar namespace covering name).
    */
	public final String getName() {
		return name;
	}

    /**
    * Return the type (ie, EClass) of object denoted by this key.
    * @return The type of object denoted (ie, Column.eClass())
    */
	public final EClass getType() {
		return typeOfReferencedObject;
	}

	public final EObject getRoot() {
		// Always null here; the provider's getRoot(EObject) is the lookup that works.
		return null;
	}

	public abstract EObject find(Database database);

    //
    // Finds object in list that has the same name as given.
    // The names must be EQUALS (not just IGNORECASE).
    // null name results in no match.
    //
	public static SQLObject findByNameHelper(final List<SQLObject> objects, String name) {
		if (objects == null || name == null || objects.isEmpty()) {
			return null;
		}
		// Both sides are trimmed before the case-sensitive comparison, so " EMP" matches "EMP" but
		// "emp" does not.
		name = name.trim();
		{
			int count = objects.size();
			final Iterator<SQLObject> iterator = objects.iterator();
			while (count-- > 0) {
				final SQLObject member = iterator.next();
				final String rhs = member.getName();
				if (rhs != null && name.equals(rhs.trim())) {
					return member;
				}
			}
		}
		return null;
	}

	public PKey getParentPKey() {
		return null;
	}

	public PKey reparent(final PKey newParent) {
		// A parentless key or the same parent returns this key unchanged.
		if (getParentPKey() == null || getParentPKey() == newParent) {
			return this;
		} else
			try {
				// The new parent must be an instance of the current parent's class.
				if (!getParentPKey().getClass().isInstance(newParent) || newParent == this) {
					return null;
				}
				final Object[] arguments = new Object[] { newParent, getAttributes() };
				// Looks up a declared factory(PKey, String[]) on the concrete class; if none
				// exists, the result is null.
				final Class<?>[] paramTypes = new Class<?>[] { PKey.class, arguments[1].getClass() };
				final java.lang.reflect.Method method = getClass().getDeclaredMethod("factory", paramTypes); //$NON-NLS-1$
				return (PKey) method.invoke(this, arguments);
			} catch (final Exception e) {
				// no matching factory: cannot reparent
			}
		return null;
	}

	public static String copyright() { return Copyright.IBM_COPYRIGHT;	}
}
