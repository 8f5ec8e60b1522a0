/*
 * Declares an empty utility class with no members or behaviour.
 */
package com.example.util;

public class ToastUtil 
{
	
}
