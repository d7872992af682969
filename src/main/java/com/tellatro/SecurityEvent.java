package com.tellatro;

/**
 * An event of the security framework
 */
public interface SecurityEvent extends TelnenorEvent {
}
