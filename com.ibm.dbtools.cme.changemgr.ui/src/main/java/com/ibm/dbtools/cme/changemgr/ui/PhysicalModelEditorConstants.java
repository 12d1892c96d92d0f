package com.ibm.dbtools.cme.changemgr.ui;

/**
 * Ids here must match the manifest declarations; PHYSICAL_MODEL_EDITOR_ID is the id used to find
 * open physical model editors when a page opens.
 */
public interface PhysicalModelEditorConstants {

    /**
     * The preference store option to set to determine when to check the model for validation.
     * Possible values are {@link #VALIDATE_ON_SAVE}, {@link #VALIDATE_ON_CHANGE} and {@link #VALIDATE_ON_DISABLE}.
     */
    public static final String VALIDATE_ON_PREFERENCE = "PhysicalModelEditor.validateOnPreference"; //$NON-NLS-1$

    /**
     * Preference VALIDATE_ON_PREFERENCE 
     * value meaning check the model for problems when saving the model.
     */
    public static final String VALIDATE_ON_SAVE = "save"; //$NON-NLS-1$

    /**
     * Preference VALIDATE_ON_PREFERENCE 
     * value meaning to deferredly check the model for problems when making changes to the model.
     */
    public static final String VALIDATE_ON_CHANGE = "change"; //$NON-NLS-1$

    /**
     * Preference VALIDATE_ON_PREFERENCE 
     * value meaning to suppress checking the model for problems at all.
     */
    public static final String VALIDATE_ON_DISABLE = "disable"; //$NON-NLS-1$

    /**
     * The decorator ID for showing problems on physical objects.
     * 
     */
    public static final String PHYSICAL_OBJECT_PROBLEM_DECORATOR_ID = "com.ibm.dbtools.cme.changemgr.ui.decorators.PhysicalObjectProblemDecorator"; //$NON-NLS-1$

    /**
     * The decorator ID for showing problems on Columns.
     * 
     */
    public static final String COLUMN_PROBLEM_DECORATOR_ID = "com.ibm.dbtools.cme.changemgr.ui.decorators.ColumnDecorator"; //$NON-NLS-1$
    
    
    /**
    * The id of the search page for the {@link #PHYSICAL_MODEL_EDITOR_ID}.
    */
   public static final String PHYSICAL_MODEL_SEARCH_PAGE_ID = "com.ibm.dbtools.cme.changemgr.ui.search.PhysicalModelSearchPage"; //$NON-NLS-1$

    /**
     * The id of the plug-in contributed editor CMAdapter version of the Physical Model Editor. 
     */
   public static final String PHYSICAL_MODEL_EDITOR_ID = "com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.CMPhysicalModelEditor";

   /**
    * The id of the flat physical model editor context.
    */
   public static final String FLAT_PHYSICAL_MODEL_CONTEXT_ID = "com.ibm.dbtools.cme.flatModelEditorScope"; //$NON-NLS-1$

   
   /**
    * The id of the generic property sheet view.
    */
   public static final String PROPERTY_SHEET_VIEW_ID = "org.eclipse.ui.views.PropertySheet"; //$NON-NLS-1$

   /**
    * Property ID for the read-only state.
    * 
    */
   public static final int PROP_READ_ONLY = -100;
   
	/**
	 * The copyright message.
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor 5724-X85 © Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$


}
