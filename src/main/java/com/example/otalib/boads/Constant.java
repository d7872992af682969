/*
 * Holds shared integer constants: negative error codes, zero-based selector values, and message
 * codes numbered from 1000.
 */
package com.example.otalib.boads;

public class Constant {
    /**
     * Error codes are negative, in a -1201 to -1203 group and a -1401 to -1403 group, so they
     * never equal the non-negative values below.
     */
    public static final int NORESPONSEERROR =-1201;
    public static final int INVALIDPARAMETERERROR= -1202;
    public static final int FILETOBIGERROR= -1203;

    /**
     * Selector values repeat across groups; 0 here is also APPTYPE.
     */
    public static final int CMDCHARC = 0;
    public static final int DATCHARC = 1;
    public static final int APPTYPE = 0;
    public static final int CONFGTYPE = 1;
    public static final int PATCHTYPE = 2;

    /**
     * Message codes run 1000 to 1007 without gaps; a new one needs an unused number.
     */
    public static final int MSG_ARG1_SEND_OTA_CMD           = 1000;
    public static final int MSG_ARG1_OTA_ENCRPT_KEY_FAILED  = 1001;
    public static final int MSG_ARG1_PROGRESS_BAR_MAX       = 1002;
    public static final int MSG_ARG1_PROGRESS_BAR_UPDATA    = 1003;
    public static final int MSG_ARG1_SEND_OTA_DATA          = 1004;
    public static final int MSG_WHAT_READ_PART              = 1005;
    public static final int MSG_ARG1_ISP_ADDR               = 1006;
    public static final int MSG_ARG1_ENTRY_ISP              = 1007;
    public static final int LOADBINARYFILEERROR= -1401;
    public static final int EXECFORMATERROR= -1402;
    public static final int USERADDRERROR= -1403;

}
