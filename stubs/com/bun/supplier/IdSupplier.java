package com.bun.supplier;

/**
 * Stand-in for the MSA device identifier supplier (a device service): the ids it offers.
 */
public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();
}
