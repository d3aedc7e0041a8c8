/*
 * Checked exception for an empty result; the no-argument constructor supplies a fixed Chinese
 * default message.
 */
package com.calladex.meta.background.api.exception;

public class ListAreEmptyException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ListAreEmptyException()
	{
		super("暂无新数据");
	}

	public ListAreEmptyException(String s)
	{
		super(s);
	}

	public ListAreEmptyException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
