package com.umeng.message.entity;

/**
 * Stand-in for an Umeng push message.
 */
public class UMessage {
    public String custom;
}
