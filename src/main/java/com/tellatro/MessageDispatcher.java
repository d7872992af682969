/*
 * Contract for queuing messages and registering handlers by class; getInstance returns the shared
 * EventDispatcher.
 */
package com.tellatro;

public interface MessageDispatcher<E extends TelnenorMessage> {

  static EventDispatcher getInstance() {
    return EventDispatcher.getInstance();
  }

  public abstract void dispatch(E e);

  void registerHandler(Class clazz,  MessageHandler handler);
   
}
