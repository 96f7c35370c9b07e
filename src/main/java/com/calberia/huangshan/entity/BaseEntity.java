/*
 * Empty marker interface; Response is the one type shown implementing it.
 */
package com.calberia.huangshan.entity;

public interface BaseEntity {
}
