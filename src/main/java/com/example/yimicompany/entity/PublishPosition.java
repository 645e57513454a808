/*
 * Mutable bean for one job posting, with one string field per posting attribute and a getter and
 * setter for each. Every value is held as text, including ids, counts, pay, ages and times. The
 * class does no parsing, range checks or defaulting, and an unset field is null.
 */
package com.example.yimicompany.entity;

import java.io.Serializable;

/**
 * 发布或编辑中的职位,界面间以Serializable传递; 字段名同职位接口的键,均为界面上的文本
 */
public class PublishPosition implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable by builds whose fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until set, and nothing in this class tells a new posting from an edited one.
	 */
	private String id;
	private String name;
	private String workContent;
	private String tel;
	private String contact;
	/**
	 * cityId and areaId are independent texts; nothing here checks that the area belongs to the
	 * city.
	 */
	private String cityId;
	private String areaId;
	private String street;
	private String address;
	/**
	 * count and pay are text, so a caller must parse them before doing any arithmetic with them.
	 */
	private String count;
	private String pay;
	private String payUnit;
	/**
	 * jobtypeId and jobsettletypeId hold their ids as text, not as int like the dictionary beans.
	 */
	private String jobtypeId;
	private String jobsettletypeId;
	/**
	 * startTime, endTime and jobTime are free text; nothing here checks that startTime comes
	 * before endTime.
	 */
	private String startTime;
	private String endTime;
	private String jobTime;
	/**
	 * minAge and maxAge are set independently, with no check that minAge does not exceed maxAge.
	 */
	private String minAge;
	private String maxAge;
	/**
	 * sex, grade and height are kept exactly as set, with no list of allowed values.
	 */
	private String sex;
	private String grade;
	private String height;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWorkContent() {
		return workContent;
	}

	public void setWorkContent(String workContent) {
		this.workContent = workContent;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getPayUnit() {
		return payUnit;
	}

	public void setPayUnit(String payUnit) {
		this.payUnit = payUnit;
	}

	public String getJobtypeId() {
		return jobtypeId;
	}

	public void setJobtypeId(String jobtypeId) {
		this.jobtypeId = jobtypeId;
	}

	public String getJobsettletypeId() {
		return jobsettletypeId;
	}

	public void setJobsettletypeId(String jobsettletypeId) {
		this.jobsettletypeId = jobsettletypeId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getJobTime() {
		return jobTime;
	}

	public void setJobTime(String jobTime) {
		this.jobTime = jobTime;
	}

	public String getMinAge() {
		return minAge;
	}

	public void setMinAge(String minAge) {
		this.minAge = minAge;
	}

	public String getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(String maxAge) {
		this.maxAge = maxAge;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
