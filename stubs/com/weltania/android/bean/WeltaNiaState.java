package com.weltania.android.bean;

/**
 * Stand-in for the channel framework's call state, which the framework passes through to the
 * channel; the channel reads nothing from it.
 */
public class WeltaNiaState {
}
