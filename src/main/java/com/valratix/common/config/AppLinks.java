/*
 * Holds static, non-final strings: store links built by appending packageName to a details prefix,
 * in both a market-scheme and a web form, plus two action names. The AppUrl and AppLink pairs hold
 * the same values.
 */
package com.valratix.common.config;

@SuppressWarnings("ALL")
public class AppLinks {
	
	public static String packageName = "com.valratix.animatedlovestickers";//包の名前

	public static String marketAppUrl = "market://details?id="+packageName;//google playマーケット起動

	public static String marketDeveloperUrl = "market://search?q=pub:example_dev";
	
	public static String webAppUrl = "https://play.google.com/store/apps/details?id="+packageName;
	public static String webDeveloperUrl = "https://play.google.com/store/search?q=pub:example_dev";
	
	public static String marketAppLink = "market://details?id="+packageName;
	public static String webAppLink = "https://play.google.com/store/apps/details?id="+packageName;
	public static String TAP_ACTION = "tap";
	public static String DEFAULT_ACTION = "default";
}
