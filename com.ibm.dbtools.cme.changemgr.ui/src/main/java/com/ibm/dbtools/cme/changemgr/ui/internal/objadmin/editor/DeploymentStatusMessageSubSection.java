/*
 * Builds and updates a panel of deployment status messages inside an Eclipse Forms editor page.
 * createControl creates a hidden title label, a hidden link to the SQL results view and a FormText
 * widget. addMessage and createDeployedStatusMsg pass MessageItem objects to setLastMessage, which
 * keeps the previous item only when the new one is red. setMessagesText renders the kept items as
 * FormText markup through getMessages and displayMessage, moving to the UI thread when needed. A
 * failed return code stops all further rendering until reset is called, and SQLCODE links in error
 * text open an info center page in a browser.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import com.ibm.datatools.adm.ui.internal.i18n.IconManager;
import com.ibm.datatools.changecmd.core.pref.InfoCenterLocationDetails;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.ScrolledFormText;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Implements the message section of the change management editor. Displays
 * messages related to deployment
 */
public class DeploymentStatusMessageSubSection {
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-X85 "
                + "\u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. "
                + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
                + "Contract with Example Corp.";
    }

    /**
     * FormText container that parses the markup built by getMessages; created in createControl and
     * read by setMessagesText.
     */
    private ScrolledFormText messagesText;

    /**
     * Code text returned by the info center provider for the last linked SQLCODE; cleared before
     * each render and on reset.
     */
    private String SQLCODE = null;

    /**
     * Current message.
     */
    private MessageItem lastMessage;

    /**
     * Message previous to the current message. It is kept when the current
     * message is an error, so that both messages are shown and the SQLCODE
     * can be highlighted.
     */
    private MessageItem msgPrevToLast;

    /**
     * Supplies the connection whose database version and product select the info center pages.
     */
    private final ChangeManagementEditor editor;

    /**
     * Image keys registered with FormText in createControl and placed in each list item's value
     * attribute by getImage.
     */
    private static final String WARNING_STR = "warning"; //$NON-NLS-1$

    private static final String RUNNING_STR = "running"; //$NON-NLS-1$

    private static final String ERROR_STR = "error"; //$NON-NLS-1$

    private static final String CHECKMARK_STR = "checkmark"; //$NON-NLS-1$

    /**
     * An empty P_START_TAG/P_END_TAG pair is appended before items as a blank spacer paragraph.
     */
    private static final String P_START_TAG = "<p>"; //$NON-NLS-1$

    private static final String P_END_TAG = "</p>"; //$NON-NLS-1$

    /**
     * Left open: callers append the image key, then the closing quote and '>'.
     */
    private static final String LI_START_TAG = "<li style=\"image\" value=\""; //$NON-NLS-1$

    private static final String LI_END_TAG = "</li>"; //$NON-NLS-1$

    private static final String B_START_TAG = "<b>"; //$NON-NLS-1$

    private static final String B_END_TAG = "</b>"; //$NON-NLS-1$

    /**
     * The href is empty because the hyperlink listener reads the link label (the SQLCODE text),
     * not the href.
     */
    private static final String A_START_TAG = "<a href=\"\">"; //$NON-NLS-1$

    private static final String A_END_TAG = "</a>"; //$NON-NLS-1$

    /**
     * Colour keys only classify messages: red marks a failure, green a warning or cancellation,
     * black is the default.
     */
    private final String RED_COLOR_KEY = "red"; //$NON-NLS-1$

    private final String GREEN_COLOR_KEY = "green"; //$NON-NLS-1$

    private final String BLACK_COLOR_KEY = "black"; //$NON-NLS-1$
    
    /**
     * Set when a command returns code 2; while true, setMessagesText renders nothing until reset
     * clears it.
     */
    private boolean executionFailed = false;

    /**
     * Opens the SQL results view; stays hidden until the first non-empty render.
     */
    private ImageHyperlink detailsLink;

    /**
     * Cached on first use by getInfoCenterLocationProvider; reset does not clear it.
     */
    private InfoCenterLocationDetails infoCenterProvider;

    /**
     * Bold section title, hidden until the first non-empty render.
     */
    private Label lbl;

    /**
     * Only stores the editor; no widgets exist until createControl runs.
     */
    public DeploymentStatusMessageSubSection(ChangeManagementEditor cme) {
        super();
        editor = cme;
    }

    /**
     * Creates the controls of the message section.
     * 
     * @param toolkit
     * @param composite
     * @param refControlForPos
     */
    public void createControl(FormToolkit toolkit, Composite composite,
            Group refControlForPos) {

        ScrolledForm scrolledForm = toolkit.createScrolledForm(composite);

        // Two columns so the title, link and text can each span the full width with colspan 2.
        TableWrapLayout twlForm = new TableWrapLayout();
        twlForm.numColumns = 2;
        scrolledForm.getBody().setLayout(twlForm);
        // Arguments are align, valign, rowspan 1 and colspan 3; maxWidth caps the form at 300
        // pixels.
        TableWrapData tableWrapData = new TableWrapData(TableWrapData.FILL,
                TableWrapData.FILL, 1, 3);
        tableWrapData.maxWidth = 300;
        scrolledForm.setLayoutData(tableWrapData);

        lbl = toolkit.createLabel(scrolledForm.getBody(),
                IAManager.DeploymentStatusMessageSubSection_MESSAGES_SECTION_TITLE);
        lbl.setFont(JFaceResources.getFontRegistry().getBold(
                JFaceResources.DEFAULT_FONT));
        TableWrapData td = new TableWrapData(TableWrapData.LEFT);
        td.colspan = 2;
        lbl.setLayoutData(td);
        lbl.setVisible(false);
        
        // The listener shows the results view by its ID in the active page; a PartInitException is
        // logged rather than rethrown.
        detailsLink = toolkit.createImageHyperlink(scrolledForm.getBody(), SWT.WRAP);
        detailsLink.addHyperlinkListener(new HyperlinkAdapter(){
            public void linkActivated(HyperlinkEvent e) {
                try {
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.eclipse.datatools.sqltools.result.resultView"); //$NON-NLS-1$
                } catch (PartInitException e1) {
                    ChgMgrUiPlugin.log(e1);
                }                
            }
        });
        detailsLink.setText(IAManager.DeploymentStatusMessageSubSection_SHOW_IN_SQL_RESULTS_VIEW);
        detailsLink.setToolTipText(IAManager.MessagesSection_DETAILS_TOOL_TIP);
        td = new TableWrapData();
        td.colspan = 2;
        detailsLink.setLayoutData(td);
        detailsLink.setVisible(false);
        
        messagesText = new ScrolledFormText(scrolledForm.getBody(), true);
        messagesText.setBackground(scrolledForm.getBackground());
        td = new TableWrapData(TableWrapData.FILL_GRAB);
        td.grabVertical = true;
        td.grabHorizontal = true;
        td.colspan = 2;
        // Gives the text area a preferred height of 100 pixels while still grabbing extra space.
        td.heightHint = 100;
        messagesText.setLayoutData(td);
        messagesText.setFont(JFaceResources.getFontRegistry().get(
                JFaceResources.DEFAULT_FONT));
        FormText formText = messagesText.getFormText();
        // Whitespace is kept as written so the seven spaces between status and message in
        // displayMessage survive.
        formText.setWhitespaceNormalized(false);
        formText.setParagraphsSeparated(true);
        // Registers each icon under the key that getImage returns, so a list item's value
        // attribute selects it.
        formText.setImage(ERROR_STR, IconManager
                .getImage("platform:/plugin/com.ibm.datatools.adm.ui/icons/error.gif")); //$NON-NLS-1$ 
        formText.setImage(DeploymentStatusMessageSubSection.WARNING_STR,
                IconManager.getImage("platform:/plugin/com.ibm.datatools.adm.ui/icons/Warning.gif")); //$NON-NLS-1$ 
        formText.setImage(DeploymentStatusMessageSubSection.RUNNING_STR,
                IconManager.getImage("platform:/plugin/com.ibm.datatools.adm.ui/icons/running_cmd.gif")); //$NON-NLS-1$ 
        formText.setImage(DeploymentStatusMessageSubSection.CHECKMARK_STR,
                IconManager.getImage("platform:/plugin/com.ibm.datatools.adm.ui/icons/CheckMark.gif")); //$NON-NLS-1$
        formText.addHyperlinkListener(new HyperlinkAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.ui.forms.events.IHyperlinkListener#linkActivated(org.eclipse.ui.forms.events.HyperlinkEvent)
             */
            public void linkActivated(HyperlinkEvent e) {

                // A link without label text carries no code to look up.
                if (e.getLabel() == null)
                    return;

                // The label is the SQLCODE text placed in the anchor by displayMessage; with the
                // database version it yields the page URL.
                String urlstr = getInfoCenterLocationProvider()
                        .getErrorPageInfoCenter(
                                editor.getConnectionInfo()
                                        .getDatabaseDefinition().getVersion(),
                                e.getLabel());
                if (!urlstr.startsWith("http://")) //$NON-NLS-1$
                    return;
                try {
                    URL url = new URL(urlstr);

                    // Opens the URL in a workbench browser identified by this fixed ID.
                    PlatformUI
                            .getWorkbench()
                            .getBrowserSupport()
                            .createBrowser(
                                    "com.ibm.dbtools.cme.changemgr.ui.objadmin.browse.db.manuals") //$NON-NLS-1$
                            .openURL(url);
                } catch (MalformedURLException e1) {
                    ChgMgrUiPlugin.log(e1);
                } catch (PartInitException e2) {
                    ChgMgrUiPlugin.log(e2);
                } catch (Throwable e2) {
                    // Catches the case where a required plug-in is not present.
                    ChgMgrUiPlugin.log(e2);
                }
            }
        });

    }

    /**
     * Returns an empty string when there is no message. Otherwise the previous item, kept only
     * when the last one is red, is rendered before the last item.
     */
    private String getMessages() {

        if (lastMessage == null)
            return ""; //$NON-NLS-1$

        StringBuffer buff = new StringBuffer();

        MessageItem m = lastMessage;
        
        if(msgPrevToLast != null){
            displayMessage(buff, msgPrevToLast);
        }
        
        displayMessage(buff, m);

        return buff.toString();
    }

    /**
     * Three cases. With no message text, a bold status list item is written if a status exists.
     * With text and status, a spacer then an item holding icon, bold status and escaped text is
     * written. With text but no status, output appears only for red items; any other colour
     * appends nothing.
     */
    private void displayMessage(StringBuffer buff, MessageItem m) {
        String colorkey = m.getMessageColorKey();

        if (m.getMessage() == null) {
            // If message is not set, show only the status of the current
            // statement
            if (m.getStatus() != null) {
                buff.append(LI_START_TAG)
                        .append(getImage(colorkey, m.getStatus()))
                        .append("\" >"); //$NON-NLS-1$
                buff.append(B_START_TAG).append(m.getStatus()).append(B_END_TAG);
                buff.append(LI_END_TAG);
            }
        } else {
            if (m.getStatus() != null) {
                // Status with icon, followed by the message text
                buff.append(P_START_TAG);
                buff.append(P_END_TAG);
                buff.append(LI_START_TAG)
                        .append(getImage(colorkey, m.getStatus()))
                        .append("\" >"); //$NON-NLS-1$
                buff.append(B_START_TAG).append(m.getStatus()).append(B_END_TAG);
                buff.append("       "); //$NON-NLS-1$

                String message = m.getMessage();
                buff.append(getMessageAfterHandlingSpecialXMLChars(message));
                buff.append(LI_END_TAG);

            } else {
                // Error message without status: link the SQLCODE if present
                if (m.getMessageColorKey() == RED_COLOR_KEY) {
                    String msg = m.getMessage();
                    // The search runs on an upper-case copy so "sqlcode=" also matches, and its
                    // indexes are then applied to the original text at the substring call.
                    msg = msg.toUpperCase();
                    buff.append(P_START_TAG);
                    buff.append(P_END_TAG);
                    buff.append(P_START_TAG);

                    if (msg.indexOf("SQLCODE=") >= 0) //$NON-NLS-1$ 
                    {
                        // Example: "DB2 SQL Error: SQLCODE=-204, SQLSTATE=42704" finds "SQLCODE="
                        // at 15, so the code starts at 23 and the comma at 27 gives "-204".
                        int errCodeStartIdx = msg.indexOf("SQLCODE=") //$NON-NLS-1$
                                + "SQLCODE=".length(); //$NON-NLS-1$ 
                        int errCodeEndIdx = msg.indexOf(",", errCodeStartIdx); //$NON-NLS-1$ 
                        // Without a comma the code ends at the next space; with neither, the end
                        // stays -1 and no link is written.
                        if(errCodeEndIdx == -1)
                            errCodeEndIdx = msg.indexOf(" ", errCodeStartIdx); //$NON-NLS-1$ 

                        // Requires a non-empty code between "SQLCODE=" and its terminator.
                        if (errCodeStartIdx >= 0 && errCodeEndIdx > errCodeStartIdx) {
                            String errCode = m.getMessage().substring(
                                    errCodeStartIdx, errCodeEndIdx);

                            // The provider's text for the code becomes the anchor label that
                            // linkActivated later passes back to getErrorPageInfoCenter.
                            SQLCODE = getInfoCenterLocationProvider()
                                    .getSQLCode(errCode);

                            buff.append(A_START_TAG).append(SQLCODE).append(
                                    A_END_TAG).append("   -   "); //$NON-NLS-1$
                        }
                    }

                    // The full escaped message follows the link in the same paragraph.
                    buff.append(getMessageAfterHandlingSpecialXMLChars(m.getMessage()));
                    buff.append(P_END_TAG);
                }
            }
        }

    }

    /**
     * Escapes text so FormText can parse it as markup. '&' is replaced first; otherwise the '&' of
     * "&lt;" would become "&amp;lt;". Example: "a<b & c" becomes "a&lt;b &amp; c".
     */
    private String getMessageAfterHandlingSpecialXMLChars(String message) {
        String updatedMsg = message.replaceAll("&", "&amp;"); //$NON-NLS-1$ //$NON-NLS-2$
        updatedMsg = updatedMsg.replaceAll(">", "&gt;");       //$NON-NLS-1$//$NON-NLS-2$ 
        updatedMsg = updatedMsg.replaceAll("<", "&lt;");      //$NON-NLS-1$ //$NON-NLS-2$
        updatedMsg = updatedMsg.replaceAll("\"", "&quot;");  //$NON-NLS-1$ //$NON-NLS-2$
        updatedMsg = updatedMsg.replaceAll("'", "&#39;");   //$NON-NLS-1$ //$NON-NLS-2$
        return updatedMsg;
    }

    private InfoCenterLocationDetails getInfoCenterLocationProvider() {
        // Looked up once from the database product of the editor's connection and reused for every
        // later lookup.
        if (infoCenterProvider == null) {
            infoCenterProvider = InfoCenterLocationDetails
                    .getInfoCenterProvider(editor.getConnectionInfo()
                            .getDatabaseDefinition().getProduct());
        }

        return infoCenterProvider;

    }

    /**
     * Red maps to the error icon and green to the warning icon, so warnings and cancellations
     * share one icon. Other items show the running icon when the status is the running text, else
     * a checkmark. Callers pass only non-null status values.
     */
    private String getImage(String colorkey, String status) {
        if (colorkey.equals(RED_COLOR_KEY))
            return ERROR_STR;
        else if (colorkey.equals(GREEN_COLOR_KEY))
            return WARNING_STR;
        else if (status.equals(IAManager.DeploymentStatusMessageSubSection_RUNNING_STR))
            return RUNNING_STR;
        else
            return CHECKMARK_STR;
    }

    private void setMessagesText() {
        // After a failure the displayed text is frozen so the error stays visible.
        if(executionFailed)
            return;
        SQLCODE = null;
        final String statusMsg = getMessages();

        // With no markup it returns before touching the widgets.
        if (statusMsg == null || statusMsg.trim().equals(""))
            return; //$NON-NLS-1$

        // Display.getCurrent is null off the UI thread, so the default display is used instead.
        Display display = Display.getCurrent();
        if (display == null) {
            display = Display.getDefault();
        }

        // Off the UI thread the update is posted with asyncExec. The Thread object serves only as
        // a Runnable and is never started, and it renders the markup captured in statusMsg at call
        // time.
        if (display != null && display.getThread() != Thread.currentThread()) {
            // The label and the details link stay hidden until the first message text is shown.
            display.asyncExec(new Thread() {
                public void run() {
                    messagesText.setText(statusMsg);
                    lbl.setVisible(true);
                    detailsLink.setVisible(true);
                }
            });
        } else {
            messagesText.setText(statusMsg);
            lbl.setVisible(true);
            detailsLink.setVisible(true);
        }
    }

    /**
     * Clears messages. Call this method before starting any action on SQL
     * scripts.
     */
    public void reset() {
        // With no message left, setMessagesText returns early and leaves the widgets untouched.
        executionFailed = false;
        lastMessage = null;
        msgPrevToLast = null;
        SQLCODE = null;
        setMessagesText();
    }

    /**
     * A red item keeps its predecessor so both show. For example, after a code 2 result the failed
     * status line appears above the error text. Any other colour drops the predecessor so only the
     * newest item shows.
     */
    private void setLastMessage(MessageItem msg) {
        if(msg.getMessageColorKey().equals(RED_COLOR_KEY))
            msgPrevToLast = lastMessage;
        else
            msgPrevToLast = null;
        lastMessage = msg;
        // Renders at once unless a failure has frozen the display.
        setMessagesText();
    }

    /**
     * The message item contains the message's status and text.
     */
    class MessageItem {
        /**
         * Message text shown after the status
         */
        String message; // not null

        /**
         * If null, message will not be preceded by an icon and the status
         */
        String status; // nullable

        /**
         * Null stands for black; getMessageColorKey substitutes BLACK_COLOR_KEY, so callers never
         * receive null.
         */
        private String msgColorKey; // null - default to black

        static final int MAX_MESSAGE_SIZE = 256;

        /**
         * The message must be non-null, because restrictSize calls trim on it.
         */
        MessageItem(String s, String msg) {
            status = s;
            message = restrictSize(msg);
        }

        public String getMessageColorKey() {
            return msgColorKey == null ? BLACK_COLOR_KEY : msgColorKey;
        }

        public void setMessageColorKey(String colorKey) {
            msgColorKey = colorKey;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String s) {
            status = s;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String msg) {
            message = restrictSize(msg);
        }

        /**
         * Trims the message and cuts it to at most MAX_MESSAGE_SIZE characters.
         */
        public String restrictSize(String msg) {
            // Whitespace is trimmed before measuring. For example, a 300-character message keeps
            // its first 256 characters plus "...", giving 259.
            String trimmed = msg.trim();
            if (trimmed.length() > MAX_MESSAGE_SIZE)
                trimmed = trimmed.substring(0, MAX_MESSAGE_SIZE) + "..."; //$NON-NLS-1$
            return trimmed;
        }

    }

    /**
     * New items are black, so each call replaces the current item and drops any kept predecessor.
     */
    public void addMessage(String status, String msg) {
        MessageItem m = new MessageItem(status, msg);
        setLastMessage(m);
    }

    /**
     * Sets the status of the last message from the result of a command. On
     * error the command output is added as a new message and further updates
     * are stopped.
     * 
     * @return the count of deployed commands, incremented on success
     */
    public int createDeployedStatusMsg(ChangeCommandResult p_result, int cmdCount) {
        // With no current message nothing changes and cmdCount is returned as given.
        MessageItem currentMsg = lastMessage;
        if (currentMsg != null) {
            Object o = p_result.getResult();
            String out = o.toString();
            // The text after "out=" is kept, 4 being that marker's length. Without the marker the
            // whole result string is used, e.g. "rc=2 out=SQL0204N" gives "SQL0204N".
            int index = out.indexOf("out="); //$NON-NLS-1$
            if (index != -1)
                index += 4;
            else
                index = 0;
            out = out.substring(index);

            // Codes 0 (success, black) and 1 (warnings, green) increment the count. Code 4
            // (canceled, green) does not. Code 2 marks the item failed and adds the output as a
            // red item. Other codes leave the item unchanged and only re-render.
            switch (p_result.getReturnCode()) {
            case 0:
                currentMsg.setStatus(IAManager.DeploymentStatusMessageSubSection_SUCCESSFUL_STR);
                currentMsg.setMessageColorKey(BLACK_COLOR_KEY);
                cmdCount++;
                break;
            case 4:
                currentMsg.setStatus(IAManager.DeploymentStatusMessageSubSection_CANCELED_STR);
                currentMsg.setMessageColorKey(GREEN_COLOR_KEY);
                break;
            case 1:
                currentMsg.setStatus(IAManager.DeploymentStatusMessageSubSection_WARNINGS_STR);
                currentMsg.setMessageColorKey(GREEN_COLOR_KEY);
                cmdCount++;
                break;
            case 2:
                currentMsg.setStatus(IAManager.DeploymentStatusMessageSubSection_FAILED_STR);
                currentMsg.setMessageColorKey(RED_COLOR_KEY);
                MessageItem newMsgItem = new MessageItem(null, out);
                newMsgItem.setMessageColorKey(RED_COLOR_KEY);
                // The red item is rendered here before executionFailed is set; setting the flag
                // first would suppress the error text.
                setLastMessage(newMsgItem);
                executionFailed = true;
                break;

            }
            // For code 2 this call renders nothing because executionFailed is already set.
            setMessagesText();
        }
        return cmdCount;
    }
}
