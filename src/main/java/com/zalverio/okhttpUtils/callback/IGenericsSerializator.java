/*
 * Converts a response string into an instance of the given class, with the conversion left to
 * implementers.
 */
package com.zalverio.okhttpUtils.callback;

public interface IGenericsSerializator {

  <T> T transform(String response, Class<T> clazz);

}
