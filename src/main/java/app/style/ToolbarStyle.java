/*
 * Describes a parcelable toolbar appearance made of integer values, a text, two color state lists
 * and a nested indicator. Instances come from StyleBuilder, reached through builder,
 * compactBuilder or defaultStyle, or from a parcel through CREATOR. The private constructor
 * replaces each unset builder value (0, null or empty text) with a default resolved from
 * ToolbarColors or ToolbarStrings through the builder's context. writeToParcel and the parcel
 * constructor share one fixed field order, and context is never parceled, so a restored instance
 * has a null context. Indicator follows the same builder and parcel pattern for a style number and
 * a color.
 */
package app.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import colors.ColorStateLists;
import res.ToolbarColors;
import res.ToolbarStrings;

public class ToolbarStyle implements Parcelable {

    /**
     * Used only while building, through resolveColor; it is not written to the parcel, so it is
     * null in instances restored from one.
     */
    private Context context;

    /**
     * Set from the builder: 2 for builder and 1 for compactBuilder.
     */
    private int type;
    private int iconSize;
    private int padding;
    private int textSize;
    private String text;
    private ColorStateList textColor;
    private ColorStateList backgroundColor;
    private Indicator indicator;

    /**
     * Reads the context field, so it only works on an instance whose context was set before the
     * call, as in the builder constructor.
     */
    private int resolveColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }
    /**
     * Fills every builder setter with values resolved from ToolbarColors and ToolbarStrings, so
     * the constructor's fallbacks apply only where a resolved value is itself 0.
     */
    public static ToolbarStyle defaultStyle(Context context) {
        return ToolbarStyle.builder(context)
                .setTextColor(ContextCompat.getColor(context, ToolbarColors.text))
                .setIconSize(ContextCompat.getColor(context, ToolbarColors.primary))
                .setPadding(ContextCompat.getColor(context, ToolbarColors.secondary))
                .setTextRes(ToolbarStrings.defaultText)
                .setBackgroundColors(
                        ContextCompat.getColor(context, ToolbarColors.background),
                        ContextCompat.getColor(context, ToolbarColors.primary)
                )
                .setStrokeColors(
                        ContextCompat.getColor(context, ToolbarColors.background),
                        ContextCompat.getColor(context, ToolbarColors.primary)
                )
                .setIndicator(Indicator.newBuilder(context).setColor(
                        ContextCompat.getColor(context, ToolbarColors.primary),
                        ContextCompat.getColor(context, ToolbarColors.text)
                ).build())
                .build();
    }

    /**
     * Full-size builder; the 2 passed here becomes the style's type.
     */
    public static StyleBuilder builder(Context context) {
        return new StyleBuilder(context, 2);
    }

    /**
     * Compact variant; the resulting style's type is 1.
     */
    public static StyleBuilder compactBuilder(Context context) {
        return new StyleBuilder(context, 1);
    }

    /**
     * Collects raw values only; nothing is resolved or checked until build, and the private
     * constructor means it is obtained only through builder or compactBuilder.
     */
    public static class StyleBuilder {
        private Context context;

        private int type;
        private int iconSize;
        private int padding;
        private int textColor;
        private String text;
        private ColorStateList backgroundColor;
        private ColorStateList strokeColor;
        private Indicator indicator;

        /**
         * Looks the string up right away with the builder's context, so the resources in effect at
         * call time decide the text.
         */
        public StyleBuilder setTextRes(int resId)
        {
            return this.setText(context.getString(resId));
        }

        public StyleBuilder setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public StyleBuilder setIconSize(int iconSize) {
            this.iconSize = iconSize;
            return this;
        }

        public StyleBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public StyleBuilder setIndicator(Indicator indicator) {
            this.indicator = indicator;
            return this;
        }

        /**
         * Builds the list through ColorStateLists.create with colorFrom first and colorTo second;
         * calling again replaces the earlier list.
         */
        public StyleBuilder setBackgroundColors(int colorFrom, int colorTo) {
            this.backgroundColor = ColorStateLists.create(colorFrom,colorTo);
            return this;
        }

        public StyleBuilder setStrokeColors(int colorFrom, int colorTo) {
            this.strokeColor = ColorStateLists.create(colorFrom,colorTo);
            return this;
        }

        /**
         * A null or empty string counts as unset, and build then substitutes
         * ToolbarStrings.defaultText.
         */
        public StyleBuilder setText(String text) {
            this.text = text;
            return this;
        }

        private StyleBuilder(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        /**
         * Each call makes a new ToolbarStyle from the current builder values, so one builder can
         * produce several styles.
         */
        public ToolbarStyle build() {
            return new ToolbarStyle(this);
        }

    }

    /**
     * Reads in exactly the order writeToParcel writes: four ints, the string, then three
     * parcelables; changing one side without the other shifts every later field. The context field
     * stays null here.
     */
    protected ToolbarStyle(Parcel in) {
        type = in.readInt();
        iconSize = in.readInt();
        padding = in.readInt();
        textSize = in.readInt();
        text = in.readString();

        textColor = in.readParcelable(ColorStateList.class.getClassLoader());
        backgroundColor = in.readParcelable(ColorStateList.class.getClassLoader());
        indicator = in.readParcelable(Indicator.class.getClassLoader());
    }

    private ToolbarStyle(StyleBuilder builder) {
        // Must be assigned before the lines below, because resolveColor reads this field.
        this.context = builder.context;

        this.type = builder.type;
        // A builder value of 0, which is also the value of fully transparent black, is replaced by
        // the resolved ToolbarColors.text color, so an explicit 0 cannot be kept; any nonzero
        // value passes through unchanged.
        this.iconSize = builder.textColor == 0 ? this.resolveColor(ToolbarColors.text) : builder.textColor;
        this.padding = builder.iconSize == 0 ? this.resolveColor(ToolbarColors.primary) : builder.iconSize;
        this.textSize = builder.padding == 0 ? this.resolveColor(ToolbarColors.secondary) : builder.padding;
        // TextUtils.isEmpty treats both null and an empty string as unset, so either falls back to
        // the default string.
        this.text = TextUtils.isEmpty(builder.text) ? builder.context.getString(ToolbarStrings.defaultText) : builder.text;
        // A null list means nothing was set on the builder; the fallback list is made from the
        // background and primary colors.
        this.textColor = builder.backgroundColor == null ?
                ColorStateLists.create(this.resolveColor(ToolbarColors.background), this.resolveColor(ToolbarColors.primary)) :
                builder.backgroundColor;
        this.backgroundColor = builder.strokeColor == null ?
                ColorStateLists.create(this.resolveColor(ToolbarColors.background), this.resolveColor(ToolbarColors.primary)) :
                builder.strokeColor;
        // With no indicator set, a full-size default Indicator (style 2) is built from the same
        // context, which then resolves its own default color.
        this.indicator = builder.indicator == null ? Indicator.newBuilder(builder.context).build() : builder.indicator;
    }

    public ColorStateList getBackgroundColor() {
        return this.backgroundColor;
    }


    public Indicator getIndicator() {
        return this.indicator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract read by the parcel constructor; the two lists and the
     * indicator are written with the same flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.iconSize);
        dest.writeInt(this.padding);
        dest.writeInt(this.textSize);
        dest.writeString(this.text);
        dest.writeParcelable(this.textColor, flags);
        dest.writeParcelable(this.backgroundColor, flags);
        dest.writeParcelable(this.indicator, flags);
    }

    /**
     * Rebuilds through the parcel constructor, so restored styles have no context.
     */
    public static final Creator<ToolbarStyle> CREATOR = new Creator<ToolbarStyle>() {
        @Override
        public ToolbarStyle createFromParcel(Parcel in) {
            return new ToolbarStyle(in);
        }

        @Override
        public ToolbarStyle[] newArray(int size) {
            return new ToolbarStyle[size];
        }
    };

    public ColorStateList getTextColor() {
        return this.textColor;
    }

    public int getIconSize() {
        return this.iconSize;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public String getText() {
        return this.text;
    }

    public int getPadding() {
        return this.padding;
    }

    public int getType() {
        return this.type;
    }

    /**
     * A parcelable pair of a style number and a color state list; newBuilder gives style 2 and
     * newCompactBuilder style 1.
     */
    public static class Indicator implements Parcelable {

        private Context context;
        private int style;
        private ColorStateList color;

        public static IndicatorBuilder newBuilder(Context context) {
            return new IndicatorBuilder(context, 2);
        }

        public static IndicatorBuilder newCompactBuilder(Context context) {
            return new IndicatorBuilder(context, 1);
        }

        public ColorStateList getColor() {
            return this.color;
        }

        public int getStyle() {
            return this.style;
        }

        /**
         * Keeps the context so the Indicator constructor can resolve a default color when setColor
         * was never called.
         */
        public static class IndicatorBuilder {

            private Context context;
            private ColorStateList color;
            private int style;

            public IndicatorBuilder setColor(int colorFrom, int colorTo) {
                this.color = ColorStateLists.create(colorFrom, colorTo);
                return this;
            }

            private IndicatorBuilder(Context context, int style) {
                this.context = context;
                this.style = style;
            }

            public ToolbarStyle.Indicator build() {
                return new ToolbarStyle.Indicator(this);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes style and then color, the order the parcel constructor reads; context is not
         * written.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.style);
            dest.writeParcelable(this.color, flags);
        }

        public static final Creator<Indicator> CREATOR = new Creator<Indicator>() {
            @Override
            public Indicator createFromParcel(Parcel in) {
                return new Indicator(in);
            }

            @Override
            public Indicator[] newArray(int size) {
                return new Indicator[size];
            }
        };

        /**
         * Falls back to a list from ToolbarColors.primary and ToolbarColors.text when no color was
         * set; it reads this.context, so that field has to be assigned first.
         */
        private Indicator(IndicatorBuilder builder) {
            this.context = builder.context;
            this.style = builder.style;
            this.color = builder.color == null ? ColorStateLists.create(
                            ContextCompat.getColor(context, ToolbarColors.primary),
                            ContextCompat.getColor(context, ToolbarColors.text)
                    ) : builder.color
            ;
        }

        /**
         * Restores style and color only; context stays null.
         */
        protected Indicator(Parcel in) {
            style = in.readInt();
            color = in.readParcelable(ColorStateList.class.getClassLoader());
        }
    }
}
