package com.syrerio.amse.amp;

/**
 * A business system (.bsdf).
 */
public class AMPBusSyst extends AMPMultiParentCompBase {
}
