/*
 * An http or https URL built from an HttpUrlBuilder, keeping the host, an effective port and
 * percent-decoded path segments. The constructor turns a port of -1 into the scheme's default,
 * decodes the builder's segments through decodeAll and percentDecode, and stores the builder's
 * rendered string as url. Equality and hashing use only that string.
 */
package http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.Buffer;

/**
 * An {@code http} or {@code https} URL made of a scheme, host, port and path segments.
 */
public final class HttpUrl
{
	public final String url;
	public final String host;
	public final int port;
	public final List<String> pathSegments;

	HttpUrl(HttpUrlBuilder builder)
	{
		// results of these empty decodes are not kept
		percentDecode("", 0, 0, false);
		percentDecode("", 0, 0, false);

		this.host = builder.host;
		this.port = builder.port != -1 ? builder.port : HttpUrl.defaultPort(builder.scheme);
		this.pathSegments = decodeAll(builder.pathSegments, false);
		this.url = builder.toString();
	}

	/**
	 * Decodes encoded[pos, limit); a first scan looks for '%' (or '+' when plusIsSpace), and if
	 * none is found the plain substring is returned, e.g. "abc" stays "abc".
	 */
	public static String percentDecode(String encoded, int pos, int limit, boolean plusIsSpace)
	{
		for (int i = pos; i < limit; i++)
		{
			final char c = encoded.charAt(i);
			if (c == '%' || (c == '+' && plusIsSpace))
			{
				// Slow path: the character at i requires decoding!
				final Buffer out = new Buffer();
				out.writeUtf8(encoded, pos, i);
				percentDecode(out, encoded, i, limit, plusIsSpace);
				return out.readUtf8();
			}
		}

		// Fast path: no characters in [pos..limit) required decoding.
		return encoded.substring(pos, limit);
	}

	private static void percentDecode(Buffer out, String encoded, int pos, int limit, boolean plusIsSpace)
	{
		for (int i = pos; i < limit; )
		{
			final int codePoint = encoded.codePointAt(i);
			// Needs i + 2 < limit, so both hex digits must lie before limit; an escape cut off
			// by limit, such as "%4", is copied literally.
			if (codePoint == '%' && i + 2 < limit)
			{
				final int d1 = hexDigitToInt(encoded.charAt(i + 1));
				final int d2 = hexDigitToInt(encoded.charAt(i + 2));
				if (d1 != -1 && d2 != -1)
				{
					// Two hex digits become one byte, e.g. "%20" gives (2 << 4) + 0 = 32, a space;
					// i skips both digits here and the '%' below.
					out.writeByte((d1 << 4) + d2);
					i += 2;
				}
				else
				{
					// An invalid escape such as "%zz" keeps the '%' and goes on with the next
					// character.
					out.writeUtf8CodePoint(codePoint);
				}
			}
			else if (codePoint == '+' && plusIsSpace)
			{
				out.writeByte(' ');
			}
			else
			{
				out.writeUtf8CodePoint(codePoint);
			}
			i += Character.charCount(codePoint);
		}
	}

	public final List<String> decodeAll(List<String> strings, boolean parameters)
	{
		final int size = strings.size();
		final List<String> result = new ArrayList<>(size);
		for (int i = 0; i < size; i++)
		{
			final String s = strings.get(i);
			result.add(s != null ? percentDecode(s, 0, s.length(), parameters) : null);
		}
		return Collections.unmodifiableList(result);
	}

	/**
	 * Returns 0-15 for a hex digit in either case, e.g. 'B' gives 11, and -1 for anything else,
	 * such as 'g'.
	 */
	public static int hexDigitToInt(char c)
	{
		if (c >= '0' && c <= '9')
			return c - '0';
		if (c >= 'a' && c <= 'f')
			return c - 'a' + 10;
		if (c >= 'A' && c <= 'F')
			return c - 'A' + 10;
		return -1;
	}

	public static int defaultPort(String scheme)
	{
		if (scheme.equals("http"))
			return 80;

		if (scheme.equals("https"))
			return 443;

		return -1;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof HttpUrl && ((HttpUrl)o).url.equals(url);
	}

	@Override
	public int hashCode()
	{
		return url.hashCode();
	}

	@Override
	public String toString()
	{
		return url;
	}

	public static final class HttpUrlBuilder
	{
		public String scheme;
		public String host;
		public int port = -1;
		public final List<String> pathSegments = new ArrayList<>();
		{
			pathSegments.add(""); // The default path is '/' which needs a default segment.
		}

		public HttpUrlBuilder()
		{}

		@Override
		public String toString()
		{
			final StringBuilder result = new StringBuilder();
			result.append(scheme);
			result.append("://");

			// A host containing ':' is bracketed as an IPv6 literal, e.g. "::1" gives "[::1]".
			if (host.indexOf(':') != -1)
			{
				result.append('[').append(host).append(']');
			}
			else
			{
				result.append(host);
			}

			final int effectivePort = (port != -1 ? port : HttpUrl.defaultPort(scheme));
			// The port is written only when it differs from the scheme default, e.g. https with
			// 443 shows no port, while 8443 shows ":8443".
			if (effectivePort != HttpUrl.defaultPort(scheme))
			{
				result.append(':').append(effectivePort);
			}

			for (int i = 0, size = pathSegments.size(); i < size; i++)
			{
				result.append('/');
				result.append(pathSegments.get(i));
			}

			return result.toString();
		}
	}
}
