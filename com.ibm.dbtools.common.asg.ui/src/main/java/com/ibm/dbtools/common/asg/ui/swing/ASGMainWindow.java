package com.ibm.dbtools.common.asg.ui.swing;

import com.ibm.dbtools.common.asg.ui.Copyright;
import com.ibm.dbtools.common.asg.ui.i18n.IAManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class ASGMainWindow implements ActionListener, WindowListener, TreeSelectionListener{

	public static String copyright() {
		String copyright = Copyright.IBM_COPYRIGHT;
		return copyright;
	}

	JFrame frame;
	JScrollPane choicePane, dataPane;
	JSplitPane splitPane;
	JTree choiceTree;
	JTextArea dataField;
	
	Vector systemProperties, queries, DASCommands, DB2Commands, commandPromptCommands, fileContents, diagnosticInfo;

	ASGMainWindow(String xmlFileName) {

		ASGParser parser = new ASGParser();
		Vector output = null;
		try {
			output = parser.run(xmlFileName);

			// The parser returns exactly seven lists in a fixed order; indexes 0 to 6 here must
			// stay in step with the order run() adds them.
			systemProperties = (Vector)output.get(0);
			queries = (Vector)output.get(1);
			DASCommands = (Vector)output.get(2);
			DB2Commands = (Vector)output.get(3);
			commandPromptCommands = (Vector)output.get(4);
			fileContents = (Vector)output.get(5);
			diagnosticInfo = (Vector)output.get(6);

			// Set before any Swing component is built so the components pick up the system look
			// and feel.
			WindowUtilities.setNativeLookAndFeel();
			
			frame = new JFrame("ASG Viewer v0.1"); //$NON-NLS-1$
			frame.setSize(900,600);
			frame.addWindowListener(this);
			Container content = frame.getContentPane();
			content.setBackground( Color.lightGray );

			DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(IAManager.ASGMainWindow_1);
			DefaultMutableTreeNode childNode = null;
			DefaultMutableTreeNode grandchildNode = null;

			// One pass per category, 1 to 7, matching the seven lists; each pass builds one child
			// node and adds it to the root, so an empty list still gives an empty category node.
			for(int i=1; i<=7; i++) {
				if(i==1) {
					childNode = new DefaultMutableTreeNode("SystemProperties"); //$NON-NLS-1$
					//for each System Properties task
					for(int j=0; j<systemProperties.size(); j++) {
						//get the task
						ASGTask task = (ASGTask)systemProperties.get(j);
						//stick it in the tree
						grandchildNode = new DefaultMutableTreeNode(task); 
						// The node's user object is the task itself, which valueChanged later
						// casts back to ASGTask; the tree shows the task's toString().
						childNode.add(grandchildNode);
					}
				}

				if(i==2) {
					childNode = new DefaultMutableTreeNode("Queries"); //$NON-NLS-1$
					//for each Query task
					for(int j=0; j<queries.size(); j++) {
						//get the task
						ASGTask task = (ASGTask)queries.get(j);
						//stick it in the tree
						grandchildNode = new DefaultMutableTreeNode(task); 
						childNode.add(grandchildNode);
					}
				}

				if(i==3) {
					childNode = new DefaultMutableTreeNode(IAManager.ASGMainWindow_0);
					//for each DAS Command task
					for(int j=0; j<DASCommands.size(); j++) {
						//get the task
						ASGTask task = (ASGTask)DASCommands.get(j);
						//stick it in the tree
						grandchildNode = new DefaultMutableTreeNode(task); 
						childNode.add(grandchildNode);
					}
				}

				if(i==4) {
					childNode = new DefaultMutableTreeNode(IAManager.ASGMainWindow_5);
					//for each DB2 Command task
					for(int j=0; j<DB2Commands.size(); j++) {
						//get the task
						ASGTask task = (ASGTask)DB2Commands.get(j);
						//stick it in the tree
						grandchildNode = new DefaultMutableTreeNode(task); 
						childNode.add(grandchildNode);
					}
				}

				if(i==5) {
					childNode = new DefaultMutableTreeNode(IAManager.ASGMainWindow_6);
					//for each Run Command Prompt Command task
					for(int j=0; j<commandPromptCommands.size(); j++) {
						//get the task
						ASGTask task = (ASGTask)commandPromptCommands.get(j);
						//stick it in the tree
						grandchildNode = new DefaultMutableTreeNode(task); 
						childNode.add(grandchildNode);
					}
				}

				if(i==6) {
					childNode = new DefaultMutableTreeNode(IAManager.ASGMainWindow_7);
					//for each File Contents task
					for(int j=0; j<fileContents.size(); j++) {
						//get the task
						ASGTask task = (ASGTask)fileContents.get(j);
						//stick it in the tree
						grandchildNode = new DefaultMutableTreeNode(task); 
						childNode.add(grandchildNode);
					}
				}

				if(i==7) {
					childNode = new DefaultMutableTreeNode(IAManager.ASGMainWindow_8);
					//for each Diagnostic Info task
					for(int j=0; j<diagnosticInfo.size(); j++) {
						//get the task
						ASGTask task = (ASGTask)diagnosticInfo.get(j);
						//stick it in the tree
						grandchildNode = new DefaultMutableTreeNode(task); 
						childNode.add(grandchildNode);
					}
				}

				// Every pass sets childNode, so each of the seven categories is added exactly
				// once.
				rootNode.add(childNode);
			}

			choiceTree = new JTree(rootNode);
			choiceTree.addTreeSelectionListener(this);

			choicePane = new JScrollPane(choiceTree);   //put the tree in a scroll pane
			// Initial text shown until a task node is selected.
			dataField = new JTextArea(IAManager.ASGMainWindow_11);
			dataField.setEditable(false);
			dataPane = new JScrollPane(dataField, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			

			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, choicePane, dataPane);
			splitPane.setOneTouchExpandable(true);
			content.add(splitPane);
			// A second window listener; this one ends the program when the window is closed.
			frame.addWindowListener( new ExitListener() );
			frame.setVisible(true);
		} catch (Exception e) {
			// Any failure while parsing or building the window is only printed, so no window
			// appears and the constructor returns normally.
			e.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent ae) {
	}

	//****************Window Listeners*******************//

	public void windowIconified( WindowEvent event ) {
		// Minimising leaves the frame to the window system, so it can be restored or closed.
	}

	public void windowDeiconified( WindowEvent event ) {

	}

	public void windowOpened(WindowEvent event) {
	}

	public void windowClosing(WindowEvent event) {
	}

	public void windowClosed(WindowEvent event) {
	}

	/**
	 * Not part of WindowListener (its method is windowDeiconified), so no event ever calls this.
	 */
	public void windowDeIconified(WindowEvent event) {
	}

	public void windowActivated(WindowEvent event) {
	}

	public void windowDeactivated(WindowEvent event) {
	}

	   /**
	    * Shows the selected task's output under a heading.
	    */
	   public void valueChanged(TreeSelectionEvent tse) {
		try {
			// Selecting the root, a category node, or clearing the selection fails the cast or the
			// null dereference; the exception is swallowed and the text stays as it was.
			dataField.setText(IAManager.ASGMainWindow_10 +
				((ASGTask)((DefaultMutableTreeNode)choiceTree.getLastSelectedPathComponent()).getUserObject()).getTaskOutput());
			// Scroll back to the top of the new text.
			dataField.setCaretPosition(0);
		} catch(Exception e) {
			//swallow the exception
		}
	   }
}
