/*
 * Picks two pictures from the phone-scan grid (tile 5) and confirms them. On the print screen that
 * follows, the job sent must hold two page files.
 */
package com.zaltalor.mobileprint.modules.homePage.phoneScan;

import static org.junit.Assert.assertEquals;

import com.zaltalor.mobileprint.LauncherSteps;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.modules.homePage.phoneScan.activity.scanPicture.ScanPictureActivity;
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.PrintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Phone scan from the launcher, on the printer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneScanTest extends LauncherSteps {

    @Test
    public void twoPickedPicturesGoOnToPrint() throws Exception {
        // Two pictures give a grid of three cells, of which tapGrid taps positions 1 and 2.
        picture("DCIM/Camera/page1.png", 2000, 0);
        picture("DCIM/Camera/page2.png", 1000, 0);
        tapTile(launch(), 5);
        ScanPictureActivity scan = next(ScanPictureActivity.class);

        tapGrid(scan, 3, 1, 2);
        scan.findViewById(R.id.complete).performClick();

        // rendered() and job() are inherited. The job holds one page file per picture.
        PrintActivity print = rendered(next(PrintActivity.class));
        print.findViewById(R.id.PrintType).performClick();
        assertEquals(2, pages(job(print)).length);
    }
}
