/*
 * Sends Adjust analytics events. Level numbers "1" to "10" map to fixed event tokens, and the
 * other methods pass a token from the caller straight to Adjust.trackEvent. One method reports
 * revenue as the amount times 100. No state is kept between calls.
 */
package com.example.r2sdk_android;

import com.adjust.sdk.Adjust;

public class AdjustData {

	/**
	 * AdjustGame level Data
	 * 
	 * @category Adjust_Statistical_Data
	 * @param level
	 */
	public static void AdjustGameLevelData(String level) {
		// Matching is exact string equality, so "01", " 1" or "11" track nothing, and any level
		// outside "1" to "10" is ignored without error.
		if(level.equals("1"))
		{
			Adjust.trackEvent("blcd4f");
		}
		else if (level.equals("2"))
		{
			Adjust.trackEvent("8hycp9");
		}
		else if (level.equals("3"))
		{
			Adjust.trackEvent("mtkc7g");
		}
		else if (level.equals("4"))
		{
			Adjust.trackEvent("eqfwuz");
		}
		else if (level.equals("5"))
		{
			Adjust.trackEvent("y3xzev");
		}
		else if (level.equals("6"))
		{
			Adjust.trackEvent("2ifefk");
		}
		else if (level.equals("7"))
		{
			Adjust.trackEvent("zhvtrr");
		}
		else if (level.equals("8"))
		{
			Adjust.trackEvent("qixjwc");
		}
		else if (level.equals("9"))
		{
			Adjust.trackEvent("r3zc49");
		}
		else if (level.equals("10"))
		{
			Adjust.trackEvent("8i8hsh");
		}
	}
	
	/**
	 * AdjustGame open Data
	 * 
	 * @category Adjust_Statistical_Data
	 * @param open
	 */
	public static void AdjustGameOpenData(String open) {
		
		Adjust.trackEvent(open);
	} 
			
	// Tracks an Adjust event by its token
	public static void AdjustGameLevelWithToken(String adjusttoken) {
		Adjust.trackEvent(adjusttoken);
	}	
	// Tracks revenue; the amount is multiplied by 100 before it is sent
	public static void AdjustGameMoneyWithToken(String amount, String adjusttoken) {
		// For example "2.5" becomes 250.0, while a non-numeric amount makes parseFloat throw
		// NumberFormatException to the caller.
		float price = Float.parseFloat(amount) * 100;
		Adjust.trackRevenue(price, adjusttoken); 
	}
	
	public static void AdjustGameLevel(String adjustCode) {
		Adjust.trackEvent(adjustCode);
	}
}
