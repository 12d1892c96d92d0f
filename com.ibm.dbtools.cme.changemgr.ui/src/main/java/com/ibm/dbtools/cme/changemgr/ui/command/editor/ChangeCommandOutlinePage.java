/*
 * Shows a change command script file as a flat list in the Eclipse outline view. The editor
 * creates the page, which takes its file name at construction time. createControl then wires a
 * content provider and a decorated label provider onto the inherited tree viewer and loads the
 * editor's ChangeCommandInput. The content provider puts a file-name entry first, followed by each
 * non-null command in script order, and the label provider picks an icon for each entry by its
 * command type. dispose clears the editor's reference to this page and drops the page's own
 * references.
 */
package com.ibm.dbtools.cme.changemgr.ui.command.editor;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgDB2CmdChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgSQLChangeCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * The Class ChangeCommandOutlinePage, defines the outline for a 
 * Change Command Script File.
 */
public class ChangeCommandOutlinePage extends ContentOutlinePage {
	

    /**
     * Owning editor, used for the file name, the initial input and to detach this page on dispose.
     */
    private ChangeCommandEditor m_ccEditor;
    
    /**
     * Set by createControl from the inherited tree viewer, and null before that and after dispose.
     */
    TreeViewer m_viewer;
    /**
     * Single file-name entry built once in the constructor and shown at the top of every rebuild
     * of the list.
     */
    ChangeCommandFileInfo m_fileinfo;
    
    /**
     * Wraps the file name so the label provider can tell it apart from commands and give it a file
     * icon and the name as its text.
     */
    public class ChangeCommandFileInfo{
       String m_fileName;
        public ChangeCommandFileInfo(String p_fileName){
            m_fileName = p_fileName;
        }
        public String toString() {
            return m_fileName;
        }
    }
    
    /**
     * Builds a one-level tree: hasChildren is always false, so getChildren runs only through
     * getElements for the viewer input.
     */
    public class ChangeCommandContentProvider  implements ITreeContentProvider {
       
        /**
         * Returns null for any parent that is not a ChangeCommandInput. For an input holding
         * [create, null, alter], it returns [fileinfo, create, alter], skipping nulls while
         * keeping order.
         */
        public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof ChangeCommandInput) {
            List list = new ArrayList();
            //Add in the FileInfo object as the root node.
            list.add(m_fileinfo);
            List chglist = ((ChangeCommandInput) parentElement).getChangeList();
            // A null change list still yields the file-name entry on its own.
            if(chglist != null){
                for (Iterator it = chglist.iterator(); it.hasNext();) {
                    Object command = it.next();
                    if(command != null){
                        list.add(command);
                    }
                }
            }
            return list.toArray();
        }
        return null;
        }

        /**
         * No element reports a parent because every item sits at the top level.
         */
        public Object getParent(Object element) {
            return null;
        }
        
        public boolean hasChildren(Object element) {
            return false;
        }


        public Object[] getElements(Object inputElement) {
            return getChildren(inputElement);
        }

        public void dispose() {
            // nothing to do
        }

        public void inputChanged(Viewer viewer, Object oldInput,
                Object newInput) {
            // nothing to do
        }  
    }
    
    /**
     * Maps each outline entry to an icon and a text, and this provider is wrapped by a
     * DecoratingLabelProvider in createControl.
     */
    public class ChangeCommandLabelProvider extends LabelProvider
    {

        /**
         * The checks run in order: file info, then SQL command, then DB2 command. The command
         * branches switch on the int from type(), and any other object gets the connect icon.
         */
        public Image getImage(Object p_obj) {
            Image image = null;

            if (p_obj instanceof ChangeCommandFileInfo) {
                //The Root node in our tree is the file name
                image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/file_obj.gif");
                return image;
            }

            if (p_obj instanceof LuwLpgSQLChangeCommand) {
                // The same type value maps to different icons in this SQL branch and in the DB2
                // branch below, so the two switches must be edited separately.
                int type = (((LuwLpgSQLChangeCommand) p_obj).type()); 
                    
                image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/terminate.gif");
                switch (type) {
                    case 4: // alter
                        image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ddl_alter.gif");                      
                        break;                 
                    case 3: // create
                        image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ddl_create.gif");
                        break;  
                    case 1: // drop
                        image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ddl_drop.gif");
                        break;                     
                    case 23: // comment
                        image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/comment.gif");
                        break;  
                    case 27: // connect
                        image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/connect_to.gif");
                        break;  
                    case 24: // commit
                        image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/commit_command.gif");
                        break;  
                    case 21: // DML
                        image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/dml_command.gif");
                        break;    
                    case 22: // set
                        image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/set_command.gif");
                        break;   
                    case 25: // terminate
                        image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/terminate_command.gif");
                        break;                     
                    default:
                        image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/connect_to.gif");
                        break;
                }
                return image;
            }
            
            if (p_obj instanceof LuwLpgDB2CmdChangeCommand) {
                int type = (((LuwLpgDB2CmdChangeCommand) p_obj).type()); 
                    
                
                image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/dbscript.gif");
                switch (type) {                
                    
                    case 3: // create
                        image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/db_create.gif");
                        break;  
                    case 1: // drop
                        image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/db_drop.gif");
                        break;   
                    case 4: // mismatch
                        image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/mismatch.gif");
                        break;                 
                    case 27: // terminate
                        image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/terminate.gif");
                        break;  
                    
                    default:
                        image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/connect_to.gif");                        
                        break;
                }               
                return image;
            }
            image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/connect_to.gif");
            return image;
        }
        
        
        /**
         * Entries other than commands and file info get a localized placeholder instead of their
         * own toString. A ChangeCommand shows its toString.
         */
        public String getText(Object p_obj) {            
            if(!(p_obj instanceof ChangeCommand) && !(p_obj instanceof ChangeCommandFileInfo))
                //make sure that the returned text is something.
                return IAManager.getString("ChangeCommandOutlinePage.Invalid"); 
            
            return p_obj.toString();
        }
        
        /**
         * Notifies label listeners through Display.asyncExec, so the event runs later on the UI
         * thread and not in the caller's thread.
         */
        private void fireLabelEvent(final LabelProviderChangedEvent event)
        {
            Display.getDefault().asyncExec(new Runnable()
            {
                public void run()
                {
                    fireLabelProviderChanged(event);
                }
            });
        }
    }
    
    /**
     * Replacing the input makes the viewer call getElements again, rebuilding the list with the
     * same file-name entry first.
     */
    public void setChangeCommandInput(ChangeCommandInput p_ccInput) {
        m_viewer.setInput(p_ccInput);
    }
    
    /**
     * Throws ClassCastException if the viewer input was set to anything other than a
     * ChangeCommandInput.
     */
    public ChangeCommandInput getChangeCommandInput() {
        return (ChangeCommandInput)m_viewer.getInput();        
    }
    
    /**
     * refresh(true) also updates labels, so icons and texts change when command types change.
     */
    public void refresh() {
        m_viewer.refresh(true);
    }
    
    
    /**
     * Instantiates a new change command outline page.
     * 
     * @param ccEditor the editor whose content is outlined
     */
    public ChangeCommandOutlinePage(ChangeCommandEditor ccEditor) {       
            m_ccEditor = ccEditor; 
            // The editor input must already be set when the page is built, and this name stays
            // fixed for the page's lifetime.
            String fileName = m_ccEditor.getEditorInput().getName();
            this.m_fileinfo = new ChangeCommandFileInfo(fileName);            
      }    
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.views.contentoutline.ContentOutlinePage#dispose()
     */
    public void dispose() {
        // The superclass is disposed first, then the editor stops pointing at this page so it is
        // not used after disposal.
        super.dispose();               
        m_ccEditor.setOutlinePage(null);  
        m_viewer = null;
        m_ccEditor = null;
        m_fileinfo = null;
        // Disposing the decorating provider also disposes the wrapped ChangeCommandLabelProvider.
        m_labelProvider.dispose();
    }
    
    /**
     * Assigned in createControl, so it is null until the control exists.
     */
    DecoratingLabelProvider m_labelProvider;

    public void createControl(Composite p_parent) {
        super.createControl(p_parent);
        m_viewer = getTreeViewer();
        // The content provider must be set before setInput below, because setting the input asks
        // it for the elements.
        m_viewer.setContentProvider(new ChangeCommandContentProvider());
        // Wraps the plain label provider with the workbench decorator manager's label decorator,
        // so installed decorators can add to the icons and texts.
        m_labelProvider = new DecoratingLabelProvider(new ChangeCommandLabelProvider(), ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager()
                .getLabelDecorator());
        m_viewer.setLabelProvider(m_labelProvider);
                 
        // Hash lookup maps elements to tree items by equals and hashCode. ChangeCommandFileInfo
        // keeps Object identity, so one instance stands for the file entry.
        m_viewer.setUseHashlookup(true);
        m_viewer.setInput(m_ccEditor.getChangeCommandInput());    
    }
    
    /**
     * Returns the undecorated ChangeCommandLabelProvider inside the decorating wrapper.
     */
    public ILabelProvider getChangeCommandLabelProvider() {

        return m_labelProvider.getLabelProvider();
    }
    
    public TreeViewer getOutLineTreeViewer(){
        return m_viewer;
    }

    /**
     * Returns null before createControl and after dispose, because both leave m_viewer null.
     */
    public Control getControl() {
        return (m_viewer != null ? m_viewer.getControl() : null);
    }

    
    /**
     * Copyright.
     * 
     * @return the string
     */
    public static String copyright() {
        // Fixed legal notice string, kept as returned.
        return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }    
}
