package com.ibm.etools.subuilder.core.ui.dialogs;

import com.ibm.etools.rlogic.RLDBConnection;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/*
 * Stand-in (stubs/) for the z/OS build options dialog of the old workbench's routine builder
 * (com.ibm.etools.subuilder.core.ui.dialogs), which is not served. It shows each option of the
 * table it is given (a check box for yes/no options, a field for the others) and writes the
 * edited values back into the table when closed with OK.
 */
public class SpDialogOptions390 extends Dialog {
	private static final String COLLECTION_ID = "ADVOPTS_COLLECTIONID"; //$NON-NLS-1$
	private final Hashtable options;
	private final List<Object[]> fields = new ArrayList<Object[]>();

	public SpDialogOptions390(Control parent, Hashtable options, RLDBConnection connection, String language, boolean isStatic,
			boolean readOnly) {
		super(parent.getShell());
		this.options = options;
	}

	public void setPackage(String collectionId) {
		options.put(COLLECTION_ID, collectionId);
	}

	public void setStatic(boolean isStatic) {
	}

	protected Control createDialogArea(Composite parent) {
		Composite c = (Composite) super.createDialogArea(parent);
		c.setLayout(new GridLayout(2, false));
		for (Object key : new TreeSet(options.keySet())) {
			Object value = options.get(key);
			new Label(c, SWT.NONE).setText(String.valueOf(key));
			Control field;
			if (value instanceof Boolean) {
				Button b = new Button(c, SWT.CHECK);
				b.setSelection(((Boolean) value).booleanValue());
				field = b;
			} else {
				Text t = new Text(c, SWT.SINGLE | SWT.BORDER);
				t.setText(value == null ? "" : String.valueOf(value)); //$NON-NLS-1$
				t.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				field = t;
			}
			fields.add(new Object[] { key, field });
		}
		return c;
	}

	protected void okPressed() {
		for (Object[] f : fields) {
			Object old = options.get(f[0]);
			if (f[1] instanceof Button)
				options.put(f[0], Boolean.valueOf(((Button) f[1]).getSelection()));
			else if (old instanceof Integer)
				try {
					options.put(f[0], Integer.valueOf(((Text) f[1]).getText().trim()));
				} catch (NumberFormatException e) {
					// the old number stays
				}
			else
				options.put(f[0], ((Text) f[1]).getText());
		}
		super.okPressed();
	}
}
