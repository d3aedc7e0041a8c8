/*
 * Checked HTTP exception carrying an optional message and cause, for request failures that callers
 * can catch separately from other errors.
 */
package com.calladex.meta.background.api.exception;

import org.apache.http.HttpException;

/**
 * 请求失败的时候可能抛出的错误
 */
public class HostNotFindException extends HttpException
{
	private static final long serialVersionUID = 1L;

	public HostNotFindException()
	{
		super();
	}
	
	public HostNotFindException(String s)
	{
		super(s);
	}

	public HostNotFindException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
