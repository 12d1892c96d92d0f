/*
 * Supplies the icon and the text that a JFace viewer shows for each change command. getImage
 * starts from the object's runtime class. For the two command kinds that report one through
 * getType, it uses that wrapped command type instead. It then walks an ordered chain of class
 * tests in which the first assignable match picks the icon, and an unmatched type keeps the
 * terminate icon. getText shows a ChangeCommand through its own toString and anything else as an
 * empty string. The provider holds no state of its own, so calls can come in any order.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.viewers;

import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLAlterCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLCreateCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLDropCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwExportChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwHPUnloadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgDB2CmdChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgSQLChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwReOrgChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRebindChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRenameTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRunstatsChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwSetIntegrityCommand;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.CommitCommand;
import com.ibm.dbtools.changecmd.NoOpCommand;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IconManager;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for change commands.
 */
public class ChangeCommandLabelProvider extends LabelProvider { 
    /**
     * Returns the icon image for the given change command.
     * 
     * @param Object p_obj - the Java object for which there will be an image.
     * @return Image - the Java image used to decorate the Java object.
     */
    public Image getImage(Object p_obj)
    {
        // get class type
        Class type = p_obj.getClass();
        // Loaded up front as the fallback: if no class test below matches, this terminate icon is
        // what the method returns, so a new command type shows it until a branch is added for it.
        Image image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.core.ui/icons/obj16/commands/terminate_command.gif");
        // These two command kinds stand in for another command type, so the class returned by
        // their getType, not their own class, decides the icon. Every other object is judged by
        // getClass, which needs p_obj to be non-null.
        if (p_obj instanceof LuwLpgSQLChangeCommand) 
            type = ((LuwLpgSQLChangeCommand)p_obj).getType();
        else if (p_obj instanceof LuwLpgDB2CmdChangeCommand) 
            type = ((LuwLpgDB2CmdChangeCommand)p_obj).getType();
        // isAssignableFrom also matches subclasses, and the chain stops at the first true test, so
        // order decides the icon when a type is assignable to more than one listed class. Example:
        // a class extending LUWSQLAlterCommand fails the create test, passes the alter test and
        // gets ddl_alter.gif, and no later test is reached. Icons for the core command kinds come
        // from the core UI plug-in, while the database, export, unload, load, reorg, rebind and
        // runstats icons come from this plug-in.
        if (LUWSQLCreateCommand.class.isAssignableFrom(type)) 
            image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.core.ui/icons/obj16/commands/ddl_create.gif");
        else if (LUWSQLAlterCommand.class.isAssignableFrom(type)) 
            image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.core.ui/icons/obj16/commands/ddl_alter.gif");
        else if (LUWSQLDropCommand.class.isAssignableFrom(type)) 
            image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.core.ui/icons/obj16/commands/ddl_drop.gif");
        else if (LuwSetIntegrityCommand.class.isAssignableFrom(type)) 
            image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.core.ui/icons/obj16/commands/set_command.gif");
        else if (CommitCommand.class.isAssignableFrom(type)) 
            image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.core.ui/icons/obj16/commands/commit_command.gif");
        else if (LuwCommentCommand.class.isAssignableFrom(type)) 
            image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.core.ui/icons/obj16/commands/comment.gif");
        else if (LuwRenameTableCommand.class.isAssignableFrom(type))
        	image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.core.ui/icons/obj16/commands/rename.gif");
        else if (NoOpCommand.class.isAssignableFrom(type)) 
            image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.core.ui/icons/obj16/commands/connect_to.gif");
        else if (LuwCreateDatabaseCommand.class.isAssignableFrom(type))
        	image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.db2.luw.ui/icons/obj16/commands/db_create.gif");
           else if (LUWSQLAlterCommand.class.isAssignableFrom(type))
        	image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.core.ui/icons/obj16/commands/ddl_alter.gif");
           else if (LuwDropDatabaseCommand.class.isAssignableFrom(type))
        	image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.db2.luw.ui/icons/obj16/commands/db_drop.gif");
           else if (NoOpCommand.class.isAssignableFrom(type))
        	image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.core.ui/icons/obj16/commands/connect_to.gif");
           else if (LuwExportChgCommand.class.isAssignableFrom(type))
        	image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.db2.luw.ui/icons/obj16/commands/cmnd_export.gif");
           else if (LuwHPUnloadChgCommand.class.isAssignableFrom(type))
        	image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.db2.luw.ui/icons/obj16/commands/cmnd_hpu.gif");
           else if (LuwDB2LoadChgCommand.class.isAssignableFrom(type))
        	image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.db2.luw.ui/icons/obj16/commands/cmnd_load.gif");
           else if (LuwReOrgChgCommand.class.isAssignableFrom(type))
	        image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.db2.luw.ui/icons/obj16/commands/reorg_stmt.gif");
           else if (LuwRebindChgCommand.class.isAssignableFrom(type))
	        image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.db2.luw.ui/icons/obj16/commands/rebind.gif");
           else if (LuwRunstatsChgCommand.class.isAssignableFrom(type))
	        image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.db2.luw.ui/icons/obj16/commands/runstats.gif");
        
        // Holds the icon set by the first matching branch, or the terminate default.
        return image;
    }
    
    /** 
     * Returns the text string for the given Java object. 
     * 
     * @param Object p_obj - the Java object for which there will be a text.
     * @return String - the text representation for the given Java object.
     */
    public String getText(Object p_obj)
    {
        // Starts empty so that any non-command element, including null (for which instanceof is
        // false), gets a blank label instead of null.
        String text = "";
        // The label is whatever the command's toString produces, so changing that text changes
        // what the viewer shows.
        if (p_obj instanceof ChangeCommand)
            text = p_obj.toString();
        return text;
    }
    
    /**
     * Returns a fixed notice string that neither label method uses.
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor 0000-000 \u00a9 Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    }

}
