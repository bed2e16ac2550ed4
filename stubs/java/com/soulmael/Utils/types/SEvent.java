package com.soulmael.Utils.types;

/**
 * Stand-in for the toolkit's event callback.
 */
public interface SEvent
{
    void method();
}
