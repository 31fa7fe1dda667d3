/*
 * Declares an empty public final class with no fields or methods.
 */
package com.norneto.gt;

public final class GtFunSdk$$ExternalSyntheticBackport0
{
}
