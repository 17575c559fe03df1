/*
 * Keeps one shared registry of listeners that callers bind and unbind, and calls every bound
 * listener on each notification.
 */
package com.telvefen.app.model.proxy;

import java.util.concurrent.CopyOnWriteArraySet;

public class ProxyHandler {
	private static  ProxyHandler mInstance;
	/**
	 * Each listener is held once; notification iterates a snapshot, so binding or unbinding
	 * mid-notification is safe and applies next pass.
	 */
	private CopyOnWriteArraySet<MessageEvent> messageHandler;
	
	private ProxyHandler(){
		messageHandler=new CopyOnWriteArraySet<ProxyHandler.MessageEvent>();
	}
	
	public static ProxyHandler getInstance(){
		if(mInstance==null){
			mInstance=new ProxyHandler();
		}
		return mInstance;
	}
	
	/**
	 * 绑定一个监听事件
	 */
	public void bind(MessageEvent mesageEvent){
		messageHandler.add(mesageEvent);
	}
	/**
	 * 取消一个监听事件
	 */
	public void unbind(MessageEvent mesageEvent){
		messageHandler.remove(mesageEvent);
	}
	/**
	 * 通知所有已绑定的监听事件，msgId 未被使用
	 */
	public void notifyEvent(int msgId){
		for(MessageEvent messageEvent : messageHandler){
			// The set can hold one null, added by bind(null); this skips it.
			if(messageEvent != null){
				messageEvent.msgEvent();
			}
		}
	}

	public interface MessageEvent{
		void msgEvent();
	}
}
