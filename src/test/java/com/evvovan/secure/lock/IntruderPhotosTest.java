/*
 * Drives the intruder-photo screen under Robolectric: one test grants camera and storage and
 * enables alerts, the other seeds encrypted photo files, checks the grid, opens the viewer and
 * clears everything. Both depend on setUp posting AsyncTask work to the main looper, so every
 * check after a build or a click first idles that looper. The shared folder
 * LockBaseActivity.intrudersDir is emptied before each test so file counts start from zero.
 */
package com.evvovan.secure.lock;

import static com.evvovan.secure.lock.LockTestSupport.prefs;
import static com.evvovan.secure.lock.LockTestSupport.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.evvovan.secure.lock.TGallery.ZGalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import util.BytesDecryptor;

/** Intruder photos: enable, list, preview, clear. */
@RunWith(RobolectricTestRunner.class)
public class IntruderPhotosTest {

    @Before
    public void setUp() {
        // The loader's background work runs on a later turn of the main loop, as it would after onCreate.
        ShadowPausedAsyncTask.overrideExecutor(work -> new Handler(Looper.getMainLooper()).post(work));
        // Emptying the shared folder keeps files written by one test from showing up in the other
        // test's grid count.
        FileUtils.deleteAllInDir(LockBaseActivity.intrudersDir);
    }

    @Test
    public void enableWithCameraAndStorageGrantedStoresAlerts() {
        ActivityController<IntruderPhotos> controller = Robolectric.buildActivity(IntruderPhotos.class).setup();
        IntruderPhotos activity = controller.get();
        // Runs the posted loader so the checks see the screen after loading; this test stores no
        // ALERTS flag, and the enable panel is expected to be visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enable_intruder_layout).getVisibility());

        // Permissions are granted before the click, so the enable path finds them already held and
        // goes on to store ALERTS.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.enable).performClick();
        // Idling lets any work posted by the click finish before the stored flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("ALERTS"));
    }

    @Test
    public void listsPreviewsAndClearsEncodedPhotos() {
        prefs().putBoolean("ALERTS", true);
        FileUtils.createOrExistsDir(LockBaseActivity.intrudersDir);
        // Files go through BytesDecryptor.encrypt, the encoding the screen is expected to read
        // back; the two names give two grid entries.
        FileIOUtils.writeFileFromBytesByStream(new File(LockBaseActivity.intrudersDir, "1.bin"), BytesDecryptor.encrypt(new byte[]{1, 2, 3}));
        FileIOUtils.writeFileFromBytesByStream(new File(LockBaseActivity.intrudersDir, "2.bin"), BytesDecryptor.encrypt(new byte[]{4, 5, 6}));
        IntruderPhotos activity = Robolectric.buildActivity(IntruderPhotos.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.intruder_recycler);
        assertEquals(2, grid.getAdapter().getItemCount());

        // The second card, at position 1, is tapped; the viewer intent must carry that same
        // position as selectedImgPos, and the -1 default in the assert marks a missing extra.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_card).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZGalleryActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("selectedImgPos", -1));

        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        // Delete only asks first; pressing the positive button of the latest MaterialDialog is
        // what removes the files, so the checks below come after it.
        pressDialogButton(DialogAction.POSITIVE);
        assertEquals(0, FileUtils.listFilesInDir(LockBaseActivity.intrudersDir).size());
        // The folder, the adapter and the empty-state view are all checked, so the screen must
        // refresh its list and not just clear the disk.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noPhotosFound).getVisibility());
    }
}
