/*
 * Builds the context menu for the deployment script editor, with items chosen by which editor page
 * is selected and by the event id of the last history event in the script model. Each menu item is
 * an OutlineAction that wraps an editor action delegate, and the manager forwards structured
 * selections to every one of them. When the menu is about to show, pageSensitiveMenu picks a
 * strategy from the first selected element, and handleStateDrivenMenuStrategy calls the strategy
 * handler that matches the last event id. m_editor must be set before initializeActions, because
 * each OutlineAction binds its delegate to that editor in its constructor.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions;

import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptChangeCommandsPage;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptModelsPage;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptMultipleProvisionPage;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptOverviewPage;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptUndoPage;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptHistoryEventNode;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.forms.editor.IFormPage;

@SuppressWarnings("restriction")
public class StateDrivenActionManager implements  ISelectionChangedListener {
	DeploymentScriptEditor											m_editor;
	/**
	 * Last non-empty structured selection, or StructuredSelection.EMPTY after an empty or
	 * unstructured one; it is null until the first selection event, and then no strategy can be
	 * chosen.
	 */
	IStructuredSelection                                            m_selection;
    /**
     * One strategy per editor page; all four add the same shared action instances, read from the
     * outer fields when a menu is built.
     */
    StateDrivenMenuStrategy                      			        m_overviewStrategy;
    StateDrivenMenuStrategy                      			        m_dataModelStrategy;
    StateDrivenMenuStrategy                                         m_chgCmdsStrategy;
    StateDrivenMenuStrategy                    			            m_undoStrategy;
	OutlineAction                                                   m_resetAction;
	OutlineAction                                                   m_editAction;
	OutlineAction                                                   m_dataAction;
	OutlineAction                                                   m_generateAction;
	OutlineAction                                                   m_deployAction;
	OutlineAction                                                   m_undoAction;
	OutlineAction                                                   m_migrateAction;
	/**
	 * Holds all seven actions so selectionChanged can pass each new selection to every one of
	 * them, in this order.
	 */
	OutlineAction[]                                                 m_actions;

	public StateDrivenActionManager(DeploymentScriptEditor p_editor) {
		super();
		
		// Assigned first because the OutlineAction constructors called from initializeActions pass
		// m_editor to setActiveEditor.
		m_editor = p_editor;
		
		initializeActions();
		initializeStrategy();
		
		createMenuManager();
	}

	private void initializeActions(){
		// Each constructor wraps a delegate and binds it to m_editor immediately.
		m_editAction = new EditAction();
		m_resetAction = new ResetAction();
		m_dataAction = new DataMigrateAction();
		m_generateAction = new GenerateAction();
		m_deployAction = new DeployAction();
		m_undoAction = new UndoAction();
		m_migrateAction = new MigrateAction();
		
        m_actions = new OutlineAction[] { 
        		m_resetAction,
				m_editAction,
				m_dataAction,
				m_generateAction,
				m_deployAction,
				m_undoAction,
		        m_migrateAction };
	}
	
	public void initializeStrategy() {
	    m_overviewStrategy = new OverviewStrategy();
	    m_dataModelStrategy = new DataModelsStrategy();
	    m_chgCmdsStrategy = new ChangeCommandsStrategy();
	    m_undoStrategy = new UndoStrategy();
	}
	
	public MenuManager createMenuManager() {
		MenuManager menuMgr = new MenuManager();
		// The menu is emptied before every showing, so the listener rebuilds it each time from the
		// current page and history state rather than adding to stale items.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager p_manager) {
				pageSensitiveMenu(p_manager);
				// Added after the state-driven items so that other contributions have a named
				// group to target at the end of the menu.
				p_manager.add(new GroupMarker("additions"));				
			}
		});
		return menuMgr;
	}
	
	private void pageSensitiveMenu(IMenuManager p_menumgr){
		StateDrivenMenuStrategy strategy = null;

		// A null m_selection fails both instanceof checks, and StructuredSelection.EMPTY yields a
		// null first element, so in either case no strategy is chosen and only the group marker is
		// added.
		Object element =  m_selection;
		if( element instanceof IStructuredSelection)
			element = ((IStructuredSelection)element).getFirstElement();
		// The multiple provision page, and any other form page, leaves strategy null, so those
		// pages get no state-driven items.
		if( element instanceof IFormPage){		
			if(element instanceof DeploymentScriptOverviewPage)
				strategy = m_overviewStrategy;
			else if( element instanceof DeploymentScriptModelsPage)
				strategy = m_dataModelStrategy;
			else if(element instanceof DeploymentScriptChangeCommandsPage)
				strategy = m_chgCmdsStrategy;
			else if(element instanceof DeploymentScriptUndoPage)
				strategy = m_undoStrategy;
			else if(element instanceof DeploymentScriptMultipleProvisionPage)
				strategy = null;
		}
		if( strategy != null)
			handleStateDrivenMenuStrategy( p_menumgr, strategy);
	}
	
	private void handleStateDrivenMenuStrategy(IMenuManager p_menumgr, StateDrivenMenuStrategy p_strategy) {
		String value;
		// Maps the last event id to exactly one handler. For example, last event "generate" on the
		// change commands page adds the data migrate and deploy actions. An empty id (no history)
		// or an unknown one matches no branch, so nothing is added.
		String decoration = getHistoryEventDecoration();
		// The helper returns "" when there is no history node, but getEventId itself may return
		// null, which this check skips.
		if( decoration != null){		
			value = decoration;
			if( "model".equals( value )){
				p_strategy.handleModeled( p_menumgr );
			}
			else if( "migrate".equals( value )){
				p_strategy.handleMigrated( p_menumgr );
			}
			else if( "new".equals( value )){
				p_strategy.handleNew( p_menumgr );
			}
			else if( "generate".equals( value )){
				p_strategy.handleGenerated( p_menumgr );
			}
			else if( "deploy".equals( value )){
				p_strategy.handleDeployed( p_menumgr );
			}
			else if( "undo".equals( value )){
				p_strategy.handleUndo( p_menumgr );
			}
			else if( "provision".equals( value )){
				p_strategy.handleMultipleProvisioned( p_menumgr );
			}
			else if( "baseline".equals( value )){
				p_strategy.handleUpdateBaseline( p_menumgr );
			}		
		}
	}
	
	/**
	 * Returns "" when the model has no history events, otherwise the last node's event id.
	 */
	private String getHistoryEventDecoration (){
		String outputString = "";

		DeploymentScriptHistoryEventNode eventNode =  getLastHistoryEventNode();
		if (eventNode !=null)
			outputString = eventNode.getEventId ();
		
		return outputString;
	}
	
    /**
     * Takes the final element of the history node array as the current state; a null or empty
     * array yields null.
     */
    public DeploymentScriptHistoryEventNode getLastHistoryEventNode() {
        DeploymentScriptHistoryEventNode value = null;
        DeploymentScriptHistoryEventNode historyNodes[] = getDeploymentScriptBaseNode()
                .getHistoryEventNodes();
        if (historyNodes != null && historyNodes.length > 0) {
            value = historyNodes[historyNodes.length - 1];
        }
        return value;
    }
	
	/**
	 * Reaches the model root through the editor's input context on each call, so the menu always
	 * reflects the current model.
	 */
	private DeploymentScriptBaseNode getDeploymentScriptBaseNode(){
		return m_editor.getInputContext().getModel().getDeploymentScriptBase();
	}
	public void selectionChanged(SelectionChangedEvent event) {
		ISelection selection = event.getSelection();
		// Only a non-empty structured selection is stored and passed to the actions; otherwise the
		// stored selection becomes EMPTY and the actions are not notified, so they keep the state
		// from the last real selection.
		if (!( selection.isEmpty() || !( selection instanceof IStructuredSelection ))) {
			m_selection = (IStructuredSelection) selection;
			for (int i = 0; i < m_actions.length; i++)
				m_actions[i].selectionChanged(m_selection);		
		}
		else
			m_selection = StructuredSelection.EMPTY;
	}


	/**
	 * Returns a fixed legal notice string; nothing in this class calls it.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
	}
	/**
	 * Menu item for editing the target model; its icon is resolved through IAManager from a
	 * platform plugin URL, and its label and tooltip come from resource keys.
	 */
	class EditAction extends OutlineAction {
		EditAction() {

			super(
				new EditTargetModelAction());
		}
		public ImageDescriptor getImageDescriptor() {
			return
				IAManager
					.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/edit_targetmodel.gif");
		}
		public String getText() {
			return IAManager.getString("StateDrivenActionManager.EditAction");
		}
		public String getToolTipText() {
			return IAManager.getString("StateDrivenActionManager.EditTip");
		}
	}
	/**
	 * Has no image override, so it shows the default image that Action provides.
	 */
	class ResetAction extends OutlineAction {
		ResetAction() {

			super(
				new ResetDeployScriptAction());
		}
		public String getText() {
			return IAManager.getString("StateDrivenActionManager.ResetAction");
		}
		public String getToolTipText() {
			return IAManager.getString("StateDrivenActionManager.ResetTip");
		}
	}
	/**
	 * Menu item that wraps GenerateCommandsAction, with its own icon, label and tooltip.
	 */
	class GenerateAction extends OutlineAction {
		GenerateAction() {

			super(
				new GenerateCommandsAction());
		}
		public ImageDescriptor getImageDescriptor() {
			return
				IAManager
					.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/generate_ch_cmnd.gif");
		}
		public String getText() {
			return IAManager.getString("StateDrivenActionManager.GenerateAction");
		}
		public String getToolTipText() {
			return IAManager.getString("StateDrivenActionManager.GenerateTip");
		}
	}
	/**
	 * Menu item that wraps MigrateDataAction; the change commands strategy adds it for the
	 * modeled, migrated, undo and generated states.
	 */
	class DataMigrateAction extends OutlineAction {
		DataMigrateAction() {

			super(
				new MigrateDataAction());
		}
		public ImageDescriptor getImageDescriptor() {
			return
				IAManager
					.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/generate_dm_cmnds.gif");
		}
		public String getText() {
			return IAManager.getString("StateDrivenActionManager.MigrateDataAction");
		}
		public String getToolTipText() {
			return IAManager.getString("StateDrivenActionManager.MigrateDataTip");
		}
	}
	/**
	 * Menu item that wraps DeployCommandsAction; only the generated state on the change commands
	 * page adds it.
	 */
	class DeployAction extends OutlineAction {
		DeployAction() {

			super(
				new DeployCommandsAction());
		}
		public ImageDescriptor getImageDescriptor() {
			return
				IAManager
					.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/executesql.gif");
		}
		public String getText() {
			return IAManager.getString("StateDrivenActionManager.DeployAction");
		}
		public String getToolTipText() {
			return IAManager.getString("StateDrivenActionManager.DeployTip");
		}
	}
	/**
	 * Menu item that wraps DeployUndoCommandsAction; only the undo page's deployed state adds it.
	 */
	class UndoAction extends OutlineAction {
		UndoAction() {

			super(
				new DeployUndoCommandsAction());
		}
		public ImageDescriptor getImageDescriptor() {
			return
				IAManager
					.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/undo_deployment.gif");
		}
		public String getText() {
			return IAManager.getString("StateDrivenActionManager.UndoAction");
		}
		public String getToolTipText() {
			return IAManager.getString("StateDrivenActionManager.UndoTip");
		}
	}
	/**
	 * Menu item that wraps MigrateObjectsAction; the data models page adds it together with the
	 * edit action.
	 */
	class MigrateAction extends OutlineAction {
		MigrateAction() {

			super(
				new MigrateObjectsAction());
		}
		public ImageDescriptor getImageDescriptor() {
			return
				IAManager
					.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/apply_delta_model.gif");
		}
		public String getText() {
			return IAManager.getString("StateDrivenActionManager.MigrateAction");
		}
		public String getToolTipText() {
			return IAManager.getString("StateDrivenActionManager.MigrateTip");
		}
	}
	
    /**
     * Adapts an IEditorActionDelegate to a JFace Action. The delegate receives this action as its
     * IAction in every call, so it can update the action's state, such as enablement, when the
     * editor is set or the selection changes.
     */
    public class OutlineAction extends Action {
        IEditorActionDelegate m_delegate;
        public OutlineAction(IEditorActionDelegate p_delegate) {
            super();
            m_delegate = p_delegate;
            // Uses the outer m_editor, which the outer constructor has already assigned.
            m_delegate.setActiveEditor( this, m_editor );

        }

        public void run() {
            // Runs the delegate with this action as the IAction argument.
            m_delegate.run(this);
        }
        public void selectionChanged(IStructuredSelection p_selection) {
            m_delegate.selectionChanged(this, p_selection);
        }
    }

    /**
     * Each handler matches one history event id and adds nothing by default; subclasses override
     * only the states in which their page offers actions.
     */
    abstract class StateDrivenMenuStrategy {
        void handleModeled(IMenuManager p_menumgr ){}
        void handleMigrated(IMenuManager p_menumgr ) {}
        void handleNew(IMenuManager p_menumgr ) {}
        void handleGenerated(IMenuManager p_menumgr ) {}
        void handleDeployed(IMenuManager p_menumgr ) {}
        void handleUndo(IMenuManager p_menumgr ) {}
        void handleMultipleProvisioned(IMenuManager p_menumgr ) {}
        void handleUpdateBaseline(IMenuManager p_menumgr ) {}
    }

/**
 * On the overview page, only the deployed, undo and provision states offer the reset action.
 */
class OverviewStrategy extends StateDrivenMenuStrategy {

    void handleDeployed(IMenuManager p_menumgr  ) {
        p_menumgr.add(m_resetAction);
    }
    void handleUndo(IMenuManager p_menumgr ) {
        p_menumgr.add(m_resetAction);
    }
    void handleMultipleProvisioned(IMenuManager p_menumgr ) {
        p_menumgr.add(m_resetAction);
    }
}

/**
 * On the data models page, every state except generated, deployed and provision offers editing the
 * target model and migrating objects.
 */
class DataModelsStrategy extends StateDrivenMenuStrategy {

    void handleMigrated(IMenuManager p_menumgr ) {
        p_menumgr.add(m_editAction);
        p_menumgr.add(m_migrateAction);        
    }
    void handleModeled(IMenuManager p_menumgr ) {
        p_menumgr.add(m_editAction);
        p_menumgr.add(m_migrateAction);        
    }
    void handleNew(IMenuManager p_menumgr ) {
        p_menumgr.add(m_editAction);
        p_menumgr.add(m_migrateAction);        
    }
    void handleUndo(IMenuManager p_menumgr ) {
        p_menumgr.add(m_editAction);
        p_menumgr.add(m_migrateAction);        
    }
    void handleUpdateBaseline(IMenuManager p_menumgr ) {
        p_menumgr.add(m_editAction);
        p_menumgr.add(m_migrateAction);        
    }
}

/**
 * On the change commands page, after generation the data migrate and deploy actions are offered;
 * the modeled, migrated and undo states offer generation plus data migration; deployed adds
 * nothing.
 */
class ChangeCommandsStrategy extends StateDrivenMenuStrategy {

    void handleDeployed(IMenuManager p_menumgr ) {
    }
    void handleGenerated(IMenuManager p_menumgr ) {
        p_menumgr.add(m_dataAction);
        p_menumgr.add(m_deployAction);        
    }
    void handleMigrated(IMenuManager p_menumgr ) {
        p_menumgr.add(m_generateAction);        
        p_menumgr.add(m_dataAction);
    }
    void handleModeled(IMenuManager p_menumgr ) {
        p_menumgr.add(m_generateAction);        
        p_menumgr.add(m_dataAction);
    }
    void handleUndo(IMenuManager p_menumgr ) {
        p_menumgr.add(m_generateAction);        
        p_menumgr.add(m_dataAction);
    }
}

/**
 * On the undo page, only the deployed state offers undoing the deployment.
 */
class UndoStrategy extends StateDrivenMenuStrategy {

    void handleDeployed(IMenuManager p_menumgr ) {
        p_menumgr.add(m_undoAction);
    }
}

}
