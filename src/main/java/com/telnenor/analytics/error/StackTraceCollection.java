/*
 * Flattens a throwable's stack frames into one string. Each frame's toString is followed by a
 * decoded delimiter, in the order getStackTrace returns them.
 */
package com.telnenor.analytics.error;

import com.telnenor.security.StringDecoder;

public class StackTraceCollection {

	public static String collectStackTrace(Throwable throwable)
	{

		String lastStackTrace = StringDecoder.decode("");

                // A null throwable returns the decoded initial value unchanged.
                if(throwable != null){
                    StackTraceElement[] stacktraceElements = throwable
                                    .getStackTrace();

                    for (int stackCount = 0; stackCount < stacktraceElements.length; stackCount++) {
                            lastStackTrace += stacktraceElements[stackCount].toString() +  StringDecoder.decode("{}{");
                    }
                }

        return lastStackTrace;
	}
}
