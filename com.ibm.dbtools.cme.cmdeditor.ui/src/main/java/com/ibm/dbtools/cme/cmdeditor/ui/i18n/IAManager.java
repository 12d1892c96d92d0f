/*
 * Holds the localized texts of the change command editor plug-in, one public static String per
 * message key. The static block makes NLS load the bundle named by BUNDLE_NAME when the class is
 * first used. NLS then assigns each key's text to the field of the same name, so every field must
 * stay public, static and non-final and be spelled exactly like its key.
 */
package com.ibm.dbtools.cme.cmdeditor.ui.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the change command editor plug-in.
 */
public class IAManager extends NLS {

    /**
     * Dotted base name of the messages properties file that sits in this package.
     */
    private static final String BUNDLE_NAME = "com.ibm.dbtools.cme.cmdeditor.ui.i18n.messages";//$NON-NLS-1$

    static {
        NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
    }

    public static String ApplyToModelActionDelegate_ParseErrorDialogTitle;

    public static String ChangeCommandEditor_CHECKING_CHG_CMDS;

    public static String ChangeCommandEditor_CalculateMarkers;

    public static String ChangeCommandEditor_ChangeManagerException;

    /**
     * The editor also uses this text as the id to store the comment action and to look it up for
     * the context menu, so translating it changes that id in both places.
     */
    public static String ChangeCommandEditor_CommentAction2;

    public static String ChangeCommandEditor_CommentError;

    public static String ChangeCommandEditor_CommentExceptionError;

    /**
     * Like the other Action2 texts, this doubles as the id under which the editor stores and finds
     * its action.
     */
    public static String ChangeCommandEditor_ContentAssistProposalAction2;

    public static String ChangeCommandEditor_ContentFormatProposalAction2;

    public static String ChangeCommandEditor_ConvertToChangeListJobJobTitle;

    public static String ChangeCommandEditor_ERROR_WERE_ENCOUNTERED_WHEN_PARSING;

    public static String ChangeCommandEditor_ErrorMessage;

    public static String ChangeCommandEditor_Exception;

    public static String ChangeCommandEditor_ExpectedText;

    public static String ChangeCommandEditor_FormatError;

    public static String ChangeCommandEditor_FormatExceptionError;

    /**
     * The editor binds this with two arguments: a single space, then the composed parser error
     * message.
     */
    public static String ChangeCommandEditor_IncorrectSyntaxError;

    public static String ChangeCommandEditor_JobCompletedMessage;

    public static String ChangeCommandEditor_POSSIBLE_PROBLEM_ON_PHYSICAL_OBJECT;

    public static String ChangeCommandEditor_ParserError;

    /**
     * The editor binds this with the error token's column and the change manager's formatted
     * message for that token.
     */
    public static String ChangeCommandEditor_ProblemMarkerMessage;

    public static String ChangeCommandEditor_SQLParserError;

    public static String ChangeCommandEditor_SourceText;

    /**
     * Bound with the text of the statement that failed to parse.
     */
    public static String ChangeCommandEditor_Statement;

    public static String ChangeCommandEditor_StatementTerminatorAction2;

    public static String ChangeCommandEditor_UnCommentAction2;

    public static String ChangeCommandEditor_UnCommentError;

    public static String ChangeCommandEditor_UnCommentExceptionError;

    public static String ChangeCommandInput_DefaultFileNameString;

    public static String ChangeCommandOutlinePage_Invalid;

    public static String ChangeCommandsWizardPage_OPTIONS_LABEL;

    public static String ChangeCommandsWizardPage_RefreshingProgress;

    public static String ChangeCommandsWizardPage_StopOnErrorOption;

    public static String ChangeCommandsWizardPage_WriteToLogOption;

    public static String DeltaModelSelectionPage_EndingPoint;

    public static String DeltaModelSelectionPage_StartingPoint;

    public static String EditCommandsWizardPage_NormalStatus;

    public static String EditCommandsWizardPage_ParseJobName;

    public static String SQLSetStatementTerminatorDialog_SET_STATEMENT_TERMINATOR;

    public static String SQLSetStatementTerminatorDialog_STATMENT_TERMINATOR;
}
