package com.welriro.videocloudsdk.utilities;

import android.content.res.AssetManager;

import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.logger.IVFile;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one named certificate from the app assets into the CA certificate directory and reports
 * whether a usable copy is already there.
 */
public class CertificateManager
{

	//~ Instance fields ----------------------------------------------------------------------------

	/**
	* Represents certificate file name.
	*/
	public final String CERTIFICATE_FILE_NAME;

	//~ Constructors -------------------------------------------------------------------------------

	/**
	 * Creates a new CertificateManager object.
	 *
	 * @param strCertificateName Certificate file name
	 */
	public CertificateManager(String strCertificateName)
	{
		super();
		CERTIFICATE_FILE_NAME = strCertificateName;
	}

	//~ Methods ------------------------------------------------------------------------------------

	/**
	 * Returns status of certificate existance.
	 *
	 * @return boolean True if certificate exists
	 */
	public boolean isCertificatePresent()
	{
		String strFilePath = IVFile.getCACertDirPath() + File.separator + CERTIFICATE_FILE_NAME;
		File file = new File(strFilePath);

		// A zero-length file counts as absent, so an empty file left by a failed copy triggers a
		// fresh copy.
		if (file.exists() && (file.length() > 0))
		{
			VCLog.debug("GENERAL", "CertificateManager: isCaCertificatePresent true");
			return true;
		}

		return false;
	}

	/**
	 * This method copies the certificate from assets to the CA certificate directory.
	 */
	public void copyCertificate()
	{
		VCLog.debug("GENERAL", "CertificateManager: copyCaCertificate");

		AssetManager assetManager = IVVideoCloudSdk.appContext.getAssets();
		String strFileFolderPath = IVFile.getCACertDirPath();
		File file = new File(strFileFolderPath, CERTIFICATE_FILE_NAME);
		VCLog.error("CONTROLLER", "CertificateManager: copyCaCertificate: filePath->" + file.getAbsolutePath());

		try
		{
			// The file is created before the asset is opened, so if the asset is missing an empty
			// file stays behind; isCertificatePresent treats it as absent.
			file.createNewFile();
			InputStream input = assetManager.open(SdkConstants.CERTIFICATES_FOLDER + File.separator + CERTIFICATE_FILE_NAME);
			OutputStream output = new FileOutputStream(file);

			// Streams are closed only on success; any exception is logged and swallowed, so
			// callers learn of failure only through isCertificatePresent.
			_copyFile(input, output);
			input.close();
			output.flush();
			output.close();
		}
		catch (Exception e)
		{
			VCLog.error("CONTROLLER", "CertificateManager: copyCaCertificate: Exception->" + e.getMessage());
		}
	}

	/**
	 * To copy file from input stream to output stream
	 *
	 * @param in InputStream to read from
	 * @param out OutputStream to write to
	 *
	 * @throws IOException If reading or writing fails
	 */
	private void _copyFile(InputStream in, OutputStream out)
					throws IOException
	{
		// Reads in 1 KB chunks until read returns -1, writing only the bytes actually read in each
		// pass.
		byte[] buffer = new byte[1024];
		int iReadLength;

		while ((iReadLength = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, iReadLength);
		}
	}

	/**
	 * This method return the certificates directory path.
	 *
	 * @return Certificates directory path
	 */
	public String getCertificatesDirectory()
	{
		return IVFile.getCACertDirPath();
	}
}
