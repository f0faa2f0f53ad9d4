/*
 * Adds nothing to LazyHolder; subclasses supply createInstance.
 */
package com.cmcm.cmgame.utils;

public abstract class Singleton<T> extends LazyHolder<T> {
}
