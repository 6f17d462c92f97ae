/*
 * Extends CommonResp with one list of PersonNotice entries in messageList, and the setter stores
 * the reference without copying.
 */
package com.cytania.oasystem.networkresp;

import com.cytania.oasystem.entity.PersonNotice;

import java.util.ArrayList;

public class PersonNoticeResp extends CommonResp {
	private ArrayList<PersonNotice> messageList;

	public ArrayList<PersonNotice> getMessageList() {
		return messageList;
	}

	public void setMessageList(ArrayList<PersonNotice> messageList) {
		this.messageList = messageList;
	}

   
}
