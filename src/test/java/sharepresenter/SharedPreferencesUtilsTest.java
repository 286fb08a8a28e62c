/*
 * Checks that a list of HomePageEntity tiles stored with SharedPreferencesUtils.putBean under
 * ShareCommon.homeList reads back through getBean with its order and fields kept, and that
 * contains reports the key as absent before the save and present after it.
 */
package sharepresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaltalor.mobileprint.fragment.homePage.bean.HomePageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilsTest {

    @Test
    public void homeTileListSurvivesSaveAndReload() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric gives each test fresh preferences, so the key must start out absent here.
        assertFalse(SharedPreferencesUtils.contains(context, ShareCommon.homeList));

        ArrayList<HomePageEntity> tiles = new ArrayList<>(Arrays.asList(
                new HomePageEntity("Print pictures", 11, 2, 21),
                new HomePageEntity("Send fax", 12, 3, 22)));
        SharedPreferencesUtils.putBean(context, ShareCommon.homeList, tiles);

        assertTrue(SharedPreferencesUtils.contains(context, ShareCommon.homeList));
        @SuppressWarnings("unchecked")
        ArrayList<HomePageEntity> reloaded = (ArrayList<HomePageEntity>) SharedPreferencesUtils.getBean(context, ShareCommon.homeList);
        assertEquals(2, reloaded.size());
        // The second tile was built with ("Send fax", 12, 3, 22), so these checks tie getPos to
        // the third constructor argument and getImg to the second.
        assertEquals("Send fax", reloaded.get(1).getName());
        assertEquals(3, reloaded.get(1).getPos());
        assertEquals(12, reloaded.get(1).getImg());
    }
}
