/*
 * Keeps three dialog texts in static fields shared by the process. setDialogString replaces all
 * three together and logs them.
 */
package com.torsatix.funsdkcommon;

/**
 * Keeps the texts of the permission dialog.
 */
public class PermissionMgr {
    /**
     * Each text stays empty until setDialogString runs.
     */
    private static String dialogTitle = "";
    private static String dialogContent = "";
    private static String dialogOk = "";

    public static void setDialogString(String title, String content, String ok) {
        dialogTitle = title;
        dialogContent = content;
        dialogOk = ok;
        LogUtil.i("permission dialog:" + dialogTitle + "," + dialogContent + "," + dialogOk);
    }
}
