/*
 * Keeps a button enabled only while the watched text is non-empty, updating it on every text
 * change; the other two TextWatcher callbacks do nothing.
 */
package feedback;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

public class ButtonEnableWatcher implements TextWatcher
{

	public final Button	button;

	public ButtonEnableWatcher(Button button)
	{
		this.button = button;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (s.toString().length() > 0)
			button.setEnabled(true);
		else
			button.setEnabled(false);
	}

	@Override
	public void afterTextChanged(Editable s)
	{}
}
