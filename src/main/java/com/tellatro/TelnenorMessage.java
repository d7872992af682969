package com.tellatro;

/**
 * A message that a MessageDispatcher carries
 */
public interface TelnenorMessage {
}
