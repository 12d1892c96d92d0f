/*
 * Holds the plug-in's shared instance and a set of lazily built services: two PKeyProvider
 * instances, a containment service and a model cloner factory, each created on first request and
 * reused after that. The constructor records the instance for getDefault, loads the message bundle
 * and registers marker adapters, so the static helpers depend on it having run. Error logging
 * turns throwables into statuses, unwrapping InvocationTargetException and reusing a
 * CoreException's own status, and writes them to the resources plug-in's log. The inner
 * containment wrapper forwards every query to the platform service and adds extra children,
 * containers and features for LUW partitions, remote servers and data sets, triggers and schemas.
 */
package com.ibm.dbtools.cme.sql;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionElement;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.RelationalRemoteDataSet;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.RelationalRemoteServer;
import com.ibm.dbtools.cme.sql.internal.pkey.PKeyMarkerAdapterFactory;
import com.ibm.dbtools.cme.sql.internal.util.ModelCloner;
import com.ibm.dbtools.cme.sql.internal.util.ModelClonerFactory;
import com.ibm.dbtools.cme.sql.internal.util.ModelFilter;
import com.ibm.dbtools.sql.internal.pkey.PKeyProviderImpl;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.osgi.framework.BundleContext;

/**
 * The shared instance lives in a static field set by the constructor, while the service getters
 * below cache their objects in instance fields.
 */
public class CMESqlPlugin extends Plugin {

	/** The id for this plug-in */
	public static final String ID = "com.ibm.dbtools.cme.sql"; //$NON-NLS-1$
	// The shared instance.
	private static CMESqlPlugin plugin;

	// The plug-in resource bundle name
	private final static String BUNDLE_NAME = "com.ibm.dbtools.cme.sql.i18n.messages"; //$NON-NLS-1$
	
	/**
	 * Null when the bundle cannot be found, in which case getResourceString returns keys
	 * unchanged.
	 */
	private ResourceBundle resourceBundle;
	protected PKeyProvider m_provider;
	protected com.ibm.dbtools.cme.sql.pkey.PKeyProvider m_cmeProvider;
	protected ContainmentService m_containmentWrapper;
	protected ModelClonerFactory m_cloner;

	public CMESqlPlugin() {
		super();
		// Set before the bundle and adapter work below, so getDefault returns this instance from
		// here on; a later instance would replace it.
		plugin = this;
		try {
			resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
		IAdapterManager manager = Platform.getAdapterManager();
		 // Registered in the constructor, so IMarker objects can be adapted through this factory
		 // before start runs.
		 manager.registerAdapters(PKeyMarkerAdapterFactory.INSTANCE,  IMarker.class);

	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	/**
	 * Get the shared default plug-in instance.
	 */
	public static CMESqlPlugin getDefault() {
		return plugin;
	}

	/**
	 * Get a resource string from the plug-in.
	 */
	public static String getResourceString(String key) {
		// Needs the constructor to have run, since getDefault is null before then. Example: with
		// no bundle loaded, getResourceString("X") returns "X"; with a bundle lacking that key,
		// the catch also returns "X".
		ResourceBundle bundle = CMESqlPlugin.getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Get the plug-in resource bundle.
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
	
	/**
	 * Created on the first call and the same provider returned afterwards.
	 */
	public PKeyProvider getPKeyProvider() {
		if (m_provider == null) {
			m_provider = new PKeyProviderImpl();
		}
		return m_provider;
	}
	
	/**
	 * The provider of this plug-in's own keys (com.ibm.dbtools.cme.sql.pkey), which asks the
	 * providers registered on com.ibm.dbtools.cme.sql.pkeyProvider; created on first use.
	 */
	public com.ibm.dbtools.cme.sql.pkey.PKeyProvider getCMEPKeyProvider() {
		if (m_cmeProvider == null) {
			m_cmeProvider = new com.ibm.dbtools.cme.sql.internal.pkey.PKeyProviderImpl();
		}
		return m_cmeProvider;
	}
	
	/**
	 * The core plug-in's containment service is read and wrapped only on the first call; later
	 * calls return that same wrapper.
	 */
	public ContainmentService getContainmentService() {
		if (m_containmentWrapper == null) {
			m_containmentWrapper = new ContainmentWrapper(RDBCorePlugin.getDefault().getContainmentService());
		}
		return m_containmentWrapper;
	}
	
	/**
	 * Only the factory is cached; every call passes the source and filter to its
	 * createModelCloner.
	 */
	public ModelCloner getModelCloner(EObject source, ModelFilter filter) {
		if (m_cloner == null) {
			m_cloner = new ModelClonerFactory();
		}
		return m_cloner.createModelCloner(source, filter);
	}
	
	  /**
     * Convenience method which logs the given error
     * 
     * @param p_e the error to log
     */
    public static void log(Throwable p_e) {
        // A null message becomes empty so the Status built below always carries text.
        String message = p_e.getMessage();
        if (message == null) {
            message = "";  //$NON-NLS-1$
        }

        Throwable old = p_e;
        Throwable error = p_e;

        IStatus status = null;

        // Example: an InvocationTargetException wrapping a CoreException logs that CoreException's
        // own status, and the message gathered here goes unused; if the target is null, the
        // wrapper itself is logged with its own message.
        if (p_e instanceof InvocationTargetException) {
            error = ((InvocationTargetException)p_e).getTargetException();

            if (error == null) {
                error = old;
            } else {
                if (error.getMessage() != null) {
                    message = error.getMessage();
                }
            }
        }

        if (error instanceof CoreException) {
            status = ((CoreException)error).getStatus();
        } else {
            // Any other error is logged at ERROR severity under this plug-in's ID with code 0,
            // keeping the throwable so its stack trace is recorded.
            status = new Status(IStatus.ERROR, ID, 0, message, error);
        }

        log(status);
    }

    /**
     * Convenience method which logs an error
     * 
     * @param p_status the error to log
     */
    public static void log(IStatus p_status) {
        // Writes to the resources plug-in's log rather than to this plug-in's own log.
        ResourcesPlugin.getPlugin().getLog().log(p_status);
    }

	/**
	 * Copyright
	 */
	public static String copyright() {
		return "Licensed Materials - Property of IBM " + //$NON-NLS-1$
		        "5724-L29 " + //$NON-NLS-1$
		        "\u00A9 Copyright IBM Corp. 2005, 2007. " + //$NON-NLS-1$
		        "All Rights Reserved. " + //$NON-NLS-1$
		        "US Government Users Restricted Rights - " + //$NON-NLS-1$
		        "Use, duplication or disclosure restricted " + //$NON-NLS-1$
		        "by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	} // copyright()

    /*
       * Decorates the containment service to special-case LUW partitions,
       * remote servers and data sets, trigger statements and schema triggers.
       */
      class ContainmentWrapper implements ContainmentService {
          /**
           * The platform service that every call is forwarded to; set once by the constructor.
           */
          ContainmentService m_parent = null;
          ContainmentWrapper(ContainmentService p_parent) {
              m_parent = p_parent;
          }
          public Collection getAllContainedDisplayableElements(EObject p_obj) {
              return m_parent.getAllContainedDisplayableElements(p_obj);
          }
          public Collection getAllContainedElements(EObject p_obj) {
              return m_parent.getAllContainedElements(p_obj);
          }
          public List getAllContainers(EObject p_dpe) {
              return m_parent.getAllContainers(p_dpe);
          }
          public Collection getContainedDisplayableElements(EObject p_obj, String p_group) {
              return m_parent.getContainedDisplayableElements(p_obj, p_group);
          }
          public Collection getContainedDisplayableElements(EObject p_eobject) {
              return m_parent.getContainedDisplayableElements(p_eobject);
          }
          public Collection getContainedElements(EObject p_obj) {
              // Extra children are added in place to the collection the parent returns, so it must
              // accept add; a null database or table is skipped, while trigger action statements
              // and schema triggers are added whole.
              Collection children = m_parent.getContainedElements(p_obj);
              if (p_obj instanceof RelationalRemoteServer) {
                  if (((RelationalRemoteServer)p_obj).getDatabase() != null)
                      children.add(((RelationalRemoteServer)p_obj).getDatabase()); 
              }
              if (p_obj instanceof RelationalRemoteDataSet) {
                  if (((RelationalRemoteDataSet)p_obj).getTable() != null)
                      children.add(((RelationalRemoteDataSet)p_obj).getTable()); 
              }
              if (p_obj instanceof Trigger) {
                  children.addAll(((Trigger)p_obj).getActionStatement()); 
              }
              if (p_obj instanceof Schema) {
                  children.addAll(((Schema)p_obj).getTriggers()); 
              }
              return children;
          }
          public EObject getContainer(EObject p_eobject) {
              Object container = m_parent.getContainer(p_eobject);
              // The partition expression is used only when the platform finds no container, so the
              // platform's answer wins whenever it has one.
              if (container == null && p_eobject instanceof LUWPartitionElement) {
                  container = ((LUWPartitionElement)p_eobject).getLUWPartitionExpression();
              }
              return (EObject)container;
          }
          public EStructuralFeature getContainmentFeature(EObject p_obj) {
              EStructuralFeature result = m_parent.getContainmentFeature(p_obj);
              if (result == null &&  p_obj instanceof LUWPartitionElement) {
                  // Applies only when the platform gives no feature for a partition element,
                  // matching the container that getContainer falls back to.
                  result = LUWPackage.eINSTANCE.getLUWPartitionExpression_PartitionElements();
              }
              // The platform names a catalog's schemas for every schema; one with no catalog is
              // held by its database (the container getContainer reports).
              if (p_obj instanceof Schema && ((Schema)p_obj).getCatalog() == null
                      && ((Schema)p_obj).getDatabase() != null) {
                  // Unlike the partition case above, this replaces the platform's result even when
                  // that result is not null.
                  result = SQLSchemaPackage.eINSTANCE.getDatabase_Schemas();
              }
              return result;
          }
          public String getGroupId(EObject p_dpe) {
              return m_parent.getGroupId(p_dpe);
          }
          public EObject getRootElement(EObject p_dpe) {
              return m_parent.getRootElement(p_dpe);
          }
          public boolean isDisplayableElement(EObject p_dpe) {
              return m_parent.isDisplayableElement(p_dpe);
          }
      }

}
