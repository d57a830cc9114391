/*
 * Holds an Activity as an immutable reference tagged with the Marker interface.
 */
package feedback;

import android.app.Activity;

import settings.Marker;

public class ActivityRef implements Marker
{
	public final Activity activity;

	public ActivityRef(Activity activity)
	{
		this.activity = activity;
	}
}
