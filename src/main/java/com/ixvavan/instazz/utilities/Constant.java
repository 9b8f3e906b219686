/*
 * Holds the string keys, request codes, broadcast actions, texts, file suffixes and folder paths
 * that screens must agree on. It also holds the banner type numbers, the frame and layout
 * thumbnail tables, and a tint function for those thumbnails. A sender and a receiver only meet
 * when they use the same string, so change a value here rather than retyping it elsewhere. The
 * folder paths are built once, when the class is first loaded, from the external storage root. A
 * few fields are mutable statics shared by every screen of the process.
 */
package com.ixvavan.instazz.utilities;

import android.graphics.Color;
import android.os.Environment;

import com.ixvavan.instazz.R;

import java.io.File;

/** Keys, file names and folders shared by the screens. */
public class Constant {

    // Intent, Bundle and argument keys
    public static final String SELECTIONTAG = "selectiontag";
    /**
     * "SelectedId" and "Premium" are capitalised, unlike most keys here. Intent and Bundle keys
     * match case-sensitively, so use these constants rather than a guess from their names.
     */
    public static final String SELECTEDID = "SelectedId";
    public static final String PREMIUM = "Premium";
    public static final String PICJOINTIMG = "picjointimg";
    /**
     * M_POS ("m_pos") and POS ("pos") are separate keys; a value put under one is not found under
     * the other.
     */
    public static final String M_POS = "m_pos";
    /**
     * The pagination adapter puts its whole loaded template list under DATA and the tapped index
     * under POS when it opens TemplateDetailActivity.
     */
    public static final String DATA = "data";
    public static final String RESULT = "result";
    public static final String CATEGORY_TYPE = "category_type";
    public static final String POS = "pos";
    public static final String PATH = "path";
    public static final String PICNAME = "picname";
    public static final String CROPNAME = "cropname";
    public static final String PICSTICKERPATH = "picstickerpath";
    public static final String IMAGE_ARRAY = "image_array";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String TYPE = "type";
    /**
     * NAME carries the tapped template's name in that same intent, alongside IMAGEURL and FONTURL.
     */
    public static final String NAME = "name";
    /**
     * URL ("url") and IMAGEURL ("imageurl") are different keys; the pagination adapter sends its
     * base picture url under IMAGEURL.
     */
    public static final String URL = "url";
    public static final String IMAGEURL = "imageurl";
    public static final String FONTURL = "fonturl";
    public static final String UPDATE_KEY = "update_key";
    // The keys MyRoundedBottomSheet and DeleteItemBottomSheet read
    public static final String KEY1 = "b1";
    public static final String KEY2 = "b2";
    public static final String KEY3 = "k1";

    // Request codes
    public static final int STICKER_INTENT = 301;
    /**
     * Request codes differ from each other (301 and 302) so that a result can be matched to the
     * request that started it.
     */
    public static final int CROP_INTENT = 302;

    // Broadcast actions, as BottomSheetDownloadBannerFragment sends them
    public static final String UPDATE_FILTER = "update_Filter";
    public static final String UPDATE_FONT = "update_Font";
    public static final String UPDATE_BACKGROUND = "update_Background";
    public static final String UPDATE_OVERLAY = "update_Overlay";
    /**
     * Actions match exactly, and the case here differs from the others above: "update_strikers" is
     * all lower case, while the others are "update_Filter", "update_Font" and so on. Receivers
     * must register these constants.
     */
    public static final String UPDATE_STRIKERS = "update_strikers";

    // Texts
    public static final String NO_INTERNET = "No internet connection";
    public static final String NO_DATA_FUOND = "No data found";
    public static final String YES = "Yes";
    public static final String NO = "No";
    public static final String WRITEHERE = "Write here";
    /**
     * A colour string, not a display text: "#E0E0E0" has no alpha digits, so Color.parseColor, as
     * used by Cols.getColorCode, makes it opaque.
     */
    public static final String PLACEHOLDERCOLOR = "#E0E0E0";

    // File suffixes
    public static final String JPEG = ".jpg";
    /**
     * Suffixes carry their own dot: FileUtils.getNewFile appends JPEG straight to "IMG_" plus a
     * millisecond count, giving names like IMG_<millis>.jpg.
     */
    public static final String PNG = ".png";
    public static final String ZIP = ".zip";
    public static final String FILEPROVIDER = ".fileprovider";

    // Folders
    public static final String FOLDERNAME = "Instazz";
    /**
     * Built once at class load from the external storage root and FOLDERNAME, so it names the same
     * folder FileUtils.saveBitmapToLocal writes into. It has no trailing slash.
     */
    public static final String MAIN_DIRECTORY = new File(Environment.getExternalStorageDirectory(), FOLDERNAME).getAbsolutePath();
    /**
     * Sub-folders add their own leading "/" and end with one, so a file name is appended as is.
     */
    public static final String TEMP_DIRECTORY = MAIN_DIRECTORY + "/.temp/";
    public static final String CUT_IMAGE = MAIN_DIRECTORY + "/Cut/";
    /**
     * This class creates none of these folders; code that writes into one must create it first, as
     * getNewFile does with mkdirs.
     */
    public static final String TEMPLATE_DIRECTORY = MAIN_DIRECTORY + "/.template/";
    public static final String TEMPLATE_FONT_DIRECTORY = MAIN_DIRECTORY + "/.templatefont/";
    // Downloaded store packs, one folder a kind (sticker, filter, background, font, overlay)
    public static final String STORE_DIRECTORY = MAIN_DIRECTORY + "/.store/";

    // The downloaded packs the editor's panels list (each pack a folder): LUT pictures, background patterns, fonts
    public static final String FILTER_DIRECTORY = STORE_DIRECTORY + "filter/";
    /**
     * These nest under STORE_DIRECTORY, which already ends in "/", so "filter/" and the rest are
     * appended with no separator. A pack's own folder name goes after their trailing "/".
     */
    public static final String BACKGROUND_DIRECTORY = STORE_DIRECTORY + "background/";
    public static final String FONT_DIRECTORY = STORE_DIRECTORY + "font/";

    // Editor: sticker snap tolerance (px) and the frames (index 0 = no frame)
    public static final float GAP = 10f;
    /**
     * Entry 0 holds 0, which Android never uses as a resource id, so check for it before loading.
     * Entries 1 to 4 are frame_1 to frame_4.
     */
    public static final int[] FRAME_IMAGES_ = {0, R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4};

    /**
     * Not final, so a screen that changes it changes it for every later use. Bitmap.compress takes
     * 0 to 100, and 100 is its top quality.
     */
    public static int QULAITY = 100;
    /**
     * A plain static, so it goes back to true whenever the process starts again.
     */
    public static boolean ShowAdvertisment = true;
    /**
     * Stays 0, Java's default, until some screen assigns it; reading it earlier gives 0.
     */
    public static int screen_width;

    // Store banner types, compared with StrikerCategory.categoryType
    public static final int BannerTypePro = 6;
    public static final int BannerTypeWebPage = 7;
    public static final int BannerTypeCollection = 8;
    public static final int BannerTypeTemplateCateogry = 9;
    public static final int BannerTypeTemplateOpen = 10;
    /**
     * Types 1 to 5 are the five downloadable pack kinds, in the same order as the kinds listed for
     * STORE_DIRECTORY; 6 to 10 above are the other banner kinds. Each value is distinct, so a new
     * type needs an unused number.
     */
    public static final int BannerTypeSticker = 1;
    public static final int BannerTypeFilter = 2;
    public static final int BannerTypeBackground = 3;
    public static final int BannerTypeFont = 4;
    public static final int BannerTypeOverlay = 5;

    // Layout thumbnails: one per Styles1/Styles2 layout (getStyleArray ids 0..244, by photo count)
    // and one per premium layout (ids 0..7 Styles3, 8..28 the masked shapes)
    public static final int[] CollgeIconspic = {
            R.drawable.collage_icon_1, R.drawable.collage_icon_2, R.drawable.collage_icon_2,
            R.drawable.collage_icon_2, R.drawable.collage_icon_2, R.drawable.collage_icon_2,
            R.drawable.collage_icon_2, R.drawable.collage_icon_2, R.drawable.collage_icon_2,
            R.drawable.collage_icon_2, R.drawable.collage_icon_2, R.drawable.collage_icon_3,
            R.drawable.collage_icon_3, R.drawable.collage_icon_3, R.drawable.collage_icon_3,
            R.drawable.collage_icon_3, R.drawable.collage_icon_3, R.drawable.collage_icon_3,
            R.drawable.collage_icon_3, R.drawable.collage_icon_3, R.drawable.collage_icon_3,
            R.drawable.collage_icon_3, R.drawable.collage_icon_3, R.drawable.collage_icon_3,
            R.drawable.collage_icon_3, R.drawable.collage_icon_3, R.drawable.collage_icon_3,
            R.drawable.collage_icon_3, R.drawable.collage_icon_3, R.drawable.collage_icon_3,
            R.drawable.collage_icon_3, R.drawable.collage_icon_3, R.drawable.collage_icon_3,
            R.drawable.collage_icon_3, R.drawable.collage_icon_3, R.drawable.collage_icon_4,
            R.drawable.collage_icon_4, R.drawable.collage_icon_4, R.drawable.collage_icon_4,
            R.drawable.collage_icon_4, R.drawable.collage_icon_4, R.drawable.collage_icon_4,
            R.drawable.collage_icon_4, R.drawable.collage_icon_4, R.drawable.collage_icon_4,
            R.drawable.collage_icon_4, R.drawable.collage_icon_4, R.drawable.collage_icon_4,
            R.drawable.collage_icon_4, R.drawable.collage_icon_4, R.drawable.collage_icon_4,
            R.drawable.collage_icon_4, R.drawable.collage_icon_4, R.drawable.collage_icon_4,
            R.drawable.collage_icon_4, R.drawable.collage_icon_4, R.drawable.collage_icon_4,
            R.drawable.collage_icon_4, R.drawable.collage_icon_4, R.drawable.collage_icon_4,
            R.drawable.collage_icon_4, R.drawable.collage_icon_4, R.drawable.collage_icon_4,
            R.drawable.collage_icon_4, R.drawable.collage_icon_4, R.drawable.collage_icon_4,
            R.drawable.collage_icon_4, R.drawable.collage_icon_4, R.drawable.collage_icon_4,
            R.drawable.collage_icon_5, R.drawable.collage_icon_5, R.drawable.collage_icon_5,
            R.drawable.collage_icon_5, R.drawable.collage_icon_5, R.drawable.collage_icon_5,
            R.drawable.collage_icon_5, R.drawable.collage_icon_5, R.drawable.collage_icon_5,
            R.drawable.collage_icon_5, R.drawable.collage_icon_5, R.drawable.collage_icon_5,
            R.drawable.collage_icon_5, R.drawable.collage_icon_5, R.drawable.collage_icon_5,
            R.drawable.collage_icon_5, R.drawable.collage_icon_5, R.drawable.collage_icon_5,
            R.drawable.collage_icon_5, R.drawable.collage_icon_5, R.drawable.collage_icon_5,
            R.drawable.collage_icon_5, R.drawable.collage_icon_5, R.drawable.collage_icon_5,
            R.drawable.collage_icon_5, R.drawable.collage_icon_5, R.drawable.collage_icon_5,
            R.drawable.collage_icon_5, R.drawable.collage_icon_5, R.drawable.collage_icon_5,
            R.drawable.collage_icon_5, R.drawable.collage_icon_5, R.drawable.collage_icon_5,
            R.drawable.collage_icon_5, R.drawable.collage_icon_6, R.drawable.collage_icon_6,
            R.drawable.collage_icon_6, R.drawable.collage_icon_6, R.drawable.collage_icon_6,
            R.drawable.collage_icon_6, R.drawable.collage_icon_6, R.drawable.collage_icon_6,
            R.drawable.collage_icon_6, R.drawable.collage_icon_6, R.drawable.collage_icon_6,
            R.drawable.collage_icon_6, R.drawable.collage_icon_6, R.drawable.collage_icon_6,
            R.drawable.collage_icon_6, R.drawable.collage_icon_6, R.drawable.collage_icon_6,
            R.drawable.collage_icon_6, R.drawable.collage_icon_6, R.drawable.collage_icon_6,
            R.drawable.collage_icon_6, R.drawable.collage_icon_6, R.drawable.collage_icon_6,
            R.drawable.collage_icon_6, R.drawable.collage_icon_6, R.drawable.collage_icon_6,
            R.drawable.collage_icon_6, R.drawable.collage_icon_6, R.drawable.collage_icon_6,
            R.drawable.collage_icon_6, R.drawable.collage_icon_6, R.drawable.collage_icon_6,
            R.drawable.collage_icon_6, R.drawable.collage_icon_6, R.drawable.collage_icon_7,
            R.drawable.collage_icon_7, R.drawable.collage_icon_7, R.drawable.collage_icon_7,
            R.drawable.collage_icon_7, R.drawable.collage_icon_7, R.drawable.collage_icon_7,
            R.drawable.collage_icon_7, R.drawable.collage_icon_7, R.drawable.collage_icon_7,
            R.drawable.collage_icon_7, R.drawable.collage_icon_7, R.drawable.collage_icon_7,
            R.drawable.collage_icon_7, R.drawable.collage_icon_7, R.drawable.collage_icon_7,
            R.drawable.collage_icon_7, R.drawable.collage_icon_7, R.drawable.collage_icon_7,
            R.drawable.collage_icon_7, R.drawable.collage_icon_7, R.drawable.collage_icon_7,
            R.drawable.collage_icon_7, R.drawable.collage_icon_7, R.drawable.collage_icon_7,
            R.drawable.collage_icon_7, R.drawable.collage_icon_7, R.drawable.collage_icon_7,
            R.drawable.collage_icon_7, R.drawable.collage_icon_7, R.drawable.collage_icon_7,
            R.drawable.collage_icon_7, R.drawable.collage_icon_7, R.drawable.collage_icon_7,
            R.drawable.collage_icon_7, R.drawable.collage_icon_7, R.drawable.collage_icon_8,
            R.drawable.collage_icon_8, R.drawable.collage_icon_8, R.drawable.collage_icon_8,
            R.drawable.collage_icon_8, R.drawable.collage_icon_8, R.drawable.collage_icon_8,
            R.drawable.collage_icon_8, R.drawable.collage_icon_8, R.drawable.collage_icon_8,
            R.drawable.collage_icon_8, R.drawable.collage_icon_8, R.drawable.collage_icon_8,
            R.drawable.collage_icon_8, R.drawable.collage_icon_8, R.drawable.collage_icon_8,
            R.drawable.collage_icon_8, R.drawable.collage_icon_8, R.drawable.collage_icon_8,
            R.drawable.collage_icon_8, R.drawable.collage_icon_8, R.drawable.collage_icon_8,
            R.drawable.collage_icon_8, R.drawable.collage_icon_8, R.drawable.collage_icon_8,
            R.drawable.collage_icon_8, R.drawable.collage_icon_8, R.drawable.collage_icon_8,
            R.drawable.collage_icon_8, R.drawable.collage_icon_8, R.drawable.collage_icon_8,
            R.drawable.collage_icon_8, R.drawable.collage_icon_8, R.drawable.collage_icon_8,
            R.drawable.collage_icon_8, R.drawable.collage_icon_8, R.drawable.collage_icon_9,
            R.drawable.collage_icon_9, R.drawable.collage_icon_9, R.drawable.collage_icon_9,
            R.drawable.collage_icon_9, R.drawable.collage_icon_9, R.drawable.collage_icon_9,
            R.drawable.collage_icon_9, R.drawable.collage_icon_9, R.drawable.collage_icon_9,
            R.drawable.collage_icon_9, R.drawable.collage_icon_9, R.drawable.collage_icon_9,
            R.drawable.collage_icon_9, R.drawable.collage_icon_9, R.drawable.collage_icon_9,
            R.drawable.collage_icon_9, R.drawable.collage_icon_9, R.drawable.collage_icon_9,
            R.drawable.collage_icon_9, R.drawable.collage_icon_9, R.drawable.collage_icon_9,
            R.drawable.collage_icon_9, R.drawable.collage_icon_9, R.drawable.collage_icon_9,
            R.drawable.collage_icon_9, R.drawable.collage_icon_9, R.drawable.collage_icon_9,
            R.drawable.collage_icon_9, R.drawable.collage_icon_9, R.drawable.collage_icon_9,
            R.drawable.collage_icon_9, R.drawable.collage_icon_9, R.drawable.collage_icon_9,
            R.drawable.collage_icon_9, R.drawable.collage_icon_9};
    /**
     * Ids 0 to 7 share one drawable, and ids 8 to 28 show shape1 to shape21, so id k above 7 shows
     * shape(k - 7). For example, id 8 is shape1 and id 28 is shape21.
     */
    public static final int[] CollgePremiumIconspic = {
            R.drawable.collage_premium_icon, R.drawable.collage_premium_icon,
            R.drawable.collage_premium_icon, R.drawable.collage_premium_icon,
            R.drawable.collage_premium_icon, R.drawable.collage_premium_icon,
            R.drawable.collage_premium_icon, R.drawable.collage_premium_icon, R.drawable.shape1,
            R.drawable.shape2, R.drawable.shape3, R.drawable.shape4, R.drawable.shape5, R.drawable.shape6,
            R.drawable.shape7, R.drawable.shape8, R.drawable.shape9, R.drawable.shape10, R.drawable.shape11,
            R.drawable.shape12, R.drawable.shape13, R.drawable.shape14, R.drawable.shape15,
            R.drawable.shape16, R.drawable.shape17, R.drawable.shape18, R.drawable.shape19,
            R.drawable.shape20, R.drawable.shape21};

    /** The tint that sets a layout's thumbnail apart from its neighbours: its own hue per id, premium ids after the free ones. */
    public static int collageTint(int id, boolean premium) {
        // Premium ids are shifted past the whole free table, so a premium id never shares n with a
        // free id.
        int n = premium ? CollgeIconspic.length + id : id;
        // Hue steps 137.5 degrees per n and wraps at 360. Value cycles 0.55, 0.70, 0.85 with n %
        // 3, and saturation stays at 0.75. So n = 2 gives hue 275 and value 0.85, and n = 3 gives
        // hue 52.5 and value 0.55. HSVToColor makes the result fully opaque.
        return Color.HSVToColor(new float[]{n * 137.5f % 360f, 0.75f, 0.55f + 0.15f * (n % 3)});
    }

    /**
     * System.gc() only suggests a collection; the runtime may run it later or not at all, so no
     * memory is promised freed on return.
     */
    public static void freeMemory() {
        System.gc();
    }
}
