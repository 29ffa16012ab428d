package com.quavovia.common.bean;

/**
 * Payload of common/welcomeGet. No caller reads a field of it.
 */
public class WelcomeBean {
}
