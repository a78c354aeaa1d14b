/*
 * Declares an empty final class in the app package, with no members.
 */
package es.cyvelio.android.indiceuv;

public final class Ayuda$$ExternalSyntheticApiModelOutline0 {
}
