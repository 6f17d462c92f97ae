/*
 * Endpoint table in which each constant is the base URL followed by a fixed path.
 */
package com.cytania.oasystem.util;

public class ApiUrls {
    /** The server's base URL, from the system property oasystem.server. */
    public static String base() {
        // base() reads the property on each call, but the constants below read it once at class
        // initialization, so setting oasystem.server later changes base() and not them.
        return System.getProperty("oasystem.server", "http://203.0.113.10:9090/app/");
    }

    /**
     * Paths are appended with no separator, so the base must end with a slash.
     */
    public static final String AUDIT_RESIGNATION = base() + "personal/auditResignation";
    public static final String RESIGNATION_CONFIRM = base() + "personal/confirmResignation";
    public static final String FIND_PROCESS_LIST = base() + "personal/findProcessList";
    public static final String PROCESS_HISTORY = base() + "personal/processHistory";
    public static final String PROCESS_HISTORY_FOR_VACATION = base() + "personal/processHistoryForVacation";
    public static final String FIND_ATTENDANCE_DETAIL = base() + "personal/findAttendanceDetail";
    public static final String SIGNIN = base() + "personal/signin";
    public static final String START_VACATION = base() + "vacation/startVacation";
}
