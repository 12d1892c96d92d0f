package com.ibm.dbtools.common.util.executor;

import com.ibm.datatools.cmdexec.RemoteCommandOutput;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class contains the command output from remote execution of commands.
 * It is currently a wrapper around a list of RemoteCommandOutput objects.
 *
 */
public class RemoteCmdResultList {
	/** List for containing RemoteCommandOutput objects. */
	private List<RemoteCommandOutput> resultSet;
	
	/**
	 * Create an empty result list.
	 */
	public RemoteCmdResultList(){
		// This is the only constructor that allocates its own list; the other one uses the
		// caller's list directly.
		resultSet = new ArrayList<RemoteCommandOutput>();
	}
	
	/**
	 * Create a result list using the supplied list of RemoteCommandOutput objects.
	 * @param outputList List of RemoteCommandOutput objects
	 */
	public RemoteCmdResultList(List<RemoteCommandOutput> outputList){
		// The list is kept by reference, not copied, so later changes by either side are visible
		// to the other. A null list makes every later call throw NullPointerException.
		this.resultSet = outputList;
	}
	
	/**
	 * Gets an iterator over the list of command outputs.
	 * 
	 * See {@link RemoteCommandOutput} for details on processing results.
	 * 
	 * @return Iterator for the result list.
	 */
	public Iterator<RemoteCommandOutput> iterator() {
		return resultSet.iterator();
	}
	
	/**
	 * Adds a result to the list of results.
	 * @param result The result to append
	 */
	public void addResult(RemoteCommandOutput result){
		resultSet.add(result);
	}
	
	/**
	 * Inserts a result into the list of results.
	 * @param index Position at which to insert
	 * @param result The result to insert
	 */
	public void addResult(int index, RemoteCommandOutput result){
		// The index must be between 0 and size() inclusive, or the list throws
		// IndexOutOfBoundsException.
		resultSet.add(index, result);
	}
	
	/**
	 * Gets the result at the index specified.
	 * @param index Index of the result
	 * @return The result at the specified index
	 */
	public RemoteCommandOutput getResult(int index){
		// The index must be between 0 and size()-1.
		return resultSet.get(index);
	}
	
	/**
	 * Removes a result from the list.
	 * @param index Index to remove 
	 */
	protected void removeResult(int index){
		resultSet.remove(index);
	}
	
	/**
	 * Gets size of the result list. 
	 * @return Number of results in the list
	 */
	public int size(){
		return resultSet.size();
	}

	public static String copyright() {
	 {
  return "Licensed Materials - Property of Example Corp 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";}
	}
}
