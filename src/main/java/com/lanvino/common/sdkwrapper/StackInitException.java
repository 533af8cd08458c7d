/*
 * A checked exception that carries an optional message and nothing else.
 */
package com.lanvino.common.sdkwrapper;

public class StackInitException extends Exception
{

    public StackInitException()
    {
        super();
    }

    public StackInitException(String msg)
    {
        super(msg);
    }
}
