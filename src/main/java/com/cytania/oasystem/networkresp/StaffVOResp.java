/*
 * Extends CommonResp with a single StaffVO value and its getter and setter.
 */
package com.cytania.oasystem.networkresp;

import com.cytania.oasystem.entity.StaffVO;

public class StaffVOResp extends CommonResp {
    private StaffVO staffVO;

    public StaffVO getStaffVO() {
        return staffVO;
    }

    public void setStaffVO(StaffVO staffVO) {
        this.staffVO = staffVO;
    }
}
