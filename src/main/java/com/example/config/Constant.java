/*
 * Integer codes that tell apart network request failures: a null result, an IOException, and a
 * result that could not be parsed.
 */
package com.example.config;

/**
 * Constant constraints variable
 */
public class Constant {
	
	/**
	 * network constraints
	 */
	public static final int NETWORK_REQUEST_RETUN_NULL = 0;
	
	public static final int NETWORK_REQUEST_IOEXCEPTION_CODE = 1;	
	
	public static final int NETWORK_REQUEST_RESULT_PARSE_ERROR = 2;

}
