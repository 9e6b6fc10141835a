/*
 * Stand-in for the Umeng update SDK (com.umeng.update, not served by any registry): a found update.
 * The stand-in never finds one, so none is ever made.
 */
package com.umeng.update;

public class UpdateResponse {
}
