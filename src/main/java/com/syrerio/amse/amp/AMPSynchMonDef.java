package com.syrerio.amse.amp;

/**
 * A synchronous monitor; it holds its instances.
 */
public class AMPSynchMonDef extends AMPMonDef {
}
