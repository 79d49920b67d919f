/*
 * Shows one onboarding slide and moves the pager when its arrows are tapped. The page and layout
 * are fixed when the slide is constructed. onAttach keeps the hosting activity as the page
 * selector, and onCreateView inflates the layout. onActivityCreated then wires the arrows to ask
 * the selector for page - 1 or page + 1, so the arrows only work once all three steps have run.
 */
package com.dorrira.www.glimpsedating;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * First onboarding slide (pager position 0): a line of text and a next arrow. The other slides
 * that only show text extend it with their own position and layout, and also get a back arrow.
 */
public class SlideOne extends Fragment {

    private final int page;
    private final int layout;
    private SlideThree.SlideSelect selector;

    /**
     * The public no-argument constructor lets the system recreate the fragment; each subclass does
     * the same with its own page and layout.
     */
    public SlideOne() {
        this(0, R.layout.activity_slide_one);
    }

    SlideOne(int page, int layout) {
        this.page = page;
        this.layout = layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast throws ClassCastException if the host does not implement
        // SlideThree.SlideSelect.
        selector = (SlideThree.SlideSelect) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up in this slide's own view, since the neighbouring slides use the same ids.
        View back = getView().findViewById(R.id.slideBack);
        View next = getView().findViewById(R.id.slideNext);

        // A layout without a back arrow, such as the first slide's, skips this step. The next
        // arrow has no such check, so every slide's layout must contain one.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selector.slideSelect(page - 1);
                }
            });
        }

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selector.slideSelect(page + 1);
            }
        });
    }
}
