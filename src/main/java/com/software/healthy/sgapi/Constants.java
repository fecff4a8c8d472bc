/*
 * Holds the application id that both SDK wrappers pass to the factory.
 */
package com.software.healthy.sgapi;

public class Constants
{
	public static final String SG_APPID = "YOUR_SG_APP_ID";
}
