/*
 * One sign-in record: award name, award count, user ID and check-in date, all strings. It
 * implements no interface, so it has no icon_uri and cannot be used where ImageInterface is
 * expected.
 */
package com.example.jdb.bean;

/**
 * 签到记录页面SigInRecordAdapter中用到的Bean
 */
public class SigInRecord {
	private String AwardName;//名称
	private String AwardCount;//指币
	private String userid;//用户id
	private String CheckInDate;//签到时间
	public String getCheckInDate() {
		return CheckInDate;
	}
	public void setCheckInDate(String checkInDate) {
		CheckInDate = checkInDate;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getAwardName() {
		return AwardName;
	}
	public void setAwardName(String awardName) {
		AwardName = awardName;
	}
	public String getAwardCount() {
		return AwardCount;
	}
	public void setAwardCount(String awardCount) {
		AwardCount = awardCount;
	}

}
