package com.syrerio.amse.amp;

/**
 * An asynchronous monitor.
 */
public class AMPAsynchMonDef extends AMPMonDef {
}
