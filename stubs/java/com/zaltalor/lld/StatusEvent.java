package com.zaltalor.lld;

/**
 * Stand-in (printer SDK): the latest status of a printer. StatusMonitorManager posts it on EventBus
 * after updating the current printer. Levels are percentages; -1 means the printer does not
 * report that level.
 */
public class StatusEvent {
    /** 0 is ready; other codes are keys of the printer's StatusHelper table. */
    public int statusCode;
    public int tonerRemain = -1;
    public int TonerRemain_C_1820 = -1;
    public int TonerRemain_M_1820 = -1;
    public int TonerRemain_Y_1820 = -1;
    public int TonerRemain_K_1820 = -1;
    /** Toner-low bits of a colour 1820 printer: 1 cyan, 2 magenta, 4 yellow, 8 black. */
    public int tonerLow;
    public int drumRemain = -1;
}
