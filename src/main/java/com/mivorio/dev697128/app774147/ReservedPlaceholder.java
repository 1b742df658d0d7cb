/*
 * Empty final class: it declares no fields, methods or constructors.
 */
package com.mivorio.dev697128.app774147;

public final class ReservedPlaceholder {
}
