/*
 * The order matters: stored gender ints are compared with these ordinals.
 */
package me.ele.qichat.app.contact.model;

/**
 * 性别
 */
public enum Gender {
    WOMAN,
    MAN
}
