package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * This class create the text editor box in the form page. This class manages
 * creation of the label and text control for specified attributes. It also
 * handles the notifications required while editing the properties.
 * 
 * 
 */
public class FormEntry {
    // widgets
    private Label m_label;

    private Text m_text;

    // the value of the text control
    private String m_value;

    // the flag indicating that the text has changed
    private boolean m_dirty;
    
    /**
     * While true, text changes update the cached value but do not mark the entry dirty or tell the
     * listener.
     */
    boolean ignoreModify = false;

    private FormEntryListener m_listener;

    /**
     * Creates the FormEntry.
     * 
     * @param parent
     *            The parent composite.
     * @param toolkit
     *            The FormToolkit to create the label and text widgets.
     * @param labelText
     *            The text to use for the label.
     * @param textValue
     *            Not used; the text widget starts empty.
     */
    public FormEntry(Composite parent, FormToolkit toolkit, String labelText,
            String textValue) {
        this.createControl(parent, toolkit, labelText, SWT.SINGLE, textValue);
    }

    /**
     * Creates the controls for this FormEntry.
     * 
     * @param parent
     *            The parent composite.
     * @param toolkit
     *            The FormToolkit to create the control widgets.
     * @param labelText
     *            The text to use for the label.
     * @param style
     *            The style to use when creating the text widget.
     * @param textValue
     *            Not used; the text widget starts empty.
     */
    private void createControl(final Composite parent, FormToolkit toolkit,
            String labelText, int style, String textValue) {
        m_label = toolkit.createLabel(parent, labelText.trim());
        m_label.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
        // The text starts empty whatever value the constructor was given; setValue fills it.
        m_text = toolkit.createText(parent, "", style); //$NON-NLS-1$

        addListeners();
        fillIntoGrid(parent);
    }

    public void setEditable(boolean editable) {
        m_text.setEditable(editable);
    }

    /**
     * This method creates layout information for controls supplied. Currently
     * it knows how to deal with GridLayout or TableWrapLayout.
     * 
     * @param parent
     */
    private void fillIntoGrid(Composite parent) {
        Layout layout = parent.getLayout();
        if (layout instanceof GridLayout) {
            int span = ((GridLayout) layout).numColumns;
            GridData gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
            m_label.setLayoutData(gd);
            // The label takes one column and the text the rest; with a two-column grid the text
            // spans one column and grabs the spare width.
            int tspan = span - 1;
            gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            gd.horizontalSpan = tspan;
            gd.grabExcessHorizontalSpace = (tspan == 1);
            // A small width hint keeps a long value from widening the whole form; the text still
            // fills its cell.
            gd.widthHint = 10;
            m_text.setLayoutData(gd);
        } else if (layout instanceof TableWrapLayout) {
            int span = ((TableWrapLayout) layout).numColumns;
            TableWrapData td = new TableWrapData();
            // These are TableWrapData constants for alignment and fill style.
            td.valign = TableWrapData.MIDDLE;
            m_label.setLayoutData(td);
            int tspan = span - 1;
            td = new TableWrapData(TableWrapData.FILL_GRAB);
            td.colspan = tspan;
            td.grabHorizontal = (tspan == 1);
            m_text.setLayoutData(td);
        }

    }

    /**
     * @param listener
     */
    public void setFormEntryListener(FormEntryListener listener) {
        m_listener = listener;
    }

    /**
     * Add the listener to the text widget.
     */
    private void addListeners() {
        m_text.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                editOccured(e);
            }
        });
        m_text.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                // Losing focus commits pending edits, so the listener sees the value without an
                // explicit commit call.
                if (m_dirty)
                    commit();
            }
        });
        m_text.getAccessible().addAccessibleListener(new AccessibleListener () {
        	public void getName(AccessibleEvent e) {
				// Screen readers hear the label together with the current text.
				e.result = NLS.bind(IAManager.FormEntry_VALUEOF_ENTRY,
						new Object[] { m_label.getText(), m_text.getText() });
			}

			public void getHelp(AccessibleEvent e) {
			}

			public void getKeyboardShortcut(AccessibleEvent e) {
			}

			public void getDescription(AccessibleEvent e) {
			}
        });
    }

    /**
     * The modified property used in FormEntry
     */
    public void commit() {
        if (m_dirty) {
            m_value = m_text.getText();
            // An empty text is committed as null, while setValue stores an empty string, so
            // callers must handle both.
            if (m_value.length() == 0)
                m_value = null;
            if (m_listener != null)
                m_listener.textValueChanged(this);
        }
        // Cleared even when nothing was dirty, so a second commit never notifies twice.
        m_dirty = false;
    }

    /**
     * Resets the FormEntry.
     */
    public void cancelEdit() {
        m_dirty = false;
    }

    /**
     * Records an edit of the text and marks it as needing to be saved,
     * unless modify notifications are being ignored.
     * 
     * @param e
     *            The modify event of the text widget.
     */
    private void editOccured(ModifyEvent e) {
    	// The cached value follows every change, even when notification is being ignored.
    	m_value = m_text.getText();
    	if (ignoreModify) return;
        m_dirty = true;
        if (m_listener != null)
            m_listener.editOcurred();
    }

    /**
     * Gets the Text widget for this FormEntry.
     * 
     * @return the Text widget.
     */
    public Text getText() {
        return m_text;
    }

    /**
     * Gets the Text value for the Text widget.
     * 
     * @return the Text value.
     */
    public String getValue() {
        return m_value;
    }

    /**
     * Returns if the text has been edited and need to be saved.
     * 
     * @return the dirty flag.
     */
    public boolean isDirty() {
        return m_dirty;
    }

    /**
     * Sets the text of the FormEntry.
     * 
     * @param value
     *            The String for the Text Widget.
     */
    public void setValue(String value) {
        if (m_text != null)
        	m_text.setText(value != null ? value : ""); // $NON-NLS-1$
        m_value = value != null ? value : "";
    }

    /**
     * Sets the text of the FormEntry and optionally suppress notification
     * 
     * @param value
     *            The String for the Text Widget.
     */
    public void setValue(String value, boolean blockNotification) {
    	// The flag is reset after the call, but not if setValue throws, which would leave later
    	// edits unnoticed.
    	ignoreModify = blockNotification;
        setValue(value);
        ignoreModify = false;
    }
    
    /**
     * @return the copyright statement
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }   
}
