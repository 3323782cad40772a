package fonts;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import g2.c_2;
import g2.i_2;

import java.util.HashMap;
import java.util.Map;

import n2.f_2;

public class FontAssetManager {
    private String fontExtension;
    private final AssetManager assets;
    private final i_2<String> cacheKey;
    private final Map<i_2<String>, Typeface> typefaceCacheByKey;
    private final Map<String, Typeface> typefaceCacheByName;

    public FontAssetManager(Drawable.Callback callback, b2.a_2 textDelegate) {
        this.cacheKey = new i_2<>();
        this.typefaceCacheByKey = new HashMap<>();
        this.typefaceCacheByName = new HashMap<>();
        this.fontExtension = ".ttf";
        if (!(callback instanceof View)) {
            f_2.c("LottieDrawable must be inside of a view for images to work.");
            this.assets = null;
            return;
        }
        this.assets = ((View) callback).getContext().getAssets();
    }

    public void setTextDelegate(b2.a_2 textDelegate) {

    }

    private Typeface loadTypeface(c_2 font) {
        String fontFamily = font.a();

        Typeface cached = typefaceCacheByName.get(fontFamily);
        if (cached != null) {
            return cached;
        }

        font.c();
        font.b();
        if (font.d() != null) {
            return font.d();
        }
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/" + fontFamily + fontExtension);
        typefaceCacheByName.put(fontFamily, typeface);
        return typeface;
    }

    private Typeface applyStyle(Typeface typeface, String style) {
        int typefaceStyle = Typeface.NORMAL;

        boolean italic = style.contains("Italic");
        boolean bold = style.contains("Bold");
        if (italic && bold) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else if (italic) {
            typefaceStyle = Typeface.ITALIC;
        } else if (bold) {
            typefaceStyle = Typeface.BOLD;
        }
        return typeface.getStyle() == typefaceStyle ? typeface : Typeface.create(typeface, typefaceStyle);
    }

    public Typeface getTypeface(c_2 font) {
        cacheKey.b(font.a(), font.c());
        Typeface cached = typefaceCacheByKey.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        Typeface typeface = loadTypeface(font);
        typeface = applyStyle(typeface, font.c());
        typefaceCacheByKey.put(cacheKey, typeface);
        return typeface;
    }

    public void setFontExtension(String fontExtension) {
        this.fontExtension = fontExtension;
    }
}
