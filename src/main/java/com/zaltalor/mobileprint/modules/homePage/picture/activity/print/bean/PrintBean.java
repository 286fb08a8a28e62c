package com.zaltalor.mobileprint.modules.homePage.picture.activity.print.bean;

import java.util.List;

/**
 * What a printer can do, as option codes: the print options, the scan options of each paper
 * source (fb, adf, adf_duplex) and the fax options. A null part is not supported.
 */
public class PrintBean {
    public PrintsettingBean printsetting;
    public ScansettingBean scansetting;
    public FaxsettingBean faxsetting;

    public static class PrintsettingBean {
        public List<String> paper;
        public List<String> duplex;
        public List<String> mode;
        public List<String> collate;
        public List<String> feeder;
    }

    public static class ScansettingBean {
        public SourceBean fb;
        public SourceBean adf;
        public SourceBean adf_duplex;
    }

    public static class SourceBean {
        public List<String> paper;
        public List<String> mode;
        public List<String> resolution;
    }

    public static class FaxsettingBean {
        public List<String> paper;
        public List<String> resolution;
    }
}
