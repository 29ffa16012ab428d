/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.quavovia.experience.bean.eventbus;

public class ApplyEvent {
}
