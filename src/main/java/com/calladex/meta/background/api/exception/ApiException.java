/*
 * Checked exception with an optional message and cause; it adds nothing to Exception beyond these
 * three constructors.
 */
package com.calladex.meta.background.api.exception;

/**
 * 接口返回错误时抛出
 */
public class ApiException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ApiException()
	{
		super();
	}

	public ApiException(String s)
	{
		super(s);
	}

	public ApiException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
