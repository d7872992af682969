/*
 * Describes an event by its message class and the task bound to it.
 */
package com.tellatro;

public interface EventDescriptor {
	public Class<? extends TelnenorMessage> getType();
	public  SecureTask getAction();
}
