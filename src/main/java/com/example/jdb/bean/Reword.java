/*
 * One daily reward row: item name, time, nickname and logo path, all strings. It also has icon_uri
 * from ImageInterface. The two image fields are independent, so setting GoodsLogoPath leaves
 * icon_uri as it was, and picture loading that goes through the interface depends on icon_uri
 * being set.
 */
package com.example.jdb.bean;

/**
 * 每日奖励页面RewordAdapter中用到的Bean
 */
public class Reword implements ImageInterface{
	private String GoodsItemName;//物品名称
	private String BuyTime;//时间
	private String Nickname;//昵称
	private String GoodsLogoPath;//图片路径
	private String icon_uri;//图片路径
	
	public String getIcon_uri() {
		return icon_uri;
	}

	public void setIcon_uri(String icon_uri) {
		this.icon_uri = icon_uri;
	}
	public String getGoodsItemName() {
		return GoodsItemName;
	}
	public void setGoodsItemName(String goodsItemName) {
		GoodsItemName = goodsItemName;
	}
	public String getBuyTime() {
		return BuyTime;
	}
	public void setBuyTime(String buyTime) {
		BuyTime = buyTime;
	}
	public String getNickname() {
		return Nickname;
	}
	public void setNickname(String nickname) {
		Nickname = nickname;
	}
	public String getGoodsLogoPath() {
		return GoodsLogoPath;
	}
	public void setGoodsLogoPath(String goodsLogoPath) {
		GoodsLogoPath = goodsLogoPath;
	}

}
