package com.ibm.dbtools.cme.db2.luw.core.fe;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWView;
import com.ibm.db.parsers.sql.SQLParserException;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateViewTmpl;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.util.ViewDependencies;

public class LuwCreateViewCommand extends LUWSQLCreateCommand{
	

    
    /** Template itself */
    private static final LuwCreateViewTmpl m_template = new LuwCreateViewTmpl();

    
    /**
     * Constructor
     */
    public LuwCreateViewCommand( LUWView p_view ) {
        super( p_view, m_template );    
    }
    
    /**
     * @return the copyright.
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
    
    /**
     * ChangeCommand Priority, raised by the view dependency depth (at most 50).
     */ 
        public int priority(Object data){
        int result = super.priority();
        int viewdepth = 0;
        
        if ( data instanceof ViewDependencies ) {
            try {
            	// Depth comes from parsing the view text, which can fail; each failure is logged
            	// and given a fixed depth instead.
            	viewdepth = ((ViewDependencies)data).getDependcies((LUWView)m_obj).getDepth();
            } catch ( SQLParserException e ) {
	
				// Views whose text cannot be parsed are put near the deepest
				//   level so that they are created after the other objects.

				LUWView v = (LUWView)m_obj;
				CMEDemoPlugin.log("Error parsing SQL Text for view: "+v.getSchema().getName()+"."+v.getName());
				CMEDemoPlugin.log(e);
				// 49 sits just below the cap, so unparsable views come before views that hit other
				// errors (50).
				viewdepth = 49;                         
                          
			} catch (Throwable t) {
				
				// log any other failure and put the view at the deepest level

				LUWView v = (LUWView)m_obj;
				CMEDemoPlugin.log("Caught unexpected type: "+t.getClass()+". While processing "+v.getSchema().getName()+"."+v.getName());
				CMEDemoPlugin.log(t);
				viewdepth = 50;                         				
			}						
        }
            // Caps the depth at 50, for example a depth of 72 becomes 50; views never go past that
            // offset.
            viewdepth = (viewdepth<50)?viewdepth:50;
            
            return result + viewdepth;
        }

}
