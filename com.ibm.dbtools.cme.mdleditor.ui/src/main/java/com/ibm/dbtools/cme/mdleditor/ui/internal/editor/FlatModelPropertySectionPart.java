package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The flat model editor's property section: shows the edited object's attributes (name, comments,
 * source scripts and the other stored ones its model class holds) as label and value rows. The editor makes a
 * new one for each edit object and disposes the old one.
 */
public class FlatModelPropertySectionPart extends SectionPart
{
    private final IManagedForm m_form;

    public FlatModelPropertySectionPart(IManagedForm p_form, Composite p_parent, FlatPhysicalModelEditor p_editor, SQLObject p_object)
    {
        // The section has a title bar and a twistie, and it starts expanded.
        super(p_parent, p_form.getToolkit(), Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
        m_form = p_form;
        FormToolkit toolkit = p_form.getToolkit();
        Section section = getSection();
        section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The title is the EMF class name of the object, not the object's own name.
        section.setText(p_object.eClass().getName());
        Composite client = toolkit.createComposite(section);
        // Two columns of unequal width: each attribute adds a name label and then a value label.
        client.setLayout(new GridLayout(2, false));
        // getEAllAttributes includes attributes inherited from the supertypes.
        for (Iterator it = p_object.eClass().getEAllAttributes().iterator(); it.hasNext();)
        {
            EAttribute attribute = (EAttribute) it.next();
            // List attributes do not fit one label, and derived attributes are not stored, so both
            // are left out.
            if (attribute.isMany() || attribute.isDerived())
                continue;
            Object value = p_object.eGet(attribute);
            toolkit.createLabel(client, attribute.getName());
            // A null value shows as an empty label.
            toolkit.createLabel(client, value == null ? "" : value.toString()); //$NON-NLS-1$
        }
        section.setClient(client);
    }

    public void dispose()
    {
        // The part is removed from the form first, so the form no longer handles a part whose
        // section is about to go.
        m_form.removePart(this);
        // The section may already be gone with its parent, and disposing it twice must be avoided.
        if (!getSection().isDisposed())
        {
            getSection().dispose();
        }
        super.dispose();
    }
}
