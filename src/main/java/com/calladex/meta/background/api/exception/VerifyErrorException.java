/*
 * Checked HTTP exception carrying an optional message and cause, for verification failures that
 * callers can catch separately from other errors.
 */
package com.calladex.meta.background.api.exception;

import org.apache.http.HttpException;

/**
 * 请求失败的时候可能抛出的错误
 */
public class VerifyErrorException extends HttpException
{
	private static final long serialVersionUID = 1L;

	public VerifyErrorException()
	{
		super();
	}
	
	public VerifyErrorException(String s)
	{
		super(s);
	}

	public VerifyErrorException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
