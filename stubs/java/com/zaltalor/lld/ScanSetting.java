package com.zaltalor.lld;

/**
 * Stand-in (printer SDK): the options of a scan job. source is "fb", "adf" or "adf_duplex";
 * resolution is in dpi ("300"); fileType is "JPEG" or "PDF".
 */
public class ScanSetting {
    public String source;
    public String paper;
    public String mode;
    public String resolution;
    public String fileType;
}
