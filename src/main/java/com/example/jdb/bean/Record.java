/*
 * One log entry on the points page: type, amount, activity, date and experience, all strings with
 * no conversion. Callers must parse the amount and experience to use them as numbers.
 */
package com.example.jdb.bean;

/**
 * 积分页面JiFenAdapter中用到的Bean
 */
public class Record {
	private String LogType;//类型
	private String LogMoney;//分数
	private String LogActivity;//活动
	private String LogDate;//时间
	private String LogExperience;//经验
	public String getLogDate() {
		return LogDate;
	}
	public void setLogDate(String logDate) {
		LogDate = logDate;
	}
	public String getLogMoney() {
		return LogMoney;
	}
	public void setLogMoney(String logMoney) {
		LogMoney = logMoney;
	}
	public String getLogType() {
		return LogType;
	}
	public void setLogType(String logType) {
		LogType = logType;
	}
	public String getLogActivity() {
		return LogActivity;
	}
	public void setLogActivity(String logActivity) {
		LogActivity = logActivity;
	}
	public String getLogExperience() {
		return LogExperience;
	}
	public void setLogExperience(String logExperience) {
		LogExperience = logExperience;
	}

}
