/*
 * Restricts an EditText to price input and reshapes numbers for display. setPriceFilter installs
 * an InputFilter that sees each edit before it is applied. Returning "" drops the inserted text,
 * returning the replaced span of dest leaves the field unchanged, and returning source lets the
 * edit through. getPrice cuts prices to at most one decimal with the help of getFloat and
 * getIndex. getNumber abbreviates large counts with 万+, replaceSensitive masks listed words with
 * asterisks, and randomName builds a masked random name.
 */
package com.prideto.wear.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 价格输入最大为21亿，小数点前同时只能是10位数，小数点后1位
 */
public class TextFilterUtils {

    /**
     * Upper bound for the whole amount, 2147483647. The text is parsed as a double, so the limit
     * compares values, not digit counts.
     */
    private static final int MAX_VALUE = Integer.MAX_VALUE;

    private static final String POINTER = ".";

    private static final String ZERO = "0";

    /**
     * How far past the point an edit may end; see the check in filter.
     */
    private static final int POINTER_LENGTH = 1;

    /**
     * setFilters replaces any filters already on the field. A null field is ignored.
     */
    public static void setPriceFilter(EditText editText) {
        if (editText == null) {
            return;
        }

        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String editString = source.toString();

                String originalString = dest.toString();

                // Only digits and points may be inserted, so a paste such as "1a" is dropped
                // whole.
                Pattern p = Pattern.compile("([0-9]|\\.)*");

                // An empty source means a deletion. Returning "" lets the removal through, so
                // deletions skip every later check.
                if (TextUtils.isEmpty(editString)) {
                    return "";
                }
                Matcher m = p.matcher(source);
                if (originalString.contains(POINTER)) {
                    if (!m.matches()) {
                        return "";
                    } else {
                        if (POINTER.equals(source)) { //已经存在小数点的情况下，不能再输入小数点
                            return "";
                        }
                        // With dest "12.5" the point sits at index 2. An edit ending at 4 gives 4
                        // - 2 = 2 > 1 and is refused, so typing after the single decimal digit
                        // does nothing.
                        if (dend - originalString.indexOf(POINTER) > POINTER_LENGTH) {
                            return dest.subSequence(dstart, dend);
                        }
                    }
                } else {
                    if (!m.matches()) {
                        return "";
                    } else {
                        if ((POINTER.equals(source)) && TextUtils.isEmpty(originalString)) { //没有输入的情况下，小数点前面不能输入小数点
                            return "";
                        }
                        // A field that starts with 0 and holds no point accepts only a point. So
                        // "0" followed by 5 stays "0", while "." gives "0.".
                        if (originalString.startsWith(ZERO) && !POINTER.equals(source)) { // 数据为 0XX.XXXX 当数据为零时，首位只能输入小数点，其他值都不能输入
                            return "";
                        }
                    }
                }

                //验证输入金额的大小
                double sumText;
                try {
                    // Builds the text as it would read after the edit: the part before dstart,
                    // then the new text, then the part after dend.
                    sumText = Double.parseDouble(originalString.substring(0, dstart) + editString + originalString.substring(dend));
                } catch (NumberFormatException e) {
                    // A second point makes no number; the replaced span is kept as it was.
                    return dest.subSequence(dstart, dend);
                }
                // The check reads the text as it would be after the edit. Over the limit, the
                // replaced span is kept as it was; otherwise the new text replaces it.
                if (sumText > MAX_VALUE) {
                    return dest.subSequence(dstart, dend);
                }
                return editString;
            }
        }});
    }

    /**
     * 返回 适当的价格数据
     */
    public static String getPrice(String currentPrice) {
        // Null, empty or a lone point give "0".
        String finalPrice = "0";

        if (currentPrice != null && !currentPrice.equals("") && !currentPrice.equals(".")) {

            // Endings of .00 and .0 are cut as text, without parsing, so "12.00" and "12.0" give
            // "12".
            if (currentPrice.endsWith(".00")) {
                //取整数部分
                String change = currentPrice.substring(0, currentPrice.lastIndexOf(".00"));

                return change;
            } else if (currentPrice.endsWith(".0")) {
                //取整数部分
                String change = currentPrice.substring(0, currentPrice.lastIndexOf(".0"));

                return change;
            } else {
                if (currentPrice.contains(POINTER)) {
                    // Other decimals go through float and getFloat, which keeps one digit. "3.50"
                    // gives "3.5", "12.345" gives "12.3", and "10.04" gives "10.0", which the next
                    // branch cuts to "10". A non-numeric value containing a point throws
                    // NumberFormatException.
                    String result = getFloat(Float.parseFloat(currentPrice));
                    if (result.endsWith(".0")) { //得到的结果为10.0
                        String changeEnd = result.substring(0, result.lastIndexOf(".0"));
                        return changeEnd;
                    } else {
                        finalPrice = result;
                    }
                } else {
                    // Without a point the input is returned unchanged, even if it is not a number.
                    finalPrice = currentPrice;
                }
                return finalPrice;
            }
        }

        return finalPrice;
    }

    /**
     * 获取适当的小数点后的数据
     */
    private static String getFloat(float f) {
        // Formats with four fraction digits, the US point and half-even rounding. "#" drops a
        // leading zero, so 0.5 becomes ".5000", which the next branch turns into "0.5". Other
        // values keep one digit by cutting, not rounding, so 2.99 gives "2.9".
        String formatted = new DecimalFormat("#.0000", DecimalFormatSymbols.getInstance(Locale.US)).format(f);
        if (POINTER.equals(formatted.substring(0, 1))) {
            return ZERO + formatted.substring(0, 2);
        } else {
            int i = getIndex(formatted, '.');
            if (i == -1) {
                return ZERO + ".0";
            } else {
                return formatted.substring(0, i + 2);
            }
        }
    }

    /**
     * 返回小数点在字符串中的索引值
     */
    private static int getIndex(String s, char b) {
        // Returns the index of the first '.', or -1 when there is none.
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '.') {
                return i;
            }
        }
        return -1;
    }

    public static String getNumber(int count) {
        String text;
        // Below 10000 the plain count is returned, negatives included. Up to 99999 the count is
        // shown with one decimal in units of 10000, so 12345 gives "1.2万+". From 100000 the
        // integer quotient is used, so 123456 gives "12万+". String.format uses the default locale.
        if (count < 10000) {
            text = "" + count;
        } else if (count < 100000) {
            text = String.format("%.1f", count / 10000.0) + "万+";
        } else {
            text = count / 10000 + "万+";
        }
        return text;
    }

    public static String getNumber(String count) {
        try{
            // Null or non-integer text, including values beyond the int range, gives "0".
            return getNumber(Integer.parseInt(count));
        }catch (Exception e){
            return "0";
        }
    }

    /**
     *  敏感词替换
     */
    public static String replaceSensitive(String content, List<String> list) {
        // An empty word list returns content unchanged, even when content is null, because this
        // check runs before the null check on content.
        if(list == null || list.size() == 0) {
            return content;
        }
        if(content == null || content.length() == 0) {
            return "";
        }
        for (String item : list) {
            // Each word is used as a regular expression, so characters such as . or * keep their
            // regex meaning. A match becomes as many asterisks as the word's length, capped at
            // five. Words are applied in list order, so later words see text already masked.
            content = content.replaceAll(item,
                    item.length() == 1 ? "*" :
                            (item.length() == 2 ? "**" :
                                    (item.length() == 3 ? "***" :
                                            (item.length() == 4 ? "****" : "*****"))));
        }
        return content;
    }

    /**
     *  随机生成姓名
     */
    public static String randomName() {
        String[] surnames = new String[]{"刘", "云", "罗", "梦", "姚", "林", "赵", "钱", "孙", "李", "蒋", "韩", "杨",
                "张", "沈", "秦", "云", "唐", "高", "裴", "萧", "上官", "慕容", "司徒", "南宫", "百里",
                "北宫", "月", "楚", "言", "琴", "古", "镜", "龙", "冷", "叶", "北冥", "公孙", "独孤", "皇甫",
                "尚", "闻人", "苍羽", "轩辕", "南风", "即墨",};
        String[] givenNames = new String[]{"浩", "凌风", "绝尘", "文昭", "阳城", "文", "奇", "华晨", "鹤城", "袁也", "成飞",
                "哲七", "鸿远", "正", "心池", "池", "心", "阅", "光", "水", "翰", "和", "清", "易", "宣", "德",
                "茂", "明", "纬", "寺", "明", "晖"
                , "飞语", "文哲", "真", "嘉", "一", "", "寒", "亦凌", "宇", "莫离", "陵", "宇轩", "晨浩", "痕",
                "渊", "尚城", "离", "陌", "渡", "陌然", "雨", "语", "语嫣", "雪"};
        Random r = new Random();
        int one = r.nextInt(surnames.length);
        int two = r.nextInt(givenNames.length);
        String name = surnames[one] + givenNames[two];
        String nhData = "";
        // Keeps the first character and masks the rest, so 上官 + 凌风 gives "上***". The empty given
        // name leaves a one-character surname unmasked, e.g. "刘".
        for (int i = 0; i < name.length(); i++) {
            nhData = nhData + (i == 0 ? name.substring(0, 1) : "*");
        }
        return nhData;
    }
}
