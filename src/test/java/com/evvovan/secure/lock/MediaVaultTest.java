/*
 * Covers the vault screens end to end under Robolectric: videos are imported through the picker
 * callback, kept AES/CTR-encrypted with a Base64 preview, played through the player's decrypting
 * data source, restored or deleted; shared audio is decrypted to a temp file and played; documents
 * are picked, kept Base64-encoded, opened by content URI, moved out or deleted. setUp runs
 * AsyncTask work at once, while loadLater switches to posting it for screens that must start with
 * files. Input files go to external storage's Download folder, which setUp empties together with
 * the vault root.
 */
package com.evvovan.secure.lock;

import static com.evvovan.secure.lock.LockTestSupport.pressDialogButton;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.vincent.filepicker.activity.NormalFilePickActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.function.IntConsumer;

import javax.crypto.Cipher;

import mimera.VideoKeyManager;
import picker.PickedItem;
import picker.PickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Video vault, the decrypting player, audio vault, documents vault. */
@RunWith(RobolectricTestRunner.class)
public class MediaVaultTest {

    @Before
    public void setUp() {
        // Background work of the screens' AsyncTasks runs at once; their results still go through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clearing the vault root removes copies, thumbnails and temp files left by the previous
        // test.
        FileUtils.deleteAllInDir(LockBaseActivity.storageRoot);
        // External storage stays where the vault's folders were set, as on a device (the file provider reads it).
        ShadowEnvironment.setExternalStorageDirectory(new File(LockBaseActivity.storageRoot).getParentFile().toPath());
        // Emptying external storage also clears the Download inputs and any restored or moved
        // files from earlier tests.
        FileUtils.deleteAllInDir(Environment.getExternalStorageDirectory());
    }

    @Test
    public void videoImportRestoreAndDelete() throws Exception {
        byte[] original = bytes(40000);
        VideoShowCase activity = importVideo(original);
        File vaultCopy = new File(LockBaseActivity.videosDir, "clip.mp4");
        File thumbnail = new File(LockBaseActivity.thumbnailsDir, "clip.bin");
        // The vault copy must decrypt back to the original with the shared key and IV, yet differ
        // from it on disk, so it is stored encrypted.
        assertArrayEquals(original, decrypt(FileIOUtils.readFile2BytesByStream(vaultCopy)));
        assertFalse(Arrays.equals(original, FileIOUtils.readFile2BytesByStream(vaultCopy)));
        // The thumbnail holds the preview bytes {1, 2, 3} as Base64 without line breaks.
        assertArrayEquals(new byte[]{1, 2, 3}, Base64.decode(FileIOUtils.readFile2BytesByStream(thumbnail), Base64.NO_WRAP));
        assertEquals(1, grid(activity).getAdapter().getItemCount());

        // Restoring puts the plain video under Movies in external storage and removes both the
        // vault copy and its thumbnail.
        selectFirstAndPick(activity, R.id.moveToGallery);
        File restored = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/clip.mp4");
        assertArrayEquals(original, FileIOUtils.readFile2BytesByStream(restored));
        assertFalse(vaultCopy.exists());
        assertFalse(thumbnail.exists());

        // importVideo writes the input again, so a second copy can be made for the delete path.
        activity = importVideo(original);
        selectFirstAndPick(activity, R.id.delete);
        assertFalse(new File(LockBaseActivity.videosDir, "clip.mp4").exists());
        assertFalse(thumbnail.exists());
        // After deleting, the grid is empty and the empty-state view is shown.
        assertEquals(0, grid(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noPhotosFound).getVisibility());
    }

    @Test
    public void tapPlaysTheDecryptedVideoFromAnyOffset() throws Exception {
        byte[] original = bytes(70000);
        VideoShowCase grid = importVideo(original);
        // A tap on item 0 starts videoplayer; the player is then built from that very intent.
        grid.onItemClick(0);
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(videoplayer.class.getName(), started.getComponent().getClassName());
        videoplayer player = Robolectric.buildActivity(videoplayer.class, started).setup().get();

        Uri uri = Uri.fromFile(VideoShowCase.videoFiles.get(0));
        // Reading the whole file through the player's data source must give the plain bytes back.
        assertArrayEquals(original, readAll(player.dataSourceFactory.createDataSource(), new DataSpec(uri)));
        // Opening at offset 12345 must return exactly the tail from that byte, so the source can
        // decrypt from any offset without reading from the start.
        assertArrayEquals(Arrays.copyOfRange(original, 12345, original.length),
                readAll(player.dataSourceFactory.createDataSource(), new DataSpec(uri, 12345, -1)));
        // Offset 33 with length 100 must return those 100 plain bytes and stop there.
        assertArrayEquals(Arrays.copyOfRange(original, 33, 33 + 100),
                readAll(player.dataSourceFactory.createDataSource(), new DataSpec(uri, 33, 100)));
    }

    @Test
    public void sharedAudioIsListedAndPlayed() throws Exception {
        byte[] original = bytes(3000);
        File song = input("song.mp3", original);
        // An ACTION_SEND share of an audio file, handled by ShareIntent, is the way the song
        // enters the vault in this test.
        Intent share = new Intent(Intent.ACTION_SEND).setType("audio/mpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(song));
        Robolectric.buildActivity(ShareIntent.class, share).setup();

        AudioShowCase audio = Robolectric.buildActivity(AudioShowCase.class).setup().get();
        idle();
        ListView list = audio.findViewById(R.id.audio_list);
        assertEquals(1, list.getAdapter().getCount());
        File temp = new File(LockBaseActivity.tempDirectory, "temp_audio");
        // The shadow player only prepares data sources it knows, so the temp file's path is
        // registered, with a 1000 ms duration, before the click plays it.
        ShadowMediaPlayer.addMediaInfo(toDataSource(temp.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        list.performItemClick(null, 0, 0);
        // Playing writes the decrypted song to temp_audio, which must equal the shared bytes.
        assertArrayEquals(original, FileIOUtils.readFile2BytesByStream(temp));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(audio.mediaPlayer).getState());
    }

    @Test
    public void documentsImportOpenMoveAndDelete() throws Exception {
        byte[] text = "hello vault".getBytes();
        input("notes.txt", text);
        input("paper.pdf", bytes(500));
        // The jpg sits beside the two documents but the picker lists only the txt and pdf, as
        // importBothListedDocuments asserts.
        input("skip.jpg", bytes(10));
        DocumentsShowCase activity = Robolectric.buildActivity(DocumentsShowCase.class).setup().get();
        idle();
        importBothListedDocuments(activity);
        // Imported documents are stored as Base64 without line breaks under their own names.
        assertArrayEquals(Base64.encode(text, Base64.NO_WRAP), FileIOUtils.readFile2BytesByStream(new File(LockBaseActivity.documentsDir, "notes.txt")));
        assertTrue(new File(LockBaseActivity.documentsDir, "paper.pdf").exists());
        // The dialog shown after importing is answered negative here; in
        // documentTheVaultCannotTakeKeepsItsOriginal the positive answer removes imported
        // originals.
        pressDialogButton(DialogAction.NEGATIVE);
        RecyclerView grid = grid(activity);
        assertEquals(2, grid.getAdapter().getItemCount());

        // The list order of imageFiles is not fixed, so the index of notes.txt is found by name.
        int notes = DocumentsShowCase.imageFiles.get(0).getName().equals("notes.txt") ? 0 : 1;
        activity.onItemClick(notes);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer intent's URI must yield the plain text, not the stored Base64.
        assertArrayEquals(text, activity.getContentResolver().openInputStream(view.getData()).readAllBytes());

        activity.onItemLongClick(notes);
        pickFromBar(activity, R.id.moveToGallery);
        // A moved document lands in Documents, then a folder named after app_name, then Documents
        // again, under external storage.
        File moved = new File(Environment.getExternalStorageDirectory(), "Documents/" + activity.getString(R.string.app_name) + "/Documents/notes.txt");
        assertArrayEquals(text, FileIOUtils.readFile2BytesByStream(moved));
        assertFalse(new File(LockBaseActivity.documentsDir, "notes.txt").exists());
        assertEquals(1, grid(activity).getAdapter().getItemCount());

        // One document remains, now at index 0, and deleting it empties the folder.
        activity.onItemLongClick(0);
        pickFromBar(activity, R.id.delete);
        assertEquals(0, FileUtils.listFilesInDir(LockBaseActivity.documentsDir).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noPhotosFound).getVisibility());
    }

    @Test
    public void freshInstallVideoKeyIsRandomAndKeptAfterRestart() throws Exception {
        // The key is read after construction; it must not be the fixed sample bytes.
        new VideoKeyManager(RuntimeEnvironment.getApplication());
        assertFalse(Arrays.equals("YOUR_16BYTE_KEY_".getBytes(), VideoKeyManager.secretKey.getEncoded()));
        byte[] original = bytes(5000);
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        // Encrypts with the key and IV held after the first construction.
        cipher.init(Cipher.ENCRYPT_MODE, VideoKeyManager.secretKey, VideoKeyManager.ivSpec);
        byte[] stored = cipher.doFinal(original);
        // Constructing again and decrypting with what it then holds gives back the original, so
        // the key survives a second start.
        new VideoKeyManager(RuntimeEnvironment.getApplication());
        assertArrayEquals(original, decrypt(stored));
    }

    @Test
    public void videoImportThatFailsOffersNoDeletion() {
        // Posting the loader lets the screen finish onCreate before loading, which this vault
        // needs since its folder already exists.
        loadLater();
        // A folder holds the vault copy's name, so the video cannot be stored.
        new File(LockBaseActivity.videosDir, "clip.mp4").mkdirs();
        VideoShowCase activity = importVideo(bytes(3000));
        assertNull(ShadowDialog.getLatestDialog());
        // A failed import shows an error toast and no dialog offering to delete the original.
        assertEquals(activity.getString(R.string.oops_some_error_occurred), HomeTestSupport.latestToast());
        // The input file in Download is left in place.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/clip.mp4").exists());
    }

    @Test
    public void videoRestoreThatFailsKeepsTheVaultCopy() {
        VideoShowCase activity = importVideo(bytes(3000));
        // A folder holds the restored video's name, so it cannot be written.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/clip.mp4").mkdirs();
        // The restore fails because a folder blocks the target name, so the vault keeps its copy,
        // its thumbnail and its grid entry.
        selectFirstAndPick(activity, R.id.moveToGallery);
        assertTrue(new File(LockBaseActivity.videosDir, "clip.mp4").isFile());
        assertTrue(new File(LockBaseActivity.thumbnailsDir, "clip.bin").exists());
        assertEquals(1, grid(activity).getAdapter().getItemCount());
    }

    @Test
    public void videoBesideAnOrphanPreviewGetsAPlaceholder() {
        loadLater();
        // Video a.mp4 has no preview while b.bin has no video.
        FileIOUtils.writeFileFromBytesByStream(new File(LockBaseActivity.videosDir, "a.mp4"), bytes(100));
        FileIOUtils.writeFileFromBytesByStream(new File(LockBaseActivity.thumbnailsDir, "b.bin"), Base64.encode(new byte[]{1, 2, 3}, Base64.NO_WRAP));
        VideoShowCase activity = Robolectric.buildActivity(VideoShowCase.class).setup().get();
        // Only the video is listed, and a placeholder a.bin preview is written for it.
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        assertTrue(new File(LockBaseActivity.thumbnailsDir, "a.bin").exists());
    }

    @Test
    public void videosDialogClosedByBackLeavesNothingQueued() {
        File preview = input("clip.png", new byte[]{1, 2, 3});
        VideoShowCase activity = Robolectric.buildActivity(VideoShowCase.class).setup().get();
        idle();
        activity.findViewById(R.id.noPhotosFound).performClick();
        ArrayList<PickedItem> picked = new ArrayList<>();
        picked.add(new PickedItem(input("a.mp4", bytes(100)).getPath(), preview.getPath()));
        picked.add(new PickedItem(input("b.mp4", bytes(200)).getPath(), preview.getPath()));
        // Two videos are handed to the picker's callback in one batch, as importVideo does with
        // one.
        PickerActivity.resultCallback.onAction(picked);
        idle();
        deleteSecondAfterDialogClosedByBack(activity, activity::onItemLongClick, activity::onItemClick,
                VideoShowCase.videoFiles.get(0), VideoShowCase.videoFiles.get(1));
    }

    @Test
    public void openedDocumentGoesByContentUriWithItsTypeAndIsNotKept() throws Exception {
        loadLater();
        // Registering the pdf type lets the viewer intent carry application/pdf.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        byte[] pdf = bytes(500);
        vaultDocument("paper.pdf", pdf);
        ActivityController<DocumentsShowCase> controller = Robolectric.buildActivity(DocumentsShowCase.class).setup();
        idle();
        controller.get().onItemClick(0);
        Intent view = shadowOf(controller.get()).getNextStartedActivity();
        // The document goes out by a content URI with its type, not as a file path.
        assertEquals("content", view.getScheme());
        assertEquals("application/pdf", view.getType());
        assertArrayEquals(pdf, controller.get().getContentResolver().openInputStream(view.getData()).readAllBytes());
        // Pausing and resuming the screen must leave the temp folder empty, so the decrypted copy
        // handed to the viewer does not stay there.
        controller.pause().resume();
        assertEquals(0, FileUtils.listFilesInDir(LockBaseActivity.tempDirectory).size());
    }

    @Test
    public void documentTheVaultCannotTakeKeepsItsOriginal() {
        loadLater();
        File notes = input("notes.txt", "hello vault".getBytes());
        File paper = input("paper.pdf", bytes(500));
        // A folder holds the vault copy's name, so notes.txt cannot be stored.
        new File(LockBaseActivity.documentsDir, "notes.txt").mkdirs();
        DocumentsShowCase activity = Robolectric.buildActivity(DocumentsShowCase.class).setup().get();
        idle();
        importBothListedDocuments(activity);
        // The positive answer removes originals, but only paper.pdf, the one the vault took,
        // disappears; notes.txt stays.
        pressDialogButton(DialogAction.POSITIVE);
        assertTrue(notes.exists());
        assertFalse(paper.exists());
    }

    @Test
    public void documentMoveThatFailsKeepsTheVaultCopy() {
        loadLater();
        vaultDocument("notes.txt", "hello vault".getBytes());
        DocumentsShowCase activity = Robolectric.buildActivity(DocumentsShowCase.class).setup().get();
        idle();
        // A folder holds the moved document's name, so it cannot be written.
        new File(Environment.getExternalStorageDirectory(), "Documents/" + activity.getString(R.string.app_name) + "/Documents/notes.txt").mkdirs();
        activity.onItemLongClick(0);
        pickFromBar(activity, R.id.moveToGallery);
        // The move fails because a folder blocks the target, so the vault copy remains a regular
        // file.
        assertTrue(new File(LockBaseActivity.documentsDir, "notes.txt").isFile());
    }

    @Test
    public void documentsDialogClosedByBackLeavesNothingQueued() {
        loadLater();
        vaultDocument("a.txt", "a".getBytes());
        vaultDocument("b.txt", "b".getBytes());
        DocumentsShowCase activity = Robolectric.buildActivity(DocumentsShowCase.class).setup().get();
        idle();
        deleteSecondAfterDialogClosedByBack(activity, activity::onItemLongClick, activity::onItemClick,
                DocumentsShowCase.imageFiles.get(0), DocumentsShowCase.imageFiles.get(1));
    }

    /** Delete is asked for the first item and its dialog closed by Back; then Delete of the second takes it alone. */
    private static void deleteSecondAfterDialogClosedByBack(Activity activity, IntConsumer longClick, IntConsumer click, File first, File second) {
        // Long-clicking item 0 selects it and shows the contextual bar.
        longClick.accept(0);
        Toolbar bar = activity.findViewById(R.id.cab_stub);
        bar.getMenu().performIdentifierAction(R.id.delete, 0);
        // cancel acts like Back, closing the delete dialog without confirming.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        // Clicks in selection mode toggle items: item 1 joins, then item 0 is taken out.
        click.accept(1);
        click.accept(0);
        pickFromBar(activity, R.id.delete);
        assertTrue(first.exists());
        // Only the second file is gone, so the cancelled request left nothing queued for the
        // first.
        assertFalse(second.exists());
    }

    /** Picks the two documents the picker lists and hands them back to the screen. */
    private static void importBothListedDocuments(DocumentsShowCase activity) {
        activity.findViewById(R.id.noPhotosFound).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        NormalFilePickActivity picker = Robolectric.buildActivity(NormalFilePickActivity.class, pick).setup().get();
        ListView files = picker.findViewById(R.id.file_list);
        assertEquals(2, files.getCount());
        // Both listed files are selected before Done returns them.
        files.performItemClick(null, 0, 0);
        files.performItemClick(null, 1, 1);
        picker.findViewById(R.id.file_done).performClick();
        // The picker's result is fed back to the screen by hand, with the same intent it was
        // started with.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
    }

    /** The screens' loaders run after onCreate, as on a device, since these vaults start with files. */
    private static void loadLater() {
        // Posting replaces setUp's run-at-once executor, so background work waits for an idle of
        // the main looper.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Handler(Looper.getMainLooper()).post(task));
    }

    private static void vaultDocument(String name, byte[] content) {
        // Writes the Base64 form the documents vault uses, so a file can be seeded without going
        // through an import.
        FileIOUtils.writeFileFromBytesByStream(new File(LockBaseActivity.documentsDir, name), Base64.encode(content, Base64.NO_WRAP));
    }

    private VideoShowCase importVideo(byte[] content) {
        File video = input("clip.mp4", content);
        // The preview file's bytes {1, 2, 3} are what the thumbnail checks later decode.
        File preview = input("clip.png", new byte[]{1, 2, 3});
        VideoShowCase activity = Robolectric.buildActivity(VideoShowCase.class).setup().get();
        idle();
        // Clicking the empty-state view opens the picker, which sets
        // PickerActivity.resultCallback.
        activity.findViewById(R.id.noPhotosFound).performClick();
        ArrayList<PickedItem> picked = new ArrayList<>();
        picked.add(new PickedItem(video.getPath(), preview.getPath()));
        // Handing the picked item straight to that callback stands in for choosing it in the
        // picker.
        PickerActivity.resultCallback.onAction(picked);
        idle();
        return activity;
    }

    private static void selectFirstAndPick(VideoShowCase activity, int itemId) {
        activity.onItemLongClick(0);
        pickFromBar(activity, itemId);
    }

    /** Taps an item of the contextual bar, then confirms the dialog it opens. */
    private static void pickFromBar(Activity activity, int itemId) {
        Toolbar bar = activity.findViewById(R.id.cab_stub);
        // The bar item opens a dialog, which pressDialogButton then confirms.
        bar.getMenu().performIdentifierAction(itemId, 0);
        pressDialogButton(DialogAction.POSITIVE);
        idle();
    }

    private static RecyclerView grid(Activity activity) {
        // Idling first lets pending loads and list updates settle before the grid is returned.
        idle();
        return activity.findViewById(R.id.image_recycler);
    }

    private static byte[] decrypt(byte[] encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, VideoKeyManager.secretKey, VideoKeyManager.ivSpec);
        return cipher.doFinal(encrypted);
    }

    private static byte[] readAll(DataSource source, DataSpec spec) throws Exception {
        source.open(spec);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 999-byte buffer does not fit 16-byte AES blocks, so reads cross block edges; 70000
        // bytes take 71 reads, the last one of 70 bytes.
        byte[] buffer = new byte[999];
        int read;
        while ((read = source.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, read);
        }
        source.close();
        return out.toByteArray();
    }

    private static File input(String name, byte[] content) {
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        FileIOUtils.writeFileFromBytesByStream(file, content);
        return file;
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        // Seeding Random with the size makes the content fixed for each size, so every run uses
        // the same bytes.
        new Random(size).nextBytes(data);
        return data;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
