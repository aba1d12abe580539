/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.callavo.fernandoalonso.Entity;

public class EntityHiddenException extends Exception
{
    public EntityHiddenException (String message)
    {
        super (message);
    }
}
