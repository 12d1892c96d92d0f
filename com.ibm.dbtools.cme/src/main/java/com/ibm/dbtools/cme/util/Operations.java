package com.ibm.dbtools.cme.util;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

public class Operations {
	/**
	 * Removes elements present in both sets by walking both sorted sets in step. Both must share
	 * the same ordering, taken from a's comparator or natural order; empty or null input changes
	 * nothing.
	 */
	public static void removeDuplicatesFromBoth(SortedSet a,SortedSet b){
		if (a==null || a.isEmpty()) return;
		if (b==null || b.isEmpty()) return;
		Iterator iA=a.iterator();
		Iterator iB=b.iterator();
		Object oA=iA.next();
		Object oB=iB.next();
		Comparator comparator=a.comparator();
		if (comparator==null) comparator= new Comparator(){
			public boolean equals(Object o){
				return false;
			}
			public int compare(Object a, Object b){
				return ((Comparable)a).compareTo(b);
			}
		};					

		for(;;){
			int compResult=comparator.compare(oA,oB);
			if (compResult==0){
				// Object is on both lists, so remove it
				iA.remove();
				iB.remove();
				// Stop as soon as either set is used up, since nothing left in the other can
				// match.
				if (iA.hasNext() && iB.hasNext()){
					oA=iA.next();
					oB=iB.next();
					continue;
				}
				// At least one of the lists is exhausted
				break; 
			}
			if (compResult<0){
				// The object oA references is not on list B, so skip ahead on A
				if (!iA.hasNext()) break;
				oA=iA.next();
				continue;
			}

			// Must be compResult>0
			// The object oB references is not on list A, so skip ahead on B
			if(!iB.hasNext()) break;
			oB=iB.next();
		}

	}
	public static void removeDuplicatesFromBoth(Set a,Set b){
		if (a==null) return;
		if (b==null) return;
		Iterator i= null;
		Set set=null;
		// Iterates the smaller set and probes the larger, so work is about the smaller size.
		if (a.size()<b.size()){
			i= a.iterator();
			set=b;
		} else {
			i =b.iterator(); 
			set=a;
		} 
		while(i.hasNext()){
			Object o=i.next();
			if (set.contains(o)) {
				i.remove();
				set.remove(o);
			}			
		}
		
	}
	
}
