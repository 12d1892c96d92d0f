package com.ibm.dbtools.cme.core.ui.internal.commands;

import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.core.ui.Activator;
import com.ibm.dbtools.cme.core.ui.CmeCoreUiConstants;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 *
 * A CommandService is defined by one or more bundles which define
 * an extension to the
 * com.ibm.dbtools.cme.core.ui.commandBuilder extension point.
 *
 */
public class CommandService {
    /**
     * Attribute names read from the commandBuilder element in the extension registry.
     */
    public static final String NAME = "name";//$NON-NLS-1$
    public static final String ID="id";//$NON-NLS-1$
    public static final String CLASS="class";//$NON-NLS-1$
    public static final String PRODUCT="product";//$NON-NLS-1$
    public static final String VERSION="version";//$NON-NLS-1$

    private String m_id;
    private String m_name;
    private String m_product;
    private String m_version;

    /**
     * Never assigned here; builders are created fresh on each createBuilder call.
     */
    private CommandBuilder m_deltaGenerator;
    private ChangeManager m_changemgr;

    private IConfigurationElement m_element;

    /**
     *
     * @param p_element the registry element for the generator
     */
    public CommandService(IConfigurationElement p_element) {
        m_element = p_element;
    }

    /**
     * Returns the common name for this generator
     * @return the common name for this generator
     */
    public String name() {
        return m_element.getAttribute(NAME);
    }

    /**
     * Returns the command id for this genarator
     * @return the command id for this generator
     */
    public String id()  {
        return m_element.getAttribute(ID);
    }

    /**
     * Returns the product
     * @return the product
     */
    public String product()  {
        return m_element.getAttribute(PRODUCT);
    }
    /**
     * Returns the product version
     * @return the product version
     */
    public String version()  {
        return m_element.getAttribute(VERSION);
    }

    /**
     *
     * @return CommandBuilder an instance of the CommandBuilder defined in the extension
     */
    public CommandBuilder createBuilder() {
        CommandBuilder builder = null;
        try {
            // Instantiates the class named in the "class" attribute; a class that is not a
            // CommandBuilder throws ClassCastException, which is not caught.
            builder = (CommandBuilder)m_element.createExecutableExtension(CLASS);
            builder.initialize(getChangeManager());
        } catch (CoreException e) {
            Activator.log(e);
        }
        // Null when the extension could not be created.
        return builder;
    }

    /**
     *
     * @param p_cm the changemanager
     */
    public void setChangeManager(ChangeManager p_cm ) {
        // A manager is accepted only if its product and version both match this service; otherwise
        // the call is silently ignored and a lookup happens later.
        if (p_cm != null && p_cm.product().equals(product()) && p_cm.version().equals(version())) {
            m_changemgr = p_cm;
        }
    }

    /**
     * @return the change manager for this generator
     */
    public ChangeManager getChangeManager() {
        // Looked up lazily by this service's product and version and cached; may still be null if
        // no manager matches.
        if (m_changemgr == null) {
            m_changemgr = ChangeServices.getChangeManager(product(), version());
        }
        return m_changemgr;
    }

	public static String copyright() {
		return CmeCoreUiConstants.IBM_COPYRIGHT;
	}

}
