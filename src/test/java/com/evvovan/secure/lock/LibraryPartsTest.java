/*
 * Checks helper classes one at a time under Robolectric: the asset font cache, two fling
 * scrollers, two auto-fitting grid layout managers, the parcelable ToolbarStyle and the resource
 * look-up wrapper. Tests share only the application context held in one field and build their own
 * objects. The grid test relies on layOut forcing a fixed 900 by 600 measure and layout pass after
 * every change, since span counts are settled during layout.
 */
package com.evvovan.secure.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.style.ToolbarStyle;
import com.airbnb.lottie.model.Font;
import com.evvovan.secure.lock.adapter.AutoFitGridLayoutManager;
import com.evvovan.secure.lock.adapter.GridAutofitLayoutManager;
import compat.ResourceCompat;
import fonts.FontAssetManager;
import resources.ResourceIds;
import scroller.GingerbreadScroller;
import scroller.IcsScroller;
import scroller.ScrollerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fontsComeFromAssetsWithTheirStyleAndAreCached() {
        // Built with a plain View as callback and null as the second argument; the Font names an
        // asset family plus a style string, and the typeface must come back with the matching
        // Typeface style.
        FontAssetManager fonts = new FontAssetManager(new View(context), null);
        Font font = new Font("AppFont", "AppFontBI", "Bold Italic", 0f);
        Typeface typeface = fonts.getTypeface(font);
        assertEquals(Typeface.BOLD_ITALIC, typeface.getStyle());
        // A second request for the same Font returns the very same object, so the manager caches
        // what it loads.
        assertSame(typeface, fonts.getTypeface(font));

        // A callback that is not a View is still accepted, but a message is logged; the check
        // below reads the log text because nothing is thrown.
        new FontAssetManager(new Drawable.Callback() {
            public void invalidateDrawable(@NonNull Drawable who) { }
            public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) { }
            public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) { }
        }, null);
        assertTrue(ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.startsWith("LottieDrawable must be inside of a view")));
    }

    @Test
    public void flingMovesAndFinishes() {
        // Both scroller variants run the same script through the ScrollerBase type.
        for (ScrollerBase scroller : new ScrollerBase[] {new GingerbreadScroller(context), new IcsScroller(context)}) {
            // Velocity 3000 along x with x bounded to 0..500; every y value is zero, so only x can
            // move.
            scroller.fling(0, 0, 3000, 0, 0, 500, 0, 0, 0, 0);
            // At most 500 frames of 16 ms each, stopping once computeScrollOffset reports the
            // fling done; the cap keeps a scroller that never finishes from looping forever.
            for (int frame = 0; frame < 500 && scroller.computeScrollOffset(); frame++) {
                SystemClock.sleep(16);
            }
            // The position must have moved off 0 without leaving the 0..500 bound given to fling,
            // and the scroller must report itself finished.
            assertTrue(scroller.getCurrX() > 0 && scroller.getCurrX() <= 500);
            assertTrue(scroller.isFinished());
        }
    }

    @Test
    public void gridColumnsFollowTheColumnWidth() {
        RecyclerView list = new RecyclerView(context);
        // A column width of 300 against the 900-pixel width from layOut gives 900 / 300 = 3 spans.
        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(context, 300);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 6; }
        });
        // The adapter's six items give the grid children to lay out, and spans are only updated by
        // a layout pass, so every check follows layOut.
        layOut(list);
        assertEquals(3, layoutManager.getSpanCount());

        // A zero width leaves the span count at 3, the value from the last width that was set.
        layoutManager.setColumnWidth(0);
        layOut(list);
        assertEquals(3, layoutManager.getSpanCount());
        // With 450 the same 900 pixels hold 900 / 450 = 2 columns.
        layoutManager.setColumnWidth(450);
        layOut(list);
        assertEquals(2, layoutManager.getSpanCount());

        // The no-argument form gets no column width and lays out a single span.
        GridAutofitLayoutManager fixed = new GridAutofitLayoutManager() { };
        list.setLayoutManager(fixed);
        layOut(list);
        assertEquals(1, fixed.getSpanCount());
        // Given a context and 300, it gives 3 spans in 900 pixels, the same as
        // AutoFitGridLayoutManager above.
        GridAutofitLayoutManager autofit = new GridAutofitLayoutManager(context, 300) { };
        list.setLayoutManager(autofit);
        layOut(list);
        assertEquals(3, autofit.getSpanCount());
    }

    private static void layOut(View view) {
        // requestLayout marks the view dirty so measure and layout redo their work; the exact 900
        // by 600 specs fix the width the span arithmetic uses.
        view.requestLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 900, 600);
    }

    @Test
    public void toolbarStyleKeepsValuesTakesDefaultsAndParcels() {
        // Builder form: the text, text colour and two background colours are set, and everything
        // else comes from app resources.
        ToolbarStyle style = ToolbarStyle.builder(context).setText("Pick")
                .setTextColor(Color.RED).setBackgroundColors(Color.BLUE, Color.GREEN).build();
        // builder yields type 2, while compactBuilder below yields type 1.
        assertEquals(2, style.getType());
        assertEquals("Pick", style.getText());
        assertEquals(Color.RED, style.getIconSize());
        // The two colours passed to setBackgroundColors show up in getTextColor: the first as its
        // default colour, the second for the checked state.
        assertEquals(Color.BLUE, style.getTextColor().getDefaultColor());
        assertEquals(Color.GREEN, style.getTextColor()
                .getColorForState(new int[]{android.R.attr.state_checked}, 0));
        assertEquals(ContextCompat.getColor(context, R.color.toolbar_primary), style.getPadding());
        // Left unset, the background colour list defaults to the toolbar_background resource
        // colour.
        assertEquals(ContextCompat.getColor(context, R.color.toolbar_background),
                style.getBackgroundColor().getDefaultColor());

        ToolbarStyle compact = ToolbarStyle.compactBuilder(context).build();
        assertEquals(1, compact.getType());
        // With no text set, the compact style takes its text from the toolbar_default_text string.
        assertEquals(context.getString(R.string.toolbar_default_text), compact.getText());

        // Round trip: write, rewind to position 0 so the CREATOR reads from the start, rebuild,
        // then recycle; every getter, the nested indicator's style and colour included, must match
        // the source.
        Parcel parcel = Parcel.obtain();
        style.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ToolbarStyle copy = ToolbarStyle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(style.getType(), copy.getType());
        assertEquals(style.getIconSize(), copy.getIconSize());
        assertEquals(style.getPadding(), copy.getPadding());
        assertEquals(style.getTextSize(), copy.getTextSize());
        assertEquals(style.getText(), copy.getText());
        assertSameColors(style.getTextColor(), copy.getTextColor());
        assertSameColors(style.getBackgroundColor(), copy.getBackgroundColor());
        assertEquals(style.getIndicator().getStyle(), copy.getIndicator().getStyle());
        assertSameColors(style.getIndicator().getColor(), copy.getIndicator().getColor());
    }

    /**
     * Colour lists are compared through two states only, the default colour and the colour for
     * state_checked, with 0 as the fallback.
     */
    private static void assertSameColors(ColorStateList expected, ColorStateList actual) {
        int[] checked = {android.R.attr.state_checked};
        assertEquals(expected.getDefaultColor(), actual.getDefaultColor());
        assertEquals(expected.getColorForState(checked, 0), actual.getColorForState(checked, 0));
    }

    @Test
    public void resourcesOfTheAppResolve() {
        // ResourceCompat turns the toolbar_primary colour resource into a list whose default
        // colour must equal the fixed ARGB value below.
        ColorStateList colors = ResourceCompat.getColorStateList(context, R.color.toolbar_primary);
        assertEquals(0xFF3F51B5, colors.getDefaultColor());
        // The drawable only has to resolve to a non-null object.
        assertNotNull(ResourceCompat.getDrawable(context, R.drawable.cab_background_dark));
        assertEquals("2131951676", context.getString(ResourceIds.resourceId));
    }
}
