package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

/**
 * Moves the selection inside a flat grid of elements. Each method returns false when the move
 * cannot be made, for example at an edge.
 */
public interface FlatNavigation
{
  /**
   * Move the selection up
   * @return true if the selection went up, false otherwise
   */
  public boolean goUp();
  /**
   * Move the selection down
   * @return true if the selection went down, false otherwise
   */
  public boolean goDown();
  /**
   * Move the selection left
   * @return true if the selection went left, false otherwise
   */
  public boolean goLeft();
  /**
   * Move the selection right
   * @return true if the selection went right, false otherwise
   */
  public boolean goRight();
}
