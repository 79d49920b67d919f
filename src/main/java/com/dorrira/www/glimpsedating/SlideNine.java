/*
 * Passes page 8 to SlideOne, so back selects page 7 and next selects page 9.
 */
package com.dorrira.www.glimpsedating;

/**
 * Onboarding slide at pager position 8: a line of text with back and next arrows.
 */
public class SlideNine extends SlideOne {
    public SlideNine() {
        super(8, R.layout.activity_slide_nine);
    }
}
