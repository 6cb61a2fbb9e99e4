package com.nd.up91.view.quiz;

/** READING shows each question with its answer; PRACTICE lets the user answer it first. */
public enum QuizMode {
    READING, PRACTICE
}
