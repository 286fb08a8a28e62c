package com.zaltalor.lld;

/**
 * Stand-in (printer SDK, not obtainable): the connection states of a printer, as kept in
 * {@link PrintBonjour#getPrinterStatus()} and in the printer settings file.
 */
public class PrinterStatus {
    public static final int PRINTER_ONLINE = 0;
    public static final int PRINTER_ERROR = 1;
    public static final int PRINTER_LOST = 2;
}
