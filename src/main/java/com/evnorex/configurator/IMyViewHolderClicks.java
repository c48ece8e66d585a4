/*
 * Callback a row can use to report a tap by adapter position.
 */
package com.evnorex.configurator;

public interface IMyViewHolderClicks {
    void onClick(int position);
}
