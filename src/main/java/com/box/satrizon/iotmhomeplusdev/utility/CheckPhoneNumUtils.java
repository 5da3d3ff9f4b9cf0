/*
 * Normalizes a phone number string that already starts with a country prefix, returning the prefix
 * followed by the checked remainder, or an empty string when the input is not accepted. A negative
 * zone code asks the method to detect the prefix from the leading digits. Otherwise the given code
 * is used, and the input must start with it. The rest after the prefix must parse as a
 * non-negative long, and for 886 it must be exactly nine digits after one leading zero is dropped.
 */
package com.box.satrizon.iotmhomeplusdev.utility;

public class CheckPhoneNumUtils {

    public static String checkPhoneFormat(String strSrc, int intZoneCode){

        String strRes = "";
        int zone_code = intZoneCode;

        if((strSrc == null) || (strSrc.equals("")))
            return strRes;


        /// 嘗試自動判斷 Zone Code
        if(zone_code < 0) {

            String tmp1 = "";
            String tmp2 = "";
            String tmp3 = "";

            // For an input shorter than three characters a later substring call throws, but the
            // prefixes taken before the exception keep their values, so "63" still sets tmp1 and
            // tmp2 and is detected.
            try {
                tmp1 = strSrc.substring(0, 1); // EndIndex 是排除的
                tmp2 = strSrc.substring(0, 2);
                tmp3 = strSrc.substring(0, 3);

            }catch(IndexOutOfBoundsException e) {
                e.printStackTrace();
            }


            // Order matters: 886 is tested before 86, so "8869..." is read as 886, and a number
            // starting with "85" other than "852" is not detected.
            if (tmp3.equals("886")) {
                zone_code = 886;
            } else if (tmp2.equals("86")) {
                zone_code = 86;
            } else if (tmp3.equals("852")) {
                zone_code = 852;
            } else if (tmp1.equals("1")) {
                zone_code = 1;
            } else if (tmp2.equals("63")) {
                zone_code = 63;
            }

        }

        // This is reached with a negative code only when no prefix matched.
        if(zone_code < 0) return strRes;


        String strRes_tmp;
        long body_code = (long)-1;
        switch(zone_code){

            case 886:  // 886:台灣
                if( (strSrc.length() < 3)||
                        (!strSrc.startsWith("886")) ){
                    break;
                }
                strRes_tmp = strSrc.substring(3);
                // Example: "8860912345678" drops 886 and the zero, leaving the nine digits
                // "912345678", so the result is "886912345678".
                if( strRes_tmp.startsWith("0") ){  // 因為要加區碼, 若本身開頭有 0, 先拿掉
                    strRes_tmp = strRes_tmp.substring(1);
                }
                if(strRes_tmp.length() != 9){
                    break;
                }
                try { body_code = Long.parseLong(strRes_tmp); }
                catch(NumberFormatException e){}
                // body_code stays -1 when parsing fails, so a remainder with letters, or an empty
                // one such as the input "886", gives "".
                if(body_code >= 0){
                    strRes = zone_code + strRes_tmp;
                }
                break;

            case 852:  // 852:香港
                if( (strSrc.length() < 3)||
                        (!strSrc.startsWith("852")) ){
                    break;
                }
                strRes_tmp = strSrc.substring(3);
                try { body_code = Long.parseLong(strRes_tmp); }
                catch(NumberFormatException e){}
                if( body_code >= 0 ){
                    strRes = zone_code + strRes_tmp;
                }
                break;
            case 86:  // 86:中國
                if( (strSrc.length() < 2)||
                        (!strSrc.startsWith("86")) ){
                    break;
                }
                strRes_tmp = strSrc.substring(2);
                try { body_code = Long.parseLong(strRes_tmp); }
                catch(NumberFormatException e){}
                if( body_code >= 0 ){
                    strRes = zone_code + strRes_tmp;
                }
                break;
            case 63:  // 63:菲律賓
                if( (strSrc.length() < 2)||
                        (!strSrc.startsWith("63")) ){
                    break;
                }
                strRes_tmp = strSrc.substring(2);
                try { body_code = Long.parseLong(strRes_tmp); }
                catch(NumberFormatException e){}
                if( body_code >= 0 ){
                    strRes = zone_code + strRes_tmp;
                }
                break;
            case 1:  // 1:美國
                if( (strSrc.length() < 1)||
                        (!strSrc.startsWith("1")) ){
                    break;
                }
                strRes_tmp = strSrc.substring(1);
                try { body_code = Long.parseLong(strRes_tmp); }
                catch(NumberFormatException e){}
                if( body_code >= 0 ){
                    strRes = zone_code + strRes_tmp;
                }
                break;
            // Zone codes other than the five handled give an empty result.
            default:
                break;
        }

        return strRes;
    }

}
