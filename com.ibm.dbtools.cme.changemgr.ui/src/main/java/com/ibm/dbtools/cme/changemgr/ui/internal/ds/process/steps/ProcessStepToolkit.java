/*
 * Builds the ProcessStep objects for the process-flow diagram and gives each one an active and an
 * inactive HTML form string. Node steps (source model, target model, commands, database and
 * others) get their markup from getHtml, which has a title, an image and an action label. Arrow
 * steps get theirs from getArrowHtml, which has no title and puts blank paragraphs above the
 * image. In the active form, the image and the label are both links whose href is an action
 * identifier such as "action.refresh". The inactive form drops those links and the label, and
 * every form refers to its image by the same key "image".
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.steps;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.ProcessStep;

public class ProcessStepToolkit {

    /**
     * Source model node: in the active form, both the image and the add-source label link to
     * "action.models". The inactive form keeps only the title, unbolded because getHtml bolds the
     * title only when an action is given.
     */
    public static ProcessStep createSourceFlowElement() {
        return new SourceModelStep()
        .setActiveHtml(getHtml(IAManager.ProcessStepToolkit_SourceModelStep, "action.models", IAManager.ProcessStepToolkit_AddSourceAction)) //$NON-NLS-1$
        .setInactiveHtml(getHtml(IAManager.ProcessStepToolkit_SourceModelStep, null, null));
    }

    /**
     * Compare arrow: the active form links the image and the compare label to "action.refresh".
     * The inactive form is a plain arrow image with an empty label paragraph.
     */
    public static ProcessStep createCompareFlowElement() {
        ProcessStep element = new PointableArrowStep();
        element.setActiveHtml(getArrowHtml("action.refresh", IAManager.ProcessStepToolkit_CompareAction)) //$NON-NLS-1$
        .setInactiveHtml(getArrowHtml(null, null));
        return element;
    }

    /**
     * Same arrow pattern as the compare step, with the link target "action.migrateObjects".
     */
    public static ProcessStep createMigrateFlowElement() {
        ProcessStep element = new PointableArrowStep();
        element.setActiveHtml(getArrowHtml("action.migrateObjects", IAManager.ProcessStepToolkit_MigrateAction)) //$NON-NLS-1$
        .setInactiveHtml(getArrowHtml(null, null));
        return element;
    }
    
    /**
     * Same arrow pattern, with the link target "action.migrateData".
     */
    public static ProcessStep createMigrateDataFlowElement() {
        ProcessStep element = new PointableArrowStep();
        element.setActiveHtml(getArrowHtml("action.migrateData", IAManager.ProcessStepToolkit_MigrateDataAction)) //$NON-NLS-1$
        .setInactiveHtml(getArrowHtml(null, null));
        return element;
    }
    
    
    /**
     * Target model node: the active form links to "action.editTarget" with the edit-target label,
     * and the inactive form shows only the plain title.
     */
    public static ProcessStep createTargetFlowElement() {
        ProcessStep element = new TargetModelStep()
        .setActiveHtml(getHtml(IAManager.ProcessStepToolkit_TargetModelStep, "action.editTarget", IAManager.ProcessStepToolkit_EditTargetModelAction)) //$NON-NLS-1$
        .setInactiveHtml(getHtml(IAManager.ProcessStepToolkit_TargetModelStep, null, null));
        return element;
    }

    public static ProcessStep createGenerateFlowElement() {
        ProcessStep element = new PointableArrowStep();
        element.setActiveHtml(getArrowHtml("action.generate", IAManager.ProcessStepToolkit_GenerateAction)) //$NON-NLS-1$
        .setInactiveHtml(getArrowHtml(null, null));
        return element;
    }

    /**
     * Change commands node: the active form links to "action.changecommands".
     */
    public static ProcessStep createCommandsFlowElement() {
        return new CommandsStep()
        .setActiveHtml(getHtml(IAManager.ProcessStepToolkit_ChangeCommandsStep, "action.changecommands", IAManager.ProcessStepToolkit_CommandsAction)) //$NON-NLS-1$
        .setInactiveHtml(getHtml(IAManager.ProcessStepToolkit_ChangeCommandsStep, null, null));
    }

    /**
     * Undo arrow: it uses separate statements rather than a chain, but it ends up with the same
     * kind of result as the other arrow factories.
     */
    public static ProcessStep createUndoArrowFlowElement() {
        ProcessStep element = new PointableArrowStep();
        element.setActiveHtml(getArrowHtml("action.undo", IAManager.ProcessStepToolkit_UndoAction)); //$NON-NLS-1$
        element.setInactiveHtml(getArrowHtml(null, null));
        return element;
    }

    /**
     * Unlike the other arrow factories, this uses a plain ArrowStep and sets its style to
     * ArrowStep.LEFT_ARROW before attaching the same undo markup as createUndoArrowFlowElement.
     */
    public static ProcessStep createLeftUndoArrowFlowElement() {
        ArrowStep element = new ArrowStep();
        element.setStyle(ArrowStep.LEFT_ARROW);
        element.setActiveHtml(getArrowHtml("action.undo", IAManager.ProcessStepToolkit_UndoAction)); //$NON-NLS-1$
        element.setInactiveHtml(getArrowHtml(null, null));
        return element;
    }

    /**
     * Database node: the active form links to "action.showConnection" with the connection label.
     */
    public static ProcessStep createDatabaseFlowElement() {
        return new DatabaseStep()
        .setActiveHtml(getHtml(IAManager.ProcessStepToolkit_DatabaseStep, "action.showConnection", IAManager.ProcessStepToolkit_ConnectionAction)) //$NON-NLS-1$
        .setInactiveHtml(getHtml(IAManager.ProcessStepToolkit_DatabaseStep, null, null));
    }

    /**
     * Deploy arrow: links to "action.deploy".
     */
    public static ProcessStep createDeployArrowFlowElement() {
        ProcessStep element = new PointableArrowStep();
        element.setActiveHtml(getArrowHtml("action.deploy", IAManager.ProcessStepToolkit_DeployAction)) //$NON-NLS-1$
        .setInactiveHtml(getArrowHtml(null, null));
        return element;
    }

    /**
     * Blank filler: only the active form is set, built with a null action and an empty label. That
     * gives two blank paragraphs, an unlinked image and an empty label paragraph. No inactive form
     * is assigned here.
     */
    public static ProcessStep createBlankFlowElement() {
        return new BlankStep()
        .setActiveHtml(getArrowHtml(null, "")); //$NON-NLS-1$
    }

    /**
     * Creates the start tracking step
     */
    public static ProcessStep createStartTrackingStep() {
        // Arrow linking to "action.startTracking" with the start label.
        ProcessStep element = new PointableArrowStep();
        element.setActiveHtml(getArrowHtml("action.startTracking", IAManager.ProcessStepToolkit_StartAction)) //$NON-NLS-1$
        .setInactiveHtml(getArrowHtml(null, null));
        return element;
    }
    
    /**
     * Creates the stop tracking step
     */
    public static ProcessStep createStopTrackingStep() {
        // Arrow linking to "action.stopTracking" with the stop label.
        ProcessStep element = new PointableArrowStep();
        element.setActiveHtml(getArrowHtml("action.stopTracking", IAManager.ProcessStepToolkit_StopAction)) //$NON-NLS-1$
        .setInactiveHtml(getArrowHtml(null, null));
        return element;
    }

    /**
     * Arrow linking to "action.restart" with the restart label.
     */
    public static ProcessStep createRestartArrowFlowElement() {
        ProcessStep element = new PointableArrowStep();
        element.setActiveHtml(getArrowHtml("action.restart", IAManager.ProcessStepToolkit_RestartAction)); //$NON-NLS-1$
        element.setInactiveHtml(getArrowHtml(null, null));
        return element;
    }

    /**
     * Creates the deployment script step
     */
    public static ProcessStep createDeployScriptElement() {
        // The title is the deployment-script one, but the active link target "action.models" and
        // the add-source label are the same ones the source model node uses.
        ProcessStep element = new DeployScriptStep()
        .setActiveHtml(getHtml(IAManager.ProcessStepToolkit_SourceDeploymentScriptStep, "action.models", IAManager.ProcessStepToolkit_AddSourceAction)) //$NON-NLS-1$
        .setInactiveHtml(getHtml(IAManager.ProcessStepToolkit_SourceDeploymentScriptStep, null, null));
        return element;
    }
    
    /**
     * Creates the db explorer link.
     */
    public static ProcessStep createDatabaseExplorerElement() {
        // Both states get identical markup with a null action. As a result the title is plain, the
        // image is unlinked and the label paragraph is empty, so the step looks the same whether
        // it is active or not.
        ProcessStep element = new DatabaseExplorerStep()
        .setActiveHtml(getHtml(IAManager.ProcessStepToolkit_DatabaseExplorerStep, null, null))
        .setInactiveHtml(getHtml(IAManager.ProcessStepToolkit_DatabaseExplorerStep, null, null));
        return element;
    }

    
    /**
     * Creates the apply delta step
     */
    public static ProcessStep createApplyDeployScriptArrowElement() {
        // Arrow linking to "action.applyDelta" with the apply label.
        ProcessStep element = new PointableArrowStep();
        element.setActiveHtml(getArrowHtml("action.applyDelta", IAManager.ProcessStepToolkit_ApplyAction)); //$NON-NLS-1$
        element.setInactiveHtml(getArrowHtml(null, null));
        return element;
    }

    
    /**
     * create the multiple provision step
     */
    public static ProcessStep createMultipleProvisionElement() {
        // Node whose active form links to "action.enableMP" with the provisioning label.
        ProcessStep element = new MultipleProvisionStep()
        .setActiveHtml(getHtml(IAManager.ProcessStepToolkit_MultipleProvisionStep, "action.enableMP", IAManager.ProcessStepToolkit_provisioningAction))
        .setInactiveHtml(getHtml(IAManager.ProcessStepToolkit_MultipleProvisionStep, null, null));
        return element;
    }
    
    /**
     * Arrow linking to "action.addMP" with the add-connection label.
     */
    public static ProcessStep createAddMutlpleProvisionArrowElement() {
        ProcessStep element = new PointableArrowStep();
        element.setActiveHtml(getArrowHtml("action.addMP", IAManager.ProcessStepToolkit_AddConnectionAction));
        element.setInactiveHtml(getArrowHtml(null, null));
        return element;
    }

    /**
     * Reuses the deploy label from createDeployArrowFlowElement, but links to "action.deployMP".
     */
    public static ProcessStep createDeployMutlpleProvisionsArrowElement() {
        ProcessStep element = new PointableArrowStep();
        element.setActiveHtml(getArrowHtml("action.deployMP", IAManager.ProcessStepToolkit_DeployAction));
        element.setInactiveHtml(getArrowHtml(null, null));
        return element;
    }
    
    /**
     * Shares the link target "action.enableMP" with the multiple provision node, but shows the
     * connections label and the multiple-databases title.
     */
    public static ProcessStep createMultipleProvisionDatabaseElement() {
        ProcessStep element = new MPDatabaseStep()
        .setActiveHtml(getHtml(IAManager.ProcessStepToolkit_MultipleDatabasesStep, "action.enableMP", IAManager.ProcessStepToolkit_ConnectionsAction)) //$NON-NLS-1$
        .setInactiveHtml(getHtml(IAManager.ProcessStepToolkit_MultipleDatabasesStep, null, null));
        return element;
    }
    
	/**
	 * Builds the form HTML of a step: title, image and action label.
	 *
	 * @return String
	 */
	protected static String getHtml(String p_title, String p_action, String p_actionLabel) {
		// Worked example: getHtml("T", "a.x", "L") produces <form><p><b>T</b></p><p><a
		// href="a.x"><img href="image"  /></a></p><p><a href="a.x">L</a></p></form>. With a null
		// action and a null label it produces <form><p>T</p><p><img href="image"
		// /></p><p></p></form>.
		StringBuffer buff = new StringBuffer();
		buff.append("<form>"); //$NON-NLS-1$
		// Above the image
		buff.append("<p>"); //$NON-NLS-1$
		// The title is bolded only when both a title and an action are present, which is how
		// active node titles stand out from inactive ones.
		if (p_title!=null && p_action!=null) {
			buff.append("<b>"); //$NON-NLS-1$
		}
		if (p_title!=null) {
			buff.append(p_title);
		}
		if (p_title!=null && p_action!=null) {
			buff.append("</b>"); //$NON-NLS-1$
		}
		buff.append("</p>"); //$NON-NLS-1$
		// Image
		buff.append("<p>"); //$NON-NLS-1$
		// A non-null action wraps the image in a link. A null action leaves the image bare.
		if (p_action!=null) {
			buff.append("<a href=\"").append(p_action).append("\">"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		buff.append("<img href=\"image\"  />"); //$NON-NLS-1$
		if (p_action!=null) {
			buff.append("</a>"); //$NON-NLS-1$
		}
		buff.append("</p>"); //$NON-NLS-1$
		// Below the image
		buff.append("<p>"); //$NON-NLS-1$
		// The label paragraph is always written, even when it ends up empty. The label, when
		// given, links to the same action as the image.
		if (p_actionLabel!=null) {
			if (p_action!=null) {
				buff.append("<a href=\"").append(p_action).append("\">"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			buff.append(p_actionLabel);
			if (p_action!=null) {
				buff.append("</a>"); //$NON-NLS-1$
			}
		}
		buff.append("</p>"); //$NON-NLS-1$
		// Close form tag
		buff.append("</form>"); //$NON-NLS-1$
		return buff.toString();
	}

	protected static String getArrowHtml(String p_action, String p_label) {
		// Arrow forms have no title. Instead, two paragraphs holding a single space sit above the
		// image, where getHtml has one title paragraph, and the image is given align="bottom".
		StringBuffer buff = new StringBuffer();
		buff.append("<form>"); //$NON-NLS-1$
		// Above the image
		buff.append("<p> </p>"); //$NON-NLS-1$
		buff.append("<p> </p>"); //$NON-NLS-1$
		// Image
		buff.append("<p>"); //$NON-NLS-1$
		if (p_action!=null) {
			buff.append("<a href=\"").append(p_action).append("\">"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		buff.append("<img href=\"image\"  align=\"bottom\" />"); //$NON-NLS-1$
		if (p_action!=null) {
			buff.append("</a>"); //$NON-NLS-1$
		}
		buff.append("</p>"); //$NON-NLS-1$
		// Below the image
		buff.append("<p>"); //$NON-NLS-1$
		// A null label leaves the last paragraph empty. A label with a null action is written as
		// plain text. An empty label, as createBlankFlowElement passes, also yields <p></p>.
		if (p_label!=null) {
			if (p_action!=null) {
				buff.append("<a href=\"").append(p_action).append("\">"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			buff.append(p_label);
			if (p_action!=null) {
				buff.append("</a>"); //$NON-NLS-1$
			}
		}		
		buff.append("</p>"); //$NON-NLS-1$
		// Close form tag
		buff.append("</form>"); //$NON-NLS-1$
		return buff.toString();
	}

	protected static String getBackArrowHtml(String p_action, String p_label) {
		// For the same arguments, this builds markup identical, character for character, to
		// getArrowHtml.
		StringBuffer buff = new StringBuffer();
		buff.append("<form>"); //$NON-NLS-1$
		// Above the image
		buff.append("<p> </p>"); //$NON-NLS-1$
		buff.append("<p> </p>"); //$NON-NLS-1$
		// Image
		buff.append("<p>"); //$NON-NLS-1$
		if (p_action!=null) {
			buff.append("<a href=\"").append(p_action).append("\">"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		buff.append("<img href=\"image\"  align=\"bottom\" />"); //$NON-NLS-1$
		if (p_action!=null) {
			buff.append("</a>"); //$NON-NLS-1$
		}
		buff.append("</p>"); //$NON-NLS-1$
		// Below the image
		buff.append("<p>"); //$NON-NLS-1$
		if (p_label!=null) {
			if (p_action!=null) {
				buff.append("<a href=\"").append(p_action).append("\">"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			buff.append(p_label);
			if (p_action!=null) {
				buff.append("</a>"); //$NON-NLS-1$
			}
		}		
		buff.append("</p>"); //$NON-NLS-1$
		// Close form tag
		buff.append("</form>"); //$NON-NLS-1$
		return buff.toString();
	}
	
	/**
     * <code>copyright</code> ()
     *
     * @return String
     */
    public static String copyright() {
        // Returns a fixed notice string; it reads no state and takes no input.
        return "Licensed Materials - Property of Example Corp 5724-X85 " //$NON-NLS-1$
        + "\u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users " //$NON-NLS-1$
        + "Restricted Rights - Use, duplication or disclosure restricted by GSA " //$NON-NLS-1$
        + "ADP Schedule Contract with Example Corp." //$NON-NLS-1$
        ;
    }

}
