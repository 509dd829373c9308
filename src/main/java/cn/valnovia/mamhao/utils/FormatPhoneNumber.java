/*
 * Masks a phone number as its first three characters, "****" and characters 7 to 10; null or
 * shorter input is returned unchanged.
 */
package cn.valnovia.mamhao.utils;

/**
 * 处理号码格式
 */
public class FormatPhoneNumber {

    public static String getPwdMobileNumber(String phone) {
        try {
            String start = phone.substring(0, 3);
            String end = phone.substring(7, 11);
            return start + "****" + end;
        } catch (Exception e) {
            return phone;
        }
    }
    
}
