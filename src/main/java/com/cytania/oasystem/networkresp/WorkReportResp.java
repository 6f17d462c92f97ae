/*
 * Extends CommonResp with one list of WorkReport entries and declares Serializable itself. It sets
 * no serialVersionUID, so the id is computed from the class structure and changes whenever its
 * fields change.
 */
package com.cytania.oasystem.networkresp;

import com.cytania.oasystem.entity.WorkReport;

import java.io.Serializable;
import java.util.List;

public class WorkReportResp extends CommonResp implements Serializable {

	private List<WorkReport> workReportDetailVOs;

	public List<WorkReport> getWorkReportDetailVOs() {
		return workReportDetailVOs;
	}

	public void setWorkReportDetailVOs(List<WorkReport> workReportDetailVOs) {
		this.workReportDetailVOs = workReportDetailVOs;
	}
	
	
	
}
