/*
 * Encodes a URL component as UTF-8, writing spaces as %20 rather than the form-style plus.
 */
package com.quatalix.edp.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class URLUtils
{
    public static String encodeUrlComponent (String paramValue)
        throws UnsupportedEncodingException
    {
        return URLEncoder.encode (paramValue,"UTF-8").replace("+", "%20");
    }
}
