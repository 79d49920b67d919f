/*
 * Passes page 5 to SlideOne, so back selects page 4 and next selects page 6.
 */
package com.dorrira.www.glimpsedating;

/**
 * Onboarding slide at pager position 5: a line of text with back and next arrows.
 */
public class SlideSix extends SlideOne {
    public SlideSix() {
        super(5, R.layout.activity_slide_six);
    }
}
