package com.tellatro;

import com.telnenor.security.TelnenorSecurity;

/**
 * Class which handles the security messages coming from the Security Framework
 *
 */

public class SecurityMessageHandler implements MessageListener<NamedActionEvent>, MessageHandler {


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
				TelnenorSecurity.runActivationCheck();
				break;
			case SECURE_PROCESS_AUTHENTICATION:
				TelnenorSecurity.runSecureFeatureCheck();
				break;
			default:
				break;
		}
	}
}
