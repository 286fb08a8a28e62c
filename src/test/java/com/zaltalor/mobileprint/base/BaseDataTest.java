package com.zaltalor.mobileprint.base;

import static org.junit.Assert.assertEquals;

import com.zaltalor.mobileprint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseDataTest {

    /** The printer image of the home and device screens follows the model type of the name. */
    @Test
    public void modelNameChoosesPrinterImage() {
        BaseData.getModelType();
        assertEquals(R.mipmap.fb5103, (int) BaseData.getModelIcon("M6700DW Plus Series"));
        assertEquals(R.mipmap.icon_unkown_printer, (int) BaseData.getModelIcon("Unheard-of Printer"));
        assertEquals(R.mipmap.printer, (int) BaseData.getModelIcon(""));
    }
}
