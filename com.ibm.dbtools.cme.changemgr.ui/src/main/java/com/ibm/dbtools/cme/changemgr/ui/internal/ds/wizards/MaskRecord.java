package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

/**
 * This class stores the values selected for a Mask on the Mask & Ignore wizard page.
 *
 */
public class MaskRecord
{

    /**
     * The mask field name, in and out masks are plain strings with no checks, and any of them may
     * be null when copied into the model.
     */
    private String field; // name of the field to be masked
    private String m_inMask;  // input mask
    private String m_outMask; // output mask

    /**
     * Default constructor
     */
    public MaskRecord()
    {
        super();
    }
    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    }

    /**
     * Gets the maskField.
     * @return Returns a String
     */
    public String getMaskField()
    {
        return field;
    }

    /**
     * Sets the name of the field to be masked
     * @param p_maskProperty The name to set.
     */
    public void setMaskField(String p_maskProperty)
    {
        field = p_maskProperty;
    }
    /**
     * Gets the inputMask.
     * @return Returns a String
     */
    public String getInMask()
    {
        return m_inMask;
    }
    /**
     * Sets the inputMask.
     * @param maskName The InMask to set.
     */
    public void setInMask(String maskName)
    {
        // The parameter name says it is a name, but it is stored as the input mask.
        m_inMask = maskName;
    }
    /**
     * Gets the outputMask.
     * @return Returns a String
     */
    public String getOutMask()
    {
        return m_outMask;
    }
    /**
     * Sets the ouputMask.
     * @param maskComment The OutMask to set.
     */
    public void setOutMask(String maskComment)
    {
        // The value stored here becomes the output mask, whatever the parameter is called.
        m_outMask = maskComment;
    }

}
