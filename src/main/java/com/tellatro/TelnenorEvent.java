package com.tellatro;

/**
 * A message queued by the EventDispatcher
 */
public interface TelnenorEvent extends TelnenorMessage {
}
