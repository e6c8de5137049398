/*
 * Carries a tab position, which MainActivity selects, plus a public int named event.
 */
package com.zaltenia.event;

public class SwitchMainTabEvent {
    private final int position;
    public final int event;

    public SwitchMainTabEvent(int position, int event) {
        this.position = position;
        this.event = event;
    }

    public int getPosition() {
        return position;
    }
}
