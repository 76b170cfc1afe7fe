/*
 * A generic holder for one value, plus a static unchecked cast helper; main boxes an Integer and a
 * String, prints them, and passes a Zookeeper through getParam back to its own type.
 */
package com.quatalix.edp.streams.designer.app;

import com.quatalix.edp.streams.designer.model.Broker;
import com.quatalix.edp.streams.designer.model.Zookeeper;

public class Configuration<T> {
	 private T t;
	 public void add(T t) {
	  this.t = t;
	 }
	 /**
	  * Unchecked cast to whatever type the call site expects, so a mismatch shows up as
	  * ClassCastException only where the result is used as that type.
	  */
	 public static <Any> Any getParam(Object b) {
         return (Any) b;
         
	 }
	 public T get() {
	         return t;
	     }
	 public static void main(String[] args) {
		 Configuration<Integer> integerBox = new Configuration<Integer>();
		 Configuration<String> stringBox = new Configuration<String>();
		 Zookeeper zn = new Zookeeper();
		 Object o = new Object();
		 o = getParam(zn);
		 o.getClass().isInstance(new Broker());
		 Zookeeper zkk = (Zookeeper) o;
		 
		 integerBox.add(new Integer(10));
		 stringBox.add(new String("Hello World"));
		 System.out.printf("Integer Value :%d\n\n", integerBox.get());
		 System.out.printf("String Value :%s\n", stringBox.get());
	}
}
