package com.nd.up91.view.quiz;

/** Where a quiz is opened from. */
public enum QuizEntry {
    Favor
}
