/*
 * Extends CommonResp with one CompayDetail value, stored in a field named noticeVO.
 */
package com.cytania.oasystem.networkresp;

import com.cytania.oasystem.entity.CompayDetail;

public class CompanyDetailResp extends CommonResp {

    CompayDetail noticeVO;

    public CompayDetail getNoticeVO() {
        return noticeVO;
    }

    public void setNoticeVO(CompayDetail noticeVO) {
        this.noticeVO = noticeVO;
    }
}
