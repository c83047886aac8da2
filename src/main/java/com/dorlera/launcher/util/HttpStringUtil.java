/*
 * Percent-encodes a string as UTF-8, then rewrites URLEncoder's form-style output: spaces become
 * %20, '*' becomes %2A, and an encoded tilde returns to '~'.
 */
package com.dorlera.launcher.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class HttpStringUtil {
	   /**
	    * Example: "a b*~" encodes to "a+b*%7E", which the loop turns into "a%20b%2A~". Returns
	    * null only if UTF-8 is reported unsupported.
	    */
	   public static String encodeUrlComponent(String str) {
		      String result = null;
		      try {	      
			         result = URLEncoder.encode(str, "UTF-8");		     
			         StringBuffer buffer = new StringBuffer(result.length( ));
		         
			         for (int index = 0; index < result.length(); index++) {
			        	 char cktPortraitType = result.charAt(index);
			        	 
				         if (cktPortraitType == '*') {
				            buffer.append("%2A");
				         } else if (cktPortraitType == '+') {
				            buffer.append("%20");
				         } else if (cktPortraitType == '%' &&
				                    index + 1 < result.length( ) &&
				                    result.charAt(index + 1) == '7' &&
				                    result.charAt(index + 2) == 'E') {
				            buffer.append('~');
				            // Skips the '7' and 'E' just replaced by the tilde.
				            index += 2;
				         } else {
				            buffer.append(cktPortraitType);
				         }
			         }
			         
			         result =  buffer.toString( );
			  } catch(UnsupportedEncodingException e) {
				  e.printStackTrace();
			      result = null;
			  }

		      return result;
		   }
}
