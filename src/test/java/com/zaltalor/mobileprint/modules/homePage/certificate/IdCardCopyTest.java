/*
 * Follows the ID card copy flow through the app's screens, with native graphics: taking the front
 * and back from the album or the camera, the copy preview, and the print preview's copy job, then
 * checks the one page that job produced. Each screen started for a result is built by answer()
 * from the next started intent, and its result is fed back to the screen that started it.
 * Controllers go into the inherited started list, and shared steps such as launch, tapTile,
 * camera, next and waitFor come from LauncherSteps.
 */
package com.zaltalor.mobileprint.modules.homePage.certificate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.mobileprint.LauncherSteps;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.main.MainActivity;
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.copyPreview.CopyPreviewActivity;
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.crop.ImageCropActivity;
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.seletePicture.SeletePictureActivity;
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.PrintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * ID card copies from the launcher (the tile is offered in the Chinese locale), on the printer
 * stand-in; the camera's photos are given as the camera app would give them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdCardCopyTest extends LauncherSteps {

    @Test
    public void frontAndBackFromTheAlbumPrintOnOneCopyPage() throws Exception {
        // Front in red and back in blue, so the page can tell the sides apart by colour.
        picture("DCIM/Camera/front.png", 2000, Color.RED);
        picture("DCIM/Camera/back.png", 1000, Color.BLUE);
        SeletePictureActivity album = album();
        // Each pick ends with the cropper's answer delivered to the album before the next pick
        // begins.
        pick(album, 0);
        pick(album, 1);

        CopyPreviewActivity preview = next(CopyPreviewActivity.class);
        // Both preview slots must hold an image before the copy.
        assertNotNull(((ImageView) preview.findViewById(R.id.img1)).getDrawable());
        assertNotNull(((ImageView) preview.findViewById(R.id.img2)).getDrawable());
        // A red upper half and a blue lower half mean front and back kept their order on the page.
        assertSides(copy(preview), Color.RED, Color.BLUE);
    }

    @Test
    public void aSideTakenAgainIsTheOneCopied() throws Exception {
        MainActivity main = launch();
        tapTile(main, 6);
        // Item 0 of the chooser dialog takes the camera path; album() uses item 1 instead.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Two shots in a row fill the front and then the back, after which the preview opens.
        camera(main, Color.RED);
        camera(main, Color.BLUE);
        CopyPreviewActivity preview = next(CopyPreviewActivity.class);

        // The first side's label offers a retake.
        assertEquals(app.getString(R.string.PT_Rephotography_Btn), text(preview, R.id.img_text1));
        preview.findViewById(R.id.img_text1).performClick();
        // The retake answers the preview, and answer() runs the screen the preview then starts and
        // returns its result.
        camera(preview, Color.GREEN);
        answer(preview);

        // The green retake replaces the red front, while the blue back stays.
        assertSides(copy(preview), Color.GREEN, Color.BLUE);
    }

    @Test
    public void aFileThatIsNotAPictureIsRefused() throws Exception {
        // 64 zero bytes in the camera folder under a video name, so the album offers a file that
        // is not a decodable picture.
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[64]);
        SeletePictureActivity album = album();

        // Tapping that file must bring up the refusal dialog instead of taking it.
        tapGrid(album, 1, 0);

        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.ios_reserved_tip_print_others_error), ((TextView) refusal.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(View.GONE, album.findViewById(R.id.line1).getVisibility());
    }

    @Test
    public void theCropperStraightensTheCornersAndTurnsThePart() throws Exception {
        // Corners as {x, y} pairs: a 20 by 50 rectangle spanning x 10 to 30 and y 5 to 55.
        int[][] corners = {{10, 5}, {30, 5}, {30, 55}, {10, 55}};
        Intent intent = new Intent(app, ImageCropActivity.class)
                .putExtra("path", picture("DCIM/Camera/card.png", 1000, Color.RED).getPath())
                .putExtra("points", corners);
        ActivityController<ImageCropActivity> controller = Robolectric.buildActivity(ImageCropActivity.class, intent).setup();
        started.add(controller);
        ImageCropActivity crop = controller.get();

        // One rotate press is 90 degrees, which comes back in the rotate extra.
        crop.findViewById(R.id.rotate).performClick();
        crop.findViewById(R.id.confirm).performClick();

        // Confirm finishes the screen once its work is done, so the result is read only after
        // isFinishing turns true.
        waitFor(crop::isFinishing);
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(90, result.getIntExtra("rotate", 0));
        assertArrayEquals(corners, (int[][]) result.getSerializableExtra("points"));
        Bitmap part = BitmapFactory.decodeFile(result.getStringExtra("result"));
        // The 20 by 50 crop turned a quarter turn becomes 50 wide and 20 high.
        assertEquals(50, part.getWidth());
        assertEquals(20, part.getHeight());
    }

    // ---- the user's steps

    /** Home tile "ID card", then the album. */
    private SeletePictureActivity album() {
        // Tile 6 is the ID card tile, and item 1 of the chooser that follows opens the album.
        tapTile(launch(), 6);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        return next(SeletePictureActivity.class);
    }

    /** Picks the file at position of the two, then Done, which crops it to the card. */
    private void pick(SeletePictureActivity album, int position) throws Exception {
        // Selects the cell at position and then Done; the screen Done starts is run by answer(),
        // so its result reaches the album.
        tapGrid(album, 2, position);
        album.findViewById(R.id.complete).performClick();
        answer(album);
    }

    /** Runs the screen that the activity started for a result and hands it the answer. */
    private void answer(Activity activity) throws Exception {
        // Waits because the screen may start the next one only after background work; peek leaves
        // the intent queued for the get below.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        Activity answering = controller.get();
        // Delivers the answering screen's result code and data to activity as if that screen had
        // finished.
        shadowOf(activity).receiveResult(intent, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
        // Idling lets the starter apply the result before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Copy, then copy in the print preview: the one page the printer stand-in got. */
    private File copy(CopyPreviewActivity preview) throws Exception {
        preview.findViewById(R.id.copy).performClick();
        PrintActivity print = rendered(next(PrintActivity.class));
        // A print preview opened from a copy shows the copy action on its PrintType button.
        assertEquals(app.getString(R.string.PT_Copy_Btn), text(print, R.id.PrintType));
        print.findViewById(R.id.PrintType).performClick();
        File job = job(print);
        // The job must carry gammaIndex 1 in its settings and exactly one page file, which is
        // returned for assertSides.
        assertEquals(1, setting(job).get("gammaIndex").getAsInt());
        assertEquals(1, pages(job).length);
        return pages(job)[0];
    }

    /** The page holds the front in its upper half and the back in its lower half. */
    private static void assertSides(File page, int front, int back) {
        Bitmap bitmap = BitmapFactory.decodeFile(page.getPath());
        // The page must be portrait, taller than it is wide.
        assertTrue(bitmap.getHeight() > bitmap.getWidth());
        // Samples the centre column at a quarter and at three quarters of the height, the middles
        // of the two halves.
        assertEquals(front, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 4));
        assertEquals(back, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 3 / 4));
    }
}
