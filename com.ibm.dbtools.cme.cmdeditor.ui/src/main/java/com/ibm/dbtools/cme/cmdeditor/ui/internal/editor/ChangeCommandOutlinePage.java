/*
 * Shows a flat outline for the editor's ChangeCommandInput: a file-name row first, then every
 * non-null command of the input's change list in list order. The constructor captures the file
 * name from the editor input. createControl builds the viewer, its content provider, a decorating
 * label provider and the editor's input. setChangeCommandInput, getChangeCommandInput and refresh
 * use m_viewer, so they must run after createControl and before dispose. dispose detaches the page
 * from the editor and releases the label provider.
 */
package com.ibm.dbtools.cme.cmdeditor.ui.internal.editor;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.cmdeditor.ui.Activator;
import com.ibm.dbtools.cme.cmdeditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.i18n.IconManager;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * The outline of a change command script file: the file name, then each change command of the
 * script.
 */
public class ChangeCommandOutlinePage extends ContentOutlinePage {

    private ChangeCommandEditor m_ccEditor;
    
    TreeViewer m_viewer;
    ChangeCommandFileInfo m_fileinfo;
    DecoratingLabelProvider m_labelProvider;
    
    /**
     * Holds the name for the first row; its toString is the text the label provider shows for it.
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
    
    public class ChangeCommandContentProvider  implements ITreeContentProvider {
       
        /**
         * Builds a new array on every call, or returns null for anything other than a
         * ChangeCommandInput. For example, a change list holding two commands and one null gives
         * three entries: the file info, then the two commands.
         */
        public Object[] getChildren(Object parentElement) {
            if (parentElement instanceof ChangeCommandInput) {
                List list = new ArrayList();
                list.add(m_fileinfo);
                List chglist = ((ChangeCommandInput) parentElement).getChangeList();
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

        public Object getParent(Object element) {
            return null;
        }
        
        /**
         * Always false, so the tree stays one level deep and no command can be expanded.
         */
        public boolean hasChildren(Object element) {
            return false;
        }

        /**
         * Rows appear only when the viewer input is a ChangeCommandInput, because this delegates
         * to getChildren.
         */
        public Object[] getElements(Object inputElement) {
            return getChildren(inputElement);
        }

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }  
    }
    
    /**
     * The file gets the file icon; a command gets the icon of the command label provider of the
     * change manager's product and version.
     */
    public class ChangeCommandLabelProvider extends LabelProvider
    {
        private final ILabelProvider m_commandLabelProvider;

        /**
         * The command label provider is looked up once, for the change manager current at
         * construction time. It may be null, in which case commands get no icon.
         */
        ChangeCommandLabelProvider() {
            ChangeManager cm = ChangeServices.getChangeManager();
            m_commandLabelProvider = UserInterfaceServices.getCommandLabelProvider(cm.product(), cm.version());
        }

        public Image getImage(Object p_obj) {
            if (p_obj instanceof ChangeCommandFileInfo) {
                return IconManager.getImage(IconManager.FILE_OBJ);
            }
            if (p_obj instanceof ChangeCommand && m_commandLabelProvider != null) {
                return m_commandLabelProvider.getImage(p_obj);
            }
            return null;
        }
        
        /**
         * Any element that is neither a command nor the file info shows the invalid-element text
         * instead of its toString.
         */
        public String getText(Object p_obj) {            
            if(!(p_obj instanceof ChangeCommand) && !(p_obj instanceof ChangeCommandFileInfo))
                return IAManager.ChangeCommandOutlinePage_Invalid; 
            return p_obj.toString();
        }
    }
    
    public void setChangeCommandInput(ChangeCommandInput p_ccInput) {
        m_viewer.setInput(p_ccInput);
    }
    
    public ChangeCommandInput getChangeCommandInput() {
        // The viewer input is cast back to ChangeCommandInput.
        return (ChangeCommandInput)m_viewer.getInput();        
    }
    
    public void refresh() {
        m_viewer.refresh(true);
    }
    
    public ChangeCommandOutlinePage(ChangeCommandEditor ccEditor) {       
        m_ccEditor = ccEditor; 
        // The name is read only here, so the first row keeps this name for the page's lifetime.
        String fileName = m_ccEditor.getEditorInput().getName();
        this.m_fileinfo = new ChangeCommandFileInfo(fileName);            
    }    
    
    public void dispose() {
        super.dispose();               
        // This runs before m_ccEditor is nulled, because the call needs the editor.
        m_ccEditor.setOutlinePage(null);  
        m_viewer = null;
        m_ccEditor = null;
        m_fileinfo = null;
        if (m_labelProvider != null)
            m_labelProvider.dispose();
    }
    
    public void createControl(Composite p_parent) {
        super.createControl(p_parent);
        m_viewer = getTreeViewer();
        m_viewer.setContentProvider(new ChangeCommandContentProvider());
        m_labelProvider = new DecoratingLabelProvider(new ChangeCommandLabelProvider(), Activator.getDefault().getWorkbench().getDecoratorManager()
                .getLabelDecorator());
        m_viewer.setLabelProvider(m_labelProvider);
        // With hash lookup on, the viewer maps elements to items by hashCode and equals, so
        // commands must keep stable hashes while shown.
        m_viewer.setUseHashlookup(true);
        m_viewer.setInput(m_ccEditor.getChangeCommandInput());    
    }
    
    public TreeViewer getOutLineTreeViewer(){
        return m_viewer;
    }

    public Control getControl() {
        // Gives null before createControl and after dispose, since m_viewer is null then.
        return (m_viewer != null ? m_viewer.getControl() : null);
    }
}
