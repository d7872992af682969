package com.tellatro;

/**
 * A handler registered with a MessageDispatcher
 */
public interface MessageHandler extends TelnenorHandler {
}
