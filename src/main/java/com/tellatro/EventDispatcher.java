/*
 * Queues security events and hands each one to the handler registered for its exact runtime class.
 * dispatch only adds the event to the queue. A background thread, started when an instance is
 * constructed, polls that queue and calls the matching handler.
 */
package com.tellatro;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues dispatched events and hands them to the registered handlers on a background thread
 */
public class EventDispatcher implements MessageDispatcher<SecurityEvent> {
	public static EventDispatcher mDispatcherInstance = null;
	/**
	 * The key is the event's runtime class, so a subclass needs its own registration.
	 */
	private Map<Class<? extends TelnenorEvent>, TelnenorHandler> telnenorHandlers = new HashMap<Class<? extends TelnenorEvent>, TelnenorHandler>();
	private BlockingQueue<TelnenorEvent> telnenorEvents = new LinkedBlockingQueue<TelnenorEvent>();

	public static EventDispatcher getInstance() {
		if (mDispatcherInstance == null) {
			mDispatcherInstance = new EventDispatcher();
		}
		return mDispatcherInstance;
	}
	
	public EventDispatcher() {
		// Every constructed instance starts its own polling thread, and the loop in that thread
		// never exits.
		eventLoop();
	}

	@Override
	public void registerHandler(Class clazz, MessageHandler handler) {
		telnenorHandlers.put(clazz,(SecurityMessageHandler) handler);
	}
	private void eventLoop() {
		Thread eventThread = new Thread(new Runnable() {
			public void run() {
				while(true) {
					try {
						if (!telnenorEvents.isEmpty()) {
							// An event class with no registered handler yields null here, and the
							// exception that follows is swallowed, dropping the event.
							SecurityEvent event = (SecurityEvent) telnenorEvents.poll();
							if(event != null) {
								((SecurityMessageHandler) telnenorHandlers.get(event.getClass())).onSecurityMessage((NamedActionEvent) event);
						    }
						}
						// Sleeps 10 ms on each pass, so a queued event can wait about that long.
						Thread.sleep(10);
					}
					catch(Exception excep) {
						
					}
				}
			}
		});
		eventThread.start();
	}
	@Override
	public synchronized void dispatch(SecurityEvent event) {
		telnenorEvents.offer(event);
		
	}
}
