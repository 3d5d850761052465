/*
 * Declares an empty class that has no fields and no methods.
 */
package com.dormefen.utils;

public class NotificationPush {
}
