/*
 * String helpers for this app. They turn cell coordinates into keys like "x3y12" and parse them
 * back, cut a file extension, join values with "|", pick the first non-empty string, map tab names
 * to localized resource strings and map month abbreviations to numbers.
 */
package elmefen.pixelly.util;

import android.text.TextUtils;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;

import java.util.ArrayList;

/**
 * 字符串相关的工具类
 */
public class StringUtil {

    /**
     * 图片块的位置转字符串
     * @param x x坐标
     * @param y y坐标
     */
    public static String stringToXY(int x, int y) {
        // For example, (3, 12) gives "x3y12", which xToString and yToString read back as 3 and 12.
        return "x" + x + "y" + y;
    }

    /**
     * X转换为整型
     */
    public static int xToString(String xy) {
        // The number sits between the leading character and the last 'y': "x3y12" gives "3", so
        // the result is 3. A key with no 'y' makes lastIndexOf return -1 and substring throw.
        String substring = xy.substring(1, xy.lastIndexOf("y"));
        return Integer.parseInt(substring);
    }

    /**
     * Y转换为整型
     */
    public static int yToString(String xy) {
        // Everything after the first 'y' is parsed, so "x3y12" gives "12" and the result is 12.
        // Text that is not a number throws NumberFormatException.
        String substring = xy.substring(xy.indexOf("y") + 1, xy.length());
        return Integer.parseInt(substring);
    }

    /**
     * 去掉文件名的后缀
     */
    public static String swapToName(String newName) {
        // Only the last dot counts, so "a.b.png" becomes "a.b". A name with no dot gives index -1,
        // and substring then throws StringIndexOutOfBoundsException.
        int index = newName.lastIndexOf(".");
        newName = newName.substring(0, index);
        return newName;
    }

    /**
     * 追加String
     */
    public static String appendString(String[] colors) {
        // Puts "|" between elements but not after the last one: {"red","blue"} gives "red|blue",
        // and an empty array gives "".
        int length = colors.length;
        StringBuilder stringBuffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if ((length - 1) == i) {
                stringBuffer.append(colors[i]);
            } else {
                stringBuffer.append(colors[i] + "|");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 追加集合
     */
    public static String appendList(ArrayList<String> colors) {
        // Same joining as appendString, for a list: ["a","b","c"] gives "a|b|c", and an empty list
        // gives "".
        int length = colors.size();
        StringBuilder stringBuffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if ((length - 1) == i) {
                stringBuffer.append(colors.get(i));
            } else {
                stringBuffer.append(colors.get(i) + "|");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 返回不为空的String
     */
    public static String getNotNullStr(String str, String str1) {
        // TextUtils.isEmpty treats both null and "" as empty. So (null, "b") returns "b", and ("",
        // null) returns "".
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        if (!TextUtils.isEmpty(str1)) {
            return str1;
        }
        return "";
    }

    /**
     * Maps an English tab label to its localized resource string. Most labels are upper-cased, but
     * "New Images" is returned as the resource holds it.
     */
    public static String TabToString(String tab) {
        // A single space is returned when no case matches. A null tab throws NullPointerException
        // in the switch.
        String tab_str = " ";
        switch (tab) {
            case "New Images":
                tab_str = App.getContext().getResources().getString(R.string.main_tab_new);
                break;
            case "Free":
                tab_str = App.getContext().getResources().getString(R.string.main_tab_free).toUpperCase();
                break;
            case "Animals":
                tab_str = App.getContext().getResources().getString(R.string.main_tab_animals).toUpperCase();
                break;
            case "Plant":
                tab_str = App.getContext().getResources().getString(R.string.main_tab_plant).toUpperCase();
                break;
            case "People":
                tab_str = App.getContext().getResources().getString(R.string.main_tab_people).toUpperCase();
                break;
            case "Cartoon":
                tab_str = App.getContext().getResources().getString(R.string.main_tab_cartoon).toUpperCase();
                break;
            case "Food":
                tab_str = App.getContext().getResources().getString(R.string.main_tab_food).toUpperCase();
                break;
            case "Festivals":
                tab_str = App.getContext().getResources().getString(R.string.main_tab_fes).toUpperCase();
                break;
            case "Life":
                tab_str = App.getContext().getResources().getString(R.string.main_tab_life).toUpperCase();
                break;
            case "Technology":
                tab_str = App.getContext().getResources().getString(R.string.main_tab_tec).toUpperCase();
                break;
            case "Arms":
                tab_str = App.getContext().getResources().getString(R.string.main_tab_arms).toUpperCase();
                break;
            case "Nature":
                tab_str = App.getContext().getResources().getString(R.string.main_tab_nat).toUpperCase();
                break;
            case "Building":
                tab_str = App.getContext().getResources().getString(R.string.main_tab_bui).toUpperCase();
                break;
            // The switch is case-sensitive: "New" and "NEW" are separate cases and read different
            // string resources.
            case "New":
                tab_str = App.getContext().getResources().getString(R.string.main_tab_new_m).toUpperCase();
                break;
            case "NEW":
                tab_str = App.getContext().getResources().getString(R.string.main_tab_new).toUpperCase();
                break;
        }
        return tab_str;
    }

    public static int MonthToInt(String tab) {
        // An unknown or differently cased abbreviation, such as "jan", gives -1.
        int tab_str = -1;
        switch (tab) {
            case "Jan":
                tab_str = 1;
                break;
            case "Feb":
                tab_str = 2;
                break;
            case "Mar":
                tab_str = 3;
                break;
            case "Apr":
                tab_str = 4;
                break;
            case "May":
                tab_str = 5;
                break;
            case "Jun":
                tab_str = 6;
                break;
            case "Jul":
                tab_str = 7;
                break;
            case "Aug":
                tab_str = 8;
                break;
            case "Sep":
                tab_str = 9;
                break;
            case "Oct":
                tab_str = 10;
                break;
            case "Nov":
                tab_str = 11;
                break;
            case "Dec":
                tab_str = 12;
                break;
        }
        return tab_str;
    }
}
