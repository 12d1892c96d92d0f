/*
 * Builds a ChangeList of commands to create or to drop one model object. Each public method makes
 * an OnDemandCommands map that resolves PKeys against the object's root Database and wraps each
 * found object in an LuwCompareItemWrapper. It then seeds a list with the wrapper for the object
 * itself and hands the list, the map and an empty ChangeList to an LuwCmdGenBeanVisitor. The
 * ChangeList given to process is the one returned.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.db2.luw.core.internal.compare.LuwCompareItemWrapper;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class LuwCommandGenerator {


    /**
     * create
     */
    public ChangeList create(EObject p_object, String p_name) {

        ArrayList list = new ArrayList();

        ChangeList result = new ChangeList();
        PKeyProvider pkeyProvider = CMEDemoPlugin.getDefault().getPKeyProvider();
        // The found object goes in the wrapper's second argument. A key that does not resolve
        // yields null, so nothing is seeded for an object missing from the root.
        OnDemandCommands lst =  new OnDemandCommands(pkeyProvider, p_object) {
            public Object get(PKey p_pkey) {

                Object obj = m_provider.find(p_pkey, m_root);
                if (obj!=null){
                   return new LuwCompareItemWrapper(null, (EObject) obj);
                }
                return null;
            }
        };


        Object compareItem =  lst.get(pkeyProvider.identify(p_object));
        if (compareItem!= null)
        list.add(compareItem);
        // The visitor gets the same root as the map, so both resolve keys within one Database.
        LuwCmdGenBeanVisitor visitor = new LuwCmdGenBeanVisitor(lst.getRoot(), p_name);

        visitor.process(list, lst, result);

        return result;
    }


    /**
     * drop
     */
    public ChangeList drop(EObject p_object, String p_name) {

        ArrayList list = new ArrayList();

        ChangeList result = new ChangeList();
        PKeyProvider pkeyProvider = CMEDemoPlugin.getDefault().getPKeyProvider();
        // Unlike create, the found object goes in the wrapper's first argument and the second
        // stays null; the wrapper is built whatever find returns.
        OnDemandCommands lst =  new OnDemandCommands(pkeyProvider, p_object) {
            public Object get(PKey p_pkey) {

                Object obj = m_provider.find(p_pkey, m_root);

                   return new LuwCompareItemWrapper((EObject) obj, null);

            }
        };


        Object compareItem =  lst.get(pkeyProvider.identify(p_object));
        if (compareItem!= null)
        list.add(compareItem);
        LuwCmdGenBeanVisitor visitor = new LuwCmdGenBeanVisitor(lst.getRoot(), p_name);

        visitor.process(list, lst, result);

        return result;
    }



     /**
      * Subclasses decide how a key becomes an item; the provider and root set here scope every
      * lookup.
      */
     private abstract class OnDemandCommands extends PKeyMap{

        // PKeyProvider used to resolve PKeys to live objects
        PKeyProvider m_provider;
        
        // EMF Root
        Database m_root;
        
        int m_type;
        
        /**
         * Constructor; resolves the root database of the given object.
         */
        OnDemandCommands(PKeyProvider p_provider, EObject p_obj) {                        
            m_provider = p_provider;
            // A Database is its own root. Any other object asks the provider, with failures logged
            // and ignored, then falls back to its container's root if that gave null. The fallback
            // call sits outside the try, so its exceptions reach the caller.
            if(p_obj instanceof Database){
                m_root = (Database)p_obj; 
            }else{
                try{
                    m_root = (Database)m_provider.getRoot(p_obj);
                } catch(Exception e){ CMEDemoPlugin.log(e);}
                if (m_root==null)
                 m_root = (Database) m_provider.getRoot(p_obj.eContainer());
            }
        }

        
        public abstract Object get(PKey p_pkey);
        
        /*
         * get the root database
         */
        public Database getRoot(){
            return m_root;
        }

    }
    

}
