package com.zaltalor.lld;

/**
 * Stand-in (printer SDK): what a printer reports about itself that does not change while it runs.
 */
public class StatusStatic {
    public String serialNumber;
    /** Optional paper trays fitted to a 4020 printer. */
    public int optionTrayNumber_4020;
}
