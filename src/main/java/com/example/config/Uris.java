/*
 * Fixed server addresses: the data service endpoint, the same endpoint with a job query that asks
 * for the server date, a password recovery page, and two roots for image resources.
 */
package com.example.config;

/**
 * uris constraints
 * 
 */
public class Uris {

	public static final String BASE_URI = "http://www.sample-portal.example/AppService/DataService.aspx";// 服务器地址

	public static final String CURRENT_DATE = "http://www.sample-portal.example/AppService/DataService.aspx?job=getdate";// 服务器日期

	public static final String FIND_PASSWORD = "http://wap.sample-portal.example/backpassword.aspx";
	public static final String BASE_ICON_URI = "http://www.sample-portal.example/view/adphoto";// 图片资源
	public static final String BASE_URI_PRODUCT_ICON = "http://www.sample-portal.example";// 图片资源

}
