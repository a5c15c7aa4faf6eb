package com.syrerio.amse.amp;

/**
 * A component of a business system's subsystem: the same triplet as a ComposedOf item.
 */
public class AMPBusSystSubsysComp extends AMPComposedOf {
}
