/*
 * Adds four values to CommonResp: an AssignmentVO, a taskDefKey string, a list of finished entries
 * typed as Holiday, and a list of CommentVO. It has plain getters and setters and no other logic.
 */
package com.cytania.oasystem.networkresp;

import com.cytania.oasystem.entity.AssignmentVO;
import com.cytania.oasystem.entity.CommentVO;
import com.cytania.oasystem.entity.Holiday;

import java.util.ArrayList;

public class AudiAssignmentResp extends CommonResp {

    /**
     * These fields are package-private, so classes in this package can read or assign them
     * directly without going through the setters.
     */
    AssignmentVO assignmentVO;
    String taskDefKey;
    ArrayList<Holiday> finishedTaskVOs;
    ArrayList<CommentVO> comments;

    public AssignmentVO getAssignmentVO() {
        return assignmentVO;
    }

    public void setAssignmentVO(AssignmentVO assignmentVO) {
        this.assignmentVO = assignmentVO;
    }

    public String getTaskDefKey() {
        return taskDefKey;
    }

    public void setTaskDefKey(String taskDefKey) {
        this.taskDefKey = taskDefKey;
    }

    public ArrayList<Holiday> getFinishedTaskVOs() {
        return finishedTaskVOs;
    }

    public void setFinishedTaskVOs(ArrayList<Holiday> finishedTaskVOs) {
        this.finishedTaskVOs = finishedTaskVOs;
    }

    public ArrayList<CommentVO> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CommentVO> comments) {
        this.comments = comments;
    }
}
