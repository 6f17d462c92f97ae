/*
 * Extends CommonResp with one list of MessageWait entries held in taskVOs, with no logic beyond
 * getting and setting.
 */
package com.cytania.oasystem.networkresp;

import com.cytania.oasystem.entity.MessageWait;

import java.util.ArrayList;

public class MessageWaitResp extends CommonResp {

	private ArrayList<MessageWait> taskVOs;

	public ArrayList<MessageWait> getTaskVOs() {
		return taskVOs;
	}

	public void setTaskVOs(ArrayList<MessageWait> taskVOs) {
		this.taskVOs = taskVOs;
	}
}
