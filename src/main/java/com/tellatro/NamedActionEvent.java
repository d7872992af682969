/*
 * A TaskEvent that is also its own SecureTask, carrying the name and TaskType given to the
 * constructor.
 */
package com.tellatro;

/**
 * NamedActionEvent: an event carrying a name and a task type
 */

public class NamedActionEvent implements TaskEvent, SecureTask {

	String eventName;
	TaskType code;

	public NamedActionEvent(String eventName, TaskType code) {
		this.eventName = eventName;
		this.code = code;
	}

	@Override
	public Class<? extends TelnenorMessage> getType() {
		// Returns the runtime class, so a subclass reports its own type.
		return this.getClass();
	}

	@Override
	public TaskType getTaskType() {
		return code;
	}

	@Override
	public String getTaskId() {
		return eventName;
	}

	@Override
	public SecureTask getAction() {
		// The event serves as its own action.
		return this;
	}

}
