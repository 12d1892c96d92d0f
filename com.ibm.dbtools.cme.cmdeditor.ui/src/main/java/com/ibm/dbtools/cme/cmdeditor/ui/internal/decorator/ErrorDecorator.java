package com.ibm.dbtools.cme.cmdeditor.ui.internal.decorator;

import com.ibm.dbtools.cme.cmdeditor.ui.Activator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Overlays the error icon on the change commands, files and folders of the shared problem list
 * that the change command editor sets, and on resources with problem markers (the warning icon
 * when they have only warnings).
 */
public class ErrorDecorator extends LabelProvider implements ILightweightLabelDecorator {

	public static final String ID = "com.ibm.dbtools.cme.cmdeditor.ui.decorators.ErrorDecorator"; //$NON-NLS-1$

	private static List m_problemList = new ArrayList();

	/**
	 * The decorator as the workbench made it, or null when it is disabled.
	 */
	public static ErrorDecorator getErrorDecorator() {
		IDecoratorManager decoratorManager = Activator.getDefault().getWorkbench().getDecoratorManager();
		if (decoratorManager.getEnabled(ID)) {
			return (ErrorDecorator) decoratorManager.getBaseLabelProvider(ID);
		}
		return null;
	}

	public static void setProblemList(List p_problemList) {
		m_problemList = p_problemList;
	}

	public void decorate(Object element, IDecoration decoration) {
		String icon = null;
		try {
			if (element instanceof IResource) {
				int severity = getErrorTicksFromMarkers((IResource) element);
				if (severity == IMarker.SEVERITY_ERROR) {
					icon = "icons/error_decorate.gif"; //$NON-NLS-1$
				} else if (severity == IMarker.SEVERITY_WARNING) {
					icon = "icons/warning_decorate.gif"; //$NON-NLS-1$
				}
			} else if (m_problemList != null && m_problemList.contains(element)) {
				icon = "icons/error_decorate.gif"; //$NON-NLS-1$
			}
		} catch (CoreException e) {
			// the element stays undecorated
		}
		if (icon != null) {
			decoration.addOverlay(AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID, icon));
		}
	}

	/**
	 * The highest severity of the problem markers on the resource and below it: error, warning,
	 * or 0 for none.
	 */
	private int getErrorTicksFromMarkers(IResource res) throws CoreException {
		if (res == null || !res.isAccessible()) {
			return 0;
		}
		int info = 0;
		IMarker[] markers = res.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
		for (int i = 0; i < markers.length && info != IMarker.SEVERITY_ERROR; i++) {
			int priority = markers[i].getAttribute(IMarker.SEVERITY, -1);
			if (priority == IMarker.SEVERITY_WARNING || priority == IMarker.SEVERITY_ERROR) {
				info = priority;
			}
		}
		return info;
	}

	/**
	 * Makes the viewers decorate the elements of the problem list again.
	 */
	public void fireLabelEvent() {
		final LabelProviderChangedEvent event = new LabelProviderChangedEvent(this, m_problemList.toArray());
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				fireLabelProviderChanged(event);
			}
		});
	}
}
