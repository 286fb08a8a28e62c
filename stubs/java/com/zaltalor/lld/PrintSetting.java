package com.zaltalor.lld;

/**
 * Stand-in (printer SDK): the options of a print job, as option codes from the printer's
 * PrintBean (paper "A4", duplex "simplex", mode "bw" or "color", ...).
 */
public class PrintSetting {
    public int numOfCopies = 1;
    public String paper;
    public String duplex;
    public String mode;
    public String collate;
    public String feeder;
    public int gammaIndex;
    public int halftoneIndex;
}
