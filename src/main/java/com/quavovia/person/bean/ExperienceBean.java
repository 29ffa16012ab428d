/*
 * Declares an empty class; instances carry no fields or behaviour.
 */
package com.quavovia.person.bean;

public class ExperienceBean {
}
