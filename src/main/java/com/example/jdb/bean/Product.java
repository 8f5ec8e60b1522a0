/*
 * One product on the product page: ID, name, logo path, remark, start time, two exchange prices
 * and an extra string attribute, all strings. Serializable lets it go through Java object
 * serialization. icon_uri, exposed through ImageInterface, is stored apart from GoodsLogoPath, so
 * setting the logo path leaves icon_uri unchanged.
 */
package com.example.jdb.bean;

import java.io.Serializable;

/**
 * 产品页面中用到的Bean
 */
public class Product implements ImageInterface,Serializable{
	private String GoodsItemActiveTime;//开始时间
	private String GoodsItemID;//ID
	private String GoodsItemName;//名称
	private String GoodsLogoPath;//图片路径
	private String GoodsRemark;//评论
	/**
	 * The prices are kept as strings, so any comparison or arithmetic has to parse them first, and
	 * a non-numeric value fails only at that point.
	 */
	private String GoodsItemBuyCount;//商品兑换时所需要的指定货币数
	private String Goods_Limit_cost;//商品兑换时所需要的积分
	/**
	 * The name does not describe the contents, so code must rely on what the server puts in this
	 * field.
	 */
	private String ExtensionStringAttr1;//商品评论  结束时间
	/**
	 * Accessed only through the ImageInterface overrides below; no other member reads or writes
	 * it.
	 */
	private String icon_uri;//图片resourcesUrl 图片资源
	
	
	public String getGoodsItemActiveTime() {
		return GoodsItemActiveTime;
	}

	public void setGoodsItemActiveTime(String goodsItemActiveTime) {
		GoodsItemActiveTime = goodsItemActiveTime;
	}

	public String getGoodsItemID() {
		return GoodsItemID;
	}

	public void setGoodsItemID(String goodsItemID) {
		GoodsItemID = goodsItemID;
	}

	public String getGoodsItemName() {
		return GoodsItemName;
	}

	public void setGoodsItemName(String goodsItemName) {
		GoodsItemName = goodsItemName;
	}

	public String getGoodsRemark() {
		return GoodsRemark;
	}

	public void setGoodsRemark(String goodsRemark) {
		GoodsRemark = goodsRemark;
	}

	public String getGoodsItemBuyCount() {
		return GoodsItemBuyCount;
	}

	public void setGoodsItemBuyCount(String goodsItemBuyCount) {
		GoodsItemBuyCount = goodsItemBuyCount;
	}

	public String getGoods_Limit_cost() {
		return Goods_Limit_cost;
	}

	public void setGoods_Limit_cost(String goods_Limit_cost) {
		Goods_Limit_cost = goods_Limit_cost;
	}

	public String getExtensionStringAttr1() {
		return ExtensionStringAttr1;
	}

	public void setExtensionStringAttr1(String extensionStringAttr1) {
		ExtensionStringAttr1 = extensionStringAttr1;
	}



	public String getGoodsLogoPath() {
		return GoodsLogoPath;
	}

	public void setGoodsLogoPath(String goodsLogoPath) {
		GoodsLogoPath = goodsLogoPath;
	}

	@Override
	public String getIcon_uri() {
		return icon_uri;
	}

	@Override
	public void setIcon_uri(String icon_uri) {
		this.icon_uri = icon_uri;
		
	}
}
