/*
 * Lets adapters read and set the image location of any bean that has a picture.
 */
package com.example.jdb.bean;

/**
 * 为实现BaseAdapter内部异步加载图片的接口类
 * 
 */
public interface ImageInterface {
	String getIcon_uri();
	
	void setIcon_uri(String url);
}
