/*
 * Serializable bean carrying the order fields shown on the payment page, all as strings. Values
 * arrive already as display text, and nothing here parses, checks or defaults them. The ten fields
 * pair one to one with a getter and a setter each.
 */
package com.example.yimicompany.entity;

import java.io.Serializable;

/**
 * 支付订单页显示的订单信息,均为显示文本
 */
public class OrderPayEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable by builds whose fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The order id is text, unlike the int ids of the dictionary beans.
	 */
	private String id;
	private String stuName;
	private String jobName;
	private String jobPay;
	private String jobPayUnit;
	private String day;
	private String week;
	private String workStartTime;
	/**
	 * The work period and its unit are separate texts, in the same way as jobPay and jobPayUnit.
	 */
	private String worksPeriod;
	private String worksPeriodUnit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobPay() {
		return jobPay;
	}

	public void setJobPay(String jobPay) {
		this.jobPay = jobPay;
	}

	public String getJobPayUnit() {
		return jobPayUnit;
	}

	public void setJobPayUnit(String jobPayUnit) {
		this.jobPayUnit = jobPayUnit;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getWorkStartTime() {
		return workStartTime;
	}

	public void setWorkStartTime(String workStartTime) {
		this.workStartTime = workStartTime;
	}

	public String getWorksPeriod() {
		return worksPeriod;
	}

	public void setWorksPeriod(String worksPeriod) {
		this.worksPeriod = worksPeriod;
	}

	public String getWorksPeriodUnit() {
		return worksPeriodUnit;
	}

	public void setWorksPeriodUnit(String worksPeriodUnit) {
		this.worksPeriodUnit = worksPeriodUnit;
	}
}
