package com.tellatro;

import com.telnenor.security.TelnenorSecurity;

/**
 * Class which handles the security messages coming from the Security Framework
 *
 */

public class SecurityMessageHandler implements MessageListener{


	/**
	 * This method handles messages from Security Framework
	 * @param message the message to be handled
	 */
	@Override
	public void onSecurityMessage(NamedActionEvent message)
	{
		switch(message.code)
		{
			case TELNENOR_ACTIVATION:
				TelnenorSecurity.performActivation();
				break;
			case SECURE_PROCESS_AUTHENTICATION:
				TelnenorSecurity.reservedSecurityCheck();
				break;
			default:
				break;
		}
	}
}
