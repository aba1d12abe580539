package com.callavo.fernandoalonso.Managers.ExternalInvocationManager;

/**
 * Empty interface used as a base for Invocation Events
 * types.
 */
public interface ExternalInvocationEvent {
}
