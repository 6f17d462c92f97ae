/*
 * Groups the five kinds of requests a process list can hold, each as its own typed list: leave,
 * assignment, resignation, reimbursement and seal. Getters return the stored list itself. A list
 * that was never set stays null, so a reader must check the one it needs for null before
 * iterating.
 */
package com.cytania.oasystem.entity;

import java.util.List;

/** One page of "my processes"; only the list of the requested type is filled. */
public class ProcessdetailsItem {
    private List<HolidayVacation> vacationVOs;
    private List<AssignmentVO> assignmentVOs;
    private List<ResignationVO> resignationVOs;
    private List<ReimbursementVO> reimbursementVOs;
    /**
     * Spelled chopVos, unlike the VOs suffix of the other fields. A case-sensitive mapper such as
     * Gson fills it only from a key spelled exactly the same way.
     */
    private List<ChopVo> chopVos;

    public List<HolidayVacation> getVacationVOs() {
        return vacationVOs;
    }

    public void setVacationVOs(List<HolidayVacation> vacationVOs) {
        this.vacationVOs = vacationVOs;
    }

    public List<AssignmentVO> getAssignmentVOs() {
        return assignmentVOs;
    }

    public void setAssignmentVOs(List<AssignmentVO> assignmentVOs) {
        this.assignmentVOs = assignmentVOs;
    }

    public List<ResignationVO> getResignationVOs() {
        return resignationVOs;
    }

    public void setResignationVOs(List<ResignationVO> resignationVOs) {
        this.resignationVOs = resignationVOs;
    }

    public List<ReimbursementVO> getReimbursementVOs() {
        return reimbursementVOs;
    }

    public void setReimbursementVOs(List<ReimbursementVO> reimbursementVOs) {
        this.reimbursementVOs = reimbursementVOs;
    }

    public List<ChopVo> getChopVos() {
        return chopVos;
    }

    public void setChopVos(List<ChopVo> chopVos) {
        this.chopVos = chopVos;
    }
}
