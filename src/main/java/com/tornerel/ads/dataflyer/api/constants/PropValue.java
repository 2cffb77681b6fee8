package com.tornerel.ads.dataflyer.api.constants;

import com.tornerel.ads.dataflyer.StringDecryptor;

public interface PropValue {

    interface SocialPlatform {
        String Other = null;
        String WeChat = StringDecryptor.decryptString("");
        String QQ = StringDecryptor.decryptString("");
        String Sina_Weibo = StringDecryptor.decryptString("");
        String TikTok = StringDecryptor.decryptString("");
        String Facebook = StringDecryptor.decryptString("");
        String Twitter = StringDecryptor.decryptString("");
        String Whats_App = StringDecryptor.decryptString("");
        String LinkedIn = StringDecryptor.decryptString("");
        String AliPay = StringDecryptor.decryptString("");
        String SMS = StringDecryptor.decryptString("");
        String Phone_Number = StringDecryptor.decryptString("");
    }

    interface Channel {
        String Other = null;
        String WeChat_Pay = StringDecryptor.decryptString("");
        String AliPay = StringDecryptor.decryptString("");
        String QQ_Pay = StringDecryptor.decryptString("");
        String CMB_Wallet = StringDecryptor.decryptString("");
        String CCB_Pay = StringDecryptor.decryptString("");
        String CM_Pay = StringDecryptor.decryptString("");
    }
}
