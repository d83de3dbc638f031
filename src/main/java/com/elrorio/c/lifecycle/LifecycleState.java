/*
 * Lists three states: NEW, READY and CLOSED, in that declared order.
 */
package com.elrorio.c.lifecycle;

public enum LifecycleState {
   NEW,
   READY,
   CLOSED
}
