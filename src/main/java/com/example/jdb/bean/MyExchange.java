/*
 * One row of the user's exchange history: goods name, logo path, item count, purchase time, points
 * consumed and a log type, all as strings. Through ImageInterface it also carries icon_uri, an
 * image location stored apart from GoodsLogoPath, so changing one leaves the other as it was.
 */
package com.example.jdb.bean;

/**
 * 我的兑换页面中用到的Bean
 */
public class MyExchange implements ImageInterface {
	private String icon_uri;// 图片路径
	private String GoodsItemName;//名称
	private String GoodsLogoPath;//商品图片
	/**
	 * The count is a string here, while SystemMsg keeps a field with the same name as an int, so
	 * rows of the two types need different handling.
	 */
	private String GoodsItemCount;//数量
	private String BuyTime;//时间
	private String ConsumeCent;//分
	/**
	 * Accepts any string; nothing in this class limits or checks its values.
	 */
	private String LogType;
	
	public String getGoodsLogoPath() {
		return GoodsLogoPath;
	}

	public void setGoodsLogoPath(String goodsLogoPath) {
		GoodsLogoPath = goodsLogoPath;
	}

	public String getLogType() {
		return LogType;
	}

	public void setLogType(String logType) {
		LogType = logType;
	}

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

	public String getGoodsItemCount() {
		return GoodsItemCount;
	}

	public void setGoodsItemCount(String goodsItemCount) {
		GoodsItemCount = goodsItemCount;
	}

	public String getBuyTime() {
		return BuyTime;
	}

	public void setBuyTime(String buyTime) {
		BuyTime = buyTime;
	}

	public String getConsumeCent() {
		return ConsumeCent;
	}

	public void setConsumeCent(String consumeCent) {
		ConsumeCent = consumeCent;
	}


}
