/*
 * Builds storage paths from the external storage root at class load: an app folder and its image
 * subfolder with a trailing slash.
 */
package com.example.config;

import android.os.Environment;

public class Path {
	
	/**应用的根路径，SD 卡对象 的根目录**/
	public static  String ROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static  String APPFLODERPATH = ROOTPATH + "/" + "jdb";
	public static  String IMAGE= APPFLODERPATH + "/" + "image" + "/";
}
