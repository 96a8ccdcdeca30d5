/*
 * Holds one patient's card balance record together with basic personal details, as a plain mutable
 * bean with no logic beyond accessors and toString. No constructor is declared, so a new instance
 * has every String field null and every number 0 until its setter runs. No setter validates or
 * converts its argument, and values are filled from outside through the setters.
 */
package com.wellebex.gxqrmyy.activity.selfpayment.entity;

/**
 * 就诊者余额信息实体对象（包括基本信息）
 * */
public class CardBalanceObj {
	/**
	 * Identity and contact values kept as raw text; birthDay is a String, so no date parsing or
	 * format check happens here.
	 */
	private String name,address,card,birthDay,patId,homeTel;
	/**
	 * Whole-number values. sex is an int code stored as given, and seriousIllSubsidy is an int, so
	 * unlike the other subsidy fields it cannot hold a fractional amount.
	 */
	private int sex,hosDays,age,seriousIllSubsidy;
	/**
	 * Money amounts as float. None is computed from another inside this class: hosBlance, for
	 * example, is stored as set and is not derived from hosDeposit or hosAmount.
	 */
	private float blance,hosAmount,hosSelfPayAmount,civilServantSubsidy,bigAmount,hosDeposit,hosBlance,foodAmount;
	private float salvageMoney,foodSubsidy,lowFidelitySubsidy;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getCard() {
		return card;
	}
	public void setCard(String card) {
		this.card = card;
	}
	public String getBirthDay() {
		return birthDay;
	}
	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}
	public float getBlance() {
		return blance;
	}
	public void setBlance(float blance) {
		this.blance = blance;
	}
	public String getPatId() {
		return patId;
	}
	public void setPatId(String patId) {
		this.patId = patId;
	}
	public int getHosDays() {
		return hosDays;
	}
	public void setHosDays(int hosDays) {
		this.hosDays = hosDays;
	}
	public float getHosAmount() {
		return hosAmount;
	}
	public void setHosAmount(float hosAmount) {
		this.hosAmount = hosAmount;
	}
	public float getHosSelfPayAmount() {
		return hosSelfPayAmount;
	}
	public void setHosSelfPayAmount(float hosSelfPayAmount) {
		this.hosSelfPayAmount = hosSelfPayAmount;
	}	
	public float getHosDeposit() {
		return hosDeposit;
	}
	public void setHosDeposit(float hosDeposit) {
		this.hosDeposit = hosDeposit;
	}
	public float getHosBlance() {
		return hosBlance;
	}
	public void setHosBlance(float hosBlance) {
		this.hosBlance = hosBlance;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getHomeTel() {
		return homeTel;
	}
	public void setHomeTel(String homeTel) {
		this.homeTel = homeTel;
	}
	public float getCivilServantSubsidy() {
		return civilServantSubsidy;
	}
	public void setCivilServantSubsidy(float civilServantSubsidy) {
		this.civilServantSubsidy = civilServantSubsidy;
	}
	public float getBigAmount() {
		return bigAmount;
	}
	public void setBigAmount(float bigAmount) {
		this.bigAmount = bigAmount;
	}
	public int getSeriousIllSubsidy() {
		return seriousIllSubsidy;
	}
	public void setSeriousIllSubsidy(int seriousIllSubsidy) {
		this.seriousIllSubsidy = seriousIllSubsidy;
	}
	public float getFoodAmount() {
		return foodAmount;
	}
	public void setFoodAmount(float foodAmount) {
		this.foodAmount = foodAmount;
	}
	public float getSalvageMoney() {
		return salvageMoney;
	}
	public void setSalvageMoney(float salvageMoney) {
		this.salvageMoney = salvageMoney;
	}
	public float getFoodSubsidy() {
		return foodSubsidy;
	}
	public void setFoodSubsidy(float foodSubsidy) {
		this.foodSubsidy = foodSubsidy;
	}
	public float getLowFidelitySubsidy() {
		return lowFidelitySubsidy;
	}
	public void setLowFidelitySubsidy(float lowFidelitySubsidy) {
		this.lowFidelitySubsidy = lowFidelitySubsidy;
	}
	
	@Override
	public String toString() {
		// Prints every field in a fixed order that differs from the declaration order. An unset
		// String shows as null and an unset float as 0.0, so a new object's text begins with
		// name=null, address=null, sex=0.
		return "CardBalanceObj [name=" + name + ", address=" + address
				+ ", sex=" + sex + ", card=" + card + ", birthDay=" + birthDay
				+ ", blance=" + blance + ", patId=" + patId + ", hosDays="
				+ hosDays + ", hosAmount=" + hosAmount + ", hosSelfPayAmount="
				+ hosSelfPayAmount + ", hosDeposit=" + hosDeposit
				+ ", hosBlance=" + hosBlance + ", age=" + age + ", homeTel="
				+ homeTel + ", civilServantSubsidy=" + civilServantSubsidy
				+ ", bigAmount=" + bigAmount + ", seriousIllSubsidy="
				+ seriousIllSubsidy + ", foodAmount=" + foodAmount
				+ ", salvageMoney=" + salvageMoney + ", foodSubsidy="
				+ foodSubsidy + ", lowFidelitySubsidy=" + lowFidelitySubsidy
				+ "]";
	}	
}
