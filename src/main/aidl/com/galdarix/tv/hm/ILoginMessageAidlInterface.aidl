package com.galdarix.tv.hm;

// The login service of the TV account app: the user's data, encrypted for AESEncode.decryptCBC.
interface ILoginMessageAidlInterface {
    String getLoginMessage();
}
