/*
 * Empty shared supertype of NewsData and SharedNewsData, so one callback signature can accept
 * either.
 */
package com.valtaren.Interface;

public class BaseModel {
}
