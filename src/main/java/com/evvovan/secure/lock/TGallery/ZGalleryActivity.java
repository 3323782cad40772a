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

import gallery.ColorScheme;
import gallery.PhotoPagerAdapter;
import gallery.ThumbnailAdapter;

import y1.f_2;
import y1.p_2;

/**
 * Full-screen viewer pairing a swipeable pager with a horizontal thumbnail strip. The "isShowcase"
 * extra chooses between ShowCase.showcaseFiles and IntruderPhotos.photoFiles.
 */
public class ZGalleryActivity extends LockBaseActivity  {

    PhotoPagerAdapter photoAdapter;
    ThumbnailAdapter thumbnailAdapter;
    LinearLayoutManager layoutManager;

    private ColorScheme bgColor;
    ColorScheme titleColor;

    @BindView
    ImageView moveGallery;

    @BindView()
    ImageView delphoto;


    /**
     * This is an index into whichever list is shown. Page changes keep it in step, and delete and
     * export use it to pick the file.
     */
    private int selectedPosition;


    Toolbar toolbar;
    int toolbarColorId;
    private String title;

    boolean isShowcase;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    RecyclerView thumbnailList;
    CustomViewPager viewPager;
    private RelativeLayout mainLayout;
    /**
     * Nothing is deleted until the dialog is answered. The callback given to q deletes the current
     * photo, and the one given to p does nothing.
     */
    private void showDeleteDialog() {
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");

        new f_2.d_2(ZGalleryActivity.this)

                .q(new f_2.g_2() {
                    @Override
                    public void a(f_2 dialog, y1.b_2 which) {
                        deleteCurrentPhoto();
                    }
                })
                .p(new f_2.g_2() {
                    @Override
                    public void a(f_2 dialog, y1.b_2 which) {



                    }
                })

                .v(R.string.confirmdelete)
                .i(R.string.confirmdeletesubtitle, true)
                .r(R.string.ok)
                .m(R.string.cancel)


                .u(p_2.LIGHT)
                .y(typeface, typeface).k(y1.e_2.START)
                .x(y1.e_2.START)
                .b(R.drawable.md_btn_selector_custom, y1.b_2.POSITIVE)

                .t();
    }
    /**
     * Works only on ShowCase.showcaseFiles. It is reached only from the delete button, and that
     * button is hidden unless isShowcase is set. Failures are only logged.
     */
    @SuppressLint("StaticFieldLeak")
    void deleteCurrentPhoto() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {

            }
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    com.blankj.utilcode.util.e_2.g(ShowCase.showcaseFiles.get(selectedPosition));
                    // The entry is removed by object rather than by index, after being looked up
                    // again at the same position.
                    ShowCase.showcaseFiles.remove(ShowCase.showcaseFiles.get(selectedPosition));
                }
                catch (Exception e){
                    Log.e("del",e.toString());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                photoAdapter.j();
                thumbnailAdapter.k();

                // This is set after every attempt, including one whose exception was only logged.
                ShowCase.filesChanged= true;
                // Position 0 is left as is. Any other index is applied again, and it now holds the
                // item that followed the removed one.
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

        // The start position comes from the caller and defaults to the first image.
        selectedPosition = getIntent().getIntExtra("selectedImgPos", 0);
         bgColor= (ColorScheme) getIntent().getSerializableExtra("bgColor");
        // Only WHITE changes the background. Any other value, or a missing one, keeps the layout's
        // own.
        if(bgColor==ColorScheme.WHITE)
        {
            mainLayout.setBackgroundColor(androidx.core.content.b_2.c(this, android.R.color.white));
        }

        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        // Pager and strip get the same list object, so both show the same items in the same order.
        // Tapping a thumbnail pages to its position.
        if(isShowcase){
            photoAdapter = new PhotoPagerAdapter(this, ShowCase.showcaseFiles, toolbar,thumbnailList);
            viewPager.setAdapter(photoAdapter);

            thumbnailAdapter = new ThumbnailAdapter(this, ShowCase.showcaseFiles, position -> viewPager.J(position, true));

        }else {
            photoAdapter = new PhotoPagerAdapter(this, IntruderPhotos.photoFiles, toolbar,thumbnailList);
            viewPager.setAdapter(photoAdapter);

            thumbnailAdapter = new ThumbnailAdapter(this,IntruderPhotos.photoFiles, position -> viewPager.J(position, true));

        }
        thumbnailList.setLayoutManager(layoutManager);
        thumbnailList.setAdapter(thumbnailAdapter);
        thumbnailAdapter.k();


        viewPager.b(new ViewPager.j_2() {
            @Override
            public void a(int i, float v, int i1) {

            }

            @Override
            public void b(int i) {
            }

            @Override
            public void c(int i) {
                // Keeps the strip, the highlight and selectedPosition in step with the pager. The
                // title is 1-based "n/total", so index 2 of 5 shows "3/5".
                thumbnailList.r1(i);
                thumbnailAdapter.setSelectedPosition(i);
                selectedPosition = i;
                if(isShowcase)
                    toolbar.setTitle(selectedPosition+1+"/"+ ShowCase.showcaseFiles.size());
                else
                    toolbar.setTitle(selectedPosition+1+"/"+IntruderPhotos.photoFiles.size());
            }
        });
        // The initial selection is applied last, after both adapters and the page listener are
        // wired.
        thumbnailAdapter.setSelectedPosition(selectedPosition);
        viewPager.setCurrentItem(selectedPosition);
    }

/**
 * Copies the current showcase file into DCIM/<app name>/Images as decoded bytes. It then has the
 * media scanner index the copy and deletes the stored file.
 */
@SuppressLint("StaticFieldLeak")
    void exportToGallery()
    {
        final String path=Environment.getExternalStorageDirectory().toString() + "/"
                + Environment.DIRECTORY_DCIM+ "/" + getString(R.string.app_name) + "/Images";
        com.blankj.utilcode.util.e_2.d(path);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {

            }
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // The millisecond timestamp name keeps repeated exports from overwriting each
                    // other.
                    String[] paths={path+"/"+System.currentTimeMillis()+".jpg"};
                    // the stored file holds Base64 data; write the decoded bytes to the gallery
                    com.blankj.utilcode.util.d_2.f(paths[0],Base64.decode(com.blankj.utilcode.util.d_2.a(ShowCase.showcaseFiles.get(selectedPosition)), Base64.NO_WRAP));
                    MediaScannerConnection.scanFile(ZGalleryActivity.this,
                            paths, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                    // The stored file is deleted only after the write returned without throwing.
                    // Any earlier exception skips this line and keeps the file.
                    com.blankj.utilcode.util.e_2.g(ShowCase.showcaseFiles.get(selectedPosition));
                }
                catch (Exception e){
                    // Any failure lands here, so the stored file stays and a retry message is
                    // shown.
                    ToastUtils.s(R.string.oops_something_not_right_here_please_retry);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                photoAdapter.j();
                thumbnailAdapter.k();

                ShowCase.filesChanged= true;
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
        setContentView(R.layout.z_activity_gallery);
        super.onCreate(savedInstanceState);
        ButterKnife.a(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar = findViewById(R.id.ztoolbar);
         // This must be read before the buttons are shown or hidden and before setupViews picks
         // its list.
         isShowcase = getIntent().getBooleanExtra("isShowcase", false);


        toolbarColorId = getIntent().getIntExtra("toolbarColorId", -1);
        title = getIntent().getStringExtra("title");
         titleColor = (ColorScheme) getIntent().getSerializableExtra("toolbarTitleColor");
        // Export and delete appear only for showcase photos. A WHITE title color swaps in
        // alternate icons.
        if (isShowcase) {
            if (titleColor == ColorScheme.WHITE) {
                moveGallery.setImageResource(R.drawable.ic_round_arrow_circle_up_24);
                delphoto.setImageResource(R.drawable.ic_baseline_delete_outline_24);
            }
        } else {
            moveGallery.setVisibility(View.GONE);
            delphoto.setVisibility(View.GONE);
        }
        if (M0() == null) {
            W0(toolbar);
            toolbar.setVisibility(View.VISIBLE);
            if (titleColor == ColorScheme.BLACK) {
                toolbar.setTitleTextColor(androidx.core.content.b_2.c(this, android.R.color.black));
                M0().v(R.drawable.ic_arrow_back_black);
            }
            else {
                toolbar.setTitleTextColor(androidx.core.content.b_2.c(this, android.R.color.white));
                M0().v(R.drawable.ic_arrow_back_white);
            }
            // A value of 1 picks the night primary color. Any other value, including the -1
            // default, picks the regular one.
            if (toolbarColorId == 1)
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryNight));
            else
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            if (title != null)
                M0().z(title);

            M0().s(true);
            M0().x(true);
        } else {
            toolbar.setVisibility(View.GONE);

            M0().s(true);
            M0().x(true);

        }
        // Runs after toolbar and isShowcase are set, because the adapters and the page listener
        // use both.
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
        // The home arrow acts like the back key.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }


}
