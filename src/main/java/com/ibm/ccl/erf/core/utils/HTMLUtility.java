/*
 * Turns plain-text web addresses into HTML links by splitting text on whitespace and wrapping each
 * matching word in an anchor tag.
 */
package com.ibm.ccl.erf.core.utils;

import com.ibm.icu.text.UnicodeSet;
import com.ibm.icu.util.StringTokenizer;

/**
 * Utility functions for detecting and converting special HTML issues.
 * 
 *
 */
public class HTMLUtility
{
    
    public static String detectURLs(String text) {
        
        String result = text;
        
        // Null or empty input is returned unchanged.
        if(text != null && ! text.equals("")){
            try
            {
                // Passing true returns each whitespace delimiter as its own token, so spacing and
                // line breaks survive in the rebuilt text.
                StringTokenizer parser = new StringTokenizer(text, new UnicodeSet("[ \t\n\r\f]",false), true);
                StringBuffer buffer = new StringBuffer();
                while(parser.hasMoreTokens()){
                    String token = parser.nextToken();
                    if( token.startsWith("http://") || //$NON-NLS-1$
                        token.startsWith("www.")) //$NON-NLS-1$
                    {
                        buffer.append("<a target=\"_self\" href=\""); //$NON-NLS-1$
                        if(token.startsWith("www.")) { //$NON-NLS-1$
                            buffer.append("http://");                   //$NON-NLS-1$
                        }
                        buffer.append(token);
                        buffer.append("\">");                       //$NON-NLS-1$
                        buffer.append(token);
                        buffer.append("</a>"); //$NON-NLS-1$
                    } else {
                        buffer.append(token);
                    }
                }
                result = buffer.toString();
               
            }
            catch (Exception e)
            {
                // On failure, result still holds the original text, which is returned.
                e.printStackTrace();
            }
        }       
        return result;
    }
    
    
}
