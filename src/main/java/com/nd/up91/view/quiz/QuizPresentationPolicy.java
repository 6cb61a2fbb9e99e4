package com.nd.up91.view.quiz;

import java.io.Serializable;

/**
 * How the quiz screen presents its questions: where it was opened from, and in which mode.
 */
public class QuizPresentationPolicy implements Serializable {
    private static final long serialVersionUID = 1L;
    private final QuizEntry mEntry;
    private final QuizMode mMode;

    public QuizPresentationPolicy(QuizEntry entry, QuizMode mode) {
        mEntry = entry;
        mMode = mode;
    }

    public QuizEntry getEntry() {
        return mEntry;
    }

    public QuizMode getMode() {
        return mMode;
    }
}
