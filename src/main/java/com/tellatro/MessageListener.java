package com.tellatro;

/**
 * Callback receiving a message
 */
public interface MessageListener<E extends TelnenorMessage>
{

	/// <summary>
	/// Called with a received message
	/// </summary>
	void onSecurityMessage(E message);
}
