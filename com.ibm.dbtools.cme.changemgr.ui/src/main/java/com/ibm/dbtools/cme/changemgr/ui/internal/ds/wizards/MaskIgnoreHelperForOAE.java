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

/**
 * This class interfaces between the mask ignore page of the deployment script wizard and the deployment script model.
 * It copies the mask and ignore records from the wizard to the model.
 */
public class MaskIgnoreHelperForOAE
{

    /**
     * Every model lookup goes through this editor's input context, so the helper acts on whatever
     * script that editor shows.
     */
    private ChangeManagementEditor m_editor;

    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    }
    /**
     * @param p_editor editor displaying the object
     */
    public MaskIgnoreHelperForOAE(ChangeManagementEditor p_editor)
    {
        m_editor = p_editor;
    }

    /**
     * Copy the masks records from wizard to script upon Finish.
     * @param p_masksDS all mask records example
     *            ArrayList<MaskRecord> list;
     */
    public void addMaskstoDS(ArrayList p_masksDS)
    {

        // update the mask records in the ds model according to
        // the masks records on the wizard page

        DeploymentScriptMaskValueNode mask = null;
        DeploymentScriptMaskParentNode maskParentNode = null;
        maskParentNode =
                m_editor.getInputContext().getModel().getDeploymentScriptBase().getMaskParentNode();

        // remove all old mask value nodes (if any)
        removeMasksinDS(maskParentNode);

        // Each record becomes a new "values" node under the mask parent. An empty list leaves the
        // parent with no mask values once the old ones are gone.
        Iterator maskIter = p_masksDS.iterator();
        while (maskIter.hasNext())
        {
            // The cast throws ClassCastException if the list holds anything but MaskRecord, and
            // the nodes already added stay in the model.
            MaskRecord maskWiz = (MaskRecord)maskIter.next();

            mask =
                    (DeploymentScriptMaskValueNode)m_editor.getInputContext().getModel()
                            .getDeploymentScriptFactory()
                            .createDocumentNode("values", maskParentNode);

            mask.setMaskField(maskWiz.getMaskField());
            mask.setInMask(maskWiz.getInMask());
            mask.setOutMask(maskWiz.getOutMask());
            try
            {
                // If add fails, the error is only logged and the loop goes on, so the model can
                // end up holding fewer masks than the wizard supplied.
                m_editor.getInputContext().getModel()
                        .getDeploymentScriptBase()
                        .add(mask);
            }
            catch(CoreException e)
            {
                ChgMgrUiPlugin.log(e);
            }
        }
    }
    /**
     * Remove any existing masks in the DS model.
     * @param p_maskParentNode mask parent node whose mask values are removed
     */
    public void removeMasksinDS(DeploymentScriptMaskParentNode p_maskParentNode)
    {
        // Removing while iterating forward over the same list means that the child after each
        // removed one is skipped, so adjacent mask values may survive. This holds only if
        // getChildNodes returns the live list and remove changes it.
        ArrayList<DeploymentScriptDocumentNode> children = p_maskParentNode.getChildNodes();
        if(children.size() > 0)
        {
            for(int i = 0; i < children.size(); i++)
            {
                if(children.get(i) instanceof DeploymentScriptMaskValueNode) { 
                    DeploymentScriptMaskValueNode m = (DeploymentScriptMaskValueNode) children.get(i);
                    p_maskParentNode.remove(m);
                } 
            }
        }
    }


    /**
     * Copy the ignore records from wizard to script upon Finish.
     * @param p_ignoresDS all ignore records example
     *            ArrayList<IgnoreRecord> list;
     */
    public void addIgnorestoDS(ArrayList p_ignoresDS)
    {
        DeploymentScriptIgnoreValueNode ignore = null;
        DeploymentScriptIgnoreParentNode ignoreParentNode = null;
        ignoreParentNode =
                m_editor.getInputContext().getModel().
                getDeploymentScriptBase().getIgnoreParentNode();

        // remove all old ignore value nodes (if any)
        removeIgnoresinDS(ignoreParentNode);

        Iterator ignoreIter = p_ignoresDS.iterator();
        while (ignoreIter.hasNext())
        {
            IgnoreRecord ignoreWiz = (IgnoreRecord)ignoreIter.next();

            ignore =
                    (DeploymentScriptIgnoreValueNode)m_editor.getInputContext().getModel()
                            .getDeploymentScriptFactory()
                            .createDocumentNode("values", ignoreParentNode);
            // Only the field name is copied, because an ignore record carries no masks.
            ignore.setIgnoreField(ignoreWiz.getIgnoreField());

            try
            {
                // A failed add is logged and skipped, and the remaining records are still added.
                m_editor.getInputContext().getModel()
                        .getDeploymentScriptBase()
                        .add(ignore);
            }
            catch(CoreException e)
            {
                ChgMgrUiPlugin.log(e);
            }
        }
    }

    /**
     * Remove any existing ignores in the DS model.
     * @param p_ignoreParentNode ignore parent node whose ignore values are removed
     */
    public void removeIgnoresinDS(DeploymentScriptIgnoreParentNode p_ignoreParentNode)
    {
        // Forward removal over the same list can skip the entry that follows each removed ignore
        // value, as with the masks.
        ArrayList<DeploymentScriptDocumentNode> children = p_ignoreParentNode.getChildNodes();
        if(children.size() > 0)
        {
            for(int i = 0; i < children.size(); i++)
            {
                if(children.get(i) instanceof DeploymentScriptIgnoreValueNode) { 
                    DeploymentScriptIgnoreValueNode ig = (DeploymentScriptIgnoreValueNode) children.get(i);
                    p_ignoreParentNode.remove(ig);
                }
            }
        }
    }

}
