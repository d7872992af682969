package com.tellatro;

/**
 * A security event that describes a task to run
 */
public interface TaskEvent extends SecurityEvent, EventDescriptor {
}
