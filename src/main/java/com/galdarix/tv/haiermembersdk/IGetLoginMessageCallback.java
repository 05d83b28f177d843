/*
 * Receives the single result of getHaierLoginMessage: a parsed bean or a numeric failure code.
 */
package com.galdarix.tv.haiermembersdk;

//获取海尔账号登录信息的成功和失败回调
public interface IGetLoginMessageCallback {
    void getMessageSuccess(MessagesBean messagesBean);
    void getMessageFailure(int codeType);
}
