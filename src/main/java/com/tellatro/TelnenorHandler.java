package com.tellatro;

/**
 * A handler kept by the EventDispatcher for one event class
 */
public interface TelnenorHandler {
}
