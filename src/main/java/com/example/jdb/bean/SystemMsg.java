/*
 * One system message: title, item count, time and points consumed. GoodsItemCount is an int, so it
 * defaults to 0 when never set. The other three fields are strings and default to null, so code
 * that formats them should expect either case.
 */
package com.example.jdb.bean;

/**
 * 系统消息Bean
 */
public class SystemMsg {

	private String GoodsItemName;//标题
	private int GoodsItemCount;//数量
	private String BuyTime;//时间
	private String ConsumeCent;//分
	
	public String getGoodsItemName() {
		return GoodsItemName;
	}
	public void setGoodsItemName(String goodsItemName) {
		GoodsItemName = goodsItemName;
	}
	public int getGoodsItemCount() {
		return GoodsItemCount;
	}
	public void setGoodsItemCount(int goodsItemCount) {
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
