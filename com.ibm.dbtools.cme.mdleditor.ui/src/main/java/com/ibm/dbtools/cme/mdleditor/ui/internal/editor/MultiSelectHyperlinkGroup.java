/*
 * Keeps a set of hyperlinks as a group that the user can select from and move through by keyboard,
 * and acts as a JFace selection provider for it. Each added link is hooked to one shared listener,
 * which sends mouse, key, focus and dispose events to protected handlers. Those handlers build a
 * structured selection of link hrefs and pass it to setSelection, which repaints links with
 * swapped colors and notifies listeners. Links are kept in m_links in display order, and
 * m_navLinks records each link's left neighbour, so goUp, goDown, goLeft and goRight can work out
 * rows.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.HyperlinkSettings;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Hyperlink group supporting multiple selection and keyboard navigation
 * between the links.
 */
public class MultiSelectHyperlinkGroup extends HyperlinkSettings implements ISelectionProvider, FlatNavigation
{
	/**
	 * Current selection of href objects, never a link widget; it starts empty and is replaced as a
	 * whole by setSelection.
	 */
	private IStructuredSelection m_selection;
	/**
	 * Selection held just before the last setSelection call; handleLinkDeselection only checks it
	 * for null.
	 */
	private IStructuredSelection m_oldSelection;
	private ListenerList m_selectionListeners;
	
	/**
	 * Links in the order they were added, which the navigation and shift-range code treat as
	 * display order; entries are removed when a link is disposed.
	 */
	private ArrayList m_links = new ArrayList();
	private Hyperlink m_lastActivated;
	private Hyperlink m_lastEntered;
	private GroupListener m_listener = new GroupListener();
	private Hyperlink m_focusedLink;
	/**
	 * Maps a link to the link on its immediate left in the same row; a link with no entry starts a
	 * row.
	 */
	private HashMap m_navLinks;
	/**
	 * Href added by the last ctrl mouse-down, so the matching mouse-up knows not to remove it
	 * again.
	 */
	private Object m_ctrlAdded;

	public MultiSelectHyperlinkGroup(Display display)
	{
		super(display);
		// Identity mode means a listener is matched by reference, so adding the same listener
		// twice registers it only once.
		m_selectionListeners = new ListenerList(ListenerList.IDENTITY);

		m_selection = StructuredSelection.EMPTY;
		m_oldSelection = StructuredSelection.EMPTY;
		
		m_navLinks = new HashMap();
	}
	
	public Hyperlink getLastActivated()
	{
		return m_lastActivated;
	}
	
	/**
	 * Applies the group's current colors and underline mode to the new link, then hooks its
	 * events. It then paints the link as selected or unselected, because its href may already be
	 * in the selection.
	 */
	public void add(Hyperlink p_link)
	{
		if (getBackground() != null)
			p_link.setBackground(getBackground());
		if (getForeground() != null)
			p_link.setForeground(getForeground());
		if (getHyperlinkUnderlineMode() == HyperlinkSettings.UNDERLINE_ALWAYS)
			p_link.setUnderlined(true);

		hook(p_link);
		setVisibleSelection(p_link);
	}
	
	/**
	 * The sibling is the link just to the left in the same row. Row code compares neighbours by
	 * index in m_links, so a row's links must be added one after another, left to right.
	 */
	public void add(Hyperlink p_link, Hyperlink p_sibling)
	{
		add(p_link);
		m_navLinks.put(p_link, p_sibling);
	}
	
	public void setBackground(Color bg)
	{
		super.setBackground(bg);
		if (m_links != null) {
			// Pushes the new color to every link already added, so existing and future links
			// match.
			for (int i = 0; i < m_links.size(); i++) {
				Hyperlink label = (Hyperlink) m_links.get(i);
				label.setBackground(bg);
			}
		}
	}

	public void setForeground(Color fg)
	{
		super.setForeground(fg);
		if (m_links != null) {
			for (int i = 0; i < m_links.size(); i++) {
				Hyperlink label = (Hyperlink) m_links.get(i);
				label.setForeground(fg);
			}
		}
	}

	public void setHyperlinkUnderlineMode(int mode)
	{
		super.setHyperlinkUnderlineMode(mode);
		if (m_links != null) {
			for (int i = 0; i < m_links.size(); i++) {
				Hyperlink label = (Hyperlink) m_links.get(i);
				// Underlining is all or nothing: any mode other than always turns underlining off
				// on each link.
				label.setUnderlined(mode == HyperlinkSettings.UNDERLINE_ALWAYS);
			}
		}
	}

	public Object getFocusedObject()
	{
		return extractSelection(getFocusedHyperlink());
	}
	
	public void setFocusedHyperlink(Hyperlink p_link)
	{
		m_focusedLink = p_link;
	}
	
	/**
	 * Falls back to the first link when no link has had focus yet or the focused one was disposed.
	 * It returns null only when the group is empty.
	 */
	public Hyperlink getFocusedHyperlink()
	{
		if (
			(m_focusedLink == null || m_focusedLink.isDisposed()) 
			&& m_links.size() > 0
		)
		{
			m_focusedLink = (Hyperlink)m_links.get(0); 
		}
		return m_focusedLink;
	}
	
	public boolean goDown()
	{
		Hyperlink link = getFocusedHyperlink();
		if (
			link == null 
			|| link.isDisposed()
		)
		{
			return false;
		}
		// pos is the column inside the current row, and end is the index of that row's last link,
		// so end + 1 is the first link of the next row.
		int pos = navPositionInRow(link);
		int end = navRowEndPosition(link);
		int next = end + 1;
		if (next < m_links.size())
		{
			// Column plus next-row start, capped at the next row's last index. Example: rows at
			// indices 0-2 and 3-4, focus on 2: pos 2, next 3, pos becomes 5, and the row end is 4,
			// so focus moves to 4.
			pos += next;
			next = navRowEndPosition((Hyperlink)m_links.get(next));
			link = (Hyperlink)m_links.get((pos < next) ? pos : next);
			return link.setFocus();
		}
		return false;
	}
	
	public boolean goLeft()
	{
		Hyperlink link = getFocusedHyperlink();
		if (
			link == null 
			|| link.isDisposed()
 		)
		{
			return false;
		}
		// A link at index 0 cannot have a left neighbour, so it is rejected before the sibling
		// lookup; forceFocus is then used on the sibling.
		Object current = getFocusedObject();
		int idx = linkIndexOf(current);
		if (idx > 0)
		{
			link = (Hyperlink)m_navLinks.get(link);
			if (link != null)
			{
				return link.forceFocus();
			}
		}
		return false;
	}
	
	public boolean goRight()
	{
		Hyperlink left = getFocusedHyperlink();
		if (
			left == null 
			|| left.isDisposed()
		)
		{
			return false;
		}
		// Moves only to the next link in list order, and only when that link names the current one
		// as its left neighbour, which means it is in the same row.
		int idx = linkIndexOf(extractSelection(left));
		idx++;
		if (idx < m_links.size())
		{
			Hyperlink right = (Hyperlink) m_links.get(idx);
			if (navIsSameRow(left, right))
			{
				return right.setFocus();
			}
		}
		return false;
	}

	public boolean goUp()
	{
		Hyperlink link = getFocusedHyperlink();
		if (
			link == null 
			|| link.isDisposed()
		)
		{
			return false;
		}
		// next is the last link of the previous row; the column is mapped onto that row and capped
		// at its end.
		int pos = navPositionInRow(link);
		int beg = navRowStartPosition(link);
		int next = beg - 1;
		if (next >= 0)
		{
			Hyperlink newlink = (Hyperlink)m_links.get(next);
			int i = navRowStartPosition(newlink);
			pos += i;
			// Example: rows at indices 0-2 and 3-4, focus on 4: pos 1, beg 3, next 2, the previous
			// row starts at 0, so focus moves to index 1.
			link = (Hyperlink)m_links.get((pos < next) ? pos : next);
			return link.setFocus();
		}
		return false;
	}
	
	/*
	 * Position of the link relative to the first link in its row
	 */
	private int navPositionInRow(Hyperlink p_link)
	{
		Hyperlink temp = p_link;
		int idx = linkIndexOf(extractSelection(temp));
		int beg = navRowStartPosition(p_link);
		// Example: in a row whose links sit at indices 3, 4 and 5, the link at 5 gets 5 - 3 = 2.
		return idx - beg;
	}

	private boolean navIsSameRow(Hyperlink p_left, Hyperlink p_right)
	{
		// True only for direct neighbours: right's recorded left sibling must be exactly left.
		if(((Hyperlink)m_navLinks.get(p_right)) == p_left)
		{
			return true;
		}
		return false;
	}

	private int navRowStartPosition(Hyperlink p_link)
	{
		Hyperlink prev = p_link;
		// Walks the left-neighbour chain until a link has no entry, which is the row's first link.
		// A cycle in m_navLinks would loop forever.
		Hyperlink temp = (Hyperlink)m_navLinks.get(prev);
		while (temp != null)
		{
			prev = temp;
			temp = (Hyperlink)m_navLinks.get(prev);
		}
		return linkIndexOf(extractSelection(prev));
	}
	
	private int navRowEndPosition(Hyperlink p_link)
	{
		Hyperlink temp = p_link;
		int idx = linkIndexOf(extractSelection(temp));
		int begIdx = idx;
		boolean same = true;
		// Advances along m_links while each next link names the previous one as its neighbour. It
		// stops at the first link of another row or at the end of the list.
		while (same)
		{
			begIdx++;
			if (begIdx < m_links.size())
			{
				Hyperlink next = (Hyperlink) m_links.get(begIdx);
				same = navIsSameRow(temp, next);
				if (same)
				{
					temp = next;
				}
			}
			else
			{
				same = false;
			}
		}
		
		if (temp != p_link)
		{ // p_link is not the last link in row
			return begIdx - 1;
		}
		// p_link is last link in row
		return idx;
	}

	protected void handleLinkSelection(Event p_event) 
	{
		// Button 1 is the left mouse button. With no modifier keys pressed, the clicked link
		// replaces the selection; shift or ctrl goes to the multi-select path.
		if (p_event.button == 1)
		{ // set selection to current link
			if (p_event.stateMask == 0)
			{ // replace any previous selection(s)
				handleSingleSelection(p_event);
			}
			else {
				// we are using shift and/or control
				handleMultiSelection(p_event);
			}
		}
		else if (p_event.button == 3)
		{ // use of right click
			if (p_event.stateMask == 0)
			{
				// A right-click on a link does not change a selection of two or more links; with
				// zero or one selected, it selects the clicked link.
				if ((getStructuredSelection().size() <= 1))
				{
					handleSingleSelection(p_event);					
				}
			}
		}
		else if (p_event.character == ' ')
		{ // using spacebar
			if (p_event.stateMask == 0)
			{ // replace any previous selection(s)
				handleSingleSelection(p_event);
			}
			else {
				// we are using shift and/or control
				handleMultiSelection(p_event);
			}			
		}
	}

	protected void handleLinkDeselection(Event p_event)
	{
		Hyperlink curLink = extractHyperlink(p_event);
		Object newObject = extractSelection(curLink);
		if (newObject == null)
		{ // selection is not an href item (display object)
			setSelection(StructuredSelection.EMPTY);
			return;
		}
		// Runs on mouse-up. Only a ctrl release can change the selection here, as the second half
		// of a ctrl-click toggle.
		if (m_oldSelection == null)
		{
			return;
		}
		if ((p_event.stateMask & SWT.CTRL) != 0)
		{ // control click
			// The mouse-down of this same click added the object, so the release must not remove
			// it again; clearing the field makes the next ctrl-click on it remove it.
			if (m_ctrlAdded == newObject)
			{ // just added on mouse down, keep it
				m_ctrlAdded = null;
				return;
			}
			List oldSelection = getStructuredSelection().toList();
			if (oldSelection.contains(newObject))
			{ // remove it from selection
				ArrayList newList = new ArrayList(oldSelection.size());
				newList.addAll(oldSelection);
				newList.remove(newObject);
				setSelection(new StructuredSelection(newList));
				// setSelection has already repainted the links still selected; the removed link is
				// reset by hand here because it is no longer part of the selection.
				setUnselectedColors(curLink);
				return;
			}			
		}
		return;
	}

	protected void handleMultiSelection(Event p_event)
	{
		Hyperlink curLink = extractHyperlink(p_event);
		Object newObject = extractSelection(curLink);
		if (newObject == null)
		{ // selection is not an href item (display object)
			setSelection(StructuredSelection.EMPTY);
			return;
		}
		IStructuredSelection selection = getStructuredSelection();
		if ((p_event.stateMask & SWT.SHIFT) != 0)
		{ // shift key is used
			// With no anchor to extend from, shift-click falls back to a plain single selection.
			if (selection == null || selection.isEmpty())
			{ // this is nonsense, so go treat it as a single select
				handleSingleSelection(p_event);
				return;
			}
			// we want to add everything in between the last selected 
			// and this most recent
			int newPos = linkIndexOf(newObject);
			// The first element is the anchor. Both loops start at the anchor, so it stays first,
			// and repeated shift-clicks always extend from the same link.
			int startPos = linkIndexOf(selection.getFirstElement());
			// the new array list must respect the order the 
			// links are displayed in!!
			ArrayList newSelection = new ArrayList();
			ImageHyperlink link;
			if (newPos >= startPos)
			{ // new item is going down the link list
				// Example: anchor at index 2, shift-click on 5 selects the hrefs of 2, 3, 4 and 5;
				// a later shift-click on 0 selects 2, 1 and 0.
				for (int i = startPos; i <= newPos; i++)
				{
					// The cast assumes every link in the group is an ImageHyperlink; another
					// Hyperlink subclass would throw here and in linkIndexOf.
					link = (ImageHyperlink) m_links.get(i);
					newSelection.add(link.getHref());
					setSelectedColors(link);
				}
			}
			else 
			{ // new item is going up the link list
				for (int i = startPos; i >= newPos; i--)
				{
					link = (ImageHyperlink) m_links.get(i);
					newSelection.add(link.getHref());
					setSelectedColors(link);
				}
			}
			setSelection(new StructuredSelection(newSelection));
		}
		else if ((p_event.stateMask & SWT.CTRL) != 0)
		{ // control key is used
			List oldSelection = getStructuredSelection().toList();
			// Cleared on every ctrl mouse-down, so the next mouse-up only keeps an object added by
			// this same press.
			m_ctrlAdded = null;
			// An object already selected is left alone on press; the release in
			// handleLinkDeselection removes it.
			if (!(oldSelection.contains(newObject)))
			{
				ArrayList newList = new ArrayList(oldSelection.size() + 1);
				newList.addAll(oldSelection);
				newList.add(newObject);
				setSelection(new StructuredSelection(newList));
				m_ctrlAdded = newObject;
			}
		}
	}
	
	protected void handleSingleSelection(Event p_event)
	{
		Hyperlink curLink = extractHyperlink(p_event);
		Object obj = extractSelection(curLink);
		IStructuredSelection selection = getStructuredSelection();
		
		if (selection != null && selection.size() > 0)
		{ // item already previously selected??
			// Clicking an object that is already selected keeps the whole selection as it is,
			// including a multi-selection.
			if (selection.toList().contains(obj))
			{
				return;
			}
		}
		setUnSelectedColors(selection);
		if (obj != null) 
		{ // selection is an href item (display object)
			setSelection(new StructuredSelection(obj));
		}
		else 
		{ // selection is not an href item (display object)
			setSelection(StructuredSelection.EMPTY);
		}
	}
	
	private Hyperlink extractHyperlink(Event p_event)
	{
		// Assumes any widget sending events is a Hyperlink; only hyperlinks are hooked, so that
		// holds for events routed by GroupListener.
		return ((p_event != null) && (p_event.widget != null)) ? (Hyperlink) p_event.widget : null;
	}

	private Object extractSelection(Hyperlink p_link)
	{
		return (p_link != null) ? p_link.getHref() : null; 
	}

	private int linkIndexOf(Object p_obj)
	{
		ImageHyperlink link;
		for(int i=0; i < m_links.size(); i++)
		{
			link = (ImageHyperlink) m_links.get(i);
			// Matches by reference, not equals, and returns the first match, so links sharing one
			// href all resolve to the first one's index; it returns -1 when no link has the
			// object.
			if (link.getHref() == p_obj)
			{
				return i;
			}
		}
		return -1;
	}

	protected void handleLinkActivated(Event p_event)
	{
		// Left-button activation is left to the selection handlers; other activations, such as
		// Enter with no modifier keys, only record the link.
		if (p_event.button == 1) 
		{ //Left mouse button is to be handled in handleLinkSelection
			return;
		}
		m_lastActivated = (Hyperlink)p_event.widget;
	}

	protected void handleLinkEnter(Event p_event) 
	{
		if (m_lastActivated != null) 
		{
			// Entering any link resets the colors of the last activated link and forgets it.
			setUnselectedColors(m_lastActivated);
			m_lastActivated = null;
		}
		Hyperlink link = extractHyperlink(p_event);
		Object selection = extractSelection(link);
		if (isSelected(selection))
		{
			// A selected link under the mouse keeps inverted text but uses the active foreground
			// as its background.
			if (getBackground() != null)
				link.setForeground(getBackground());
			if (getActiveForeground() != null)
				link.setBackground(getActiveForeground());
		}
	}

	protected void handleLinkExit(Event p_event) 
	{
		Hyperlink link = extractHyperlink(p_event);
		// Leaving a link restores its normal selected or unselected colors, undoing the hover
		// colors set in handleLinkEnter.
		setVisibleSelection(link);
	}

	private void setVisibleSelection(Hyperlink p_link)
	{
		Object selection = extractSelection(p_link);
		if (isSelected(selection))
		{ 
			setSelectedColors(p_link);
		}
		else {
			setUnselectedColors(p_link);
		}
	}

	protected void handleLinkKeyAction(Event p_event)
	{ //for specialization
		return;
	}
	
	protected void handleHelpAction(Event p_event)
	{ //for specialization
		return;
	}

	protected void handleLinkFocus(Event p_event)
	{
		setFocusedHyperlink(extractHyperlink(p_event));
	}

	public boolean isSelected(Object p_obj) 
	{
		boolean result = false;
		// Membership uses the list's contains, so it checks equals, unlike linkIndexOf which
		// checks reference identity.
		if (getStructuredSelection() != null && !getStructuredSelection().isEmpty()) 
		{
			result = getStructuredSelection().toList().contains(p_obj);
		}
		return result;
	}	
	
	public void addSelectionChangedListener(ISelectionChangedListener p_listener)
	{
		m_selectionListeners.add(p_listener);
	}
	
	public IStructuredSelection getStructuredSelection() 
	{
		return m_selection;
	}
	
	public ISelection getSelection() 
	{
		return m_selection;
	}	

	public void removeSelectionChangedListener(ISelectionChangedListener p_listener)
	{
		m_selectionListeners.remove(p_listener);
	}
	
	public void setSelection(ISelection p_selection) 
	{
		// unselect previous selections
		setUnSelectedColors(m_selection);
		m_oldSelection = m_selection;
		// The cast means only structured selections are accepted; any other ISelection throws
		// ClassCastException.
		m_selection = (IStructuredSelection) p_selection;
		// The old links are unpainted before the field changes and the new ones painted after.
		// Swapping these steps would leave stale highlights. Listeners are notified on every call,
		// even when the selection is the same.
		setSelectedColors(m_selection);
		fireSelectionChangedEvent();
	}
	
	private void fireSelectionChangedEvent()
	{
		SelectionChangedEvent event = new SelectionChangedEvent(this, m_selection);
		// getListeners returns an array, so a listener can add or remove listeners while it is
		// being notified.
		Object[] listeners = m_selectionListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) 
		{
			((ISelectionChangedListener)listeners[i]).selectionChanged(event);
		}
	}

	private void hook(Hyperlink p_link) 
	{
		p_link.addListener(SWT.MouseUp, m_listener);
		p_link.addListener(SWT.MouseDown, m_listener);
		p_link.addListener(SWT.Dispose, m_listener);
		p_link.addListener(SWT.MouseEnter, m_listener);
		p_link.addListener(SWT.MouseExit, m_listener);
		p_link.addListener(SWT.MouseDoubleClick, m_listener);
		p_link.addListener(SWT.KeyDown, m_listener);
		p_link.addListener(SWT.FocusIn, m_listener);
		// All eight event types go to one shared listener; the link is added to m_links last, so
		// it goes to the end of the display order.
		m_links.add(p_link);
	}
	
	private void unhook(Hyperlink p_link)
	{
		p_link.removeListener(SWT.MouseUp, m_listener);
		p_link.removeListener(SWT.MouseDown, m_listener);
		p_link.removeListener(SWT.MouseEnter, m_listener);
		p_link.removeListener(SWT.MouseExit, m_listener);
		p_link.removeListener(SWT.MouseDoubleClick, m_listener);
		p_link.removeListener(SWT.KeyDown, m_listener);
		p_link.removeListener(SWT.FocusIn, m_listener);
		p_link.removeListener(SWT.Dispose, m_listener);
		if (m_lastActivated == p_link) 
		{
			m_lastActivated = null;
		}
		if (m_lastEntered == p_link) 
		{
			m_lastEntered = null;
		}
		// Only the disposed link's own neighbour entry is removed; references to it as another
		// link's neighbour are kept.
		m_links.remove(p_link);
		m_navLinks.remove(p_link);
	}
	
	private void setSelectedColors(IStructuredSelection p_selection)
	{
		if (p_selection == null)
		{ // not set yet
			return;
		}
		// Colors are taken from the current selection, which is why setSelection calls these
		// helpers before and after it replaces m_selection.
		Iterator it = getStructuredSelection().iterator();
		Object selobj;
		int pos;
		Hyperlink link;
		while (it.hasNext())
		{
			selobj = it.next();
			pos = linkIndexOf(selobj);
			if (pos >= 0)
			{
				link = (Hyperlink) m_links.get(pos);
				setSelectedColors(link);
			}
		}		
	}
	
	private void setUnSelectedColors(IStructuredSelection p_selection)
	{
		if (p_selection == null)
		{ // not set yet
			return;
		}
		Iterator it = getStructuredSelection().iterator();
		Object selobj;
		int pos;
		Hyperlink link;
		while (it.hasNext())
		{
			selobj = it.next();
			pos = linkIndexOf(selobj);
			if (pos >= 0)
			{
				link = (Hyperlink) m_links.get(pos);
				setUnselectedColors(link);
			}
		}
	}
	
	/**
	 * Selected means inverted: the group background becomes the text color and the group
	 * foreground becomes the fill. update() repaints at once.
	 */
	private void setSelectedColors(Hyperlink p_link)
	{
		if (getBackground() != null)
			p_link.setForeground(getBackground());
		if (getForeground() != null)
			p_link.setBackground(getForeground());
		p_link.update();
	}
	
	private void setUnselectedColors(Hyperlink p_link)
	{
		if (getBackground() != null)
			p_link.setBackground(getBackground());
		if (getForeground() != null)
			p_link.setForeground(getForeground());
		p_link.update();
	}

	private class GroupListener implements Listener
	{
		public void handleEvent(Event e)
		{
			// One listener serves every hooked link, so each handler must read the source link
			// from the event's widget.
			switch (e.type) 
			{
				case SWT.MouseEnter :
					onMouseEnter(e);
					break;
				case SWT.MouseExit :
					onMouseExit(e);
					break;
				case SWT.MouseDown :
					onMouseDown(e);
					break;
				case SWT.MouseUp :
					onMouseUp(e);
					break;
				case SWT.MouseDoubleClick :
					onActivate(e);
					break;	
				case SWT.KeyDown :
					onKeyDown(e);
					break;
				case SWT.FocusIn :
					onFocusIn(e);
					break;
				case SWT.Dispose :
					// Disposal unhooks the link so it no longer appears in navigation, range
					// selection or coloring.
					MultiSelectHyperlinkGroup.this.unhook((Hyperlink)e.widget);
					break;
				case SWT.DefaultSelection :
					onActivate(e);
					break;
	
			}
		}

		private void onMouseEnter(Event e) 
		{
			MultiSelectHyperlinkGroup.this.handleLinkEnter(e);
		}

		private void onMouseExit(Event e)
		{
			MultiSelectHyperlinkGroup.this.handleLinkExit(e);
		}

		private void onMouseDown(Event e) 
		{
			MultiSelectHyperlinkGroup.this.handleLinkSelection(e);
		}

		private void onMouseUp(Event e) 
		{
			MultiSelectHyperlinkGroup.this.handleLinkDeselection(e);
		}
		
		private void onActivate(Event e) 
		{
			// A double-click with no modifier keys is an activation; with modifiers it is handled
			// as a selection.
			if (e.stateMask == 0)
			{
				MultiSelectHyperlinkGroup.this.handleLinkActivated(e);
			}
			else {
				MultiSelectHyperlinkGroup.this.handleLinkSelection(e);
			}
		}

		private void onHelpActivated(Event e)
		{
			MultiSelectHyperlinkGroup.this.handleHelpAction(e);
		}

		private void onKeyDown(Event e)
		{
			// Enter activates only with no modifier keys pressed; space selects with any modifier
			// mix; F1 calls the help hook; every other key, including arrows, goes to
			// handleLinkKeyAction, which does nothing unless a subclass overrides it.
			if (e.character == '\r' && e.stateMask == 0)
			{ // enter key with no masks
				MultiSelectHyperlinkGroup.this.handleLinkActivated(e);
			}
			else if (e.character == ' ')
			{
				MultiSelectHyperlinkGroup.this.handleLinkSelection(e);
			}
			else if (e.keyCode == SWT.F1)
			{
				onHelpActivated(e);
			}
			else
			{
				MultiSelectHyperlinkGroup.this.handleLinkKeyAction(e);
			}
		}

		private void onFocusIn(Event e)
		{
			MultiSelectHyperlinkGroup.this.handleLinkFocus(e);
		}
	}

	/**
	 * Return the lic material string for this class
	 */
	public static String copyright() {
		// Returns a fixed constant string and reads no instance state.
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

}
