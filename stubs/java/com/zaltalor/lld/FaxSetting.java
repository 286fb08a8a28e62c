package com.zaltalor.lld;

import java.util.Arrays;

/**
 * Stand-in (printer SDK): the options of a fax job; resolution is "<x dpi>x<y dpi>".
 */
public class FaxSetting {
    public String[] phones;
    public String paper;
    public String resolution = "200x100";

    @Override
    public String toString() {
        return "FaxSetting{phones=" + Arrays.toString(phones) + ", paper=" + paper + ", resolution=" + resolution + "}";
    }
}
