/*
 * Stand-in for the C35 push-mail attachment bean (not served): the app names only its type.
 */
package com.c35.mtd.pushmail.beans;

public class C35Attachment {
}
