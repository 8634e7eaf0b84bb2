/*
 * Empty marker interface with no methods; implementing it adds no behaviour.
 */
package com.aldero.listener;

public abstract interface Tagged {
}
