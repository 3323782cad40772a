/*
 * Robolectric tests for the private photo vault. ShowCase lists the files in
 * LockBaseActivity.imagesDir, each stored Base64 encoded without line wraps, under its original
 * name with .bin in place of .jpg. Photos come in through PickerActivity, which reads the
 * DeviceMedia provider, or through ShareIntent. They go out through the contextual bar or the
 * ZGalleryActivity viewer, which decode them back into DCIM/<app name>/Images. setUp resets the
 * static state shared across tests and makes AsyncTasks run inline, so idling the main looper
 * finishes each step before its assertions.
 */
package com.evvovan.secure.lock;

import static com.evvovan.secure.lock.LockTestSupport.pressDialogButton;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.evvovan.secure.lock.TGallery.ZGalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import picker.PickerActivity;

import qa.LockStateChecker;

/** The photo vault with its picker and contextual bar, the viewer, sharing into the vault. */
@RunWith(RobolectricTestRunner.class)
public class PhotoVaultTest {

    /** The device's media store as the picker reads it: one row per file in {@link #rows}. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates sees the rows a test sets; it
         * outlives each test, so tests clear it before adding.
         */
        static List<File> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The picker is given only the _data column, which holds each file's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            for (File row : rows) {
                cursor.addRow(new Object[]{row.getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Tasks run on the calling thread at execute, so vault loading and import finish within
        // the following idle() instead of on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Empties the vault and removes DCIM so files left by earlier tests don't change counts
        // such as the one for exported files.
        FileUtils.deleteAllInDir(LockBaseActivity.storageRoot);
        FileUtils.delete(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM));
        // imageFiles is static on ShowCase and would otherwise carry entries over from the
        // previous test.
        ShowCase.imageFiles = new ArrayList<>();
    }

    @Test
    public void importThroughPickerThenRestoreAndDeleteFromTheBar() {
        // The sizes also seed the random content, so the two arrays are distinct and the same on
        // every run.
        byte[] first = bytes(3000);
        byte[] second = bytes(5000);
        DeviceMedia.rows.clear();
        DeviceMedia.rows.add(input("first.jpg", first));
        DeviceMedia.rows.add(input("second.jpg", second));
        // Registers the fake under the media authority, where the picker's query is sent.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        ShowCase showCase = Robolectric.buildActivity(ShowCase.class).setup().get();
        idle();
        View empty = showCase.findViewById(R.id.noPhotosFound);
        // With an empty vault the noPhotosFound view is shown, and tapping it opens the picker.
        assertEquals(View.VISIBLE, empty.getVisibility());

        empty.performClick();
        // Backing out of the picker must import nothing.
        openPicker(showCase).onBackPressed();
        idle();
        assertEquals(0, vault().size());

        empty.performClick();
        PickerActivity picker = openPicker(showCase);
        RecyclerView list = picker.findViewById(R.id.picker_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Tapping rows selects them, and the done menu item imports everything selected.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(picker).clickMenuItem(R.id.picker_done);
        idle();
        // Each import holds the original bytes Base64 encoded, saved with .bin in place of .jpg.
        assertArrayEquals(first, decoded(new File(LockBaseActivity.imagesDir, "first.bin")));
        assertArrayEquals(second, decoded(new File(LockBaseActivity.imagesDir, "second.bin")));
        // The dialog that follows an import is dismissed with its negative button.
        pressDialogButton(DialogAction.NEGATIVE);
        RecyclerView grid = showCase.findViewById(R.id.image_recycler);
        assertEquals(2, grid.getAdapter().getItemCount());

        // The grid order isn't fixed, so first.bin's position is looked up in ShowCase.imageFiles,
        // e.g. 1 when second.bin is listed first.
        int firstAt = ShowCase.imageFiles.get(0).getName().equals("first.bin") ? 0 : 1;
        // A long press enters selection mode and shows the contextual bar, titled with the count
        // of selected tiles.
        grid.findViewHolderForAdapterPosition(firstAt).itemView.performLongClick();
        Toolbar bar = showCase.findViewById(R.id.cab_stub);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(showCase.getString(R.string.cab_title_x, 1), bar.getTitle().toString());
        // Restoring writes the decoded bytes under the original .jpg name in the folder from
        // dcim(), removes the file from the vault and hides the bar.
        pickFromBar(bar, R.id.moveToGallery);
        assertArrayEquals(first, FileIOUtils.readFile2BytesByStream(new File(dcim(showCase), "first.jpg")));
        assertEquals(1, vault().size());
        assertEquals(View.GONE, bar.getVisibility());

        // The one tile left is at position 0.
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        pickFromBar(bar, R.id.delete);
        assertEquals(0, vault().size());
        assertEquals(0, grid.getAdapter().getItemCount());
        // Deleting the last photo brings back the empty view.
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void importKeepsSameNamedPhotosApartAndOffersOnlyStoredOriginals() {
        byte[] first = bytes(600);
        byte[] second = bytes(700);
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        // Runs once in light mode and once in dark mode, both adding to the same vault, which is
        // why four files are checked at the end.
        for (boolean dark : new boolean[]{false, true}) {
            new LockStateChecker(RuntimeEnvironment.getApplication()).setNight(dark);
            // gone.jpg has the same bytes as a/same.jpg but is deleted before the import, so it
            // must not be counted.
            File gone = input("gone.jpg", first);
            DeviceMedia.rows.clear();
            // Two files named same.jpg in different folders, with different bytes; both must be
            // kept rather than one overwriting the other.
            DeviceMedia.rows.add(input("a/same.jpg", first));
            DeviceMedia.rows.add(input("b/same.jpg", second));
            DeviceMedia.rows.add(gone);
            ShowCase showCase = Robolectric.buildActivity(ShowCase.class).setup().get();
            idle();
            shadowOf(showCase).clickMenuItem(R.id.menu_import);
            PickerActivity picker = openPicker(showCase);
            RecyclerView list = picker.findViewById(R.id.picker_list);
            for (int i = 0; i < 3; i++) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
            // Deleted after it is selected and before done is pressed, so the import finds it
            // missing.
            assertTrue(gone.delete());
            shadowOf(picker).clickMenuItem(R.id.picker_done);
            idle();
            String offered = ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString();
            // The title's second word is the number of originals offered: 2 here, the two same.jpg
            // files but not the deleted one.
            assertEquals("2", offered.split(" ")[1]);
            pressDialogButton(DialogAction.NEGATIVE);
        }
        int firsts = 0;
        // Each pass stores one file holding first and one holding second, so the two passes give
        // four files, two of each.
        for (File stored : vault()) {
            firsts += Arrays.equals(first, decoded(stored)) ? 1 : 0;
            assertTrue(Arrays.equals(first, decoded(stored)) || Arrays.equals(second, decoded(stored)));
        }
        assertEquals(4, vault().size());
        assertEquals(2, firsts);
    }

    @Test
    public void closingTheBarEndsSelectionMode() {
        // Seeds the vault directly with one Base64 file, in the form an import writes.
        FileIOUtils.writeFileFromBytesByStream(new File(LockBaseActivity.imagesDir, "a.bin"), Base64.encode(bytes(100), Base64.NO_WRAP));
        ShowCase showCase = Robolectric.buildActivity(ShowCase.class).setup().get();
        idle();
        RecyclerView grid = showCase.findViewById(R.id.image_recycler);
        Toolbar bar = showCase.findViewById(R.id.cab_stub);
        tile(grid, 0).performLongClick();
        // The bar's ImageButton child is its close button; clicking it must end selection mode and
        // hide the bar.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertEquals(View.GONE, bar.getVisibility());

        // Outside selection mode a tap opens the viewer instead of selecting, and a new long press
        // shows the bar again.
        tile(grid, 0).performClick();
        assertEquals(ZGalleryActivity.class.getName(), shadowOf(showCase).getNextStartedActivity().getComponent().getClassName());
        tile(grid, 0).performLongClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void aCancelledMoveLeavesNothingForTheNextDelete() {
        // Runs the same check twice: once with the move dialog closed by its negative button and
        // once with cancel().
        moveClosedThenOtherDeleted(() -> pressDialogButton(DialogAction.NEGATIVE));
        moveClosedThenOtherDeleted(() -> ShadowDialog.getLatestDialog().cancel());
    }

    /**
     * Selects a, opens the move dialog from the bar, closes it without confirming and taps a
     * again, then selects b and deletes it. Only a.bin may remain, so nothing from the dropped
     * move may carry into the delete. Each call rewrites a.bin and b.bin because the first call
     * leaves a.bin in the vault.
     */
    private static void moveClosedThenOtherDeleted(Runnable close) {
        FileIOUtils.writeFileFromBytesByStream(new File(LockBaseActivity.imagesDir, "a.bin"), Base64.encode(bytes(100), Base64.NO_WRAP));
        FileIOUtils.writeFileFromBytesByStream(new File(LockBaseActivity.imagesDir, "b.bin"), Base64.encode(bytes(200), Base64.NO_WRAP));
        ShowCase showCase = Robolectric.buildActivity(ShowCase.class).setup().get();
        idle();
        int aAt = ShowCase.imageFiles.get(0).getName().equals("a.bin") ? 0 : 1;
        RecyclerView grid = showCase.findViewById(R.id.image_recycler);
        Toolbar bar = showCase.findViewById(R.id.cab_stub);
        tile(grid, aAt).performLongClick();
        // Opens the move confirmation without pressing any button, unlike pickFromBar.
        bar.getMenu().performIdentifierAction(R.id.moveToGallery, 0);
        close.run();
        tile(grid, aAt).performClick();

        // b is at whichever of positions 0 and 1 a is not.
        tile(grid, 1 - aAt).performLongClick();
        pickFromBar(bar, R.id.delete);
        List<File> left = vault();
        assertEquals(1, left.size());
        assertEquals("a.bin", left.get(0).getName());
    }

    @Test
    public void viewerOpensOnTheTappedPhotoDeletesAndExports() {
        byte[] first = bytes(2000);
        byte[] second = bytes(2500);
        FileIOUtils.writeFileFromBytesByStream(new File(LockBaseActivity.imagesDir, "a.bin"), Base64.encode(first, Base64.NO_WRAP));
        FileIOUtils.writeFileFromBytesByStream(new File(LockBaseActivity.imagesDir, "b.bin"), Base64.encode(second, Base64.NO_WRAP));
        ShowCase showCase = Robolectric.buildActivity(ShowCase.class).setup().get();
        idle();
        // The grid order isn't fixed, so b.bin's position, 0 or 1, is found from
        // ShowCase.imageFiles.
        int secondAt = ShowCase.imageFiles.get(0).getName().equals("b.bin") ? 0 : 1;
        RecyclerView grid = showCase.findViewById(R.id.image_recycler);
        grid.findViewHolderForAdapterPosition(secondAt).itemView.performClick();
        Intent open = shadowOf(showCase).getNextStartedActivity();
        // The viewer is started from the exact intent the tap produced, so it gets the position
        // the grid passed.
        ZGalleryActivity viewer = Robolectric.buildActivity(ZGalleryActivity.class, open).setup().get();
        idle();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The pager opens on the tapped photo and holds both photos.
        assertEquals(secondAt, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());

        // Deleting from the viewer takes effect after the positive button: the file is gone and
        // ShowCase.imageFiles loses its entry.
        viewer.findViewById(R.id.deletePhoto).performClick();
        pressDialogButton(DialogAction.POSITIVE);
        assertFalse(new File(LockBaseActivity.imagesDir, "b.bin").exists());
        assertEquals(1, ShowCase.imageFiles.size());

        // After the delete, a.bin is the only page, at position 0.
        pager.setCurrentItem(0);
        viewer.findViewById(R.id.moveToGallery).performClick();
        idle();
        // Exactly one file is exported, holding a's decoded bytes, and a.bin leaves the vault.
        File[] exported = new File(dcim(viewer)).listFiles();
        assertEquals(1, exported.length);
        assertArrayEquals(first, FileIOUtils.readFile2BytesByStream(exported[0]));
        assertFalse(new File(LockBaseActivity.imagesDir, "a.bin").exists());
        // ShowCase is flagged through the static pendingReload, and both the shared list and the
        // pager drop the moved photo.
        assertTrue(ShowCase.pendingReload);
        assertEquals(0, ShowCase.imageFiles.size());
        assertEquals(0, pager.getAdapter().getCount());
    }

    @Test
    public void sharedImagesAreHiddenAndUnknownOrAppOwnFilesShowTheError() {
        byte[] one = bytes(300000);
        byte[] two = bytes(400000);
        // A single shared image is hidden in the vault and reported by a dialog whose title is the
        // count followed directly by the imported message, e.g. "1" plus that string.
        share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(input("one.jpg", one))));
        List<File> hidden = vault();
        assertEquals(1, hidden.size());
        assertArrayEquals(one, decoded(hidden.get(0)));
        assertTrue(dialogTitles().contains("1" + text(R.string.media_files_were_imported_to_the_private_vault)));

        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(input("two.jpg", two)));
        uris.add(Uri.fromFile(input("three.jpg", one)));
        // Sharing several images at once hides each of them, bringing the vault to 3 and titling
        // the dialog with 2.
        share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        assertEquals(3, vault().size());
        assertTrue(dialogTitles().contains("2" + text(R.string.media_files_were_imported_to_the_private_vault)));

        // A content URI whose authority has no provider can't be read, so nothing is added and the
        // error dialog is shown.
        share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://nowhere/1")));
        assertEquals(3, vault().size());
        assertTrue(dialogTitles().contains(text(R.string.oops_some_error_occurred)));

        // A file inside the app's own files directory is refused the same way, even though it
        // exists.
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own.jpg");
        FileIOUtils.writeFileFromBytesByStream(own, one);
        share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(own)));
        assertEquals(3, vault().size());
        assertTrue(dialogTitles().contains(text(R.string.oops_some_error_occurred)));
    }

    @Test
    public void aShareThatCannotBeStoredShowsOnlyTheError() {
        String error = text(R.string.oops_some_error_occurred);
        Uri gone = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Music/gone.mp3"));
        // A missing audio file shows the error dialog and nothing else.
        share(new Intent(Intent.ACTION_SEND).setType("audio/mpeg").putExtra(Intent.EXTRA_STREAM, gone));
        assertEquals(Collections.singletonList(error), dialogTitles());

        // A missing image does the same.
        share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Pictures/gone.jpg"))));
        assertEquals(Collections.singletonList(error), dialogTitles());

        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(input("kept.jpg", bytes(100))));
        uris.add(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Pictures/gone.jpg")));
        // When one of two shared images is missing, the error is shown and no title reports both
        // as imported.
        share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        assertTrue(dialogTitles().contains(error));
        assertFalse(dialogTitles().contains("2" + text(R.string.media_files_were_imported_to_the_private_vault)));
    }

    @Test
    public void aDownloadsShareWhoseIdIsNoNumberShowsTheError() {
        // Registers a documents provider under the Downloads authority, so the shared document URI
        // resolves as a downloads document.
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        downloads.providerInfo.packageName = "com.android.providers.downloads";
        downloads.providerInfo.name = "DownloadStorageProvider";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        // The document id "msf:12" has a prefix before its number, so it is not a plain numeric
        // id, and the share must end with the error dialog alone.
        Uri shared = DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "msf:12");
        share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared));
        assertEquals(Collections.singletonList(text(R.string.oops_some_error_occurred)), dialogTitles());
    }

    /**
     * Idles first so pending adapter updates are laid out and the view holder exists.
     */
    private static View tile(RecyclerView grid, int position) {
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Builds the picker from the intent ShowCase started last, so it must be called right after
     * the action that starts it.
     */
    private static PickerActivity openPicker(ShowCase showCase) {
        Intent intent = shadowOf(showCase).getNextStartedActivity();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, intent).setup().get();
        idle();
        return picker;
    }

    /** Taps an item of the contextual bar, then confirms the dialog it opens. */
    private static void pickFromBar(Toolbar bar, int itemId) {
        bar.getMenu().performIdentifierAction(itemId, 0);
        pressDialogButton(DialogAction.POSITIVE);
        idle();
    }

    private static void share(Intent intent) {
        // Clears recorded dialogs first, so dialogTitles() sees only the dialogs from this share.
        ShadowDialog.reset();
        Robolectric.buildActivity(ShareIntent.class, intent).setup();
        idle();
    }

    private static List<String> dialogTitles() {
        List<String> titles = new ArrayList<>();
        // Every shown dialog is cast to MaterialDialog, so a dialog of any other kind would fail
        // the cast.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            titles.add(((MaterialDialog) dialog).getTitleView().getText().toString());
        }
        return titles;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String dcim(android.content.Context context) {
        // The folder that restored photos are written to: DCIM/<app name>/Images on external
        // storage.
        return Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/" + context.getString(R.string.app_name) + "/Images";
    }

    private static List<File> vault() {
        return FileUtils.listFilesInDir(LockBaseActivity.imagesDir);
    }

    private static byte[] decoded(File file) {
        // Reverses how the vault stores photos: Base64 without line wraps.
        return Base64.decode(FileIOUtils.readFile2BytesByStream(file), Base64.NO_WRAP);
    }

    private static File input(String name, byte[] content) {
        // Inputs go under Pictures on external storage, and a name such as "a/same.jpg" puts the
        // file in a subfolder.
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/" + name);
        FileIOUtils.writeFileFromBytesByStream(file, content);
        return file;
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        // Seeding Random with the size makes the content repeatable and ties it to the size, so
        // two arrays of the same size are equal.
        new Random(size).nextBytes(data);
        return data;
    }

    private static void idle() {
        // Runs everything queued on the main looper, including the inline AsyncTasks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
