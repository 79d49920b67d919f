/*
 * Passes page 1 to SlideOne, so back selects page 0 and next selects page 2.
 */
package com.dorrira.www.glimpsedating;

/**
 * Onboarding slide at pager position 1: a line of text with back and next arrows.
 */
public class SlideTwo extends SlideOne {
    public SlideTwo() {
        super(1, R.layout.activity_slide_two);
    }
}
