/*
 * Shows one static list of photo files in a pager with a thumbnail strip, and in showcase mode
 * lets the user delete the current photo or export it to the device gallery. onCreate reads the
 * intent extras, styles the toolbar and the two action buttons, then calls setupViews. setupViews
 * gives both adapters the same list and keeps the pager, the strip and selectedPosition in step.
 * Delete and export do their file work in an AsyncTask, remove the file from the list on the UI
 * thread, then refresh both adapters.
 */
package com.evvovan.secure.lock.TGallery;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.evvovan.secure.lock.IntruderPhotos;
import com.evvovan.secure.lock.LockBaseActivity;
import com.evvovan.secure.lock.R;
import com.evvovan.secure.lock.ShowCase;

import viewer.ColorScheme;
import gallery.PhotoPagerAdapter;
import gallery.ThumbnailAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

/**
 * Full-screen viewer pairing a swipeable pager with a horizontal thumbnail strip. The "isShowcase"
 * extra chooses between ShowCase.imageFiles and IntruderPhotos.photoFiles.
 */
public class ZGalleryActivity extends LockBaseActivity  {

    PhotoPagerAdapter photoAdapter;
    ThumbnailAdapter thumbnailAdapter;
    LinearLayoutManager layoutManager;

    /**
     * Only ColorScheme.WHITE changes the background; any other value, or a missing extra, leaves
     * the layout's own background.
     */
    private ColorScheme bgColor;
    ColorScheme titleColor;

    @BindView(R.id.moveToGallery)
    ImageView moveGallery;

    @BindView(R.id.deletePhoto)
    ImageView delphoto;


    /**
     * Index into the shown list, shared by the page listener, the delete task and the export task;
     * those tasks read it on a background thread.
     */
    private int selectedPosition;


    Toolbar toolbar;
    /**
     * An extra value of 1 picks the night primary colour; any other value, including the default
     * -1, picks colorPrimary.
     */
    int toolbarColorId;
    private String title;

    /**
     * Must be set before setupViews, which uses it to choose the list for both adapters and for
     * the toolbar count.
     */
    boolean isShowcase;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    RecyclerView thumbnailList;
    CustomViewPager viewPager;
    private RelativeLayout mainLayout;
    /**
     * Nothing is deleted until the dialog is answered. The callback given to onPositive deletes the current
     * photo, and the one given to onNegative does nothing.
     */
    private void showDeleteDialog() {
        // The font is loaded from assets on each call and used for both the title and the content;
        // the custom selector is applied only to the positive button.
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");

        new MaterialDialog.Builder(ZGalleryActivity.this)

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteCurrentPhoto();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {



                    }
                })

                .title(R.string.confirmdelete)
                .content(R.string.confirmdeletesubtitle, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)


                .theme(Theme.LIGHT)
                .typeface(typeface, typeface).titleGravity(GravityEnum.START)
                .contentGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)

                .show();
    }
    /**
     * Works only on ShowCase.imageFiles. It is reached only from the delete button, and that
     * button is hidden unless isShowcase is set. Failures are only logged.
     */
    @SuppressLint("StaticFieldLeak")
    void deleteCurrentPhoto() {
        // File deletion runs off the UI thread, and the list change is posted back to it because
        // the adapters read the same list there.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {

            }
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // The file on disk is deleted first; its entry is then fetched again by index
                    // so the same File object can be removed from the list.
                    com.blankj.utilcode.util.FileUtils.delete(ShowCase.imageFiles.get(selectedPosition));
                    final java.io.File deleted = ShowCase.imageFiles.get(selectedPosition);
                    runOnUiThread(() -> ShowCase.imageFiles.remove(deleted));
                }
                catch (Exception e){
                    Log.e("del",e.toString());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // Both adapters are refreshed because they share ShowCase.imageFiles;
                // pendingReload is raised after the list has changed.
                photoAdapter.notifyDataSetChanged();
                thumbnailAdapter.notifyDataSetChanged();

                ShowCase.pendingReload= true;
                // For any index above 0, the same index is applied again to the strip and the
                // pager; at 0 the adapters' refresh alone decides what is shown.
                if(selectedPosition>0)
                {

                    thumbnailAdapter.setSelectedPosition(selectedPosition);
                    viewPager.setCurrentItem(selectedPosition);

                }


            }
        }.execute();
    }
    protected void setupViews() {
        mainLayout = findViewById(R.id.mainLayout);
        viewPager = findViewById(R.id.pager);
        thumbnailList = findViewById(R.id.imagesHorizontalList);

        // Defaults to the first photo when the extra is absent.
        selectedPosition = getIntent().getIntExtra("selectedImgPos", 0);
         bgColor= (ColorScheme) getIntent().getSerializableExtra("bgColor");
        if(bgColor==ColorScheme.WHITE)
        {
            mainLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, android.R.color.white));
        }

        // Horizontal and not reversed, so thumbnail 0 sits at the left.
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        if(isShowcase){
            photoAdapter = new PhotoPagerAdapter(this, ShowCase.imageFiles, toolbar,thumbnailList);
            viewPager.setAdapter(photoAdapter);

            // Tapping a thumbnail scrolls the pager smoothly, and the page listener below then
            // updates the strip, selectedPosition and the title.
            thumbnailAdapter = new ThumbnailAdapter(this, ShowCase.imageFiles, position -> viewPager.setCurrentItem(position, true));

        }else {
            photoAdapter = new PhotoPagerAdapter(this, IntruderPhotos.photoFiles, toolbar,thumbnailList);
            viewPager.setAdapter(photoAdapter);

            thumbnailAdapter = new ThumbnailAdapter(this,IntruderPhotos.photoFiles, position -> viewPager.setCurrentItem(position, true));

        }
        thumbnailList.setLayoutManager(layoutManager);
        thumbnailList.setAdapter(thumbnailAdapter);
        thumbnailAdapter.notifyDataSetChanged();


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int i) {
                // Left-to-right evaluation adds before concatenating: i = 2 in a list of 5 gives
                // 2+1 = 3, so the title reads "3/5".
                thumbnailList.smoothScrollToPosition(i);
                thumbnailAdapter.setSelectedPosition(i);
                selectedPosition = i;
                if(isShowcase)
                    toolbar.setTitle(selectedPosition+1+"/"+ ShowCase.imageFiles.size());
                else
                    toolbar.setTitle(selectedPosition+1+"/"+IntruderPhotos.photoFiles.size());
            }
        });
        // The starting index is marked on the strip directly rather than through the page
        // listener.
        thumbnailAdapter.setSelectedPosition(selectedPosition);
        viewPager.setCurrentItem(selectedPosition);
    }

@SuppressLint("StaticFieldLeak")
    void exportToGallery()
    {
        // The target is the DCIM/<app name>/Images folder under external storage; it is created,
        // if absent, on the calling thread before the task starts.
        final String path=Environment.getExternalStorageDirectory().toString() + "/"
                + Environment.DIRECTORY_DCIM+ "/" + getString(R.string.app_name) + "/Images";
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(path);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {

            }
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // Each export gets a millisecond-timestamp name, and the path sits in an array
                    // because scanFile takes a list of paths.
                    String[] paths={path+"/"+System.currentTimeMillis()+".jpg"};
                    // the stored file holds Base64 data; write the decoded bytes to the gallery
                    if (!com.blankj.utilcode.util.FileIOUtils.writeFileFromBytesByStream(paths[0],Base64.decode(com.blankj.utilcode.util.FileIOUtils.readFile2BytesByStream(ShowCase.imageFiles.get(selectedPosition)), Base64.NO_WRAP))) {
                        // A failed write goes to the catch block, which shows a toast, and the
                        // original file is left in place.
                        throw new java.io.IOException(paths[0]);
                    }
                    // The scan registers the new file with the media store so gallery apps can
                    // list it; the callback only logs the path and uri.
                    MediaScannerConnection.scanFile(ZGalleryActivity.this,
                            paths, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                    // Export works as a move: after a successful write the stored copy is deleted
                    // and its entry is removed like a deletion.
                    com.blankj.utilcode.util.FileUtils.delete(ShowCase.imageFiles.get(selectedPosition));
                    // The exported photo leaves the list that the pager and the strip show.
                    final java.io.File exported = ShowCase.imageFiles.get(selectedPosition);
                    runOnUiThread(() -> ShowCase.imageFiles.remove(exported));
                }
                catch (Exception e){
                    ToastUtils.showShort(R.string.oops_something_not_right_here_please_retry);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // Refresh follows the same steps as after a deletion.
                photoAdapter.notifyDataSetChanged();
                thumbnailAdapter.notifyDataSetChanged();

                ShowCase.pendingReload= true;
                if(selectedPosition>0)
                {

                    thumbnailAdapter.setSelectedPosition(selectedPosition);
                    viewPager.setCurrentItem(selectedPosition);

                }


            }
        }.execute();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before ButterKnife.bind, which looks up moveGallery and delphoto in
        // it.
        setContentView(R.layout.z_activity_gallery);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar = findViewById(R.id.ztoolbar);
         // Read here so setupViews and the button setup below see the right mode.
         isShowcase = getIntent().getBooleanExtra("isShowcase", false);


        toolbarColorId = getIntent().getIntExtra("toolbarColorId", -1);
        title = getIntent().getStringExtra("title");
         titleColor = (ColorScheme) getIntent().getSerializableExtra("toolbarTitleColor");
        // In showcase mode a WHITE title colour swaps in the alternate icons; outside showcase
        // mode both buttons are hidden, so delete and export cannot be reached.
        if (isShowcase) {
            if (titleColor == ColorScheme.WHITE) {
                moveGallery.setImageResource(R.drawable.ic_round_arrow_circle_up_24);
                delphoto.setImageResource(R.drawable.ic_baseline_delete_outline_24);
            }
        } else {
            moveGallery.setVisibility(View.GONE);
            delphoto.setVisibility(View.GONE);
        }
        // When the theme gives no action bar, this toolbar is installed as the support action bar;
        // otherwise the existing bar is kept and the toolbar is hidden.
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
            toolbar.setVisibility(View.VISIBLE);
            // Only BLACK gives black text and a black back arrow; any other value, including null,
            // gives white.
            if (titleColor == ColorScheme.BLACK) {
                toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, android.R.color.black));
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
            }
            else {
                toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, android.R.color.white));
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
            }
            if (toolbarColorId == 1)
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryNight));
            else
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            if (title != null)
                getSupportActionBar().setTitle(title);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else {
            toolbar.setVisibility(View.GONE);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }
        // Runs after the toolbar lookup because PhotoPagerAdapter and the page listener both use
        // it.
        setupViews();
moveGallery.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        exportToGallery();
    }
});
        delphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }




    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Up navigation is handled like Back, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }


}
