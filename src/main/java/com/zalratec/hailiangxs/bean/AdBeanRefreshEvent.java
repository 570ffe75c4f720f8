/*
 * Declares an empty final class; its instances carry no data, only their type.
 */
package com.zalratec.hailiangxs.bean;

public final class AdBeanRefreshEvent {}
