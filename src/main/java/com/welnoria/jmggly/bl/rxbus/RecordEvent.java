package com.welnoria.jmggly.bl.rxbus;

/**
 * Posted on the "record" tag to the record service: action 1 starts, 2 resumes and 3 pauses or
 * stops recording; index is the segment being recorded.
 */
public class RecordEvent {

    public final int action;
    public final int index;

    public RecordEvent(int action, int index) {
        this.action = action;
        this.index = index;
    }
}
