/*
 * Holds attribute id arrays and the index constants used to read them; each constant is the
 * position of one attribute within its matching array.
 */
package d.a.a;

public final class c_2 {
    public static final int MaterialIconViewFormat_materialIcon = 0;
    public static final int MaterialIconViewFormat_materialIconColor = 1;
    public static final int MaterialIconViewFormat_materialIconSize = 2;
    // attribute ids of materialIcon, materialIconColor and materialIconSize
    public static final int[] MaterialIconViewFormat = new int[]{2130968961,
            2130968962, 2130968963};

    // Attributes for MenuGroup and MenuItem
    public static final int MaterialMenuGroup_android_menuCategory = 0;
    public static final int MaterialMenuGroup_android_orderInCategory = 1;
    /**
     * Index 0 is menuCategory and index 1 is orderInCategory, matching the two constants above;
     * MaterialMenuItem repeats the same pair with the same indexes.
     */
    public static final int[] MaterialMenuGroup = {
            android.R.attr.menuCategory, android.R.attr.orderInCategory
    };
    public static final int MaterialMenuItem_android_menuCategory = 0;
    public static final int MaterialMenuItem_android_orderInCategory = 1;
    public static final int[] MaterialMenuItem = {
            android.R.attr.menuCategory, android.R.attr.orderInCategory
    };
}
