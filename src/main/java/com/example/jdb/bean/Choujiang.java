/*
 * Plain holder for one lottery page row: prize image path, prize name, winner nickname and time,
 * all as strings. It does not implement ImageInterface and has no icon_uri, so code that loads
 * pictures through that interface cannot use it directly.
 */
package com.example.jdb.bean;

/**
 * 抽奖页面ChoujiangAdapter中用到的Bean
 */
public class Choujiang {
	private String GoodsLogoPath;//图片路径
	private String GoodsItemName;//名称
	private String Nickname;//昵称
	private String GetDateTime;//时间

	public String getGoodsLogoPath() {
		return GoodsLogoPath;
	}

	public void setGoodsLogoPath(String goodsLogoPath) {
		GoodsLogoPath = goodsLogoPath;
	}

	public String getGoodsItemName() {
		return GoodsItemName;
	}

	public void setGoodsItemName(String goodsItemName) {
		GoodsItemName = goodsItemName;
	}

	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	public String getGetDateTime() {
		return GetDateTime;
	}

	public void setGetDateTime(String getDateTime) {
		GetDateTime = getDateTime;
	}
	
}
