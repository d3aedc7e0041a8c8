/*
 * Holds an empty class declaration that has no fields or methods.
 */
package com.calladex.meta.background.bluetooth;

public class ComperBluetoothAdapter {}
