/*
 * Mutable holder for rating, feedback and sharing options, all off by default, with prompting on
 * and a store package preset.
 */
package settings;

public class RateSettings
{
	public boolean rateEnabled= false;
	public boolean feedbackEnabled= false;
	public boolean shareEnabled= false;
	public String feedbackHint = "";
	public boolean debugMode = false;
	public String titleText = "";

	public String storePackage = "com.android.vending";
	public boolean showPrompt = true;
}
