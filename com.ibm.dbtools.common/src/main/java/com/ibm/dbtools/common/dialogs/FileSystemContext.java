package com.ibm.dbtools.common.dialogs;

/**
 *  This class describes the state and characteristics of a filesystem.
 *
 */
public class FileSystemContext {

    /**
     * Both fields stay null until set; a null emulation flag reads as false.
     */
    private String fsRoot = null;
    private Boolean isPosixEmulation = null;

    public String getFSRoot() {
        return (fsRoot);
    }

    /**
     * Sets the drive path; this also turns POSIX emulation on.
     *
     * @param path  Drive path.
     */
    void setFSRoot(String path) {
        // Setting a drive path always implies POSIX emulation; a later setPosixEmulation call can
        // still turn it off.
        this.isPosixEmulation = new Boolean(true);
        this.fsRoot = path;
    }

    public boolean isPosixEmulation() {
        // An unset flag is reported as false rather than failing on unboxing.
        return (isPosixEmulation == null ? false : isPosixEmulation.booleanValue());
    }

    void setPosixEmulation(boolean sim) {
        isPosixEmulation = new Boolean(sim);
    }


    /**
     * Returns the copyright header.
     *
     * @return The copyright header.
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
    }


    /**
     * Returns a string description of the filesystem settings.
     *
     * @return String describing the filesystem settings.
     */
    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("POSIX emulation: ");
        buff.append(String.valueOf(isPosixEmulation()));
        buff.append(" - drive path: [");
        buff.append(fsRoot);
        buff.append("]");
        return (buff.toString());
    }
}
