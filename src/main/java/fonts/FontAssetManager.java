/*
 * Resolves Lottie Font descriptions to styled Typefaces loaded from the app's "fonts/" assets.
 * getTypeface looks in a family-and-style cache first. On a miss, loadTypeface finds the base face
 * by family: the name cache, then the font's own face, then the asset file. applyStyle then
 * derives the bold or italic variant, which is stored under the family and style.
 */
package fonts;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.MutablePair;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.utils.Logger;

public class FontAssetManager {
    private String fontExtension;
    private final AssetManager assets;
    private final MutablePair<String> cacheKey;
    private final Map<MutablePair<String>, Typeface> typefaceCacheByKey;
    private final Map<String, Typeface> typefaceCacheByName;

    public FontAssetManager(Drawable.Callback callback, com.airbnb.lottie.FontAssetDelegate delegate) {
        this.cacheKey = new MutablePair<>();
        this.typefaceCacheByKey = new HashMap<>();
        this.typefaceCacheByName = new HashMap<>();
        this.fontExtension = ".ttf";
        // Only a View gives access to a Context here; any other callback leaves assets null.
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            this.assets = null;
            return;
        }
        this.assets = ((View) callback).getContext().getAssets();
    }

    public void setDelegate(com.airbnb.lottie.FontAssetDelegate delegate) {

    }

    private Typeface loadTypeface(Font font) {
        String fontFamily = font.getFamily();

        // Faces taken from font.getTypeface() below are never put in this cache, so that check
        // repeats on every miss of the style cache.
        Typeface cached = typefaceCacheByName.get(fontFamily);
        if (cached != null) {
            return cached;
        }

        if (font.getTypeface() != null) {
            return font.getTypeface();
        }
        // The path is built from the family and the current extension, so family "Title" with
        // ".ttf" gives "fonts/Title.ttf".
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/" + fontFamily + fontExtension);
        typefaceCacheByName.put(fontFamily, typeface);
        return typeface;
    }

    private Typeface applyStyle(Typeface typeface, String style) {
        int typefaceStyle = Typeface.NORMAL;

        // Matching is by substring, so "Bold Italic" gives BOLD_ITALIC and "SemiBold" gives BOLD;
        // a style with neither word stays NORMAL.
        boolean italic = style.contains("Italic");
        boolean bold = style.contains("Bold");
        if (italic && bold) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else if (italic) {
            typefaceStyle = Typeface.ITALIC;
        } else if (bold) {
            typefaceStyle = Typeface.BOLD;
        }
        // The face is returned unchanged when it already has the wanted style, avoiding another
        // create call.
        return typeface.getStyle() == typefaceStyle ? typeface : Typeface.create(typeface, typefaceStyle);
    }

    public Typeface getTypeface(Font font) {
        cacheKey.set(font.getFamily(), font.getStyle());
        Typeface cached = typefaceCacheByKey.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        Typeface typeface = loadTypeface(font);
        typeface = applyStyle(typeface, font.getStyle());
        typefaceCacheByKey.put(cacheKey, typeface);
        return typeface;
    }

    /**
     * Affects only families not yet cached by name.
     */
    public void setFontExtension(String fontExtension) {
        this.fontExtension = fontExtension;
    }
}
