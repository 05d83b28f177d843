/*
 * Holds the account data that Gson fills from decrypted JSON by field name, and that Android can
 * pass between components as a Parcelable. The Parcel constructor reads fields in the same order
 * as writeToParcel writes them. That order differs from the declaration order, so the two methods
 * must change together.
 */
package com.galdarix.tv.haiermembersdk;

import android.os.Parcel;
import android.os.Parcelable;

public class MessagesBean implements Parcelable {
    /**
     * Gson matches JSON keys to these field names exactly, including the spelling and case of
     * uHomeAcccessToken and UHomeUserId.
     */
    private String mobile;
    private String accessToken;
    private String uHomeAcccessToken;
    private String uHomeClientId;
    private String UHomeUserId;
    private String nickName;
    private String headImage;
    private String packageName;
    private String haierId;


    /**
     * No-argument constructor used when Gson builds a bean from JSON.
     */
    public MessagesBean() {
        super();
    }

    /**
     * Read order: mobile, accessToken, haierId, then the three uHome fields, nickName, headImage,
     * packageName. A mismatch with writeToParcel would put values in the wrong fields.
     */
    protected MessagesBean(Parcel in) {
        mobile = in.readString();
        accessToken = in.readString();
        haierId = in.readString();
        uHomeAcccessToken = in.readString();
        uHomeClientId = in.readString();
        UHomeUserId = in.readString();
        nickName = in.readString();
        headImage = in.readString();
        packageName = in.readString();
    }

    @Override
    public String toString() {
        // Keys are unquoted, and an unset field prints as "null" inside quotes.
        return "{" +
                 "mobile:\"" + mobile + "\"" +
                ",haierId:\"" +haierId+ "\"" +
                ",accessToken:\"" + accessToken + "\"" +
                ",uHomeAcccessToken:\"" + uHomeAcccessToken + "\"" +
                ",uHomeClientId:\"" + uHomeClientId + "\"" +
                ",UHomeUserId:\"" + UHomeUserId + "\"" +
                ",nickName:\"" + nickName + "\"" +
                ",headImage:\"" + headImage + "\"" +
                ",packageName:\"" +packageName+ "\"" +
                '}';
    }

    /**
     * Lets Android rebuild beans and bean arrays from a Parcel through the protected constructor.
     */
    public static final Creator<MessagesBean> CREATOR = new Creator<MessagesBean>() {
        @Override
        public MessagesBean createFromParcel(Parcel in) {
            return new MessagesBean(in);
        }

        @Override
        public MessagesBean[] newArray(int size) {
            return new MessagesBean[size];
        }
    };

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getHaierId() {
        return haierId;
    }

    public void setHaierId(String haierId) {
        this.haierId = haierId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getuHomeAcccessToken() {
        return uHomeAcccessToken;
    }

    public void setuHomeAcccessToken(String uHomeAcccessToken) {
        this.uHomeAcccessToken = uHomeAcccessToken;
    }

    public String getuHomeClientId() {
        return uHomeClientId;
    }

    public void setuHomeClientId(String uHomeClientId) {
        this.uHomeClientId = uHomeClientId;
    }

    public String getUHomeUserId() {
        return UHomeUserId;
    }

    public void setUHomeUserId(String UHomeUserId) {
        this.UHomeUserId = UHomeUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobile);
        dest.writeString(accessToken);
        dest.writeString(haierId);
        dest.writeString(uHomeAcccessToken);
        dest.writeString(uHomeClientId);
        dest.writeString(UHomeUserId);
        dest.writeString(nickName);
        dest.writeString(headImage);
        dest.writeString(packageName);
    }
}
