/*
 * One advertisement for the product page: picture file name, ad name and link, all strings. It
 * also holds icon_uri, the image location that adapters read and write through ImageInterface,
 * kept apart from the picture name so a full path can be stored without losing the raw name.
 */
package com.example.jdb.bean;

/**
 * 产品页面Ad布局中用到的Bean
 */
public class Ad implements ImageInterface{
	private String MainAdPhotoMobile;//图片名称
	private String MainAdName;//广告名称
	private String MainAdUrl;//广告链接
	private String icon_uri;//图片路径

	public String getIcon_uri() {
		return icon_uri;
	}

	public void setIcon_uri(String icon_uri) {
		this.icon_uri = icon_uri;
	}
	public String getMainAdPhotoMobile() {
		return MainAdPhotoMobile;
	}

	public void setMainAdPhotoMobile(String mainAdPhotoMobile) {
		MainAdPhotoMobile = mainAdPhotoMobile;
	}

	public String getMainAdName() {
		return MainAdName;
	}

	public void setMainAdName(String mainAdName) {
		MainAdName = mainAdName;
	}

	public String getMainAdUrl() {
		return MainAdUrl;
	}

	public void setMainAdUrl(String mainAdUrl) {
		MainAdUrl = mainAdUrl;
	}

}
