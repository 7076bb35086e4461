/*
 * Input filter for money-style amounts: it allows only digits and dots, one dot at most, no
 * leading dot, no digit after a lone "0", a limited number of decimals, and no value above
 * Integer.MAX_VALUE. Each call returns the text that replaces dest between dstart and dend.
 * Returning "" or the replaced range refuses the new input, and a pass returns the replaced text
 * followed by the new text.
 */
package com.talnonia.dealer.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 保留两位小数的正则过滤器
 */
public class DecimalInputFilter implements InputFilter {


    /**
     * Matches any run of digits and dots, including several dots; the single-dot rule is kept by
     * the branches below.
     */
    Pattern pattern = Pattern.compile("([0-9]|\\.)*");

    public DecimalInputFilter(){

    }
    /**
     * @param source
     *            新输入的字符串
     * @param start
     *            新输入的字符串起始下标
     * @param end
     *            新输入的字符串终点下标
     * @param dest
     *            输入之前文本框内容
     * @param dstart
     *            被替换内容的起始下标
     * @param dend
     *            被替换内容的终点下标
     * @return 输入内容
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String sourceContent = source.toString();
        String destContent = dest.toString();
        // 首次判断是否为空，如果为空，则允许输入
        if (TextUtils.isEmpty(sourceContent)) {
            // An empty source means a deletion, and returning "" lets it through.
            return "";
        }

        Matcher matcher = pattern.matcher(source);



        // 已经存在小数点的情况下，只能输入数字
        if (destContent.contains(".")) {
            //只允许输入数字
            if(!matcher.matches()){
                return "";
            }

            // A second dot is refused when the field already has one.
            if (".".equals(source.toString())) {
                return "";
            }
            // 判断光标位置，保留两位小数
            int index = destContent.indexOf(".");
            //判断小数点后面的位数
            int afterDecimalLength = dend - index;
            //小数点后只能输入2位
            if (afterDecimalLength > 2) {
                // Returning the replaced range itself leaves the field as it was; when dstart
                // equals dend that range is empty.
                return dest.subSequence(dstart, dend);
            }
        } else {
            //只允许输入数字
            if (!matcher.matches()){
                return "";
            }

            // A dot cannot start an empty field.
            if (".".equals(source.toString()) && TextUtils.isEmpty(destContent)) {
                return "";
            }
            // 如果为0开头，只能输入点
            if (!".".equals(source.toString()) && "0".equals(destContent)) {
                return "";
            }
        }
        //当总计大于整数最大值时,舍弃最后输入的数字
        try {
            // Checks the field text with the new text appended at its end, whatever the cursor
            // position. "2147483647" followed by "9" exceeds the limit and is refused. Pasting
            // "5.5" into "1.2" gives "1.25.5", which fails to parse and is refused too.
            if (Double.parseDouble(destContent + sourceContent) > Integer.MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        return dest.subSequence(dstart, dend) + sourceContent;
    }


}
