/*
 * Builds each pager page as an ImageView that Glide fills from the photo file's bytes after
 * BytesDecryptor.decrypt. The page is dropped when the pager releases it. All pages share the
 * toolbar and thumbnail view passed in, and a tap on any page flips both together.
 */
package gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import com.blankj.utilcode.util.FileIOUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import util.BytesDecryptor;

/**
 * One page per vault photo, decoded from its file. A tap on a page shows or hides the toolbar and
 * the thumbnail strip.
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<File> files;
    private final Toolbar toolbar;
    private final View thumbnails;

    public PhotoPagerAdapter(Context context, ArrayList<File> files, Toolbar toolbar, View thumbnails) {
        this.context = context;
        this.files = files;
        this.toolbar = toolbar;
        this.thumbnails = thumbnails;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A photo moved out of the vault meanwhile leaves an empty page.
        byte[] stored = FileIOUtils.readFile2BytesByStream(files.get(position));
        if (stored != null) {
            Glide.with(context).load(BytesDecryptor.decrypt(stored)).into(page);
        }
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state comes from the toolbar alone and is applied to both views, so they
                // always match: a visible toolbar turns both GONE, any other state makes both
                // VISIBLE.
                int visibility = toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                toolbar.setVisibility(visibility);
                thumbnails.setVisibility(visibility);
            }
        });
        // The page is added here and removed by destroyItem with the same view object.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Pages are rebuilt after a photo leaves the list. */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every live page, so no
        // page keeps a file that is no longer at its index.
        return POSITION_NONE;
    }
}
