/*
 * Stand-in (stubs/) for the maker's platform plug-in class ICorePreferenceService, which is not served: only the members that Back end calls.
 * The core UI preferences, kept in the instance scope preferences of com.ibm.datatools.core.ui
 * (prompts are on unless set off).
 */
package com.ibm.datatools.core.ui.preferences;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;

public interface ICorePreferenceService {

	ICorePreferenceService INSTANCE = new ICorePreferenceService() {
		private static final String KEY_MIGRATION_DELETE_PROMPT = "keyMigrationDeletePrompt"; //$NON-NLS-1$
		private static final String KEY_MIGRATION_RENAME_PROMPT = "keyMigrationRenamePrompt"; //$NON-NLS-1$

		private IEclipsePreferences preferences() {
			return InstanceScope.INSTANCE.getNode("com.ibm.datatools.core.ui"); //$NON-NLS-1$
		}

		public Boolean getKeyMigrationDeletePromptOption() {
			return Boolean.valueOf(preferences().getBoolean(KEY_MIGRATION_DELETE_PROMPT, true));
		}

		public void setKeyMigrationDeletePromptOption(Boolean option) {
			preferences().putBoolean(KEY_MIGRATION_DELETE_PROMPT, option.booleanValue());
		}

		public Boolean getKeyMigrationRenamePromptOption() {
			return Boolean.valueOf(preferences().getBoolean(KEY_MIGRATION_RENAME_PROMPT, true));
		}

		public void setKeyMigrationRenamePromptOption(Boolean option) {
			preferences().putBoolean(KEY_MIGRATION_RENAME_PROMPT, option.booleanValue());
		}
	};

	Boolean getKeyMigrationDeletePromptOption();

	void setKeyMigrationDeletePromptOption(Boolean option);

	Boolean getKeyMigrationRenamePromptOption();

	void setKeyMigrationRenamePromptOption(Boolean option);
}
