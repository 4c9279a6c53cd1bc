/*
 * Holds one user's profile as plain data: contact and personal text, int counters and ids, an
 * approval flag, timestamp strings, and two nested objects for an org name and connection
 * credentials. When read with Gson, the @SerializedName annotations map snake_case JSON keys onto
 * the camelCase private fields. Public fields such as org_id and my_url need no annotation because
 * their names already match their keys. Private fields are reached through getter and setter pairs
 * that store and return values without checks.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable{
	public String avatar;
	private String mobile;
	private String name;
	public String org_id;

	private String gender;
	private String birthday;
	private String address;
	private String education;
	private String intro;
	private String star;

	private int id;

	/**
	 * Gson fills this from look_amount; without the annotation it would look for lookAmount, and
	 * the int would stay at 0.
	 */
	@SerializedName("look_amount")
	private int lookAmount;
	@SerializedName("check_amount")
	private int checkAmount;
	@SerializedName("bargain_amount")
	private int bargainAmount;
	@SerializedName("deal_amount")
	private int dealAmount;

	/**
	 * A missing key leaves this false, so an absent value reads the same as an explicit false.
	 */
	@SerializedName("approval_status")
	private boolean approvalStatus;
	@SerializedName("approved_at")
	private String approvedAt;
	@SerializedName("id_card")
	private String idCard;
	@SerializedName("company_id")
	private int companyId;
	@SerializedName("head_office_id")
	private int headOfficeId;
	@SerializedName("graduated_from")
	private String graduatedFrom;
	@SerializedName("card_picture")
	private String cardPicture;
	/**
	 * Timestamps are kept as the server's strings; nothing in this class parses or checks their
	 * format.
	 */
	@SerializedName("created_at")
	private String createdAt;
	@SerializedName("updated_at")
	private String updatedAt;
	@SerializedName("deleted_at")
	private String deletedAt;
	@SerializedName("worked_at")
	private String workedAt;
	/**
	 * Stays null when the JSON has no sipinfo object, so check it before reading its fields.
	 */
	public SipInfo sipinfo;
	public Org org;
	public String my_url;
	public String store_url;

	/**
	 * As a non-static inner class, each Org holds a hidden reference to its enclosing UserInfo,
	 * and Java serialization writes that owner along with it.
	 */
	public class Org implements Serializable{
		public String name;

	}

	/**
	 * The credentials are all text; port is a String, so any numeric use needs parsing first.
	 */
	public class SipInfo implements Serializable{
		public String username;
		public String password;
		public String realm;
		public String port;
		public String host;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setApprovalStatus(boolean approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	/**
	 * Accessors only copy values; Gson reads and writes the fields directly, so these methods play
	 * no part in JSON mapping.
	 */
	public boolean getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovedAt(String approvedAt) {
		this.approvedAt = approvedAt;
	}

	public String getApprovedAt() {
		return approvedAt;
	}

	public void setBargainAmount(int bargainAmount) {
		this.bargainAmount = bargainAmount;
	}

	public int getBargainAmount() {
		return bargainAmount;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setCardPicture(String cardPicture) {
		this.cardPicture = cardPicture;
	}

	public String getCardPicture() {
		return cardPicture;
	}

	public void setCheckAmount(int checkAmount) {
		this.checkAmount = checkAmount;
	}

	public int getCheckAmount() {
		return checkAmount;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setDealAmount(int dealAmount) {
		this.dealAmount = dealAmount;
	}

	public int getDealAmount() {
		return dealAmount;
	}

	public void setDeletedAt(String deletedAt) {
		this.deletedAt = deletedAt;
	}

	public String getDeletedAt() {
		return deletedAt;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getEducation() {
		return education;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGender() {
		return gender;
	}

	public void setGraduatedFrom(String graduatedFrom) {
		this.graduatedFrom = graduatedFrom;
	}

	public String getGraduatedFrom() {
		return graduatedFrom;
	}

	public void setHeadOfficeId(int headOfficeId) {
		this.headOfficeId = headOfficeId;
	}

	public int getHeadOfficeId() {
		return headOfficeId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIntro() {
		return intro;
	}

	public void setLookAmount(int lookAmount) {
		this.lookAmount = lookAmount;
	}

	public int getLookAmount() {
		return lookAmount;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getStar() {
		return star;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setWorkedAt(String workedAt) {
		this.workedAt = workedAt;
	}

	public String getWorkedAt() {
		return workedAt;
	}

}
