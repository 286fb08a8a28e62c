/*
 * Checks that the fragment pager adapter counts its pages, returns them by position and takes each
 * page's title from the list it was given, with an empty title when it is built without one.
 */
package com.zaltalor.mobileprint.fragment.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentAdapterTest {

    @Test
    public void servesFragmentsAndTitlesByPosition() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Fragment> pages = Arrays.asList(new Fragment(), new Fragment());

        BaseFragmentAdapter titled = new BaseFragmentAdapter(activity.getSupportFragmentManager(), pages, Arrays.asList("Home", "Me"));
        assertEquals(2, titled.getCount());
        // assertSame requires the very fragment instance from the list, not a copy or a new
        // fragment.
        assertSame(pages.get(1), titled.getItem(1));
        assertEquals("Me", titled.getPageTitle(1));

        BaseFragmentAdapter untitled = new BaseFragmentAdapter(activity.getSupportFragmentManager(), pages);
        // When no titles list is given, getPageTitle yields an empty string rather than failing.
        assertEquals("", untitled.getPageTitle(0));
    }
}
