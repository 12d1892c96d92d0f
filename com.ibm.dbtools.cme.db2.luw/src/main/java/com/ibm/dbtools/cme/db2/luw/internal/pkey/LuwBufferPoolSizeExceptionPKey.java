/*
 * Identifies a buffer pool size exception by its parent buffer pool key, its size and the
 * partitions it applies to. The key is serialized as the attributes [size, partition, partition,
 * ...]: getAttributes writes them and the String[] factory parses them back. When the key is built
 * from a model object, the partition numbers are first sorted ascending, so one exception always
 * gives the same attribute order. Matching in denotesObject and find compares the size and
 * partition count, then checks each model partition number against the stored array, so order
 * plays no part there.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPoolSizeException;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabasePartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.sql.internal.pkey.NestedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LuwBufferPoolSizeExceptionPKey extends NestedSQLPkey implements ChildOfOther {
	
	private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWBufferPoolSizeException();
	
	private final int size;
	/**
	 * Never null or empty, because the factory rejects both before calling the constructor.
	 */
	private final int[] partitionNumbers;
	
	public static LuwBufferPoolSizeExceptionPKey factory(LUWBufferPoolSizeException sizeException) {
		if (sizeException == null) {
			return null;
		}
		PKey bufferPoolPKey = LUWBufferPoolPKey.factory(sizeException.getBufferPool());
		int size = sizeException.getSize();
		int[] numbers = getPartitionNumbers(sizeException);
		return factory(bufferPoolPKey, size, numbers);
	}
	
	public static LuwBufferPoolSizeExceptionPKey factory(PKey parentPKey, String[] attributes) {
		// A key needs a size and at least one partition, so fewer than two attributes cannot form
		// one.
		if (attributes.length < 2) {
			return null;
		}
		try {
			// For example, ["4000","0","2"] gives size 4000 and partitions {0,2}; a non-numeric
			// entry makes Integer.valueOf throw, and that is caught and turned into a null key.
			int size = Integer.valueOf(attributes[0]);
			int[] nums = parsePartitionNumbers(attributes);
			return factory(parentPKey, size, nums);
		} catch (NumberFormatException e) {
			return null;
		}
	}
		
	public static LuwBufferPoolSizeExceptionPKey factory(PKey parent, int size, int[] partitionNumbers) {
		return parent == null || partitionNumbers == null || partitionNumbers.length <= 0 ? null : new LuwBufferPoolSizeExceptionPKey(parent, size, partitionNumbers);
	}
	
	private LuwBufferPoolSizeExceptionPKey(PKey parent, int size, int[] partitionNumbers) {
		super(parent, ECLASS);
		this.size = size;
		this.partitionNumbers = partitionNumbers;
	}

	protected String getObjectType() {
		return "LUWBPSE"; //$NON-NLS-1$
	}

	protected String[] getAttributes() {
		// One slot for the size plus one per partition, mirroring the parser: size 4000 with
		// partitions {0,2} becomes ["4000","0","2"].
		String[] attrs = new String[partitionNumbers.length + 1];
		attrs[0] = Integer.toString(size);
		int index = 1;
		for (int partnum : partitionNumbers) {
			attrs[index++] = Integer.toString(partnum);
		}
		return attrs;
	}
	
	private static int[] getPartitionNumbers(LUWBufferPoolSizeException sizeException) {
		List<LUWDatabasePartition> partitions = getSortedPartitions(sizeException);
		int[] numbers = new int[partitions.size()];
		int index = 0;
		for (LUWDatabasePartition partition : partitions) {
			numbers[index] = partition.getNumber();
			index++;
		}
		return numbers;
	}
	
	private static List<LUWDatabasePartition> getSortedPartitions(LUWBufferPoolSizeException exception) {
		List<LUWDatabasePartition> partitions = new ArrayList<LUWDatabasePartition>(exception.getPartitions());
		// Sorting by partition number means two keys built from the same exception list their
		// partitions in the same order, whatever the order of the model's list.
		Collections.sort(partitions, new Comparator<LUWDatabasePartition>() {
			@Override
			public int compare(LUWDatabasePartition partn1, LUWDatabasePartition partn2) {
				return partn1.getNumber() - partn2.getNumber();
			}
		});
		return partitions;
	}

	// The first attribute is the size; the remaining ones are partition numbers.
	private static int[] parsePartitionNumbers(String[] strings) {
		int[] partitionNumbers = new int[strings.length - 1];
		int i = 0;
		// The flag skips the size entry, while i counts every entry, so entry k (k at least 1)
		// lands at index k-1: ["4000","0","2"] gives [0,2].
		boolean first = true;
		for (String s : strings) {
			if (!first) {
				partitionNumbers[i - 1] = Integer.valueOf(s);
			}
			i = i + 1;
			first = false;

		}
		return partitionNumbers;
	}
	
	@Override
	public boolean denotesObject(EObject object) {
		if (!(object instanceof LUWBufferPoolSizeException)) {
			return false;
		}
		LUWBufferPoolSizeException sizeException = (LUWBufferPoolSizeException) object;
		// The parent key must also denote the owning buffer pool, so identical size exceptions on
		// different pools do not match.
		return sizeException.getSize() == size && arePartitionNumbersTheSame(sizeException) && getParentPKey().denotesObject(sizeException.getBufferPool());
	}

	/**
	 * The lengths must be equal and every model partition number must appear in the stored array;
	 * order is ignored.
	 */
	private boolean arePartitionNumbersTheSame(LUWBufferPoolSizeException sizeException) {
		List<LUWDatabasePartition> partitions = sizeException.getPartitions();
		if (partitionNumbers.length != partitions.size()) {
			return false;
		}
		for (LUWDatabasePartition partition : partitions) {
			if (!includesPartition(partition.getNumber())) {
				return false;
			}
		}
		return true;
	}

	private boolean includesPartition(int partnum) {
		for (int index = 0; index < partitionNumbers.length; index++){ 
			if (partitionNumbers[index] == partnum) {
				return true;
			}
		}
		return false;
	}

	@Override
	public EObject find(Database db) {
		// Resolves the buffer pool through the parent key first, then returns the first of its
		// size exceptions with the same size and partition set.
		LUWBufferPool bufferPool = (LUWBufferPool) getParentPKey().find(db);
		if (bufferPool == null) {
			return null;
		}
		List<LUWBufferPoolSizeException> exceptions = bufferPool.getSizeException();
		if (exceptions == null) {
			return null;
		}
		for (LUWBufferPoolSizeException exception : exceptions) {
			if (exception.getSize() == size && arePartitionNumbersTheSame(exception)) {
				return exception;
			}
		}
		return null;
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
