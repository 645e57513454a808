/*
 * Parses one recharge or withdrawal row from JSON in its constructor and exposes it read-only.
 */
package com.example.yimicompany.entity;

import com.example.yimicompany.utils.Tools;

import org.json.JSONObject;

/**
 * 充值或提现记录的一行; creatTime是Unix秒的文本
 */
public class WithdrawListEntity {

	private int id;
	private int status;
	private String amount;
	private String creatTime;

	/**
	 * When Tools.getJNum returns null, id or status is stored as 0, so a 0 cannot be told apart
	 * from a missing value; amount and creatTime stay text.
	 */
	public WithdrawListEntity(JSONObject json) {
		Integer jId = Tools.getJNum(json, "id");
		Integer jStatus = Tools.getJNum(json, "status");
		id = jId == null ? 0 : jId;
		status = jStatus == null ? 0 : jStatus;
		amount = Tools.getJStr(json, "amount");
		creatTime = Tools.getJStr(json, "creatTime");
	}

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public String getAmount() {
		return amount;
	}

	public String getCreatTime() {
		return creatTime;
	}
}
