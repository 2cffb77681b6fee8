package com.tornerel.ads.dataflyer.api.constants;

import com.tornerel.ads.dataflyer.StringDecryptor;

public interface PropName {
    String Method = StringDecryptor.decryptString("");
    String Channel = StringDecryptor.decryptString("");
    String Success = StringDecryptor.decryptString("");

    String Type = StringDecryptor.decryptString("");
    String Name = StringDecryptor.decryptString("");
    String Id = StringDecryptor.decryptString("");
    String Number = StringDecryptor.decryptString("");
    String Currency = StringDecryptor.decryptString("");
    String Price = StringDecryptor.decryptString("");

    // 游戏
    String Role = StringDecryptor.decryptString("");
    String Level = StringDecryptor.decryptString("");

    // 搜索
    String Search_Key = StringDecryptor.decryptString("");
}
