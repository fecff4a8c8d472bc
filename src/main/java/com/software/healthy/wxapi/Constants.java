/*
 * WeChat app id and secret fields, plus two action code constants.
 */
package com.software.healthy.wxapi;

public class Constants {

	public static String	WX_AppID		= "";
	public static String	WX_Secret		= "";
	
	public static final int	AC_LOGON		= 100;
	
	public static final int	AC_PAY			= 101;
}
