/*
 * Extends CommonResp with one list of GroupDetailVO entries.
 */
package com.cytania.oasystem.networkresp;

import com.cytania.oasystem.entity.GroupDetailVO;

import java.util.ArrayList;

public class GroupDetailVOResp extends CommonResp {

    /**
     * Changing this serialization id makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1322002217404729812L;
    private ArrayList<GroupDetailVO> groupDetailVOs;

    public ArrayList<GroupDetailVO> getGroupDetailVOs() {
        return groupDetailVOs;
    }

    public void setGroupDetailVOs(ArrayList<GroupDetailVO> groupDetailVOs) {
        this.groupDetailVOs = groupDetailVOs;
    }
}
