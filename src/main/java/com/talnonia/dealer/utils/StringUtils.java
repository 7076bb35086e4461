/*
 * Static helpers for form input and display: null-or-empty checks, reading TextView text, rounding
 * amounts with BigDecimal, trimming trailing zeros, masking phone numbers, checking phone, e-mail
 * and account formats, whole-day differences and MD5 hex. isPhone and isPhoneNumber try the mobile
 * pattern first, then the landline pattern. The patterns are compiled once, and no mutable state
 * is kept.
 */
package com.talnonia.dealer.utils;

import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串工具：判空、取输入框文字、金额格式化、号码校验、MD5
 */
public class StringUtils {

    /** 手机号：1开头的11位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 固定电话：区号(可带-)加7-8位号码，或400/800热线 */
    private static final Pattern TELEPHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$|^[48]00-?\\d{3}-?\\d{4}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** 输入框文字，去掉首尾空格 */
    public static String getTrimmedText(TextView view) {
        return view.getText().toString().trim();
    }

    /** 输入框原样文字 */
    public static String getText(EditText editText) {
        return editText.getText().toString();
    }

    /** 四舍五入保留两位小数，如 12.5 得 "12.50" */
    public static String roundToTwoDecimals(double value) {
        // String.valueOf gives BigDecimal the short decimal text, so 2.675 rounds to "2.68" rather
        // than the 2.67 its binary value would give; NaN or infinity throws NumberFormatException.
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 四舍五入保留一位小数，如 4.56 得 "4.6" */
    public static String formatOneDecimal(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 去掉小数末尾的0，如 "12.50" 得 "12.5"，"12.00" 得 "12" */
    public static String trimTrailingZero(String number) {
        // Strings without a dot come back unchanged, so "100" keeps its zeros.
        if (isEmpty(number) || number.indexOf('.') < 0) {
            return number;
        }
        return number.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /** 手机号中间四位打码，如 13812345678 得 138****5678 */
    public static String maskPhone(String phone) {
        // Shorter values are returned as they are; longer ones keep the first three and last four
        // characters, e.g. "+8613812345678" gives "+86****5678".
        if (isEmpty(phone) || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static boolean isMobileNumber(String mobile) {
        return !isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    public static boolean isMobile(String mobile) {
        // Trims first, so " 13812345678" passes here but not in isMobileNumber.
        return !isEmpty(mobile) && MOBILE.matcher(mobile.trim()).matches();
    }

    /** 手机号或固定电话 */
    public static boolean isPhone(String phone) {
        return isMobile(phone) || (!isEmpty(phone) && TELEPHONE.matcher(phone.trim()).matches());
    }

    /** 用户电话：手机号或固定电话 */
    public static boolean isPhoneNumber(String phone) {
        return isMobileNumber(phone) || (!isEmpty(phone) && TELEPHONE.matcher(phone).matches());
    }

    public static boolean isEmail(String email) {
        return !isEmpty(email) && EMAIL.matcher(email).matches();
    }

    /** 仅字母和数字 */
    public static boolean isAlphanumeric(String str) {
        return !isEmpty(str) && str.matches("^[A-Za-z0-9]+$");
    }

    /** 账号：字母开头，仅字母和数字 */
    public static boolean isValidAccount(String str) {
        return !isEmpty(str) && str.matches("^[A-Za-z][A-Za-z0-9]*$");
    }

    /** 两个日期相差的整天数(end - start) */
    public static int daysBetween(Date start, Date end) {
        // The milliseconds are divided by a 24-hour day and truncated toward zero: 36 hours gives
        // 1, minus 36 hours gives -1 and 23 hours gives 0.
        return (int) ((end.getTime() - start.getTime()) / (24L * 60 * 60 * 1000));
    }

    /** 32位小写MD5 */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0–255, so -1 prints as "ff"; the 16
                // digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
