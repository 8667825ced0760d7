/*
 * Declares an empty interface with no members.
 */
package com.renrolia.GetTheCookies;

public interface Tag {
}
