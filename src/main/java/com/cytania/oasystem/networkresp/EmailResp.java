/*
 * Extends CommonResp with an EmailVO and two lists: finished entries typed as Holiday and
 * CommentVO entries. AudiAssignmentResp and HolidayResp carry the same pair of lists.
 */
package com.cytania.oasystem.networkresp;

import com.cytania.oasystem.entity.CommentVO;
import com.cytania.oasystem.entity.EmailVO;
import com.cytania.oasystem.entity.Holiday;

import java.util.ArrayList;

public class EmailResp extends CommonResp {
    /**
     * These fields are package-private, so code in this package can set them directly and bypass
     * the setters.
     */
    EmailVO emailVO;
    ArrayList<Holiday> finishedTaskVOs;
    ArrayList<CommentVO> comments;

    public EmailVO getEmailVO() {
        return emailVO;
    }

    public void setEmailVO(EmailVO emailVO) {
        this.emailVO = emailVO;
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
