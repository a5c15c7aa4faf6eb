package com.syrerio.amse.amp;

/**
 * An application (.gdf): the components that it is composed of.
 */
public class AMPApplication extends AMPMultiParentCompBase {
}
