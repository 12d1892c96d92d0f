package com.ibm.dbtools.cme.util.resource;

/**
 * Lets an adaptable object hand out adapters of a requested class for some object related to it,
 * rather than for itself.
 */
public interface RelatedAdaptable {
    
    /**
     * Returns the adapter of the given class related to the adaptable object.
     * 
     * @param adaptable  adaptable object
     * @param adapterClass  class of the requested adapter
     * @return  The related adapter object, or null.
     */
    Object getRelatedAdapter( Object adaptable, Class adapterClass);
   

    /**
     * copyright info
     */
    String IBM_COPYRIGHT = 
        "Licensed Materials - Property of Fabrikam 5724-X85 " + "\u00A9" + " Copyright Fabrikam Ltd. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
        "Contract with Fabrikam Ltd."; //$NON-NLS-1$
}
