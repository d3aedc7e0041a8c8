/*
 * Holds one file part of a multipart upload for FormPost, which writes the field name, file name
 * and content type into the part header and copies the stream as the part's body.
 */
package com.calladex.meta.background.net;

import java.io.InputStream;

/**
 * 表单上传的一个文件部分：内容流、文件名、表单字段名和内容类型。
 */
public class FormFile {

	private InputStream inStream;
	private String filname;
	private String parameterName;
	private String contentType;

	public FormFile(InputStream inStream, String filname, String parameterName,
			String contentType) {
		this.inStream = inStream;
		this.filname = filname;
		this.parameterName = parameterName;
		// A null content type becomes application/octet-stream, so every part header names a type.
		this.contentType = contentType == null ? "application/octet-stream" : contentType;
	}

	public InputStream getInStream() {
		return inStream;
	}

	public String getFilname() {
		return filname;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
