/*
 * Supplies labels and icons for SQL model tree items. When an element is an RSCResource wrapping
 * an adaptable resource, both text and image come from that resource's IWorkbenchAdapter. Images
 * are created once per full workspace path and kept in a per-instance cache until dispose releases
 * them. Other elements fall back to the superclass image, and routines get their name followed by
 * a parameter signature built by getParams, modeName and spaceIn. The IWorkbenchAdapter class
 * object is looked up lazily and shared by all instances through a static field.
 */
package com.ibm.dbtools.db2.export.wizards;

import com.ibm.etools.rlogic.RLParameter;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rlogic.RLStoredProcedure;
import com.ibm.etools.sqlmodel.providers.misc.RSCResource;
import com.ibm.etools.subuilder.core.model.ParameterUtil;

import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * A Label Provider for SQL Model objects.  This uses the workbench adapter for the
 * underlying eclipse resource object.  It also will show the signature for
 * stored procedures and functions.
 */
public class DB2ExportAdapterFactoryLabelProvider extends AdapterFactoryLabelProvider {

	  /**
	   * Each provider keeps its own cache; its images are disposed when the provider is disposed.
	   */
	  private Hashtable iconCache;

  /**
   * Resolved by name on the first getImage or getText call that reaches an adaptable resource,
   * then reused by every instance.
   */
  static Class workbenchAdapterClass;

 /**
 * @param adapterFactory org.eclipse.emf.common.notify.AdapterFactory
 */
public DB2ExportAdapterFactoryLabelProvider(AdapterFactory adapterFactory) {
	super(adapterFactory);
	// Maps a resource's full path string to the Image created for it.
	iconCache = new Hashtable();
}

  public void dispose() {
	// Cached images hold native resources, so each one is disposed before the map is cleared and
	// the superclass is disposed.
	for (Iterator icons = iconCache.values().iterator(); icons.hasNext(); )
		((Image) icons.next()).dispose();
	iconCache.clear();
	super.dispose();
  }

  public Image getImage(Object element) {

	Object subObj = null;
	// Only RSCResource elements are unwrapped; any other element leaves subObj null and goes to
	// the superclass.
	if (element instanceof RSCResource)
		subObj = ((RSCResource) element).getResource();

    if (subObj != null && subObj instanceof IAdaptable) {
      IAdaptable adaptable = (IAdaptable) subObj;
      Class adapterClass = workbenchAdapterClass;
      if (adapterClass == null) {
        try {
          // A missing adapter class is rethrown as NoClassDefFoundError rather than handled.
          adapterClass = Class.forName("org.eclipse.ui.model.IWorkbenchAdapter");//$NON-NLS-1$
        }
        catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        workbenchAdapterClass = adapterClass;
      }
      IWorkbenchAdapter adapter = (IWorkbenchAdapter) adaptable.getAdapter(adapterClass);

      // With no workbench adapter the result is no image, not the superclass image.
      if (adapter == null) {
        return null;
      }

     // The adaptable object must also be an IResource, or this cast throws ClassCastException.
     String elementName = ((IResource)subObj).getFullPath().toString();
	 Image icon = (Image) iconCache.get(elementName);

	  // The first request for a path creates the image; later requests for the same path return
	  // that same Image object.
	  if (icon == null) {
	  	icon = adapter.getImageDescriptor(subObj).createImage();
	  	iconCache.put(elementName, icon);
	  }
    
      return icon;
    }

    return super.getImage(element);
  }

  public String getText(Object element) {

	Object subObj = null;
	if (element instanceof RSCResource)
		subObj = ((RSCResource) element).getResource();

    if (subObj != null && subObj instanceof IAdaptable) {
      IAdaptable adaptable = (IAdaptable) subObj;
      Class adapterClass = workbenchAdapterClass;
      if (adapterClass == null) {
        try {
          adapterClass = Class.forName("org.eclipse.ui.model.IWorkbenchAdapter");//$NON-NLS-1$
        }
        catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        workbenchAdapterClass = adapterClass;
      }
      IWorkbenchAdapter adapter = (IWorkbenchAdapter) adaptable.getAdapter(adapterClass);
      // Resource elements get the adapter's label, or null when the resource has no workbench
      // adapter.
      return adapter == null ? null : adapter.getLabel(subObj);
    }

	// Non-resource elements are labelled only when they are routines; anything else yields an
	// empty string.
	String name = "";
	if (element instanceof RLRoutine)
		name = ((RLRoutine) element).getName() + getParams((RLRoutine) element);
	 
	return name == null ? "" : name;
  }
    
  
  /**
   * A null parameter list adds nothing, and an empty list adds " ()". Otherwise the result is "
   * (", the parameters joined by ", ", then " )". For example, a stored procedure with parameters
   * A (mode 1) and B (mode 4) gives " (IN A t1, OUT B t2 )", where t1 and t2 are the DDL type
   * strings. parmIndent is read from an empty buffer, so it is 0 and spaceIn adds no spaces.
   */
  private String getParams(RLRoutine routine) {
  	  
      int parmIndent;
      StringBuffer sb = new StringBuffer();
      StringBuffer tb = new StringBuffer();
      
      parmIndent = sb.length(); 
      if (routine.getParms() == null);
      else if (routine.getParms().isEmpty()) {
          sb.append(" ()");
      } else {
          for (Iterator params = routine.getParms().iterator(); params.hasNext(); ) {
              // First set up the indent and param name position.
              RLParameter param = (RLParameter)params.next();
              // Any text beyond the indent means a parameter has already been written, so this one
              // needs a comma separator.
              if (sb.length() > parmIndent) {
                  sb.append(", ").append(spaceIn(parmIndent));
              } else {
                  sb.append(" (").append(spaceIn(parmIndent));
              }
             // write out the mode for SP procedure parameters.
             if (routine instanceof RLStoredProcedure) {
                 // Only stored procedure parameters show their mode; functions list just a name
                 // and type.
                 sb.append(modeName(param.getMode())).append(" ");  
             }

              sb.append(param.getName()).append(" ");
      
              //write the parameter type string
              sb.append(ParameterUtil.getDDLTypeString(param));
          	
          }
          sb.append(" )");
      }
      
      return sb.toString();
  }
  
  protected String spaceIn(int len) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; ++i) { sb.append(" "); }
        return sb.toString();
    }
    
  /**
   * Mode 1 maps to IN and mode 4 to OUT; every other value, including unknown ones, maps to INOUT.
   */
  protected String modeName(int mode)
    {
        switch(mode)
        {
        case 1:
            return "IN";     //$NON-NLS-1$

        case 4:
            return "OUT";    //$NON-NLS-1$

        default:
            return "INOUT";  //$NON-NLS-1$
        }
    }
}
