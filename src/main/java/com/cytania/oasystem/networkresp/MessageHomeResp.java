/*
 * Extends CommonResp with three int values and one latest-notice string. All four sit in
 * package-private fields with plain accessors.
 */
package com.cytania.oasystem.networkresp;

public class MessageHomeResp extends CommonResp {
    int taskCount;
    String latestNotice;// 最新的通知
    /**
     * Nothing here enforces a range or meaning, and the setter accepts any int.
     */
    int signin;
    int unReadMessageCount;// 注：0 为无未读消息

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public String getLatestNotice() {
        return latestNotice;
    }

    public void setLatestNotice(String latestNotice) {
        this.latestNotice = latestNotice;
    }

    public int getSignin() {
        return signin;
    }

    public void setSignin(int signin) {
        this.signin = signin;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public void setUnReadMessageCount(int unReadMessageCount) {
        this.unReadMessageCount = unReadMessageCount;
    }

}
