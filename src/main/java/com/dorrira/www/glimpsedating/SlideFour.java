/*
 * Passes page 3 to SlideOne, so back selects page 2 and next selects page 4.
 */
package com.dorrira.www.glimpsedating;

/**
 * Onboarding slide at pager position 3: a line of text with back and next arrows.
 */
public class SlideFour extends SlideOne {
    public SlideFour() {
        super(3, R.layout.activity_slide_four);
    }
}
