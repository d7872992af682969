package com.tellatro;

public interface MessageDispatcher<E extends TelnenorMessage> {

  public abstract void dispatch(E e);

  void register(Class clazz,  MessageHandler handler);
   
}
