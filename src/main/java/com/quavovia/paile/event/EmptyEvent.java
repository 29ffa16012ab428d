/*
 * Event with no payload; receivers act on its type alone.
 */
package com.quavovia.paile.event;

public class EmptyEvent {
}
