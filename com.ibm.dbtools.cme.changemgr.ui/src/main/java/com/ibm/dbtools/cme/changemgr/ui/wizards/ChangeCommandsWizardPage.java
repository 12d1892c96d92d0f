package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.db.parsers.db2.luw.LuwParserRuntimeException;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.wizards.annotation.AnnotatedSourceViewer;

import java.io.StringReader;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class ChangeCommandsWizardPage extends WizardPage {
	protected AnnotatedSourceViewer m_viewer;
	protected ChangeList m_changelist;
	protected char m_terminator;
	protected ChangeCommandsWizardPage.RefreshJob m_refresher;
	protected boolean m_editable = false;
	protected int m_style;
	private Button m_buttonStopIfError;
	private boolean m_stopIfError;
	private Button m_logChangesBox;
	private Text m_logFilenameTxt;
	private String m_logFilename;
	private boolean m_showDeploymentOptions;

	/**
	 * Create a blank change commands wizard page
	 */
	public ChangeCommandsWizardPage(String p_pageName, ChangeList p_changelist, boolean p_showDeploymentOptions) {
		super(p_pageName);
		m_changelist = p_changelist;
		// The terminator starts as the parser plugin default, and reparse uses this field as
		// well.
		m_terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
		// The page starts incomplete; only determinePageComplete, called after a successful
		// reparse, marks it complete.
		setPageComplete(false);
		
		m_style = (SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		
		m_showDeploymentOptions = p_showDeploymentOptions;
	}

	public void createControl(Composite p_parent) {
		initializeDialogUnits(p_parent);

		Composite composite = new Composite(p_parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		composite.setFont(p_parent.getFont());

		composite.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = "Recreate object";
			}
		});

		createSourceViewer(composite);
		// The options group is built only when requested, so the option accessors that use its
		// widgets need it to exist.
		if (m_showDeploymentOptions) {
			createOptions(composite);
		}

		composite.pack();

		setControl(composite);
	}

	private void createSourceViewer(Composite composite) {
		m_viewer = new AnnotatedSourceViewer(this, composite, m_style);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;

		gd.heightHint = 350;
		m_viewer.getControl().setLayoutData(gd);
		m_viewer.setEditable(m_editable);
		m_viewer.configureDocument();

		fillInChangeCommands(m_changelist);

		// The refresher and text listener exist only when the page was editable at control
		// creation, so setEditable must be called before createControl to take effect.
		if (m_editable) {
			// create the job that we'll be using when re-parsing
			m_refresher = new RefreshJob(IAManager.getString("EditCommandsWizardPage.ParseJobName")); //$NON-NLS-1$

			// add a text listener to continually re-parse the new stuff
			m_viewer.addTextListener(new ITextListener() {
				public void textChanged(TextEvent p_event) {
					// Every edit marks the page incomplete at once; it becomes complete again only
					// after the delayed reparse succeeds.
					setPageComplete(false);
					ChangeCommandsWizardPage.this.refresh();
				}
			});
		}
	}

	private void createOptions(Composite p_composite) {
		Group optGroup = new Group(p_composite, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = false;
		optGroup.setLayoutData(gd);

		optGroup.setLayout(new GridLayout(2, false));
		
		m_buttonStopIfError = new Button(optGroup, SWT.CHECK);
		gd = new GridData();
		gd.horizontalSpan=2;
		m_buttonStopIfError.setLayoutData(gd);
		m_buttonStopIfError.setText(IAManager.getString("ChangeCommandsWizardPage.StopOnErrorOption")); //$NON-NLS-1$
		// The checkbox reflects any value set through setStepIfError before the options were
		// created.
		m_buttonStopIfError.setSelection(m_stopIfError);
		m_buttonStopIfError.addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						m_stopIfError = m_buttonStopIfError.getSelection();
					}
				});

		// log to file option, off by default
		m_logChangesBox = new Button(optGroup, SWT.CHECK);
		m_logChangesBox.setSelection(false);
		m_logChangesBox.setText(IAManager.getString("ChangeCommandsWizardPage.WriteToLogOption")); //$NON-NLS-1$
		m_logChangesBox.addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						if (m_logChangesBox.getSelection()) {
							// user wants to log changes, so make sure that the filename box is enabled
							m_logFilenameTxt.setEnabled(true);
						}
						else {
							// user doesn't want to log changes, so make sure that the filename box isn't enabled
							m_logFilenameTxt.setEnabled(false);
						}
					}
				});

		m_logFilenameTxt = new Text(optGroup, SWT.BORDER);
		// The filename field starts disabled to match the log checkbox, which starts unchecked.
		m_logFilenameTxt.setEnabled(false);
		m_logFilenameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The initial text comes from any filename set before the control was built, with null
		// shown as empty.
		String filename = getLogFilename();
		m_logFilenameTxt.setText(filename != null ? filename : ""); //$NON-NLS-1$
		// remember the log filename as it is typed
		m_logFilenameTxt.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// The filename is stored on key release, so text entered without a key event (such
				// as a paste by mouse) is not captured until the next key is released.
				setErrorMessage(null);
				setLogFilename(m_logFilenameTxt.getText());
			}
		});
	}

	public void setLogFilename(String p_logFilename) {
		m_logFilename = p_logFilename;
	}

	public String getLogFilename() {
		return m_logFilename;
	}

	public boolean isStopIfError() {
		return m_stopIfError;
	}

	public void setStepIfError(boolean p_shouldStop) {
		m_stopIfError = p_shouldStop;
	}

	/**
	 * Relies on m_logChangesBox, which exists only when deployment options were shown.
	 */
	public boolean isLogging() {
		// sanity check - we need to know whether or not the user has selected the log option
		// if so, do they possess a suitable filename.
		if (m_logChangesBox.getSelection() &&
		   (m_logFilename != null) &&
		   !("".equals(m_logFilename.trim()))) {
			return true;
		}
		return false;
	}

	public void fillInChangeCommands(ChangeList p_changelist) {
		getWizard();
		StringBuffer buf = new StringBuffer();
		// Each command is followed by the statement terminator and the platform line separator,
		// for example ";" plus "\n" gives "CMD1;\nCMD2;\n".
		String strEnd = new StringBuffer(String.valueOf(getStatementTerminator())).append(System.getProperty("line.separator")).toString(); //$NON-NLS-1$
		// A null or empty list leaves the viewer with an empty document.
		if ((p_changelist != null) && (p_changelist.size() > 0)) {
			Iterator iter = p_changelist.iterator();
			while (iter.hasNext()) {
				String strCmd = ((ChangeCommand) iter.next()).toString();
				buf.append(strCmd);
				buf.append(strEnd);
			}
			m_viewer.setDocumentText(buf.toString());
		} else {
			m_viewer.setDocumentText(""); //$NON-NLS-1$
		}
	}

	public void setStatementTerminator(char p_term) {
		m_terminator = p_term;
	}

	public char getStatementTerminator() {
		return m_terminator;
	}

	/**
	 * Handles a request to refresh the field.
	 */
	protected void refresh() {
		// Every change schedules the job; a change made while the job is running makes it run
		// again after it ends, so reparse always reads the latest document.
		if (m_refresher != null) {
			m_refresher.schedule(1000);
		}
	}

	/**
	 * Gets the change commands in the text viewer. This viewer may be readonly or not
	 * 
	 * @return ChangeList
	 */
	public ChangeList getChangeCommands() {
		return m_changelist;
	}

	/**
	 * Check to see whether or not the page is editable
	 * 
	 * @return
	 */
	public boolean isEditable() {
		return m_editable;
	}

	/**
	 * Sets the editability of the page
	 * 
	 * @param p_editable
	 */
	public void setEditable(boolean p_editable) {
		m_editable = p_editable;
	}

	/**
	 * Sets the underlying TextViewer style
	 * 
	 * @param p_style
	 */
	public void setStyle(int p_style) {
		m_style = p_style;
	}

	/**
	 * Checks what the current TextViewer style is
	 * 
	 * @return
	 */
	public int getStyle() {
		return m_style;
	}

	/**
	 * Determine whether or not the page can be completed.
	 */
	public void determinePageComplete() {
		// Subclasses may override this to add their own checks after a successful parse.
		setPageComplete(true);
	}

	/**
	 * Reparse the user-entered text as it is being entered.
	 */
	protected void reparse() {
		StringReader rdr = new StringReader(m_viewer.getDocument().get());
		try {
			ChangeList result = ChgMgrUiPlugin.getDefault().getChangeManager().toChangeList(null, rdr, IAManager.getString("EditCommandsWizardPage.CommandSourceIdentifier"), //$NON-NLS-1$
					getStatementTerminator(), new NullProgressMonitor());

			// TODO Examine the parse tree. Do we have invalid info like comments that
			// don't start from the beginning?

			m_changelist = result;

			// process the results
			getControl().getDisplay().asyncExec(new Runnable() {
				public void run() {
					setErrorMessage(null);
					determinePageComplete();
					m_viewer.clearAnnotation();
				}
			});
		} catch (final com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException e) {
			// TODO Do something real here. Why did we get an exception?
			m_changelist = new ChangeList();
			getControl().getDisplay().asyncExec(new Runnable() {
				public void run() {
					setErrorMessage(IAManager.getString("ApplyToModelActionDelegate.ParseErrorDialogTitle")); //$NON-NLS-1$
					setPageComplete(false);
					m_viewer.displayAnnotation(e);
				}
			});
		} catch (final LuwParserRuntimeException e) {
			// TODO Do something real here. Why did we get an exception?
			m_changelist = new ChangeList();
			getControl().getDisplay().asyncExec(new Runnable() {
				public void run() {
					setErrorMessage(IAManager.getString("ApplyToModelActionDelegate.ParseErrorDialogTitle")); //$NON-NLS-1$
					setPageComplete(false);
					m_viewer.displayAnnotation(e);
				}
			});
		} 
	}

	/**
	 * Very small background job that is in charge of refreshing the commands on the page.
	 * 
	 */
	public class RefreshJob extends Job {
		RefreshJob(String p_name) {
			super(p_name);
		}

		/**
		 * Any exception escaping reparse is turned into an ERROR status so the job framework
		 * reports it instead of failing silently.
		 */
		public IStatus run(IProgressMonitor p_monitor) {
			try {
				reparse();
				return new Status(IStatus.OK, ChgMgrUiPlugin.ID, 0, IAManager.getString("EditCommandsWizardPage.NormalStatus"), null); //$NON-NLS-1$
			} catch (Exception e) {
				String message = e.getMessage();
				if (message == null) {
					// fall back to the exception's string when it has no detail message
					message = e.toString();
				}
				return new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, message, e);
			}
		}
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. All Rights Reserved.";
	}
}
