/*
 * Receives broadcasts from startUpdateState: login, boot-time token update and logout.
 */
package com.galdarix.tv.haiermembersdk;

public interface HaierMemberSdkIStateCallback {
    void LoginStateChange(MessagesBean messagesBean);
    void bootStateChange(MessagesBean messagesBean);
    void unLoginStateChange();
}
