package com.ibm.dbtools.cme.om.ui;

import com.ibm.dbtools.cme.om.ui.lib.ClipBoardManager;

import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.Assert;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * Test for menu item list in right click context menu
 */
public class OMPropertyTester extends PropertyTester {

	/* (non-Javadoc)
	 * @see org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object, java.lang.String, java.lang.Object[], java.lang.Object)
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if ("isPasteValid".equals(property)) { //$NON-NLS-1$
			boolean returnValue = false;
				if (receiver instanceof List) {
					List fragments = (List)receiver;
					// A list receiver passes only when it holds exactly one element and that
					// element is an SQLObject; an empty or multi-element list gives false.
					if (fragments.size() == 1) {
						Object frag = fragments.get(0);
						if (frag instanceof SQLObject) {
							returnValue = performCheck((SQLObject)frag);
						}
					}
				} else if (receiver instanceof SQLObject) {
					returnValue = performCheck((SQLObject)receiver);
				}
			return returnValue;
		} else {
			// Any property other than isPasteValid is treated as a programming error; when asserts
			// do not stop it, false is returned.
			Assert.isTrue(false);			
		}
		return false;
	}
	
	/**
	 * Check the paste an copy of the given SQLObject
	 * @param sqlobj
	 * @return true on success
	 */
	private boolean performCheck(SQLObject sqlobj){
		ClipBoardManager cbm = new ClipBoardManager();
		// Both the clipboard state and the extension points must accept the object, and the
		// clipboard check runs first.
		if ((cbm.isClipboardSQLObjectEnabled()) && (cbm.checkWithExtensionPoints(sqlobj))){
			return true;
		}else {
			return false;
		}
	}
	
	/**
 	* Returns the copyright string.
 	* 
	* @return Copyright notice for this class.
 	*/
	public static String copyright()
	{
    	return IImageKeys.IBM_COPYRIGHT;  //$NON-NLS-1$
	}	
}
