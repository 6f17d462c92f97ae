/*
 * Wraps one resignation process: the current task definition key, the request itself, a string
 * list and the finished steps as Holiday entries. finishedTaskVOs is declared as ArrayList rather
 * than List, so a setter argument must be an ArrayList and a mapper builds that concrete type.
 */
package com.cytania.oasystem.entity;

import java.util.ArrayList;
import java.util.List;

public class ResignationItem {
    private String taskDefKey;
    private ResignationVO resignationVO;
    private List<String> groupList;
    private ArrayList<Holiday> finishedTaskVOs;

    public String getTaskDefKey() {
        return taskDefKey;
    }

    public void setTaskDefKey(String taskDefKey) {
        this.taskDefKey = taskDefKey;
    }

    public ResignationVO getResignationVO() {
        return resignationVO;
    }

    public void setResignationVO(ResignationVO resignationVO) {
        this.resignationVO = resignationVO;
    }

    public List<String> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<String> groupList) {
        this.groupList = groupList;
    }

    public ArrayList<Holiday> getFinishedTaskVOs() {
        return finishedTaskVOs;
    }

    public void setFinishedTaskVOs(ArrayList<Holiday> finishedTaskVOs) {
        this.finishedTaskVOs = finishedTaskVOs;
    }
}
