/*
 * Writes mask and ignore settings into the deployment script model of the given editor's input.
 * Each add method first removes the existing value nodes under the matching parent node. It then
 * asks the model's factory for one "values" node per record, copies the record's fields into it
 * and adds it to the deployment script base. A CoreException on an add is logged and the loop
 * moves on to the next record.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptIgnoreParentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptIgnoreValueNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptMaskParentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptMaskValueNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;

public class MaskIgnoreHelper {
    /**
     * Used only to reach the input model; every call goes through getInputContext().getModel().
     */
    private ChangeManagementEditor m_editor;

    static public String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }

    public MaskIgnoreHelper(ChangeManagementEditor p_editor) {
        m_editor = p_editor;
    }

    /**
     * Every element of the list must be a MaskRecord, or the cast in the loop throws
     * ClassCastException.
     */
    public void addMaskstoDS(ArrayList list) {
        DeploymentScriptMaskValueNode maskNode = null;
        DeploymentScriptMaskParentNode parent = null;
        parent = m_editor.getInputContext().getModel().getDeploymentScriptBase()
            .getMaskParentNode();
        // Removing first makes a call replace the stored masks instead of adding to them.
        removeMasksinDS(parent);
        Iterator masksIter = list.iterator();
        while (masksIter.hasNext()) {
            MaskRecord mask = (MaskRecord) masksIter.next();
            // The factory decides the node type from the "values" name and the parent; the cast
            // assumes it returns a mask value node under a mask parent.
            maskNode = (DeploymentScriptMaskValueNode) m_editor.getInputContext()
                .getModel().getDeploymentScriptFactory().createDocumentNode("values", //$NON-NLS-1$
                    parent);
            maskNode.setMaskField(mask.getMaskField());
            maskNode.setInMask(mask.getInMask());
            maskNode.setOutMask(mask.getOutMask());
            try {
                m_editor.getInputContext().getModel().getDeploymentScriptBase().add(
                    maskNode);
            }
            catch (CoreException e) {
                // A failed add is only logged; the rest of the records are still processed.
                ChgMgrUiPlugin.log(e);
            }
        }
    }

    /**
     * Removes only DeploymentScriptMaskValueNode children; children of other types stay under the
     * parent.
     */
    public void removeMasksinDS(DeploymentScriptMaskParentNode parent) {
        ArrayList<DeploymentScriptDocumentNode> children = parent.getChildNodes();
        if (children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) instanceof DeploymentScriptMaskValueNode) {
                    DeploymentScriptMaskValueNode maskValue = (DeploymentScriptMaskValueNode) children.get(i);
                    parent.remove(maskValue);
                }
            }
        }
    }

    /**
     * Same as addMaskstoDS but for ignores; every element must be an IgnoreRecord, and only its
     * field name is copied.
     */
    public void addIgnorestoDS(ArrayList list) {
        DeploymentScriptIgnoreValueNode ignoreNode = null;
        DeploymentScriptIgnoreParentNode parent = null;
        parent = m_editor.getInputContext().getModel().getDeploymentScriptBase()
            .getIgnoreParentNode();
        // Removing first makes a call replace the stored ignores instead of adding to them.
        removeIgnoresinDS(parent);
        Iterator ignoreIter = list.iterator();
        while (ignoreIter.hasNext()) {
            IgnoreRecord ignore = (IgnoreRecord) ignoreIter.next();
            ignoreNode = (DeploymentScriptIgnoreValueNode) m_editor.getInputContext()
                .getModel().getDeploymentScriptFactory().createDocumentNode(
                    "values", parent); //$NON-NLS-1$
            ignoreNode.setIgnoreField(ignore.getIgnoreField());
            try {
                m_editor.getInputContext().getModel().getDeploymentScriptBase().add(
                    ignoreNode);
            }
            catch (CoreException e) {
                ChgMgrUiPlugin.log(e);
            }
        }

    }

    /**
     * Removes only DeploymentScriptIgnoreValueNode children; children of other types stay under
     * the parent.
     */
    public void removeIgnoresinDS(DeploymentScriptIgnoreParentNode parent) {
        ArrayList<DeploymentScriptDocumentNode> children = parent.getChildNodes();
        if (children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) instanceof DeploymentScriptIgnoreValueNode) {
                    DeploymentScriptIgnoreValueNode ignoreValue = (DeploymentScriptIgnoreValueNode) children.get(i);
                    parent.remove(ignoreValue);
                }
            }
        }
    }

}
