package com.bun.supplier;

/**
 * Stand-in for the MSA identifier callback (a device service).
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
