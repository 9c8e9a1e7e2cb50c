/*
 * Maps VIP type codes "0" to "6" to display labels, and maps three of those labels back to codes.
 */
package com.image.video.compression.account;

import android.text.TextUtils;

public class VipTypeUtil {
    public static String vipTypeName(String vipType){
        if ("0".equals(vipType)){
            return "永久会员";
        }else if ("1".equals(vipType)){
            return "月度会员";
        }else if ("2".equals(vipType)){
            return "季度会员";
        }else if ("3".equals(vipType)){
            return "6个月会员";
        }else if ("4".equals(vipType)){
            return "年度会员";
        }else if ("5".equals(vipType)){
            return "2年会员";
        }else if ("6".equals(vipType)){
            return "3年会员";
        }
        // Any other code, including null, gets the not-subscribed label.
        return "未开通会员";
    }
    /**
     * Only the permanent, yearly and monthly labels map back ("0", "4", "1"). Empty, null or any
     * other label gives "1", so codes 2, 3, 5 and 6 don't survive a round trip.
     */
    public static String vipTypeCode(String vipName){
        if (TextUtils.isEmpty(vipName))return "1";

        if (vipName.equals("永久会员")){
            return "0";
        }else if (vipName.equals("年度会员")){
            return "4";
        }else if (vipName.equals("月度会员")){
            return "1";
        }
        return "1";

    }
}
