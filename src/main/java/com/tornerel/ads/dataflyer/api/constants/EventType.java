package com.tornerel.ads.dataflyer.api.constants;

import com.tornerel.ads.dataflyer.StringDecryptor;

public interface EventType {
    // 应用生命周期相关
    String App_Start = StringDecryptor.decryptString("");
    // 用户生命周期相关
    String Register = StringDecryptor.decryptString("");
    String Login = StringDecryptor.decryptString("");
    String Bind_Account = StringDecryptor.decryptString("");
    String Bind_Payment_Channel = StringDecryptor.decryptString("");
    // 用户行为相关
    String View_Content = StringDecryptor.decryptString("");
    String Claim_Offer = StringDecryptor.decryptString("");
    String Add_To_Favorite = StringDecryptor.decryptString("");
    String Add_To_Cart = StringDecryptor.decryptString("");
    String Check_Out = StringDecryptor.decryptString("");
    String Purchase = StringDecryptor.decryptString("");

    // 游戏相关
    String Create_Game_Role = StringDecryptor.decryptString("");
    String Quest = StringDecryptor.decryptString("");
    String Update_Level = StringDecryptor.decryptString("");

    String Apply = StringDecryptor.decryptString("");
    String Consult = StringDecryptor.decryptString("");
    String Share = StringDecryptor.decryptString("");

    String Search = StringDecryptor.decryptString("");
    String Download_App = StringDecryptor.decryptString("");
    String Rate = StringDecryptor.decryptString("");
    String Reservation = StringDecryptor.decryptString("");
    String Navigate = StringDecryptor.decryptString("");
    String Product_Recommend = StringDecryptor.decryptString("");

    // 广告变现相关
    String Watch_RewardedVideo = StringDecryptor.decryptString("");

}
