package com.ibm.dbtools.cme.mdleditor.ui.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * The messages of the flat physical model editor, one field per key of messages.properties.
 */
public class IAManager extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.dbtools.cme.mdleditor.ui.i18n.messages"; //$NON-NLS-1$

	public static String AddForeignKeyWizard_AddForeignKey;
	public static String AddForeignKeyWizard_ChoosePrimaryKeyTableDescription;
	public static String AddForeignKeyWizard_ChoosePrimaryKeyTableMessage;
	public static String AddForeignKeyWizard_PickForeignKeyColumnsLabel;
	public static String AddForeignKeyWizard_PickForeignKeyDescription;
	public static String AddForeignKeyWizard_PrimaryKeyNotFoundMessage;
	public static String AddForeignKeyWizard_SelectionInvalidMessage;
	public static String EditModelActionDelegate_Open_Title;
	public static String EditModelActionDelegate_OpenMessage;
	public static String FindAndReplaceDialog_BackwardSearchCheckboxLabel;
	public static String FindAndReplaceDialog_CaseSensitiveCheckboxLabel;
	public static String FindAndReplaceDialog_CloseButtonLabel;
	public static String FindAndReplaceDialog_DialogTitle;
	public static String FindAndReplaceDialog_FindButtonLabel;
	public static String FindAndReplaceDialog_FindComboLabel;
	public static String FindAndReplaceDialog_OptionGroupLabel;
	public static String FindAndReplaceDialog_RegularExpressionCheckboxLabel;
	public static String FindAndReplaceDialog_ReplaceAllButtonLabel;
	public static String FindAndReplaceDialog_ReplaceButtonLabel;
	public static String FindAndReplaceDialog_ReplaceComboLabel;
	public static String FindAndReplaceDialog_ReplaceFindButtonLabel;
	public static String FindAndReplaceDialog_StringNotFoundError;
	public static String FindAndReplaceDialog_WholeWordCheckboxLabel;
	public static String FindAndReplaceDialog_WrapSearchCheckboxLabel;
	public static String FlatModelEditorPrefPage_OnDisableOption;
	public static String FlatModelEditorPrefPage_OnModelChangeOption;
	public static String FlatModelEditorPrefPage_OnSaveOptions;
	public static String FlatModelEditorPrefPage_ValidationGroupLabel;
	public static String FlatPhysicalModelEditor_COULD_NOT_OPEN_DEPL_SCR;
	public static String FlatPhysicalModelEditor_DEPL_SCR_ERR;
	public static String FlatPhysicalModelEditor_JobCompleteMessage;
	public static String FlatPhysicalModelEditor_ModelRefreshJobTitle;
	public static String FlatPhysicalModelEditor_RefreshProgress;
	public static String FlatPhysicalModelEditor_SHOW_DEPL_SCR;
	public static String FlatPhysicalModelEditor_ValidationJobLabel;
	public static String ForeignKeyMatcherPage_ForeignKeyColumnsLabel;
	public static String ForeignKeyMatcherPage_PairAction;
	public static String ForeignKeyMatcherPage_PrimaryKeyColumnsLabel;
	public static String ForeignKeyMatcherPage_SeparateAction;
	public static String PatternFilter_NameFilterPrefix;
	public static String PhysicalRelationshipDetailPart_ShowDecoratorsFilterLabel;
	public static String PhysicalRelationshipDetailPart_ShowEmptyRelationshipsFilterLabel;
	public static String PhysicalRelationshipDetailPart_ShowParentFilterLabel;
	public static String PhysicalRelationshipDetailPart_ShowRelationshipPart;
	public static String RefreshModelWizard_RefreshModelProgressMessage;
	public static String RelationshipPanesPart_CLEAR_TXT_STR;
	public static String RelationshipPanesPart_DEPENDENTS;
	public static String RelationshipPanesPart_RELATED_OBJS;
	public static String RelationshipPanesPart_RELATIONSHIPS;
	public static String RelationshipPanesPart_TYPE_FILTER_TXT_STR;
	public static String ServerExpTreePopUp_SELECT_OBJECT;
	public static String SQLObjectFind_PartialNameLabel;
	public static String SQLObjectPatternCriteria_RegularExpressionMatch;
	public static String TypeFilter_TypeFilterPrefix;

	static {
		NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
	}

	// Older call form: keyed strings, as the older classes ask for them.

	/**
	 * @param key a dotted key of the messages bundle
	 * @return its text, or the key itself when the bundle does not hold it
	 */
	public static String getString(String key) {
		try {
			return java.util.ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
		} catch (java.util.MissingResourceException e) {
			return key;
		}
	}

	/**
	 * @param key a dotted key of the messages bundle
	 * @param args the values for the text's {0}, {1}, ... places
	 */
	public static String getString(String key, Object... args) {
		return java.text.MessageFormat.format(getString(key), args);
	}

	/**
	 * @param key an icon URL
	 * @return its descriptor, kept in the plug-in's image registry (see IconManager)
	 */
	public static org.eclipse.jface.resource.ImageDescriptor getImageDescriptor(String key) {
		return IconManager.getImageDescriptor(key);
	}

	/** @return the plug-in's image registry, keyed by icon URL */
	public static org.eclipse.jface.resource.ImageRegistry getImageRegistry() {
		return com.ibm.dbtools.cme.mdleditor.ui.Activator.getDefault().getImageRegistry();
	}
}
