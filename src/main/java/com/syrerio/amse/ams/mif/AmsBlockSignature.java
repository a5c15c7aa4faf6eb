package com.syrerio.amse.ams.mif;

/**
 * Names the kind of description that an import reads.
 */
public class AmsBlockSignature {

	private int formatType;

	/**
	 * @param block the block number of the signature; the ADF reader does not use it
	 * @param format the format type: 1 .cdf, 2 .gdf, 3 .bsdf, 5 .bssdf, 6 .bmdf
	 */
	public AmsBlockSignature(int block, int format) {
		formatType = format;
	}

	public int getFormatType() {
		return formatType;
	}
}
