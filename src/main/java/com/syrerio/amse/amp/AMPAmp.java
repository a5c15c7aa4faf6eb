package com.syrerio.amse.amp;

/**
 * The list at the root of one imported file.
 */
public class AMPAmp extends AMPItemList {
}
