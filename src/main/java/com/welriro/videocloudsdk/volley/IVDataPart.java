package com.welriro.videocloudsdk.volley;

/**
 * One file part of a multipart request body: the file name and content type written in the part
 * headers, and the bytes written as the part body.
 */
public class IVDataPart
{
	//~ Instance fields ----------------------------------------------------------------------------

	private String fileName;
	/**
	 * The array is not copied on the way in or out, so the caller and this part share one array
	 * until the body is written.
	 */
	private byte[] content;
	private String type;

	//~ Constructors -------------------------------------------------------------------------------

	/**
	 * The content array is kept as passed, not copied.
	 *
	 * @param fileName name sent as the part's filename
	 * @param content  bytes of the part
	 * @param type     content type of the part; null or blank sends no Content-Type line
	 */
	public IVDataPart(String fileName, byte[] content, String type)
	{
		this.fileName = fileName;
		this.content = content;
		this.type = type;
	}

	//~ Methods ------------------------------------------------------------------------------------

	public String getFileName()
	{
		return fileName;
	}

	public byte[] getContent()
	{
		return content;
	}

	public String getType()
	{
		return type;
	}
}
