/*
 * Extends CommonResp with a HolidayVacation and two lists: CommentVO entries and finished entries
 * typed as Holiday. The fields are private and reached only through the getters and setters, which
 * pass references through unchanged.
 */
package com.cytania.oasystem.networkresp;

import com.cytania.oasystem.entity.CommentVO;
import com.cytania.oasystem.entity.Holiday;
import com.cytania.oasystem.entity.HolidayVacation;

import java.util.ArrayList;

public class HolidayResp extends CommonResp {

    /**
     * Java serialization checks this id, so keep it fixed while serialized instances may still be
     * read back.
     */
    private static final long serialVersionUID = -8133194225069050082L;

    private ArrayList<CommentVO> comments;
    private ArrayList<Holiday> finishedTaskVOs;
    private HolidayVacation vacationVO;

    public ArrayList<CommentVO> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CommentVO> comments) {
        this.comments = comments;
    }

    public ArrayList<Holiday> getFinishedTaskVOs() {
        return finishedTaskVOs;
    }

    public void setFinishedTaskVOs(ArrayList<Holiday> finishedTaskVOs) {
        this.finishedTaskVOs = finishedTaskVOs;
    }

    public HolidayVacation getVacationVO() {
        return vacationVO;
    }

    public void setVacationVO(HolidayVacation vacationVO) {
        this.vacationVO = vacationVO;
    }

}
