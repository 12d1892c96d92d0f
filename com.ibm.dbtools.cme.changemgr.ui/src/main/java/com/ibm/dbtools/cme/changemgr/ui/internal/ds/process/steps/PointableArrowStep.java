package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.steps;

/**
 * An arrow step between two steps of a process flow that points on to the next step: a right
 * arrow, with the action link of the arrow.
 */
public class PointableArrowStep extends ArrowStep {

    public PointableArrowStep() {
        super();
        // Set after the base constructor runs, so the right arrow replaces the style the base
        // leaves.
        setStyle(RIGHT_ARROW);
    }
}
