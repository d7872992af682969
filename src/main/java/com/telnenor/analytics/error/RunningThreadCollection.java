/*
 * Builds a one-line text description of a thread: its id, name, priority and, when present, its
 * thread group name. Each value is preceded by a decoded label and followed by the same decoded
 * separator.
 */
package com.telnenor.analytics.error;

import com.telnenor.security.StringDecoder;

public class RunningThreadCollection {

	public static String collect(Thread thread)
	{
                StringBuilder builder = new StringBuilder();

                // A null thread produces only a single decoded placeholder instead of any fields.
                if(thread != null){

                    builder.append(StringDecoder.decode(""));
                    builder.append(thread.getId());
                    String separator = StringDecoder.decode("");
                    builder.append(separator);
                    builder.append(StringDecoder.decode(""));
                    builder.append(thread.getName());
                    builder.append(separator);
                    builder.append(StringDecoder.decode(""));
                    builder.append(thread.getPriority());
                    builder.append(separator);

                    // getThreadGroup returns null once a thread has terminated, so the group is
                    // skipped rather than dereferenced.
                    if(thread.getThreadGroup()!=null){
                            builder.append(StringDecoder.decode(""));
                            builder.append(thread.getThreadGroup().getName());
                            builder.append(separator);
                    }
            }
            else{
                builder.append(StringDecoder.decode(""));
            }


                return builder.toString();
	}

}
