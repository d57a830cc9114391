package http;

import java.util.ArrayList;
import java.util.List;

/**
 * Header fields stored as alternating names and values.
 */
public final class Headers
{
	public final String[] namesAndValues;

	private Headers(HeadersBuilder builder)
	{
		// Names and values alternate: even indexes hold names, odd indexes hold the matching
		// values.
		this.namesAndValues = builder.names.toArray(new String[builder.names.size()]);
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		// An odd trailing entry has no value and is skipped.
		final int length = namesAndValues.length / 2;
		for (int i = 0; i < length; i++)
		{
			String name = null;
			final int nameIndex = i * 2;
			if (nameIndex >= 0 && nameIndex < namesAndValues.length)
				name = namesAndValues[nameIndex];

			sb.append(name).append(": ");
			sb.append(valueAt(i)).append("\n");
		}

		return sb.toString();
	}

	/**
	 * Returns the value at the given field index, or null if out of range.
	 */
	public String valueAt(int i)
	{
		// Field i's value sits at 2i + 1, e.g. field 1 maps to index 3.
		final int valueIndex = i * 2 + 1;
		if (valueIndex >= 0 && valueIndex < namesAndValues.length)
			return namesAndValues[valueIndex];

		return null;
	}

	public static final class HeadersBuilder
	{
		public final List<String> names = new ArrayList<String>(20);
	}
}
