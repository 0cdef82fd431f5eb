// Stand-in for the pay SDK's request builder, which is not served: it joins the
// parameters as key=value pairs and signs them with the app key (MD5 of the pairs and the key).
package com.iapppay.mpay.tools;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class PayRequest
{
	private static final String SIGN = "&sign=";
	private final StringBuilder params = new StringBuilder();

	public void addParam(String key, String value)
	{
		if (params.length() > 0)
			params.append('&');
		params.append(key).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	public void addParam(String key, int value)
	{
		addParam(key, String.valueOf(value));
	}

	public String genSignedUrlParamString(String appKey)
	{
		return params + SIGN + sign(params.toString(), appKey);
	}

	public static boolean isLegalSign(String signvalue, String appKey)
	{
		int at = signvalue.lastIndexOf(SIGN);
		return at >= 0 && signvalue.substring(at + SIGN.length()).equals(sign(signvalue.substring(0, at), appKey));
	}

	private static String sign(String content, String appKey)
	{
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((content + appKey).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
