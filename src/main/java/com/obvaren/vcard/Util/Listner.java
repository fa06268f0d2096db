/*
 * Single-method callback through which a caller supplies an action to run.
 */
package com.obvaren.vcard.Util;

public interface Listner {
    void doAction();
}
