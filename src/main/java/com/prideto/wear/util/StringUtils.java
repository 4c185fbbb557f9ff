/*
 * Static helpers for checking and formatting text in forms. Several checks also show a toast
 * through ToastUtils.showMessage when the input fails, so callers only need to test the returned
 * boolean. The EditText helpers rely on isEmpty, which treats blank text and the literal text
 * "null" as empty. Other helpers strip Han characters, load an HTML template from assets and
 * insert content into it, and format doubles to two decimal places.
 */
package com.prideto.wear.util;

import android.content.Context;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串的工具类
 */
public class StringUtils
{
    /**
     *  验证手机号是否合法
     */
    public static boolean isChinaPhoneLegal(String str) {
        if (null == str) {
            ToastUtils.showMessage("请输入正确的手机号码");
            return false;
        }

        // Eleven digits in all: a three-digit prefix from the listed ranges, e.g. 138 or 199, then
        // eight more digits. matches() requires the whole string to fit, so spaces or a +86 prefix
        // fail.
        String regex = "^(13[0-9]|14[5-9]|15[0-35-9]|16[56]|17[0-8]|18[0-9]|19[189])\\d{8}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);

        if (!m.matches())
            ToastUtils.showMessage("请输入正确的手机号码");

        return m.matches();
    }

    /**
     * 身份证验证
     */
    public static boolean checkIdentityCard(String idCard) {
        boolean flag = false;
        if (idCard != null && idCard.length() == 18 && idCard.matches("\\d{17}[0-9X]")) {
            // Only 17 digits plus a final digit or upper-case X get this far, so a lower-case x
            // fails. Each of the first 17 digits is multiplied by its weight, and the sum modulo
            // 11 picks the expected last character from checkCodes; for example, a remainder of 2
            // requires 'X'.
            int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            char[] checkCodes = "10X98765432".toCharArray();
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += weights[i] * Character.getNumericValue(idCard.charAt(i));
            }
            if (checkCodes[sum % 11] == idCard.charAt(17)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     *  去除汉字
     */
    public static String getAbc(String cardCode) {
        // Removes every character in the range U+4E00 to U+9FA5 and keeps letters, digits and
        // punctuation. cardCode must not be null, since Pattern.matcher throws on null.
        Pattern pat = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher matcher = pat.matcher(cardCode);
        String cCode = matcher.replaceAll("");
        return cCode;
    }

    /**
     *  验证字符串是否为空
     */
    public static boolean isEmptyNull(String str) {
        // Unlike isEmpty, this does not trim, so " " and " null" count as non-empty.
        if (str == null || str.length() == 0) {
            return true;
        } else if("null" .equals(str)) {
            return true;
        }else {
            return false;
        }
    }

    public static boolean isEmpty(String str) {
        // Trims first, so "   " and " null " both count as empty.
        if (str == null || str.trim().length() < 1 || "null" .equals(str.trim())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEditEmpty(EditText editText) {
        // A field holding only spaces counts as empty.
        if (editText == null || "".equals(editText.getText().toString().trim())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the asset discover.html with its placeholder comment replaced by content (null
     * becomes ""). Returns null if the asset cannot be read.
     */
    public static String initContent(Context mContext, String content, boolean isEdit, boolean isPlay) {
        String html = null;
        try {
            InputStream open = mContext.getResources().getAssets().open("discover.html");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(open), 16 * 1024);
            StringBuilder buffer = new StringBuilder();
            String line = "";
            // Each line is joined back with "\n", so the result ends with a newline even if the
            // asset does not.
            while ((line = bufferedReader.readLine()) != null)
                buffer.append(line + "\n");
            // 读出来进行拼接
            html = buffer.toString();
            open.close();
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (html != null) {
            html = html.replace("<--@#$%discoverContent@#$%-->", content == null ? "" : content);
        }
        // 最后拼接网页
        return html;
    }

    /**
     * Shows hint as given and returns true when the field is empty. editText must not be null.
     */
    public static boolean editTextHint(EditText editText, String hint) {
        if (isEmpty(editText.getText().toString())) {
            ToastUtils.showMessage(hint);
            return true;
        }
        return false;
    }

    public static boolean editTextHint2(EditText editText, String hint) {
        if (isEmpty(editText.getText().toString())) {
            ToastUtils.showMessage( "请输入" + hint);
            return true;
        }
        return false;
    }

    /**
     * Builds the toast from the field's own hint. "填写姓名" becomes "请填写姓名", and a hint that already
     * starts with 请 is shown as is. Any other hint has every 请 removed and 请输入 put in front, so
     * "姓名" becomes "请输入姓名"; a null hint gives "请输入".
     */
    public static boolean editTextHint(EditText editText) {
        if (isEmpty(editText.getText().toString())) {
            String hint = (editText.getHint() == null ? "" : editText.getHint().toString());
            if (hint.startsWith("填写") || hint.startsWith("输入")) {
                ToastUtils.showMessage("请" + editText.getHint().toString());
            } else if (hint.startsWith("请")) {
                ToastUtils.showMessage(editText.getHint().toString());
            } else {
                ToastUtils.showMessage( "请输入" + hint.replace("请", ""));
            }
            return true;
        }
        return false;
    }

    /**
     * double保留两位小数钱 可以精确计算
     */
    public static String doubleToString(double d) {
        // DecimalFormat rounds half-even and uses the default locale's separator, so 0.125 gives
        // "0.12" and 3 gives "3.00".
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(d);
    }

    public static void m1(double value) {
        // new BigDecimal(double) keeps the exact binary value, so 1.005 (stored slightly below)
        // prints 1.0. Printing the double also drops trailing zeros.
        double fixedPointValue = new BigDecimal(value)
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        System.out.println(fixedPointValue);
    }

    public static void m2(double value) {
        // With "#.00" the integer part may vanish, so 0.5 prints ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        System.out.println(df.format(value));
    }

    public static void m3(double value) {
        System.out.println(String.format("%.2f", value));
    }

    public static void m4(double value) {
        // Groups thousands and drops trailing zeros; for example, 1234.5 prints 1,234.5 in an
        // English locale.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        System.out.println(nf.format(value));

    }


}
