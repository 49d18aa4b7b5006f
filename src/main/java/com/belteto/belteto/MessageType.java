/*
 * Message kinds for HintManager; only ERROR changes the look there, turning the message red.
 */
package com.belteto.belteto;

public enum MessageType {
    ERROR, INFO, CUSTOM, TIP
}
