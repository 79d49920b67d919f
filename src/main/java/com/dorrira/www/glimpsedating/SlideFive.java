/*
 * Passes page 4 to SlideOne, so back selects page 3 and next selects page 5.
 */
package com.dorrira.www.glimpsedating;

/**
 * Onboarding slide at pager position 4: a line of text with back and next arrows.
 */
public class SlideFive extends SlideOne {
    public SlideFive() {
        super(4, R.layout.activity_slide_five);
    }
}
