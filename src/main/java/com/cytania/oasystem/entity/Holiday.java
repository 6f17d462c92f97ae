/*
 * Plain data holder for one step of a process: who handled it, their picture, the step name and
 * its end time, all as strings. ResignationItem keeps a list of these as finishedTaskVOs.
 */
package com.cytania.oasystem.entity;

/** One finished step of a process (elements of "finishedTaskVOs"); assigneePic is a base64 image. */
public class Holiday {
    private String assigneeName;
    /**
     * Stored as the raw encoded string, because no method here decodes it into an image.
     */
    private String assigneePic;
    private String taskName;
    private String endTime;

    public String getAssigneeName() {
        return assigneeName;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public String getAssigneePic() {
        return assigneePic;
    }

    public void setAssigneePic(String assigneePic) {
        this.assigneePic = assigneePic;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
