/*
 * Bean for one activity entry: name, description, join count, picture path, link and begin and end
 * times, all as strings with getters only. icon_uri is the one field with a setter and is filled
 * in outside this class.
 */
package com.example.jdb.bean;

/**
 * 活动Bean（GetActionActivity / GetExpireActivity）
 */
public class Act implements ImageInterface {

	private String Activity;// 活动名称
	private String Description;// 活动介绍
	private String JoinCount;// 参与人数
	private String SmallPicture;// 小图片
	private String OriginDomainName;// 活动链接
	private String ActivityBeginTime;// 开始时间
	private String ActivityEndTime;// 结束时间
	/**
	 * Holds the complete image URL, which is also the key used to look up the image cache; it
	 * stays null until set.
	 */
	private String icon_uri;// 图片完整URL，由Adapter设置

	public String getActivity() {
		return Activity;
	}

	public String getDescription() {
		return Description;
	}

	public String getJoinCount() {
		return JoinCount;
	}

	public String getSmallPicture() {
		return SmallPicture;
	}

	public String getOriginDomainName() {
		return OriginDomainName;
	}

	public String getActivityBeginTime() {
		return ActivityBeginTime;
	}

	public String getActivityEndTime() {
		return ActivityEndTime;
	}

	public String getIcon_uri() {
		return icon_uri;
	}

	public void setIcon_uri(String icon_uri) {
		this.icon_uri = icon_uri;
	}
}
