// Replacement for MPAndroidChart's Description, written from the app's calls.
package com.github.mikephil.charting.components;

/** The chart's description text. The app only switches it off, so it carries no text and draws nothing. */
public class Description extends ComponentBase {
}
