/*
 * Extends CommonResp with a list of CompanyNotice entries. The getter returns the stored ArrayList
 * itself, so changes a caller makes show up here.
 */
package com.cytania.oasystem.networkresp;

import com.cytania.oasystem.entity.CompanyNotice;

import java.util.ArrayList;

public class CompanyNoticeResp extends CommonResp {

    private ArrayList<CompanyNotice> noticeList;

    public ArrayList<CompanyNotice> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(ArrayList<CompanyNotice> noticeList) {
        this.noticeList = noticeList;
    }
}
