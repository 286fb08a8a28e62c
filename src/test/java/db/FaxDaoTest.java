/*
 * Checks under Robolectric that a FaxHistory saved with FaxDao.insertPhoneSyn comes back from
 * getHistorySingle(1), the same number stored as faxType, with the same id and phone, and that it
 * is gone after deleteHistory.
 */
package db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class FaxDaoTest {

    @Test
    public void savedContactComesBackAndIsGoneAfterDelete() throws InterruptedException {
        FaxHistory contact = new FaxHistory();
        contact.faxName = "Office";
        contact.faxPhone = "0123456";
        contact.faxType = 1;
        FaxDao.insertPhoneSyn(contact);

        List<FaxHistory> saved = contacts();
        assertEquals(1, saved.size());
        // Passes only if the stored row's id equals the id field of the object that was handed to
        // insertPhoneSyn.
        assertEquals(contact.id, saved.get(0).id);
        assertEquals("0123456", saved.get(0).faxPhone);

        FaxDao.deleteHistory(contact);
        assertTrue(contacts().isEmpty());
    }

    /** The query runs off the main thread and answers on it. */
    private static List<FaxHistory> contacts() throws InterruptedException {
        TestObserver<List<FaxHistory>> observer = FaxDao.getHistorySingle(1).test();
        // Runs up to 500 rounds of a 10 ms sleep, about 5 seconds in all, idling the main looper
        // each round so a result posted there reaches the observer; it ends early on a value or an
        // error.
        for (int i = 0; i < 500 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        observer.assertNoErrors();
        // If nothing arrived within the rounds, get(0) fails with an index error rather than an
        // assertion message.
        return observer.values().get(0);
    }
}
