package com.syrerio.amse.ams.mif;

/**
 * No importer reads the format type of a signature.
 */
public class FileImporterNotFoundException extends Exception {

	public FileImporterNotFoundException(String message) {
		super(message);
	}
}
