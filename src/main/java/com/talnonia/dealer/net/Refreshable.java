/*
 * Lets a component be asked to reload its content through a single no-argument call.
 */
package com.talnonia.dealer.net;

public interface Refreshable {
    void refresh();
}
