/*
 * Declares Marker, an empty interface with no members.
 */
package app.ui.widget

 interface Marker {
 }
